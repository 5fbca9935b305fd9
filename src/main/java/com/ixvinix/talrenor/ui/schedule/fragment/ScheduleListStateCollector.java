/*
 * Passes each LoadState emitted by a flow to the fragment's onListStateChanged and returns Unit
 * right away, so emit never suspends. A value of any other type fails the cast.
 */
package com.ixvinix.talrenor.ui.schedule.fragment;

import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleListFragmentViewModel;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;

public final class ScheduleListStateCollector implements FlowCollector {
    public final ScheduleListFragment fragment;

    public ScheduleListStateCollector(ScheduleListFragment scheduleListFragment) {
        this.fragment = scheduleListFragment;
    }

    @Override // flow.FlowCollector
    public final Object emit(Object state, Continuation continuation) {
        this.fragment.onListStateChanged((ScheduleListFragmentViewModel.LoadState) state);
        return Unit.INSTANCE;
    }
}
