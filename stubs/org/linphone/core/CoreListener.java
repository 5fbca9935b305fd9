// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public interface CoreListener {
    void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message);
    void onCallStateChanged(Core core, Call call, Call.State state, String message);
    void onInfoReceived(Core core, Call call, InfoMessage message);
    void onAudioDeviceChanged(Core core, AudioDevice audioDevice);
    void onAudioDevicesListUpdated(Core core);
}
