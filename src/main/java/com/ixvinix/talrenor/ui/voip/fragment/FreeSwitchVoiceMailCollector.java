/*
 * Collects FreeSwitch API results and pushes the voice-mail state into
 * FreeSwitchAccountSettingFragment. Only successful results update the fragment. A null at any
 * level of config, detail or voice mail falls back to "off" with zero unread.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import com.ixvinix.talrenor.api.json.ExtConfig;
import com.ixvinix.talrenor.api.json.ExtConfigDetail;
import com.ixvinix.talrenor.api.json.VoiceMail;
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FreeSwitchVoiceMailCollector implements FlowCollector {
    public final FreeSwitchAccountSettingFragment fragment;

    public FreeSwitchVoiceMailCollector(FreeSwitchAccountSettingFragment accountSettingFragment) {
        this.fragment = accountSettingFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        ExtConfigDetail detail;
        VoiceMail voiceMail;
        ExtConfigDetail unreadDetail;
        VoiceMail unreadVoiceMail;
        int unreadCount;
        FreeSwitchApiResult result = (FreeSwitchApiResult) value;
        // Non-Success results return without touching the fragment, so the last shown state stays
        // on screen.
        if (result instanceof FreeSwitchApiResult.Success) {
            ExtConfig extConfig = ((FreeSwitchApiResult.Success) result).getExtConfig();
            // The enabled flag is true only when the whole chain is non-null and isVoiceMail is
            // true. A missing config, detail or voice mail gives false.
            boolean enabled = (extConfig == null || (detail = extConfig.getDetail()) == null || (voiceMail = detail.getVoiceMail()) == null) ? false : voiceMail.isVoiceMail();
            // The unread count is read through the same null chain, so it is 0 whenever enabled
            // was forced to false by a null.
            if (extConfig == null || (unreadDetail = extConfig.getDetail()) == null || (unreadVoiceMail = unreadDetail.getVoiceMail()) == null) {
                unreadCount = 0;
            } else {
                unreadCount = unreadVoiceMail.getUnreadMailCount();
            }
            this.fragment.setVoiceMailUnreadCount(enabled, unreadCount);
        }
        return Unit.INSTANCE;
    }
}
