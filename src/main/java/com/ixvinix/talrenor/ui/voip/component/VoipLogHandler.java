/*
 * Routes linphone log lines: log() prints Message, Warning, Error and Debug lines to logcat and
 * passes all but Debug through filterLog. filterLog tests the lowercased text against fixed
 * phrases in order and sends the first match to AppLogger.logAudit under logTag. SIP messages
 * carrying a CSeq header are condensed into one line of selected headers, and bandwidth reports
 * are parsed and audited only when a rate is below 1. Parse failures in those two cases are caught
 * and reported through LogUtil.logError. Lines matching no phrase are never audited.
 */
package com.ixvinix.talrenor.ui.voip.component;

import android.text.TextUtils;
import android.util.Log;

import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.LogUtil;

import org.linphone.core.LogLevel;

public class VoipLogHandler {

    /**
     * Each phrase is lowercased once so contains() on the lowercased message matches regardless of
     * case, anywhere in the line.
     */
    public final String cannotConnectText = "Cannot connect".toLowerCase();
    public final String connectionFailedText = "Connection failed".toLowerCase();
    public final String tcpConnectedText = "Connected at TCP level".toLowerCase();
    public final String meteredNetworkText = "restricting metered network".toLowerCase();
    public final String cseqText = "CSeq:".toLowerCase();
    public final String rtpSendText = "sending to rtp".toLowerCase();
    public final String receivePacketErrorText = "Could not receive stream packet".toLowerCase();
    public final String sendPacketErrorText = "Could not send stream packet".toLowerCase();
    public final String bandwidthUsageText = "Bandwidth usage for call".toLowerCase();
    public final String connectionTag = "[Connection]".toLowerCase();
    public final String telecomConnectionTag = "[Telecom Connection Service]".toLowerCase();
    public final String aaudioPlayerTag = "[AAudio Player] Using device ID:".toLowerCase();
    public final String aaudioRecorderTag = "[AAudio Recorder] Using device ID:".toLowerCase();
    /**
     * Tag for every audit entry; the tag argument of filterLog is used only when parsing fails.
     */
    public final String logTag;

    public VoipLogHandler(String logTag) {
        this.logTag = logTag;
    }

