/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package app.friend.ui;

public abstract class FriendActionBase {
}
