package com.ixvinix.talrenor.ui.schedule.fragment;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleListAdapter;

import kotlin.Unit;

import extensions.FragmentArgs;

import kotlin.jvm.functions.Function1;

/**
 * Type 0 toggles the loading state; any other type sets the forced watermark flag from the same
 * boolean.
 */
public final class ScheduleListStateCallback implements Function1 {
    public final int type;
    public final ScheduleListFragment fragment;

    public ScheduleListStateCallback(ScheduleListFragment scheduleListFragment, int i) {
        this.type = i;
        this.fragment = scheduleListFragment;
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        int i = this.type;
        Unit unit = Unit.INSTANCE;
        ScheduleListFragment fragment = this.fragment;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                ScheduleListFragment.Companion companion = ScheduleListFragment.Companion;
                FragmentArgs.checkFragment(fragment);
                LogUtil.dateFormat.getClass();
                // Starting a load clears the adapter cache so stale rows are not shown after the
                // reload.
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
                ScheduleListFragment.Companion companion2 = ScheduleListFragment.Companion;
                FragmentArgs.checkFragment(fragment);
                LogUtil.dateFormat.getClass();
                fragment.isForceWatermark = booleanValue;
                return unit;
        }
    }
}
