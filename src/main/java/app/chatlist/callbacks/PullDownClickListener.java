/*
 * Handles taps on the pull-down panel above the chat room list, with a mode fixed at construction
 * choosing among three actions. In mode 0, if hiding is already enabled, the tap unlocks hidden
 * chats; otherwise it plays the slide-down animation on enterPingCodeDrawingFrame. Mode 1 enables
 * hiding and unlocks. Any other mode locks hidden chats again. Every path that changes the unlock
 * flag also hides the panel and posts message 1 to the fragment's worker handler.
 */
package app.chatlist.callbacks;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talrenor.R;
import com.talrenor.databinding.PullToRefreshBinding;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.component.PullDownListView;

/**
 * Click handler for the pull-down panel of the chat room list; the mode selects the action.
 */
public final class PullDownClickListener implements View.OnClickListener {

    /**
     * The mode is 0, 1 or any other value, and the two-argument constructor fixes it at 0.
     */
    public final int mode;
    public final ChatRoomListFragment chatRoomListFragment;
    public final PullDownListView listView;

    public PullDownClickListener(final ChatRoomListFragment chatRoomListFragment,
                                 final PullDownListView listView)
    {
        this.mode = 0;
        this.chatRoomListFragment = chatRoomListFragment;
        this.listView = listView;
    }

    @Override
    public final void onClick(View view) {
        Handler workerHandler;
        switch(this.mode) {
            case 0: {
                // Reads ENABLE_HIDE_CHATROOM directly from messagePrefs and defaults to false when
                // the key is unset, so with no stored value the tap takes the animation branch.
                boolean ENABLE_HIDDEN_CHAT = AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false);
                Animation animation;
                if (ENABLE_HIDDEN_CHAT) {
                    this.listView.setPullDownViewDisappear();
                    AppPreferences2.setHiddenChatUnlock(true);
                    workerHandler = this.chatRoomListFragment.workerHandler;
                    if (workerHandler != null) {
                        // The message is posted only when the fragment has a worker handler;
                        // without one, the unlock flag is still saved but nothing is posted.
                        workerHandler.sendEmptyMessage(1);
                    }
                } else {
                    animation = AnimationUtils.loadAnimation(this.chatRoomListFragment.requireContext(), R.anim.slide_down_done);
                    // The listener receives the fragment and the list view so it can act when the
                    // animation ends; this branch changes no preference itself.
                    animation.setAnimationListener(new ChatRoomListFragment.PullDownAnimationListener(this.chatRoomListFragment, this.listView));
                    PullToRefreshBinding binding = this.chatRoomListFragment.pullToRefreshBinding;
                    View drawingFrame;
                    // When there is no binding or no frame, the animation is loaded but never
                    // started.
                    if (binding != null && (drawingFrame = binding.enterPingCodeDrawingFrame) != null) {
                        drawingFrame.startAnimation(animation);
                    }
                }
                break;
            }

            case 1: {
                this.listView.setPullDownViewDisappear();
                // Unlike mode 0, this path turns hiding on as well as unlocking, without first
                // checking the current setting.
                AppPreferences2.setEnableHideChatroom(true);
                AppPreferences2.setHiddenChatUnlock(true);
                workerHandler = this.chatRoomListFragment.workerHandler;
                if (workerHandler != null) {
                    workerHandler.sendEmptyMessage(1);
                }
                break;
            }

            default: {
                // Every mode other than 0 and 1, for example 2, ends here and locks hidden chats
                // again before hiding the panel.
                AppPreferences2.setHiddenChatUnlock(false);
                this.listView.setPullDownViewDisappear();
                workerHandler = this.chatRoomListFragment.workerHandler;
                if (workerHandler != null) {
                    workerHandler.sendEmptyMessage(1);
                }
            }
        }

    }

    /**
     * The arguments come in a different order from the other constructor: list view first, then
     * fragment, then mode.
     */
    public PullDownClickListener(final PullDownListView listView,
                                 final ChatRoomListFragment chatRoomListFragment,
                                 final int mode)
    {
        this.mode = mode;
        this.listView = listView;
        this.chatRoomListFragment = chatRoomListFragment;
    }
}
