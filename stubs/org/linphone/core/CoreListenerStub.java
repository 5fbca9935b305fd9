// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class CoreListenerStub implements CoreListener {
    @Override public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState state, String message) {}
    @Override public void onCallStateChanged(Core core, Call call, Call.State state, String message) {}
    @Override public void onInfoReceived(Core core, Call call, InfoMessage message) {}
    @Override public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {}
    @Override public void onAudioDevicesListUpdated(Core core) {}
}
