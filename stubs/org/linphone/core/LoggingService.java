// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LoggingService {
    private final List<LoggingServiceListener> listeners = new ArrayList<>();
    private LogLevel level = LogLevel.Message;

    public void addListener(LoggingServiceListener listener) { listeners.add(listener); }
    public void removeListener(LoggingServiceListener listener) { listeners.remove(listener); }
    public void setLogLevel(LogLevel level) { this.level = level; }

    /** Hands one line to the listeners when its level is at or above the set level. */
    void write(String domain, LogLevel lineLevel, String message) {
        if (lineLevel.ordinal() < level.ordinal()) return;
        for (LoggingServiceListener l : new ArrayList<>(listeners)) l.onLogMessageWritten(this, domain, lineLevel, message);
    }
}
