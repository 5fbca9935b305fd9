/*
 * Drives an automatic chat-posting run through two handlers that share one AutoSendChatHelper. The
 * worker instance reacts to message 7 by producing up to talCount timestamp texts about a second
 * apart. It hands each text to the helper's uiHandler as message 2020 and finishes with 3030. The
 * UI instance posts each text to the helper's chat room and shows progress in the helper's dialog.
 * On 3030 it shows a toast and closes the dialog.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.chat.image.MessageManager;
import app.chat.notify.ChatNotifyHelper;

import app.util.StringHelpers;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AutoSendChatHandler extends Handler {
    // 0: updates the UI, 1: generates chat text on a worker looper
    public final int type;
    public final AutoSendChatHelper helper;

    /**
     * Takes the looper of the constructing thread, so this UI-side instance must be built on a
     * thread that has one.
     */
    public AutoSendChatHandler(AutoSendChatHelper autoSendChatHelper) {
        super();
        this.type = 0;
        this.helper = autoSendChatHelper;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (this.type) {
            case 0: {
                int what = message.what;
                AutoSendChatHelper autoSendChatHelper = this.helper;
                // Only 2020 (one text) and 3030 (run ended) are handled, and every other what
                // value is ignored.
                if (what != 2020) {
                    if (what == 3030) {
                        Toast.makeText(autoSendChatHelper.context, "stop Auto Send Chat", Toast.LENGTH_SHORT).show();
                        Dialog dialog = autoSendChatHelper.dialog;
                        if (dialog != null && dialog.isShowing()) {
                            autoSendChatHelper.dialog.dismiss();
                        }
                        autoSendChatHelper.dialog = null;
                        return;
                    }
                    return;
                }
                // arg1 selects the action: 0 sends the text to the room and shows progress, 1 only
                // shows progress, and any other value is dropped. arg2 carries the 1-based index
                // of the text.
                int mode = message.arg1;
                if (mode != 0) {
                    if (mode != 1) {
                        return;
                    }
                    String chatText = (String) message.obj;
                    int progressCount = message.arg2;
                    if (TextUtils.isEmpty(chatText)) {
                        return;
                    }
                    MessageManager.getInstance().getClass();
                    Dialog dialog = autoSendChatHelper.dialog;
                    if (dialog == null || !dialog.isShowing()) {
                        return;
                    }
                    // For index 3 of talCount 10, the builder is seeded from 3 with "process " and
                    // " / ", and then 10, a newline and the text follow.
                    StringBuilder progressText = StringHelpers.newBuilder(progressCount, "process ", " / ");
                    progressText.append(autoSendChatHelper.talCount);
                    progressText.append("\n");
                    progressText.append(chatText);
                    autoSendChatHelper.dialog.setMessage(progressText.toString());
                    return;
                }
                String chatText = (String) message.obj;
                int progressCount = message.arg2;
                if (TextUtils.isEmpty(chatText)) {
                    return;
                }
                // Both must be set; otherwise the text is neither sent nor shown in the dialog.
                if (autoSendChatHelper.chatRoom != null && autoSendChatHelper.context != null) {
                    ChatNotifyHelper.sendRoomMessage(autoSendChatHelper.context, autoSendChatHelper.chatRoom, chatText);
                    Dialog dialog = autoSendChatHelper.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        StringBuilder progressText = StringHelpers.newBuilder(progressCount, "process ", " / ");
                        progressText.append(autoSendChatHelper.talCount);
                        progressText.append("\n");
                        progressText.append(chatText);
                        autoSendChatHelper.dialog.setMessage(progressText.toString());
                    }
                }
                return;
            }
            default: {
                if (message.what == 7) {
                    AutoSendChatHelper autoSendChatHelper = this.helper;
                    Handler handler = autoSendChatHelper.uiHandler;
                    // running is read before each pass, so a stop request lets the current text
                    // finish and ends the loop before the next one.
                    for (int i = 1; i <= autoSendChatHelper.talCount && autoSendChatHelper.running; i++) {
                        try {
                            DateFormat format = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss", Locale.TAIWAN);
                            long currentTimeMillis = System.currentTimeMillis();
                            String now = format.format(new Date(currentTimeMillis));
                            StringBuilder builder = new StringBuilder();
                            // Repeat the timestamp on one to four lines
                            int lineCount = new SecureRandom().nextInt(4) + 1;
                            for (int line = 0; line < lineCount; line++) {
                                builder.append(now);
                                builder.append("\n");
                            }
                            // Each text reaches the UI handler 500 ms later with arg1 0, so it is
                            // sent to the room. The substring drops the final newline, so three
                            // timestamps are joined by two newlines.
                            handler.sendMessageDelayed(Message.obtain(handler, 2020, 0, i,
                                    builder.substring(0, builder.length() - 1)), 500L);
                            // Sleeping blocks only this worker's looper. An interrupt is caught
                            // below and the loop goes on.
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent whether the loop ran every pass or stopped early, so the UI side always
                    // closes the dialog.
                    handler.sendEmptyMessage(3030);
                }
                return;
            }
        }
    }

    /**
     * Builds the worker instance, whose handleMessage runs on the supplied looper's thread.
     */
    public AutoSendChatHandler(AutoSendChatHelper autoSendChatHelper, Looper looper) {
        super(looper);
        this.type = 1;
        this.helper = autoSendChatHelper;
    }
}
