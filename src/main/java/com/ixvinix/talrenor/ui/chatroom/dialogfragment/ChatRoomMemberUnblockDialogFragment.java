/*
 * Shows a dialog telling the user that messages cannot be sent to a blocked member, with an
 * unblock button and a cancel button. onCreateView resolves the member from the user id argument
 * and builds the view. The unblock click picks which API action to call from the optional chat
 * room id, reports to the listener set through setListener and dismisses the dialog. The dialog
 * uses a title-less style and a transparent window background.
 */
package com.ixvinix.talrenor.ui.chatroom.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import app.chat.Member;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.global.component.AppLogger;

public class ChatRoomMemberUnblockDialogFragment extends DialogFragment {

    public static final String BUNDLE_KEY_BLOCK_ADD_USER_ID = "user_id_to_add_block";           //指定要封鎖或加入好友的UserId
    public static final String BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id";                       //需要指定chatroomId，若有指定，則確認是否為粉絲頁

    /**
     * Read from the arguments each time the view is created; null or empty means the plain unblock
     * call is used.
     */
    private String chatRoomId=null;
    private Member member;
    private Activity activity;
    /**
     * Passed to the unblock ApiAsyncTask; null unless setListener was called.
     */
    private com.ixvinix.talrenor.api.ApiCallback listener;


    //=============================================================================================

    public ChatRoomMemberUnblockDialogFragment() {
        super();
        // Removes the title bar, so the layout alone fills the dialog window.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    public boolean isShowing(){
        Dialog dialog = this.getDialog();
        return (dialog != null) && dialog.isShowing();
    }


    //=============================================================================================

    @Override
    public void onAttach(Context context) {
        AppLogger.debug("ChatRoomMemberUnblockDialogFragment", "onAttach");
        super.onAttach(context);
        this.activity = (Activity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debug("ChatRoomMemberUnblockDialogFragment", " onCreateView");
        Bundle bundle = this.getArguments();
        String userId = (bundle != null)? bundle.getString(BUNDLE_KEY_BLOCK_ADD_USER_ID): null;
        this.chatRoomId = bundle != null ? bundle.getString(BUNDLE_KEY_CHAT_ROOM_ID) : null;
        if(TextUtils.isEmpty(userId)){
            AppLogger.error("ChatRoomMemberUnblockDialogFragment", "沒有指定UserId，無法執行");
            // Returning no view leaves the dialog without content; the dialog is not dismissed
            // here.
            return null;
        }
        member = ChatRoomManager.getInstance().getMember(this.activity, userId);
        if(null == member){
            AppLogger.error("ChatRoomMemberUnblockDialogFragment", "找不到Member" + userId +"，無法執行");
            return null;
        }

        //背景設為透明
        if(getDialog().getWindow() != null){
            // A transparent window background lets the layout's own shape define the visible
            // dialog.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(activity, R.color.tranparent)));
		}

        View contentView = inflater.inflate(R.layout.fragment_dialog_block_notify, null);

        Button button = (Button)contentView.findViewById(R.id.btn_unblock);  //解除封鎖
        button.setOnClickListener(this.unblockClickListener);

        TextView message = (TextView)contentView.findViewById(R.id.message);
        // The nickname is put directly in front of the localized notice, with no separator added
        // here.
        message.setText(member.getNickname() + activity.getString(R.string.noSendMsgToBlockUser));

        button = (Button)contentView.findViewById(R.id.btn_cancel);  //取消
        button.setOnClickListener(this.cancelClickListener);

        return contentView;
    }

    public void setListener(final com.ixvinix.talrenor.api.ApiCallback listener){
        this.listener = listener;
    }

    @Override
    public int show(FragmentTransaction manager, String tag){
        AppLogger.debug("ChatRoomMemberUnblockDialogFragment", "show");
        return super.show(manager, tag);
    }

    //=============================================================================================


    private View.OnClickListener unblockClickListener = new View.OnClickListener(){
        // Fires the unblock request in the background and dismisses without waiting for its
        // result.
        @Override
        public void onClick(View v) {   //解除封鎖
            if(null == member){
                return;
            }
            //若有FansPage
            if(!TextUtils.isEmpty(chatRoomId)){
                //判斷是否為粉絲頁
                if(Member.isFansPage(chatRoomId)){
                    // Only a non-empty chat room id that Member.isFansPage accepts sends
                    // unblockFans through ServiceCircleApiProcessor. Every other case, including a
                    // missing id, sends the plain unBlock action with the member's user id.
                    new ApiAsyncTask(activity,
                            ServiceCircleApiProcessor.class,
                            activity.getResources().getString(R.string.proccessing),
                            listener,
                            true,
                            member.getUserId()).execute(new String[]{"unblockFans"});
                }else{
                    new ApiAsyncTask(activity,
                            activity.getString(R.string.proccessing),
                            listener,
                            true,
                            member.getUserId()).execute(new String[]{"unBlock"});
                }
            }else{
                new ApiAsyncTask(activity,
                        activity.getString(R.string.proccessing),
                        listener,
                        true,
                        member.getUserId()).execute(new String[]{"unBlock"});
            }
            dismissAllowingStateLoss();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {   //取消
            dismissAllowingStateLoss();
        }
    };

    //=============================================================================================


}
