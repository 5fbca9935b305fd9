/*
 * Dialog click listener for the gift payment completion screen, its behaviour fixed by the action
 * code given at construction: 0 puts the gift list fragment in fragmentArea, 1 calls the
 * fragment's returnToGiftList, and any other code opens a feedback email to the configured
 * address, then returns to the list.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.content.DialogInterface;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ServerUrls;

import app.feedback.FeedbackMailer;
import app.util.CommonUtils2;

public final class GiftPayCompleteClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public final GiftPayCompleteFragment fragment;

    public GiftPayCompleteClickListener(GiftPayCompleteFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), GiftListFragment.class, R.id.fragmentArea, null);
                break;
            case 1:
                fragment.returnToGiftList();
                break;
            default:
                String[] strArr = {ServerUrls.feedbackMailAddress};
                // If the mailer throws, the exception is swallowed and returnToGiftList is
                // skipped, leaving the user on the current screen.
                try {
                    FeedbackMailer.sendFeedbackMail(fragment.requireActivity(), fragment.requireActivity().getString(R.string.feedBackTitle), strArr, new String[0], false);
                    fragment.returnToGiftList();
                } catch (Exception e) {
                }
                break;
        }
    }
}
