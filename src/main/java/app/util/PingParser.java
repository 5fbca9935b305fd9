package app.util;

import app.chat2.ChatDispatcher;

import com.ixvinix.talrenor.global.component.DispatcherProvider;

import i8.o0_2;
import i8.v_2;

import java.util.List;

public final class PingParser {
    public final DispatcherProvider dispatcher = new ChatDispatcher(1);
    public final ob.m transmittedRegex = new ob.m("(\\d+) packets transmitted");
    public final ob.m receivedRegex = new ob.m("(\\d+) received");
    public final ob.m lossRegex = new ob.m("(\\d+)% packet loss");
    public final ob.m rttRegex = new ob.m("([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");

    // Reads packet counts, loss and rtt statistics from ping output; missing values become zero
    public static final LoadTargetsRoutine parse(PingParser parser, String host, String output) {
        int transmitted = 0;
        int received = 0;
        int loss = 0;
        float min = 0.0F;
        float avg = 0.0F;
        float max = 0.0F;
        float mdev = 0.0F;
        for (String line : (List<String>) v_2.w1(3, ob.n.T0(output, new String[]{"\n"}, 6))) {
            if (ob.n.z0(line, "packets transmitted", false)) {
                ob.l transmittedMatch = ob.m.a(parser.transmittedRegex, line);
                String transmittedText;
                Integer transmittedValue;
                if (transmittedMatch != null && (transmittedText = (String) ((o0_2) transmittedMatch.a()).get(1)) != null && (transmittedValue = ob.u.x0(transmittedText)) != null) {
                    transmitted = transmittedValue;
                } else {
                    transmitted = 0;
                }
                ob.l receivedMatch = ob.m.a(parser.receivedRegex, line);
                String receivedText;
                Integer receivedValue;
                if (receivedMatch != null && (receivedText = (String) ((o0_2) receivedMatch.a()).get(1)) != null && (receivedValue = ob.u.x0(receivedText)) != null) {
                    received = receivedValue;
                } else {
                    received = 0;
                }
                ob.l lossMatch = ob.m.a(parser.lossRegex, line);
                String lossText;
                Integer lossValue;
                if (lossMatch != null && (lossText = (String) ((o0_2) lossMatch.a()).get(1)) != null && (lossValue = ob.u.x0(lossText)) != null) {
                    loss = lossValue;
                } else {
                    loss = 0;
                }
            } else if (ob.n.z0(line, "rtt min/avg/max/mdev", false)) {
                ob.l rttMatch = ob.m.a(parser.rttRegex, line);
                String minText;
                Float minValue;
                if (rttMatch != null && (minText = (String) ((o0_2) rttMatch.a()).get(1)) != null && (minValue = ob.t.k0(minText)) != null) {
                    min = minValue;
                } else {
                    min = 0.0F;
                }
                String avgText;
                Float avgValue;
                if (rttMatch != null && (avgText = (String) ((o0_2) rttMatch.a()).get(2)) != null && (avgValue = ob.t.k0(avgText)) != null) {
                    avg = avgValue;
                } else {
                    avg = 0.0F;
                }
                String maxText;
                Float maxValue;
                if (rttMatch != null && (maxText = (String) ((o0_2) rttMatch.a()).get(3)) != null && (maxValue = ob.t.k0(maxText)) != null) {
                    max = maxValue;
                } else {
                    max = 0.0F;
                }
                String mdevText;
                Float mdevValue;
                if (rttMatch != null && (mdevText = (String) ((o0_2) rttMatch.a()).get(4)) != null && (mdevValue = ob.t.k0(mdevText)) != null) {
                    mdev = mdevValue;
                } else {
                    mdev = 0.0F;
                }
            }
        }
        return new LoadTargetsRoutine(transmitted, received, host, loss, min, avg, max, mdev);
    }
}
