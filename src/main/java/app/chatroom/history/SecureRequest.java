/*
 * Gives OpenGraphManager one shared instance, created when the class loads.
 */
package app.chatroom.history;

public final class SecureRequest extends OpenGraphManager
{
    public final static SecureRequest instance = new SecureRequest();
}
