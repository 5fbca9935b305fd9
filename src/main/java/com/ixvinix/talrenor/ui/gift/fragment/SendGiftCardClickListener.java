/*
 * Dialog click listener for the gift card send screen, its behaviour chosen by the action code
 * passed in: 0 opens the chat room, 1 and 2 both put the gift list fragment in fragmentArea, and
 * any other code sends a feedback email to the configured address before going to the gift list.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.content.DialogInterface;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ServerUrls;

import app.feedback.FeedbackMailer;
import app.util.CommonUtils2;

public final class SendGiftCardClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SendGiftCardFragment fragment;

    public SendGiftCardClickListener(SendGiftCardFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (action) {
            case 0:
                fragment.openChatRoom();
                break;
            case 1:
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), GiftListFragment.class, R.id.fragmentArea, null);
                break;
            case 2:
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), GiftListFragment.class, R.id.fragmentArea, null);
                break;
            default:
                String[] feedbackMail = {ServerUrls.feedbackMailAddress};

                // No try block here: an exception from the mailer leaves onClick and the gift list
                // swap below doesn't run.
                FeedbackMailer.sendFeedbackMail(fragment.getActivity(), fragment.requireActivity().getString(R.string.feedBackTitle), feedbackMail, new String[0], false);
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), GiftListFragment.class, R.id.fragmentArea, null);
                break;
        }
    }
}
