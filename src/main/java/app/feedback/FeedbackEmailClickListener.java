/*
 * Positive-button listener for the feedback alert in FeedbackMailer.sendFeedbackMail. It holds the
 * subject, address lists and activity given when the dialog was built. On click it starts an
 * ACTION_SEND chooser whose body text comes from FeedbackMailer.buildFeedbackBody. Any failure is
 * logged and otherwise ignored.
 */
package app.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.talrenor.R;


/**
 * Click listener that sends feedback email when the user taps the email button
 * in the feedback alert dialog.
 */
public final class FeedbackEmailClickListener implements DialogInterface.OnClickListener {

    public final String subject;
    public final String[] recipients;
    public final String[] cc;
    public final Activity activity;

    public FeedbackEmailClickListener(String subject, String[] recipients, String[] cc, Activity activity) {
        this.subject = subject;
        this.recipients = recipients;
        this.cc = cc;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The activity serves both as the Context for building the body text and as the starter of
        // the chooser.
        Activity activity = this.activity;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
            intent.putExtra(Intent.EXTRA_EMAIL, this.recipients);
            intent.putExtra(Intent.EXTRA_CC, this.cc);
            // The generic octet-stream type is set even though no attachment is added.
            intent.setType("application/octet-stream");
            // The body is built on click rather than at construction, so its timestamp reflects
            // when the user tapped.
            intent.putExtra(Intent.EXTRA_TEXT, FeedbackMailer.buildFeedbackBody(activity));
            // Wrapping the intent in a chooser makes the user pick the mail app, titled by the
            // feedBackMailClient string.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedBackMailClient)));
        } catch (Exception e) {
            // Covers failures such as no app handling ACTION_SEND; the dialog is not told about
            // them.
            Log.e("FeedbackEmailClickListener", "Could not start feedback email", e);
        }
    }
}
