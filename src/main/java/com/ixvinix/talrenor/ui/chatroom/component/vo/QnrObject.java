/*
 * Turns a chat message carrying a questionnaire into ten string fields. It accepts either plain
 * text with an "@qnr?" marker followed by comma-separated values, or a JSON object whose keys end
 * in "=". parseQnrObjectFromText picks the form, fills the fields and hands them to the
 * constructor, and any exception inside it yields null instead. The resulting object is immutable
 * and is read only through getters.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo;

import androidx.annotation.NonNull;

import app.util.AppUtils;

import org.json.JSONObject;

public class QnrObject {

    public final String msgText;
    public final String qnrId;
    public final String attach;
    public final String critical;
    public final String display;
    public final String optAnswer;
    public final String acceptMultiReply;
    public final String title;
    public final String isReply;
    public final String qnrAnswer;

    public QnrObject(String msgText, String qnrId, String attach, String critical, String display, String optAnswer, String acceptMultiReply, String title, String isReply, String qnrAnswer) {
        this.msgText = msgText;
        this.qnrId = qnrId;
        this.attach = attach;
        this.critical = critical;
        this.display = display;
        this.optAnswer = optAnswer;
        this.acceptMultiReply = acceptMultiReply;
        this.title = title;
        this.isReply = isReply;
        this.qnrAnswer = qnrAnswer;
    }

    /**
     * Returns null for null text, for too few comma fields, and for text that is neither the
     * marked form nor valid JSON, since each of these throws inside the try.
     */
    public static QnrObject parseQnrObjectFromText(String text) {

        try {
            // The marker must come after at least one character; text that starts with it, or
            // lacks it (index -1), goes to the JSON branch.
            int qnrIndex = text.indexOf("@qnr?");
            if (qnrIndex > 0) // plain form: message text, then "@qnr?" and comma-separated fields
            {
                String msgText = text.substring(0, qnrIndex);
                // Skipping 5 characters passes over the marker itself: for "Hi@qnr?7,x,1,0,2,1"
                // msgText is "Hi" and split yields six fields starting with "7".
                String substring = text.substring(qnrIndex + 5);
                // String.split drops trailing empty strings, so a message ending in empty fields
                // can leave fewer than six entries; the index reads below then throw, giving null.
                String[] split = substring.split(",");

                String qnrId = split[0];
                String attach = AppUtils.urlDecode(split[1]);
                String critical = split[2];
                String display = split[3];
                String optAnswer = split[4];
                String acceptMultiReply = split[5];
                String title = null;
                // A seventh field is optional, and with exactly six isReply defaults to "0".
                String isReply = split.length > 6 ? split[6] : "0";
                String qnrAnswer = null;

                return new QnrObject(msgText, qnrId, attach, critical, display, optAnswer, acceptMultiReply, title, isReply, qnrAnswer);
            }
            else // JSON form
            {
                JSONObject jsonObject = new JSONObject(text);

                // optString returns an empty string for a missing key, so absent JSON fields
                // become "" rather than null, unlike title and qnrAnswer in the plain form.
                String msgText = jsonObject.optString("text=");
                String qnrId = jsonObject.optString("qnrid=");
                String attach = AppUtils.urlDecode(jsonObject.optString("attach="));
                String critical = jsonObject.optString("critical=");
                String display = jsonObject.optString("display=");
                String optAnswer = jsonObject.optString("optanswer=");
                String acceptMultiReply = jsonObject.optString("acceptMultiReply=");
                String title = jsonObject.optString("title=");
                String isReply = jsonObject.optString("isReply=");
                String qnrAnswer = jsonObject.optString("qnranswer=");

                return new QnrObject(msgText, qnrId, attach, critical, display, optAnswer, acceptMultiReply, title, isReply, qnrAnswer);
            }
        }
        catch (Exception e) {

            return null;
        }
    }

    public String getAcceptMultiReply() {
        return acceptMultiReply;
    }

    public String getAttach() {
        return attach;
    }

    public String getCritical() {
        return critical;
    }

    public String getDisplay() {
        return display;
    }

    public String getIsReply() {
        return isReply;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getOptAnswer() {
        return optAnswer;
    }

    public String getQnrAnswer() {
        return qnrAnswer;
    }

    public String getQnrId() {
        return qnrId;
    }

    public String getTitle() {
        return title;
    }

    @NonNull
    @Override
    public String toString() {
        return "QnrObject{" +
               "msgText='" + msgText + '\'' +
               ", qnrId='" + qnrId + '\'' +
               ", attach='" + attach + '\'' +
               ", critical='" + critical + '\'' +
               ", display='" + display + '\'' +
               ", optAnswer='" + optAnswer + '\'' +
               ", acceptMultiReply='" + acceptMultiReply + '\'' +
               ", title='" + title + '\'' +
               ", isReply='" + isReply + '\'' +
               ", qnrAnswer='" + qnrAnswer + '\'' +
               '}';
    }
}
