/*
 * Forwards each value emitted by a copy-state flow to the video fragment's onCopyVideoStateChanged
 * and returns Unit at once, so collection never suspends here.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment;

import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.VideoPreviewFragmentViewModel;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class VideoPreviewCopyStateCollector implements FlowCollector {
    public final VideoPreviewFragment fragment;

    public VideoPreviewCopyStateCollector(VideoPreviewFragment videoPreviewFragment) {
        this.fragment = videoPreviewFragment;
    }

    @Override
    public final Object emit(Object state, Continuation continuation) {
        // Any emitted value that is not a CopyVideoState fails this cast with ClassCastException.
        fragment.onCopyVideoStateChanged((VideoPreviewFragmentViewModel.CopyVideoState) state);
        return Unit.INSTANCE;
    }
}
