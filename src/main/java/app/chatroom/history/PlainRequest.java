/*
 * Gives OpenGraphManager one shared instance, created when the class loads.
 */
package app.chatroom.history;

public final class PlainRequest extends OpenGraphManager
{
    public final static PlainRequest instance = new PlainRequest();
}
