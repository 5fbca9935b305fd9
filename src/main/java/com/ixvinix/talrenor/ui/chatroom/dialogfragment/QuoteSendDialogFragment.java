/*
 * Dialog for typing a reply that quotes one chat message, identified by the txid argument. The
 * caller must pass the chat room fragment and the operation helper through
 * setChatRoomFragmentAndHelper before the dialog is created. onCreateDialog uses them to start
 * QuoteNameLoader, which looks up the quoted message's sender name in the background and writes it
 * into the header. The send button passes the typed text and txid to the helper. The keyboard is
 * forced open when the activity is created and hidden again on dismiss.
 */
package com.ixvinix.talrenor.ui.chatroom.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import app.chat.Message2;
import app.chat.Member;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomFragmentOperationHelper;
import com.ixvinix.talrenor.utils.parser.MemberParser;

import java.lang.ref.WeakReference;

/**
 * 引用回覆訊息編輯視窗
 */
public class QuoteSendDialogFragment extends DialogFragment {

    public static final String BUNDLE_KEY_TXID = "BUNDLE_KEY_TXID";

    /**
     * Id of the quoted message; null when no arguments were given, which skips the name lookup and
     * sends with a null quote id.
     */
    private String txid;
    private Activity activity;
    private TextView quoteFromText;
    private ImageButton closeButton;
    private EditText editText;
    private Button sendButton;
    /**
     * Set only through setChatRoomFragmentAndHelper and not restored by this class; while it is
     * null, the sender name lookup is skipped.
     */
    private ChatRoomFragment chatRoomFragment;
    /**
     * While null, typing applies no input limit and the send button only dismisses.
     */
    private ChatRoomFragmentOperationHelper operationHelper;

    public boolean isShowing(){
        Dialog dialog = this.getDialog();
        return (dialog != null) && dialog.isShowing();
    }


