/*
 * Marker interface adding no methods to the BaseEvents contract it extends.
 */
package app.player;

public interface PlayerEvents extends core.BaseEvents {}
