/*
 * Turns the text a ping command prints into one result made of packet counts, a loss figure and
 * four round-trip times, using the four regexes held by the given PingParser. Only the last three
 * lines of the output are examined. A line mentioning "packets transmitted" supplies the counts
 * and the loss, and a line mentioning "rtt min/avg/max/mdev" supplies the times. Any value that is
 * not found or not parseable stays zero.
 */
package app.util;

// Out of the build: PingParser.parse, moved aside. Only the left-out
// ui/more/viewmodel/PingDomainCoroutine.kt called it, and its result type (named
// LoadTargetsRoutine here: transmitted, received, host, loss, min/avg/max/mdev) exists nowhere.
import kotlin.collections.CollectionsKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

final class PingParserUnused {
    // Reads packet counts, loss and rtt statistics from ping output; missing values become zero
    public static final LoadTargetsRoutine parse(PingParser parser, String host, String output) {
        int transmitted = 0;
        int received = 0;
        int loss = 0;
        float min = 0.0F;
        float avg = 0.0F;
        float max = 0.0F;
        float mdev = 0.0F;
        // An output shorter than three lines is examined whole, and empty output yields all zeros.
        // If two lines of the same kind appear, the later one overwrites the earlier one's values.
        for (String line : CollectionsKt.takeLast(StringsKt.split(output, new String[]{"\n"}, false, 0), 3)) {
            if (StringsKt.contains(line, "packets transmitted", false)) {
                // Group 1 of each regex holds the number. A failed match, or text that toIntOrNull
                // rejects such as "1.5", resets the field to zero rather than keeping an earlier
                // value.
                MatchResult transmittedMatch = parser.transmittedRegex.find(line, 0);
                String transmittedText;
                Integer transmittedValue;
                if (transmittedMatch != null && (transmittedText = (String) transmittedMatch.getGroupValues().get(1)) != null && (transmittedValue = StringsKt.toIntOrNull(transmittedText)) != null) {
                    transmitted = transmittedValue;
                } else {
                    transmitted = 0;
                }
                MatchResult receivedMatch = parser.receivedRegex.find(line, 0);
                String receivedText;
                Integer receivedValue;
                if (receivedMatch != null && (receivedText = (String) receivedMatch.getGroupValues().get(1)) != null && (receivedValue = StringsKt.toIntOrNull(receivedText)) != null) {
                    received = receivedValue;
                } else {
                    received = 0;
                }
                MatchResult lossMatch = parser.lossRegex.find(line, 0);
                String lossText;
                Integer lossValue;
                if (lossMatch != null && (lossText = (String) lossMatch.getGroupValues().get(1)) != null && (lossValue = StringsKt.toIntOrNull(lossText)) != null) {
                    loss = lossValue;
                } else {
                    loss = 0;
                }
            } else if (StringsKt.contains(line, "rtt min/avg/max/mdev", false)) {
                // The single rttRegex match is read for groups 1 to 4 in a fixed order. If those
                // groups capture 1.2, 3.4, 5.6 and 0.7, they become min, avg, max and mdev.
                MatchResult rttMatch = parser.rttRegex.find(line, 0);
                String minText;
                Float minValue;
                if (rttMatch != null && (minText = (String) rttMatch.getGroupValues().get(1)) != null && (minValue = StringsKt.toFloatOrNull(minText)) != null) {
                    min = minValue;
                } else {
                    min = 0.0F;
                }
                String avgText;
                Float avgValue;
                if (rttMatch != null && (avgText = (String) rttMatch.getGroupValues().get(2)) != null && (avgValue = StringsKt.toFloatOrNull(avgText)) != null) {
                    avg = avgValue;
                } else {
                    avg = 0.0F;
                }
                String maxText;
                Float maxValue;
                if (rttMatch != null && (maxText = (String) rttMatch.getGroupValues().get(3)) != null && (maxValue = StringsKt.toFloatOrNull(maxText)) != null) {
                    max = maxValue;
                } else {
                    max = 0.0F;
                }
                String mdevText;
                Float mdevValue;
                if (rttMatch != null && (mdevText = (String) rttMatch.getGroupValues().get(4)) != null && (mdevValue = StringsKt.toFloatOrNull(mdevText)) != null) {
                    mdev = mdevValue;
                } else {
                    mdev = 0.0F;
                }
            }
        }
        // The host is passed through unchanged, and the constructor takes it third, between
        // received and loss.
        return new LoadTargetsRoutine(transmitted, received, host, loss, min, avg, max, mdev);
    }
}