    /**
     * The first match wins and returns, so a line holding both "connection failed" and "CSeq:" is
     * audited verbatim, not condensed. Matching uses the lowercased copy, but the header lookups
     * below search the original msg and are case-sensitive. A null msg throws NullPointerException
     * here.
     */
    public final void filterLog(String tag, String msg) {
        String message = msg.toLowerCase();

        if (message.contains(cannotConnectText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(connectionFailedText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(tcpConnectedText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(meteredNetworkText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        // SIP message: condense the relevant headers into a single audit line
        if (message.contains(cseqText)) {
            try {
                // Send is tested first; a line with neither phrase is labelled "unknown".
                boolean isSend = msg.contains("message sent to");
                boolean isReceive = msg.contains("received");

                String state = isSend ? "message sent" : isReceive ? "received" : "unknown";

                int index = msg.indexOf("Via");
                // Text from the first newline up to the first "Via", with newlines removed, which
                // is the SIP start line. With no newline, or a "Via" before it, substring throws
                // and the catch skips the whole entry.
                String v = index < 0 ? null : msg.substring(msg.indexOf("\n"), index).replace("\n", "");

                index = msg.indexOf("Call-ID");
                // Each header runs to the next newline; if it ends the text without one, indexOf
                // gives -1, substring throws and the entry is skipped. A missing header gives
                // null.
                String callId = index < 0 ? null : msg.substring(index, msg.indexOf("\n", index));

                index = msg.indexOf("Subject");
                String subject = index < 0 ? null : msg.substring(index, msg.indexOf("\n", index));

                index = msg.indexOf("Reason");
                String reason = index < 0 ? null : msg.substring(index, msg.indexOf("\n", index));

                index = msg.indexOf("CSeq");
                String cSeq = index < 0 ? null : msg.substring(index, msg.indexOf("\n", index));

                index = msg.indexOf("m=audio");
                String audio = index <= 0 ? "" : msg.substring(index, msg.indexOf("\n", index));

                index = msg.indexOf("Expires:");
                String expires = index <= 0 ? "" : msg.substring(index, msg.indexOf("\n", index));

                // "received" parameter of the Via header line
                String received = "";
                // Example: "Via: SIP/2.0/UDP h;received=x;rport" yields "received=x"; with no ';'
                // after it the value runs to the line end, and with no "received" it stays empty.
                index = msg.indexOf("Via");
                if (index >= 0) {
                    String via = msg.substring(index, msg.indexOf("\n", index));

                    index = via.indexOf("received");
                    int endIndex = via.indexOf(";", index);

                    if (endIndex == -1) {
                        endIndex = via.length();
                    }

                    received = index < 0 ? "" : via.substring(index, endIndex);
                }

                // v, callId and cSeq are always appended, so a missing one prints as "null"; the
                // rest are left out when null or empty.
                StringBuilder log = new StringBuilder();
                log.append(state).append(" || ");
                log.append(v).append(" || ");
                log.append(callId).append(" || ");
                log.append(cSeq).append(" || ");
                if (!TextUtils.isEmpty(subject)) {
                    log.append(subject).append(" || ");
                }
                if (!TextUtils.isEmpty(audio)) {
                    log.append(audio).append(" || ");
                }
                if (!TextUtils.isEmpty(expires)) {
                    log.append(expires).append(" || ");
                }
                if (!TextUtils.isEmpty(reason)) {
                    log.append(reason).append(" || ");
                }
                if (!TextUtils.isEmpty(received)) {
                    log.append(received).append(" || ");
                }
                // Header substrings stop before '\n' but can keep a trailing '\r' from CRLF line
                // ends, hence both are stripped.
                AppLogger.logAudit(logTag, log.toString().replaceAll("\n", "").replaceAll("\r", ""));
            } catch (Exception e) {
                LogUtil.logError(tag);
            }
            return;
        }

        if (message.contains(rtpSendText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(receivePacketErrorText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(sendPacketErrorText)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        // Only report when download or upload RTP bandwidth falls below 1
        if (message.contains(bandwidthUsageText)) {
            try {
                int start = msg.indexOf("d=");
                // "d=" is read up to the next comma and "u=" up to the next ']'; a missing key
                // defaults to "0", which is then audited. Example: "d=0.5, u=12.0]" gives 0.5 and
                // 12.0; a non-numeric value throws and is caught below.
                String dRtpStr = start > -1 ? msg.substring(start + 2, msg.indexOf(",", start)).trim() : "0";
                start = msg.indexOf("u=");
                String uRtpStr = start > -1 ? msg.substring(start + 2, msg.indexOf("]", start)).trim() : "0";

                float dRtp = Float.parseFloat(dRtpStr);
                float uRtp = Float.parseFloat(uRtpStr);

                // Either side below 1 is enough: d=0.8 with u=30 audits "dRtp: 0.8, uRtp: 30.0".
                if (dRtp < 1 || uRtp < 1) {
                    AppLogger.logAudit(logTag, "dRtp: " + dRtp + ", uRtp: " + uRtp);
                }
            } catch (Exception e) {
                LogUtil.logError(tag);
            }
            return;
        }

        if (message.contains(connectionTag)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(telecomConnectionTag)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(aaudioPlayerTag)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }

        if (message.contains(aaudioRecorderTag)) {
            AppLogger.logAudit(logTag, msg);
            return;
        }
    }

    /**
     * Logcat always gets the fixed tag "VoipLogHandler"; Debug lines skip the audit filter and any
     * other level is dropped. filterLog runs first, so if it throws, the logcat line is not
     * written.
     */
    public void log(String tag, LogLevel level, String msg) {
        String ctag = "VoipLogHandler";

        if (LogLevel.Message == level) {
            filterLog(tag, msg);
            Log.i(ctag, msg);
        } else if (LogLevel.Debug == level) {
            Log.d(ctag, msg);
        } else if (LogLevel.Warning == level) {
            filterLog(tag, msg);
            Log.w(ctag, msg);
        } else if (LogLevel.Error == level) {
            filterLog(tag, msg);
            Log.e(ctag, msg);
        }
    }
}
