/*
 * Applies the result of a setting toggle on CloudPbxAccountSettingFragment. The type picks which
 * setting is written and whether the callback handles a Success or an ErrorResult.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.chatroom.history.ErrorResult;
import app.chatroom.history.Success;

public final class CloudPbxToggleCallback implements Function1 {

    public final int type;
    public final CloudPbxAccountSettingFragment fragment;
    public final boolean enabled;

    public CloudPbxToggleCallback(CloudPbxAccountSettingFragment carArg, boolean checkedBool, int i) {
        this.type = i;
        this.fragment = carArg;
        this.enabled = checkedBool;
    }

    @Override
    public final Object invoke(Object obj) {
        // Types 0 to 3 cast obj to Success and store the requested state. Any other type casts obj
        // to ErrorResult and stores the opposite state, so that failure path undoes the
        // voice-message toggle. With enabled true, setVoiceMessage receives false. Passing the
        // wrong result kind throws ClassCastException.
        switch (this.type) {
            case 0:
                Success it = (Success) obj;
                CloudPbxAccountSettingFragment._access$setAnonymousCallRejection(this.fragment, this.enabled);
                break;
            case 1:
                Success it2 = (Success) obj;
                CloudPbxAccountSettingFragment._access$setCallWaiting(this.fragment, this.enabled);
                break;
            case 2:
                Success it3 = (Success) obj;
                CloudPbxAccountSettingFragment._access$setPhoneNumberAppear(this.fragment, this.enabled);
                break;
            case 3:
                Success it4 = (Success) obj;
                CloudPbxAccountSettingFragment._access$setNotDisturb(this.fragment, this.enabled);
                break;
            default:
                ErrorResult it5 = (ErrorResult) obj;
                boolean z = !this.enabled;
                CloudPbxAccountSettingFragment._access$setVoiceMessage(this.fragment, z);
                break;
        }
        return Unit.INSTANCE;
    }
}
