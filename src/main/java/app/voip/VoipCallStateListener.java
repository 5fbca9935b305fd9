package app.voip;

import org.linphone.core.Call;

/**
 * Receives changes of call state and a release signal from the call layer.
 */
public interface VoipCallStateListener {
    void onCallStateChange(Call call);

    void onRelease();

    /** Where the VoIP call messages of a push go while this holds the active call. */
    ChatProcess getChatProcess();
}
