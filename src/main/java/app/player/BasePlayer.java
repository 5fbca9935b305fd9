/*
 * Marker interface: a BasePlayer adds nothing beyond the Cacheable contract.
 */
package app.player;

public interface BasePlayer extends cache.Cacheable {}
