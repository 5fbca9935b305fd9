/*
 * Handles clicks on a celebrity member by building an ApiCoroutineTask and executing it against
 * the fragment with its apiCallBack. Mode 0 sends an "unBlock" request for the member's userId.
 * Other modes request user information through UserInfoApiProcessor and pass a combined argument
 * string. In both cases the processing message is read through the clicked view's context.
 */
package app.friend.ui;

import android.view.View;

import app.util.StringHelpers;
import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment;

import app.chat.Member;

public final class CelebrityActionClickListener implements View.OnClickListener {
    public final int mode;

    public final CelebrityAllInOneFragment fragment;

    public final Member member;

    public CelebrityActionClickListener(CelebrityAllInOneFragment celebrityAllInOneFragment, Member member, int mode) {
        this.mode = mode;
        this.fragment = celebrityAllInOneFragment;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Member member = this.member;
        CelebrityAllInOneFragment celebrityAllInOneFragment = this.fragment;
        switch (mode) {
            case 0:
                // Passes true as the third argument, unlike the user-information branch below,
                // which passes false.
                new ApiCoroutineTask(view.getContext().getString(R.string.proccessing), celebrityAllInOneFragment.apiCallBack, true, member.userId).execute(celebrityAllInOneFragment, "unBlock");
                return;
            default:
                // StringHelpers.concat builds the argument from userId, the literal ",add, " and
                // the member's display name, in that order.
                new ApiCoroutineTask(UserInfoApiProcessor.class, view.getContext().getString(R.string.proccessing), celebrityAllInOneFragment.apiCallBack, false, StringHelpers.concat(member.userId, ",add, ", member.getDisplayName())).execute(celebrityAllInOneFragment, "getUserInformation");
                return;
        }
    }
}
