package com.ixvinix.talrenor.ui.schedule.fragment;

import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleListFragmentViewModel;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import coroutines.Continuation2;

/**
 * Forwards each emitted LoadState to the fragment; a value of another type fails the cast.
 */
public final class ScheduleListStateCollector implements FlowCollector {
    public final ScheduleListFragment fragment;

    public ScheduleListStateCollector(ScheduleListFragment scheduleListFragment) {
        this.fragment = scheduleListFragment;
    }

    @Override // flow.FlowCollector
    public final Object emit(Object obj, Continuation2 continuation2) {
        ScheduleListFragment._access$onListStateChanged(this.fragment, (ScheduleListFragmentViewModel.LoadState) obj);
        return Unit.INSTANCE;
    }
}
