/*
 * Forwards each value emitted by a decode-state flow to the viewer fragment's onDecodeStateChanged
 * and returns Unit at once, so collection never suspends here.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment;

import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoPreviewViewModel;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoPreviewViewerStateCollector implements FlowCollector {
    public final PhotoPreviewViewerFragment fragment;

    public PhotoPreviewViewerStateCollector(PhotoPreviewViewerFragment photoPreviewViewerFragment) {
        this.fragment = photoPreviewViewerFragment;
    }

    @Override
    public final Object emit(Object state, Continuation continuation) {
        // Any emitted value that is not a DecodeState fails this cast with ClassCastException.
        fragment.onDecodeStateChanged((PhotoPreviewViewModel.DecodeState) state);
        return Unit.INSTANCE;
    }
}
