// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One call of the stand-in core. Local actions (accept, decline, terminate, pause, resume) change
 * the state at once and report the follow-up state (StreamsRunning, Paused, Released) through the
 * core's main-thread queue, as the SDK's iterate loop would. The remote* methods are the far end's
 * actions, since no SIP peer exists here: answer, reject with a SIP code, hang up, hold.
 */
public class Call {
    public enum State {
        Idle, IncomingReceived, PushIncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging,
        OutgoingEarlyMedia, Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End,
        PausedByRemote, UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote,
        EarlyUpdating
    }

    public enum Dir { Outgoing, Incoming }

    private final Core core;
    private final Dir dir;
    private final Address remoteAddress;
    private final CallLog callLog = new CallLog(UUID.randomUUID().toString());
    private final CallParams currentParams = new CallParams();
    private final CallParams remoteParams = new CallParams();
    private final List<CallListener> listeners = new ArrayList<>();
    private final CallStats audioStats = new CallStats();
    private State state = State.Idle;
    private Reason reason = Reason.None;
    private ErrorInfo errorInfo = new ErrorInfo(0, Reason.None, null);
    private long connectedAt;
    private AudioDevice inputAudioDevice;
    private AudioDevice outputAudioDevice;
    private Address transferTarget;
    private final StringBuilder sentDtmfs = new StringBuilder();

