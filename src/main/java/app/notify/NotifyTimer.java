/*
 * A java.util.Timer subtype that adds no behavior of its own.
 */
package app.notify;

import java.util.Timer;

public final class NotifyTimer extends Timer
{
}
