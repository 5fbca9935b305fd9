/*
 * Builds a SavedStateViewModelProviderFactory for a schedule fragment when invoked, with the type
 * set at construction choosing how the fragment is cast. Type 0 expects a ScheduleCommonFragment
 * and passes callback type 0. Any other type expects a ScheduleMemberListFragment and passes
 * callback type 2. A fragment of the wrong class makes invoke throw ClassCastException.
 */
package com.ixvinix.talrenor.ui.schedule.fragment;

import androidx.fragment.app.Fragment;

import app.share.SavedStateViewModelProviderFactory;

import kotlin.jvm.functions.Function0;

public final class ScheduleViewModelFactory implements Function0 {
    public final int type;
    public final Fragment fragment;

    public ScheduleViewModelFactory(Fragment fragment, int i) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int i = this.type;
        Fragment fragment = this.fragment;
        switch (i) {
            case 0:
                ScheduleCommonFragment commonFragment = (ScheduleCommonFragment) fragment;
                return new SavedStateViewModelProviderFactory(commonFragment, new ScheduleFragmentCallback(commonFragment, 0));
            default:
                ScheduleMemberListFragment memberListFragment = (ScheduleMemberListFragment) fragment;
                return new SavedStateViewModelProviderFactory(memberListFragment, new ScheduleFragmentCallback(memberListFragment, 2));
        }
    }
}
