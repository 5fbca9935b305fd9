// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in core. It keeps accounts, calls and audio devices in memory and reports to its
 * listeners on the main thread, where the SDK's iterate loop would. What a SIP server or peer
 * would answer is played as follows:
 * - an account added with registration enabled goes Progress, then Ok (the registrar accepts);
 * - an outgoing call goes OutgoingInit at once, then OutgoingProgress and OutgoingRinging; the
 *   callee's answer, rejection or hang-up comes from Call.remoteAnswer/remoteReject/remoteHangUp;
 * - an incoming call arrives through remoteInvite (a peer's INVITE) and rings (IncomingReceived).
 */
public class Core {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final AudioDevice earpiece = new AudioDevice("earpiece", "Earpiece", AudioDevice.Type.Earpiece, AudioDevice.Capabilities.CapabilityPlay);
    private final AudioDevice speaker = new AudioDevice("speaker", "Speaker", AudioDevice.Type.Speaker, AudioDevice.Capabilities.CapabilityPlay);
    private final AudioDevice microphone = new AudioDevice("microphone", "Microphone", AudioDevice.Type.Microphone, AudioDevice.Capabilities.CapabilityRecord);
    private final List<AudioDevice> extraAudioDevices = new ArrayList<>();
    private final org.linphone.mediastream.Factory mediastreamerFactory = new org.linphone.mediastream.Factory();
    private PayloadType[] audioPayloadTypes = {
            new PayloadType("opus", 48000), new PayloadType("speex", 16000), new PayloadType("PCMU", 8000),
            new PayloadType("PCMA", 8000), new PayloadType("G722", 8000), new PayloadType("G729", 8000)
    };
    private Call currentCall;
    private Account defaultAccount;
    private AudioDevice defaultInputAudioDevice = microphone;
    private AudioDevice defaultOutputAudioDevice = earpiece;
    private boolean micEnabled = true;
    private int incTimeout = 30;
    private int maxCalls = 5;
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private boolean nativeRingingEnabled = true;
    private boolean ipv6Enabled = true;
    private String ring;
    private String playFile;

    Core() {}

    void post(Runnable r) { handler.post(r); }

    // Listeners.

    public void addListener(CoreListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }
    void addListenerFirst(CoreListener listener) { listeners.remove(listener); listeners.add(0, listener); }
    public void removeListener(CoreListener listener) { listeners.remove(listener); }

    void notifyCallState(Call call, Call.State state, String message) {
        for (CoreListener l : listeners) l.onCallStateChanged(this, call, state, message);
    }

    void notifyAudioDeviceChanged(AudioDevice device) {
        for (CoreListener l : listeners) l.onAudioDeviceChanged(this, device);
    }

    // Calls.

    public Call[] getCalls() { return calls.toArray(new Call[0]); }
    public int getCallsNb() { return calls.size(); }
    public Call getCurrentCall() { return currentCall; }

    public boolean isIncomingInvitePending() {
        for (Call c : calls) if (c.getState() == Call.State.IncomingReceived || c.getState() == Call.State.IncomingEarlyMedia) return true;
        return false;
    }

    void setCurrentCall(Call call) { currentCall = call; }
    void clearCurrentCall(Call call) { if (currentCall == call) currentCall = null; }

    void removeCall(Call call) {
        calls.remove(call);
        clearCurrentCall(call);
    }

    /** A bare user or number is completed with the default account's domain. */
    public Address interpretUrl(String url) {
        if (url == null || url.isEmpty()) return null;
        if (url.startsWith("sip:") || url.startsWith("sips:") || url.contains("<")) return Address.parse(url);
        Address identity = defaultAccount != null ? defaultAccount.getParams().getIdentityAddress() : null;
        String domain = identity != null ? identity.getDomain() : null;
        if (domain == null) return null;
        return new Address(null, url, domain);
    }

    public Call invite(String url) { return inviteAddress(interpretUrl(url)); }

    public Call inviteAddress(Address address) { return inviteAddressWithParams(address, createCallParams(null)); }

    /**
     * The call argument is ignored and fresh defaults are returned; the SDK builds the params from
     * that call's current ones, or from the core's settings when it is null.
     */
    public CallParams createCallParams(Call call) { return new CallParams(); }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null || calls.size() >= maxCalls) return null;
        Call call = new Call(this, Call.Dir.Outgoing, address);
        calls.add(call);
        if (currentCall != null && currentCall.getState() == Call.State.StreamsRunning) currentCall.pause();
        currentCall = call;
        call.setState(Call.State.OutgoingInit, "Starting outgoing call");
        post(() -> { if (call.getState() == Call.State.OutgoingInit) call.setState(Call.State.OutgoingProgress, "Outgoing call in progress"); });
        post(() -> { if (call.getState() == Call.State.OutgoingProgress) call.setState(Call.State.OutgoingRinging, "Remote ringing"); });
        return call;
    }

    /** A peer's INVITE: the new call rings as IncomingReceived, or is answered busy past maxCalls. */
    public Call remoteInvite(String fromUri) {
        Address from = Address.parse(fromUri);
        if (from == null || calls.size() >= maxCalls) return null;
        Call call = new Call(this, Call.Dir.Incoming, from);
        calls.add(call);
        post(() -> call.setState(Call.State.IncomingReceived, "Incoming call"));
        return call;
    }

    /** A peer's SIP INFO inside a call. */
    public void remoteInfo(Call call, String body) {
        InfoMessage message = new InfoMessage(body);
        post(() -> { for (CoreListener l : listeners) l.onInfoReceived(this, call, message); });
    }

    public int terminateAllCalls() {
        for (Call c : getCalls()) c.terminate();
        return 0;
    }

    public int pauseAllCalls() {
        for (Call c : getCalls()) c.pause();
        return 0;
    }

    // Accounts.

    public AccountParams createAccountParams() { return new AccountParams(); }
    public Account createAccount(AccountParams params) { return new Account(params); }
    public Account[] getAccountList() { return accounts.toArray(new Account[0]); }
    public Account getDefaultAccount() { return defaultAccount; }
    public void setDefaultAccount(Account account) { defaultAccount = account; }

    public int addAccount(Account account) {
        if (accounts.contains(account)) return -1;
        accounts.add(account);
        if (defaultAccount == null) defaultAccount = account;
        if (account.getParams().isRegisterEnabled()) {
            post(() -> setRegistrationState(account, RegistrationState.Progress, "Registration in progress"));
            post(() -> setRegistrationState(account, RegistrationState.Ok, "Registration successful"));
        }
        return 0;
    }

    private void setRegistrationState(Account account, RegistrationState state, String message) {
        if (!accounts.contains(account)) return;
        account.setState(state);
        for (CoreListener l : listeners) l.onAccountRegistrationStateChanged(this, account, state, message);
    }

    /**
     * Removal is silent in this stub: no Cleared registration state reaches the listeners, whereas
     * the SDK unregisters the account before dropping it.
     */
    public void removeAccount(Account account) {
        accounts.remove(account);
        if (defaultAccount == account) defaultAccount = null;
    }

    public void clearAccounts() {
        accounts.clear();
        defaultAccount = null;
    }

    /**
     * Does nothing in this stub, so accounts and auth infos stay; the SDK erases every proxy
     * configuration.
     */
    public void clearProxyConfig() {}
    public void addAuthInfo(AuthInfo info) { authInfos.add(info); }
    public void clearAllAuthInfo() { authInfos.clear(); }
    public AuthInfo[] getAuthInfoList() { return authInfos.toArray(new AuthInfo[0]); }

    // Media.

    public AudioDevice[] getAudioDevices() {
        List<AudioDevice> all = new ArrayList<>(Arrays.asList(earpiece, speaker, microphone));
        all.addAll(extraAudioDevices);
        return all.toArray(new AudioDevice[0]);
    }

    /** A headset or Bluetooth device appearing, as the platform would report it. */
    public void addAudioDevice(AudioDevice device) {
        extraAudioDevices.add(device);
        post(() -> { for (CoreListener l : listeners) l.onAudioDevicesListUpdated(this); });
    }

    public void reloadSoundDevices() {
        post(() -> { for (CoreListener l : listeners) l.onAudioDevicesListUpdated(this); });
    }

    public AudioDevice getDefaultInputAudioDevice() { return defaultInputAudioDevice; }
    public void setDefaultInputAudioDevice(AudioDevice device) { defaultInputAudioDevice = device; }
    public AudioDevice getDefaultOutputAudioDevice() { return defaultOutputAudioDevice; }
    public void setDefaultOutputAudioDevice(AudioDevice device) { defaultOutputAudioDevice = device; }
    public AudioDevice getOutputAudioDevice() { return currentCall != null ? currentCall.getOutputAudioDevice() : defaultOutputAudioDevice; }

    public void setOutputAudioDevice(AudioDevice device) {
        if (currentCall != null) currentCall.setOutputAudioDevice(device);
        else defaultOutputAudioDevice = device;
    }

    public boolean isMicEnabled() { return micEnabled; }
    /**
     * Only the flag changes here; in the SDK this mutes or unmutes the microphone of running
     * calls.
     */
    public void setMicEnabled(boolean enabled) { micEnabled = enabled; }

    public PayloadType[] getAudioPayloadTypes() { return audioPayloadTypes.clone(); }
    public void setAudioPayloadTypes(PayloadType[] types) { audioPayloadTypes = types.clone(); }

    /**
     * Silent in this stub; the SDK plays the tone to the local user through the sound card.
     */
    public void playDtmf(char dtmf, int durationMs) {}
    public void stopDtmf() {}

    public org.linphone.mediastream.Factory getMediastreamerFactory() { return mediastreamerFactory; }

    // Settings.

    public int getIncTimeout() { return incTimeout; }
    /**
     * Stored only, so an unanswered incoming call stays ringing here until something ends it; the
     * SDK declines it once this many seconds pass.
     */
    public void setIncTimeout(int seconds) { incTimeout = seconds; }
    public int getMaxCalls() { return maxCalls; }
    public void setMaxCalls(int max) { maxCalls = max; }
    public MediaEncryption getMediaEncryption() { return mediaEncryption; }
    /**
     * Any value is accepted and 0 returned; the SDK returns -1 for an encryption it was built
     * without.
     */
    public int setMediaEncryption(MediaEncryption encryption) { mediaEncryption = encryption; return 0; }
    public boolean isNativeRingingEnabled() { return nativeRingingEnabled; }
    public void setNativeRingingEnabled(boolean enabled) { nativeRingingEnabled = enabled; }
    public String getRing() { return ring; }
    public void setRing(String path) { ring = path; }
    public String getPlayFile() { return playFile; }
    public void setPlayFile(String path) { playFile = path; }
    public boolean isIpv6Enabled() { return ipv6Enabled; }
    public void setIpv6Enabled(boolean enabled) { ipv6Enabled = enabled; }
}