    //=============================================================================================

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(null != this.getDialog() && null != this.getDialog().getWindow()){
            // Asks for the soft keyboard to show with the window, so the edit box is ready for
            // typing.
            this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.debug("QuoteSendDialogFragment", "onAttach");
        super.onAttach(context);
        // The cast requires an Activity host; the activity is later used for resources, the
        // message lookup and hiding the keyboard.
        this.activity = (Activity)context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.debug("QuoteSendDialogFragment", " onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(null != bundle){
            this.txid = bundle.getString(BUNDLE_KEY_TXID);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.debug("QuoteSendDialogFragment", "onCreateDialog");
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_dialog_send_quote_msg, null);
        Dialog dialog = new Dialog(this.activity, R.style.UserInfoDialog);
        dialog.setContentView(contentView);
        // Back presses and touches outside are ignored, so only the close and send buttons end the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        if(null != dialog.getWindow()){
            // A transparent window background means only the layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        quoteFromText = (TextView)contentView.findViewById(R.id.quoteFromText); //引用檔來源ID，可能是自己
        closeButton = (ImageButton)contentView.findViewById(R.id.btn_close);    //關閉
        editText = (EditText)contentView.findViewById(R.id.edit);               //回覆訊息編輯框
        sendButton = (Button)contentView.findViewById(R.id.btn_send);           //送出按鈕

        closeButton.setOnClickListener(this.closeClickListener);
        sendButton.setOnClickListener(this.sendClickListener);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != operationHelper) {
                    // On every change the helper receives the EditText itself and applies its
                    // limit to it.
                    operationHelper.setInputTextLimit(editText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // All three checks must pass; otherwise the quote header keeps its layout text.
        if(!TextUtils.isEmpty(this.txid) && null != this.chatRoomFragment && null != this.chatRoomFragment.getCurrentChatRoom()){
            // The parameters go in the order txid, chat room id, enterprise group account, which
            // is how doInBackground reads them; the account may be null.
            new QuoteNameLoader(this).execute(new String[]{this.txid, this.chatRoomFragment.getCurrentChatRoom().getChatRoomId(), this.chatRoomFragment.getEnterpriseGroupAccount()});
        }
        return dialog;
    }


    @Override
    public void onDestroy() {
        AppLogger.debug("QuoteSendDialogFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLogger.debug("QuoteSendDialogFragment", "onDismiss(");
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Hides the keyboard on dismiss to undo the one forced visible on open.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Must be called before show, because onCreateDialog reads chatRoomFragment when the dialog is
     * built.
     */
    public void setChatRoomFragmentAndHelper(final ChatRoomFragment chatRoomFragment, final ChatRoomFragmentOperationHelper operationHelper){
        this.chatRoomFragment = chatRoomFragment;
        this.operationHelper = operationHelper;
    }

    @Override
    public int show(FragmentTransaction manager, String tag){
        AppLogger.debug("QuoteSendDialogFragment", "show");
        return super.show(manager, tag);
    }

    //=============================================================================================


    private View.OnClickListener closeClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {   //關閉
            // Ignores the tap once the fragment state has been saved.
            if (isStateSaved()) { return; }
            dismissAllowingStateLoss();
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {   //送出訊息
            if (isStateSaved()) { return; }
            if(!TextUtils.isEmpty(editText.getText()) && null != operationHelper){
                // TextUtils.isEmpty rejects only null or zero-length text, so whitespace-only text
                // is still sent.
                operationHelper.sendChat(chatRoomFragment, txid, editText.getText().toString(), null);
            }
            // Dismisses even when nothing was sent, for example with empty text or no helper.
            dismissAllowingStateLoss();
        }
    };


    //=============================================================================================

    static class QuoteNameLoader extends AsyncTask<String, Void, String> {
        /**
         * A weak reference keeps the task from holding a dismissed dialog in memory; both
         * callbacks return early once the fragment is collected.
         */
        private WeakReference<QuoteSendDialogFragment> fragmentRef;

        QuoteNameLoader(final QuoteSendDialogFragment fragment) {
            this.fragmentRef = new WeakReference<QuoteSendDialogFragment>(fragment);
        }

        @Override
        protected String doInBackground(String... params) {
            QuoteSendDialogFragment fragment = (null != this.fragmentRef)? this.fragmentRef.get(): null;
            if(null == fragment){
                return null;
            }
            String txid = params[0];
            String chatRoomId = params[1];
            String enterpriseGroupAccount = params[2];
            // Loads the quoted message from the local store by chat room id and txid; a missing
            // message yields a null name.
            Message2 chatMessage = com.ixvinix.talrenor.database.manager.ChatMessageManager.getInstance().getMessage(fragment.activity, chatRoomId, txid);
            if (null == chatMessage) {
                return null;
            }
            String msg = chatMessage.getSenderInfo();
            String senderId;
            //前8碼為發送者的UserId
            if (!TextUtils.isEmpty(msg) && msg.length() > 8) {
                // The text must be longer than 8 characters: a sender info of exactly 8 gives
                // null, while one of 12 characters yields its first 8 as the user id.
                senderId = msg.substring(0, 8);
            } else {
                return null;
            }
            Member member = ChatRoomManager.getInstance().getMember(fragment.activity, senderId);
            if (null == member) {
                // When the sender is not a known member, the nickname is parsed from the full
                // sender info text instead.
                return MemberParser.parseMemberNickname(msg);
            }
            if (TextUtils.isEmpty(enterpriseGroupAccount)) {
                return member.getNickname();
            } else {
                // With an enterprise group account, the member's nickname under that account is
                // returned.
                return member.getEnterpriseNickname(enterpriseGroupAccount);
            }
        }

        @Override
        protected void onPostExecute(String name) {
            QuoteSendDialogFragment fragment = (null != this.fragmentRef)? this.fragmentRef.get(): null;
            if(null == fragment){
                return;
            }
            if (null != fragment.quoteFromText) {
                // Puts the sender name into the quoteMsgFrom format string; this runs on the main
                // thread, so it can update the view.
                String body = String.format(fragment.activity.getString(R.string.quoteMsgFrom), name);
                fragment.quoteFromText.setText(body);
            }
        }

    }


}
