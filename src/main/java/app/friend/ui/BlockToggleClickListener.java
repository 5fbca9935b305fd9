/*
 * On a click, builds an ApiCoroutineTask for the bound member's userId, using the fragment's API
 * callback and a processing message, and executes it against the fragment under an action name.
 * Mode 0 sends "block" and every other mode sends "unBlock".
 */
package app.friend.ui;

import android.content.Context;
import android.view.View;

import app.chat.Member;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;

public final class BlockToggleClickListener implements View.OnClickListener {
    /**
     * 0 selects the block request; any other value selects unblock.
     */
    public final int mode;

    public final MemberAllInOneFragment fragment;

    /**
     * Used only to load the processing message string; the clicked view's context is not used
     * here.
     */
    public final Context context;

    public final Member member;

    public BlockToggleClickListener(Context context, MemberAllInOneFragment memberAllInOneFragment, Member member, int mode) {
        this.mode = mode;
        this.context = context;
        this.fragment = memberAllInOneFragment;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Member member = this.member;
        MemberAllInOneFragment memberAllInOneFragment = this.fragment;
        Context context = this.context;
        switch (mode) {
            case 0:
                // The true flag and member.userId are passed the same way in both branches; only
                // the action string differs.
                new ApiCoroutineTask(context.getString(R.string.proccessing), memberAllInOneFragment.getApiCallBack(), true, member.userId).execute(memberAllInOneFragment, "block");
                return;
            default:
                new ApiCoroutineTask(context.getString(R.string.proccessing), memberAllInOneFragment.getApiCallBack(), true, member.userId).execute(memberAllInOneFragment, "unBlock");
                return;
        }
    }
}
