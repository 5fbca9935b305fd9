/*
 * Static helpers for an account screen: Base64 and URL encoding of strings, a cancelable dialog
 * that shows clause content in a WebView with a close button, and regex checks of email and
 * password format. The methods share no state and can be called in any order.
 */
package com.ixvinix.talrenor.ui.mplusaccount.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.talrenor.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;

import clause.ClauseWebViewClient;
import clause.CloseClickListener;

public class MPlusAccountUtil {

    /**
     * Uses the platform default charset for the bytes; NO_WRAP keeps the output on one line.
     */
    public static String encodeBase64(String password) {
        return Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
    }

    public static String encodeURL(String input) {
        try {
            // Blank input and any exception thrown while encoding both give an empty string, never
            // null.
            if (AppUtils.isBlank(input)) {
                return "";
            }
            return AppUtils.urlEncode(input);
        } catch (Exception e) {
        }

        return "";
    }

    public static Dialog getMPlusAccountClauseDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.theme_alert);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = android.R.style.Animation_Toast;
        dialog.setContentView(R.layout.dialog_mplus_account_clause);
        // The WebView and button are looked up only after setContentView has inflated the dialog
        // layout. The close listener receives both the WebView and the dialog.
        WebView webView = dialog.findViewById(R.id.webView);
        webView.setWebViewClient(new ClauseWebViewClient(webView, context));
        Button closeButton = dialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new CloseClickListener(webView, dialog));

        return dialog;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9._-]+@[A-Za-z0-9._-]+\\.[A-Za-z]{2,16}$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        return (matcher.find());
    }

    //密碼應為8~12碼英數混合
    public static boolean isValidPassword(String password) {
        // The lookaheads need at least one lowercase letter, one uppercase letter and one digit,
        // and the whole input must be 8 to 12 characters of any kind. "abcD1234" passes, while
        // "abcd1234" fails because it has no uppercase letter.
        Pattern pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).{8,12}$");
        Matcher matcher = pattern.matcher(password);

        return (matcher.find());
    }
}
