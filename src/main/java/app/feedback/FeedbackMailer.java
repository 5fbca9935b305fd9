/*
 * Starts an ACTION_SEND chooser carrying feedback text and, optionally, one file. sendFeedbackMail
 * either sends at once or first shows a non-cancelable alert whose email button hands off to
 * FeedbackEmailClickListener. Both paths, and the attachment path, fill the body from
 * buildFeedbackBody. That method joins localized strings with an account and device block read
 * from AppPreferences2, DeviceIdProvider and Build.
 */
package app.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.crypto.CryptoSettings;

import files.FileUtils;

import app.notification.DeviceIdProvider;

import callbacks.PermissionRequester;

import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.io.File;
import java.util.Calendar;
import app.dialog.DialogHelper;

/**
 * Builds and sends feedback/report emails with system info (device, OS, app version).
 */
public abstract class FeedbackMailer {

    /**
     * Send a feedback email.
     * If showStrictAlert is true, shows a confirmation dialog first.
     */
    public static void sendFeedbackMail(FragmentActivity activity, String subject,
                                        String[] recipients, String[] cc,
                                        boolean showStrictAlert) {
        // With the alert shown, nothing is sent until the user taps the serviceEmail button. That
        // button runs FeedbackEmailClickListener, which builds the same intent as the else branch
        // below.
        if (showStrictAlert) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so the user must pick either the email button or close.
            builder.setCancelable(false);
            builder.setTitle(R.string.feedBack);
            builder.setMessage(R.string.feedBackAlert);
            builder.setNegativeButton(R.string.serviceEmail, new FeedbackEmailClickListener(subject, recipients, cc, activity));
            // Close gets a null listener, so tapping it only dismisses the dialog.
            DialogHelper.showWithPositiveButton(builder, R.string.close, null);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_CC, cc);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody(activity));
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedBackMailClient)));
            } catch (Exception e) {
                // Failures such as no mail app are logged; the caller gets no signal.
                Log.e("FeedbackMailer", "Could not start feedback email", e);
            }
        }
    }

    /**
     * Send a feedback email with an attachment.
     */
    public static void sendFeedbackMailWithAttachment(FragmentActivity activity,
                                            String[] recipients, String[] cc,
                                            String subject, String filePath) {
        try {
            String body = buildFeedbackBody(activity);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // The attachment is optional. A null or empty path sends the mail with no
            // EXTRA_STREAM.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                // The file is turned into a Uri by FileUtils.getFileUri. Its existence is not
                // checked, so a missing file still yields an intent.
                Uri uri = FileUtils.getFileUri(activity, file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            intent.setType("application/octet-stream");
            Resources res = activity.getResources();
            activity.startActivity(Intent.createChooser(intent, res.getString(R.string.feedBackMailClient)));
        } catch (Exception e) {
            Log.e("FeedbackMailer", "Could not start feedback email with attachment", e);
        }
    }

    /**
     * Build the feedback email body with system info.
     */
    public static String buildFeedbackBody(Context context) {
        // Starts empty so that a failure before any text is assembled returns "". A failure later
        // returns the partial text built so far.
        String result = "";
        try {
            Resources res = context.getResources();
            String feedBackAlert = res.getString(R.string.feedBackAlert);
            String feedBackQuestion = res.getString(R.string.feedBackQuestion);
            String feedBackDesc = res.getString(R.string.feedBackDesc);
            String feedBackTime = res.getString(R.string.feedBackTime);
            String feedBackSysData = res.getString(R.string.feedBackSysData);

            String userId = AppPreferences2.getUserId();
            String deviceUid = AppPreferences2.getDeviceUid();
            String mobileType = AppPreferences2.getMobileType();
            String osVersion = Build.VERSION.RELEASE;
            String versionName = CommonUtils2.getVersionName(context);
            CryptoSettings settings = DeviceIdProvider.settings;
            String deviceId = DeviceIdProvider.getDeviceId(context);

            Calendar calendar = Calendar.getInstance();
            String dateFormat = "yyyyMMddHHmmss";
            // The pattern yields a 14-digit stamp running from year down to seconds, with no
            // separators.
            String timestamp = PermissionRequester.formatDate(calendar.getTime(), dateFormat);

            // The system fields are separated by "\n" only, while the surrounding sections use
            // "\r\n". The order is user id, device UID, mobile type, OS release, version name,
            // device id, timestamp.
            String systemDataBlock = userId + "\n" + deviceUid + "\n" + mobileType + "\n" +
                    osVersion + "\n" + versionName + "\n" + deviceId + "\n" + timestamp;

            result = feedBackAlert + "\r\n\r\n";
            result = result + feedBackQuestion + "\r\n";
            // feedBackDesc, feedBackTime and feedBackSysData are appended with no separator, so
            // any line breaks between them must come from the strings themselves.
            result = result + feedBackDesc;
            result = result + feedBackTime;
            result = result + "\r\n\r\n";
            result = result + "-----------------------------------------\r\n";
            result = result + feedBackSysData;
            result = result + systemDataBlock;
            String resolution = AppPreferences2.getDpi();
            StringBuilder sb = new StringBuilder(result);
            // The resolution line is always last, after the timestamp.
            sb.append("\r\nResolution:");
            sb.append(resolution);
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
