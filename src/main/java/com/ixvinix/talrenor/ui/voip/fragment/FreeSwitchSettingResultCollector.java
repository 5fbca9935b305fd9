/*
 * Receives results from flows of the account-setting fragment and routes each one to the matching
 * collect method through the fragment's static accessors. The mode fixed at construction picks the
 * target: 0 logout, 1 do-not-disturb, 2 anonymous call rejection, 3 phone number display, and any
 * other value voice mail. Each branch returns Unit at once, so collection never suspends here.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult;

import java.text.SimpleDateFormat;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class FreeSwitchSettingResultCollector implements FlowCollector {
   // selects which result of the fragment is collected
   public final int mode;
   public final FreeSwitchAccountSettingFragment fragment;

   public FreeSwitchSettingResultCollector(FreeSwitchAccountSettingFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Shared return value for every branch.
      Unit unit = Unit.INSTANCE;
      FreeSwitchAccountSettingFragment fragment = this.fragment;
      switch (mode) {
         case 0: {
            // Throws ClassCastException if the flow emits anything that is not a
            // FreeSwitchApiResult.
            FreeSwitchApiResult result = (FreeSwitchApiResult) value;
            String.valueOf(result);
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            // Mode 0 hands the result to the logout handler.
            FreeSwitchAccountSettingFragment._access$collectLogoutResult(fragment, result);
            return unit;
         }
         case 1: {
            FreeSwitchApiResult result = (FreeSwitchApiResult) value;
            String.valueOf(result);
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            // Mode 1 hands the result to the do-not-disturb handler.
            FreeSwitchAccountSettingFragment._access$collectNotDisturbResult(fragment, result);
            return unit;
         }
         case 2: {
            FreeSwitchApiResult result = (FreeSwitchApiResult) value;
            String.valueOf(result);
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            FreeSwitchAccountSettingFragment._access$collectAnonymousCallRejectionResult(fragment, result);
            return unit;
         }
         case 3: {
            FreeSwitchApiResult result = (FreeSwitchApiResult) value;
            String.valueOf(result);
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            FreeSwitchAccountSettingFragment._access$collectPhoneNumberAppearResult(fragment, result);
            return unit;
         }
         // Any mode outside 0 to 3, including negative values, lands here.
         default: {
            FreeSwitchApiResult result = (FreeSwitchApiResult) value;
            String.valueOf(result);
            SimpleDateFormat dateFormat = LogUtil.dateFormat;
            FreeSwitchAccountSettingFragment._access$collectVoiceMailResult(fragment, result);
            return unit;
         }
      }
   }
}