    Call(Core core, Dir dir, Address remoteAddress) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
        this.inputAudioDevice = core.getDefaultInputAudioDevice();
        this.outputAudioDevice = core.getDefaultOutputAudioDevice();
    }

    public Core getCore() { return core; }
    public State getState() { return state; }
    public Dir getDir() { return dir; }
    public Address getRemoteAddress() { return remoteAddress; }
    public CallLog getCallLog() { return callLog; }
    public Reason getReason() { return reason; }
    public ErrorInfo getErrorInfo() { return errorInfo; }
    public CallParams getCurrentParams() { return currentParams; }
    public CallParams getRemoteParams() { return remoteParams; }
    public CallStats getAudioStats() { return state == State.StreamsRunning ? audioStats : null; }
    /** The SDK answers -1 while no quality has been measured; no media is measured here. */
    public float getCurrentQuality() { return -1f; }
    public float getAverageQuality() { return -1f; }
    public Address getTransferTarget() { return transferTarget; }
    public String getSentDtmfs() { return sentDtmfs.toString(); }

    public int getDuration() {
        return connectedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - connectedAt) / 1000);
    }

    public AudioDevice getInputAudioDevice() { return inputAudioDevice; }
    public void setInputAudioDevice(AudioDevice device) { inputAudioDevice = device; }
    public AudioDevice getOutputAudioDevice() { return outputAudioDevice; }

    public void setOutputAudioDevice(AudioDevice device) {
        if (device == null || device == outputAudioDevice) return;
        outputAudioDevice = device;
        core.notifyAudioDeviceChanged(device);
    }

    public void addListener(CallListener listener) { listeners.add(listener); }
    public void removeListener(CallListener listener) { listeners.remove(listener); }

    public int accept() {
        if (state != State.IncomingReceived && state != State.IncomingEarlyMedia) return -1;
        core.setCurrentCall(this);
        connect();
        return 0;
    }

    public int acceptUpdate(CallParams params) {
        if (state != State.UpdatedByRemote) return -1;
        core.post(() -> setState(State.StreamsRunning, "Streams running"));
        return 0;
    }

    public int decline(Reason declineReason) {
        if (state != State.IncomingReceived && state != State.IncomingEarlyMedia) return -1;
        reason = declineReason;
        end("Call declined");
        return 0;
    }

    public int terminate() {
        if (isOver()) return -1;
        end("Call terminated");
        return 0;
    }

    public int pause() {
        if (state != State.StreamsRunning && state != State.Connected) return -1;
        setState(State.Pausing, "Pausing call");
        core.post(() -> { if (state == State.Pausing) setState(State.Paused, "Call paused"); });
        return 0;
    }

    public int resume() {
        if (state != State.Paused) return -1;
        core.setCurrentCall(this);
        setState(State.Resuming, "Resuming");
        core.post(() -> { if (state == State.Resuming) setState(State.StreamsRunning, "Streams running"); });
        return 0;
    }

    /** Blind transfer: the far end takes the REFER and this leg ends. */
    public int transferTo(Address address) {
        if (address == null || isOver()) return -1;
        transferTarget = address;
        setState(State.Referred, "Refered");
        end("Call transferred");
        return 0;
    }

    /** Attended transfer: this call's party is connected to dest's party, and this leg ends. */
    public int transferToAnother(Call dest) {
        if (dest == null || isOver()) return -1;
        transferTarget = dest.getRemoteAddress();
        setState(State.Referred, "Refered");
        end("Call transferred");
        return 0;
    }

    public int sendDtmf(char dtmf) {
        if (isOver()) return -1;
        sentDtmfs.append(dtmf);
        return 0;
    }

    // The far end's actions.

    /** The callee picks up an outgoing call. */
    public void remoteAnswer() {
        if (dir == Dir.Outgoing && !isOver() && connectedAt == 0) connect();
    }

    /** The far end answers with a final error (a SIP code such as 486 or 404). */
    public void remoteReject(int protocolCode, Reason errorReason, String phrase) {
        if (isOver()) return;
        reason = errorReason;
        errorInfo = new ErrorInfo(protocolCode, errorReason, phrase);
        setState(State.Error, phrase == null ? "" : phrase);
        core.post(() -> setState(State.Released, "Call released"));
    }

    /** The far end hangs up (BYE or CANCEL). */
    public void remoteHangUp() {
        if (!isOver()) end("Call terminated");
    }

    public void remotePause() {
        if (state == State.StreamsRunning) setState(State.PausedByRemote, "Call paused by remote");
    }

    /** The far end sends a re-INVITE. */
    public void remoteUpdate() {
        if (state == State.StreamsRunning || state == State.PausedByRemote) setState(State.UpdatedByRemote, "Call updated by remote");
    }

    /** The far end's ACK for an answered incoming call. */
    public void remoteAck() {
        for (CallListener l : new ArrayList<>(listeners)) l.onAckProcessing(this, new Headers(), true);
    }

    // Internals.

    private boolean isOver() {
        return state == State.End || state == State.Error || state == State.Released;
    }

    private void connect() {
        connectedAt = System.currentTimeMillis();
        PayloadType[] types = core.getAudioPayloadTypes();
        for (PayloadType type : types) {
            if (type.enabled()) { currentParams.setUsedAudioPayloadType(type); break; }
        }
        setState(State.Connected, "Connected");
        core.post(() -> { if (state == State.Connected) setState(State.StreamsRunning, "Streams running"); });
    }

    private void end(String message) {
        setState(State.End, message);
        core.post(() -> setState(State.Released, "Call released"));
    }

    void setState(State newState, String message) {
        state = newState;
        if (newState == State.End || newState == State.Error) {
            core.removeCall(this);
            reportEnd();
        }
        if (newState == State.Pausing || newState == State.PausedByRemote) core.clearCurrentCall(this);
        for (CallListener l : new ArrayList<>(listeners)) l.onStateChanged(this, newState, message);
        core.notifyCallState(this, newState, message);
    }

    /**
     * The call platform learns of the call's end (the SIP server would see it): caller, callee
     * ("user@domain" of the account and of the far end), answered, seconds; at
     * talrenor.server's sip/callEnd, where the stand-in server sends each party its record.
     */
    private void reportEnd() {
        String server = System.getProperty("talrenor.server");
        Account account = core.getDefaultAccount();
        if (server == null || server.isEmpty() || account == null) return;
        String self = account.getParams().getIdentityAddress().asStringUriOnly().substring(4);
        String far = remoteAddress.asStringUriOnly().substring(4);
        String form = "caller=" + URLEncoder.encode(dir == Dir.Outgoing ? self : far, StandardCharsets.UTF_8)
                + "&callee=" + URLEncoder.encode(dir == Dir.Outgoing ? far : self, StandardCharsets.UTF_8)
                + "&answered=" + (connectedAt != 0) + "&duration=" + getDuration();
        new Thread(() -> {
            try {
                HttpURLConnection post = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/sip/callEnd").openConnection();
                post.setDoOutput(true);
                post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
                post.getResponseCode();
            } catch (IOException e) {
                // no platform there
            }
        }).start();
    }

    @Override public String toString() { return "Call[" + remoteAddress + ", " + state + "]"; }
}
