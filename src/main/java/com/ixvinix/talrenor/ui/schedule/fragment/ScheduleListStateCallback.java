/*
 * Turns a boolean callback into an effect on a ScheduleListFragment, with the type set at
 * construction choosing the effect. Type 0 treats the value as a loading flag: true shows progress
 * and clears the adapter's cache when an adapter exists, and false hides progress. Any other type
 * stores the value as the fragment's forced-watermark flag. Both paths check the fragment first
 * and return Unit.
 */
package com.ixvinix.talrenor.ui.schedule.fragment;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleListAdapter;

import kotlin.Unit;

import extensions.FragmentArgs;

import kotlin.jvm.functions.Function1;

public final class ScheduleListStateCallback implements Function1 {
    public final int type;
    public final ScheduleListFragment fragment;

    public ScheduleListStateCallback(ScheduleListFragment scheduleListFragment, int callbackType) {
        this.type = callbackType;
        this.fragment = scheduleListFragment;
    }

    @Override // functions.Function1
    public final Object invoke(Object value) {
        int callbackType = this.type;
        Unit unit = Unit.INSTANCE;
        ScheduleListFragment fragment = this.fragment;
        // The argument must be a Boolean; any other value fails this cast.
        boolean booleanValue = ((Boolean) value).booleanValue();
        switch (callbackType) {
            case 0:
                FragmentArgs.checkFragment(fragment);
                LogUtil.dateFormat.getClass();
                if (booleanValue) {
                    fragment.showProgress(true);
                    ScheduleListAdapter scheduleListAdapter = fragment.adapter;
                    if (scheduleListAdapter != null) {
                        scheduleListAdapter.clearCache();
                    }
                } else {
                    fragment.showProgress(false);
                }
                return unit;
            default:
                FragmentArgs.checkFragment(fragment);
                LogUtil.dateFormat.getClass();
                fragment.isForceWatermark = booleanValue;
                return unit;
        }
    }
}
