/*
 * Shows a non-cancelable dialog for one chat member, picked by the user id in the arguments, that
 * offers to add or block that member. onAttach keeps the host Activity and onCreate resolves the
 * Member through ChatRoomManager. onCreateDialog then fills in the nickname and starts
 * HeadPhotoLoader, which reads a cached head photo file or downloads one and posts the bitmap back
 * into the dialog. Add and block each launch an ApiAsyncTask that reports to the listener given
 * through setListener, then dismiss. onDestroy cancels the loader.
 */
package com.ixvinix.talrenor.ui.chatroom.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import app.chat.Member;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.helper.image.BitmapDecoder;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChatRoomMemberAddBlockDialogFragment extends DialogFragment{

    public static final String BUNDLE_KEY_BLOCK_ADD_USER_ID = "user_id_to_add_block";           //指定要封鎖或加入好友的UserId
    public static final String BUNDLE_KEY_ENTERPRISE_ACCOUNT = "bundle_key_enterprise_account";  //當有企業帳號時，以企業名片顯示暱稱

    private String userId;                  //被選擇的UserId
    private String enterpriseAccount;       //企業帳號，若有企業群組帳號，則用企業帳號做為顯示暱稱傳入，否則顯示預設暱稱
    private Member member;                  //被選擇的Member
    private Activity activity;
    /**
     * Receives the result of the add or block API call; it stays null unless setListener is called
     * before a button is pressed.
     */
    private com.ixvinix.talrenor.api.ApiCallback apiListener;
    private ImageView headPhoto;
    /**
     * Last bitmap posted by HeadPhotoLoader; null until a photo has loaded.
     */
    private Bitmap headBitmap;
    /**
     * Created in onCreateDialog only when a member was found, so it may stay null.
     */
    private HeadPhotoLoader headPhotoLoader;


    /**
     * True only when the dialog has been created and is currently visible; false before
     * onCreateDialog or after dismissal.
     */
    public boolean isShowing(){
        Dialog dialog = this.getDialog();
        return (dialog != null) && dialog.isShowing();
    }


    //=============================================================================================

    @Override
    public void onAttach(Context context) {
        Log.i("AddBlockDialogFragment", "onAttach");
        super.onAttach(context);
        // The cast requires the host context to be an Activity; the dialog, the inflater and the
        // API tasks all use this reference.
        this.activity = (Activity)context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("AddBlockDialogFragment", "AddBlockDialogFragment onCreate");
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Both values fall back to null when no arguments bundle was set.
        this.userId = (bundle != null)? bundle.getString(BUNDLE_KEY_BLOCK_ADD_USER_ID): null;
        this.enterpriseAccount = (bundle != null)? bundle.getString(BUNDLE_KEY_ENTERPRISE_ACCOUNT): null;
        if(TextUtils.isEmpty(this.userId)){
            Log.e("AddBlockDialogFragment", "沒有指定UserId，無法執行");
            // Dismissing does not end this method, so the member lookup below still runs.
            this.dismissAllowingStateLoss();
        }
        // A null member also only dismisses; onCreateDialog may still run and then skips the
        // member details.
        this.member = ChatRoomManager.getInstance().getMember(this.activity, this.userId);
        if(null == this.member){
            Log.e("AddBlockDialogFragment", "找不到Member" + this.userId +"，無法執行");
            this.dismissAllowingStateLoss();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i("AddBlockDialogFragment", "onCreateDialog");
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_dialog_add_block_member, null);
        Dialog dialog = new Dialog(this.activity, R.style.UserInfoDialog);
        dialog.setContentView(contentView);
        // Not cancelable, so a back press does not close it; only the close icon, add and block
        // dismiss it.
        dialog.setCancelable(false);

        Button button = (Button)contentView.findViewById(R.id.btn_add); //新增加入好友
        button.setOnClickListener(this.addClickListener);

        button = (Button)contentView.findViewById(R.id.btn_block);  //封鎖好友
        button.setOnClickListener(this.blockClickListener);

        ImageView imageView = (ImageView)contentView.findViewById(R.id.btn_close);  //關閉
        imageView.setOnClickListener(this.closeClickListener);

        // The buttons are wired before this check so the dialog can still be closed when the
        // member was not found.
        if(null == this.member){
            return dialog;
        }

        TextView descriptionView = (TextView)contentView.findViewById(R.id.description);
        //UI處理，設定暱稱
        if(TextUtils.isEmpty(enterpriseAccount)){
            // A non-empty enterprise account switches the label to the member's nickname under
            // that account; otherwise the plain nickname is shown.
            descriptionView.setText(this.member.getNickname());
        } else {
            descriptionView.setText(this.member.getEnterpriseNickname(enterpriseAccount));
        }

        //UI處理，設定頭像
        this.headPhoto = (ImageView)contentView.findViewById(R.id.headPhoto);       //頭像
        this.headPhotoLoader = new HeadPhotoLoader(this);
        // The photo is applied later in HeadPhotoLoader.onPostExecute; until then the view keeps
        // whatever the layout sets.
        this.headPhotoLoader.execute(new FriendListAdapterVo(this.member));

        return dialog;
    }


    @Override
    public void onDestroy() {
        Log.i("AddBlockDialogFragment", "onDestroy");
        if(null != this.headBitmap && !this.headBitmap.isRecycled()){
            this.headBitmap.isRecycled();
        }

        if(null != this.headPhotoLoader){
            // cancel(true) may interrupt the background work, and a cancelled AsyncTask skips
            // onPostExecute, so no result reaches the destroyed views.
            this.headPhotoLoader.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Must be set before a click to receive the API result; it is passed straight to each
     * ApiAsyncTask.
     */
    public void setListener(final com.ixvinix.talrenor.api.ApiCallback listener){
        this.apiListener = listener;
    }

    /**
     * Logs, then returns the transaction commit id from DialogFragment.show.
     */
    @Override
    public int show(FragmentTransaction manager, String tag){
        Log.i("AddBlockDialogFragment", "show");
        return super.show(manager, tag);
    }

    //=============================================================================================


    private View.OnClickListener addClickListener = new View.OnClickListener(){
        // The null guard is needed because the buttons are wired even when the member lookup
        // failed.
        @Override
        public void onClick(View v) {   //新增加入好友
            if(null == member){
                return;
            }
            Log.d("AddBlockDialogFragment", "call api add member " + member.getUserId());
            // Requests the member's user information through UserInfoApiProcessor, passing the
            // user id joined with ",add" as one argument, so an id U1 becomes "U1,add". The dialog
            // is dismissed right away without waiting for the task.
            new ApiAsyncTask(activity, UserInfoApiProcessor.class, activity.getString(R.string.proccessing), apiListener, true, (member.getUserId() + ",add")).execute(new String[]{"getUserInformation"});
            dismissAllowingStateLoss();
        }
    };

    private View.OnClickListener blockClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {   //封鎖
            if(null == member){
                return;
            }
            Log.d("AddBlockDialogFragment", "call api block member " + member.getUserId());
            // Block uses the ApiAsyncTask constructor without a processor class and sends only the
            // user id with the "block" action.
            new ApiAsyncTask(activity, activity.getString(R.string.proccessing), apiListener, true, member.getUserId()).execute(new String[]{"block"});
            dismissAllowingStateLoss();
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {   //關閉
            dismissAllowingStateLoss();
        }
    };

    //=============================================================================================

    private static class HeadPhotoLoader extends AsyncTask<FriendListAdapterVo, Void, Bitmap> {

        /**
         * The task holds the fragment weakly so that a running load does not keep a closed dialog
         * in memory; each callback re-checks that the fragment still exists.
         */
        private WeakReference<ChatRoomMemberAddBlockDialogFragment> fragmentRef;
        /**
         * -1 means the placeholder width has not been measured yet.
         */
        private int bitmapWidth = -1;

        HeadPhotoLoader(ChatRoomMemberAddBlockDialogFragment fragment){
            this.fragmentRef = new WeakReference<ChatRoomMemberAddBlockDialogFragment>(fragment);
        }

        @Override
        protected Bitmap doInBackground(FriendListAdapterVo... vos) {
            ChatRoomMemberAddBlockDialogFragment fragment = (null != this.fragmentRef)? this.fragmentRef.get(): null;
            if(null == fragment){
                return null;
            }
            // Decodes only the bounds of the info_nophoto placeholder, allocating no pixels, to
            // get its width as the target size for downloaded photos; this is done once per
            // loader.
            if(-1 == this.bitmapWidth){
                BitmapFactory.Options info = new BitmapFactory.Options();
                info.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(fragment.activity.getResources(), R.drawable.info_nophoto, info);
                this.bitmapWidth = info.outWidth;
            }
            String headShotPath;
            String url;
            FriendListAdapterVo vo = vos[0];

            headShotPath = vo.getOriHeadShotPath(fragment.activity);
            File file = new File(headShotPath);
            // A non-empty cached file is decoded at full size and no download happens.
            if(!TextUtils.isEmpty(headShotPath) && file.exists() && (file.length() > 0)){
                return BitmapDecoder.decodeFile(headShotPath);
            }


            url = vo.getHeadShotUrl();
            Log.d("AddBlockDialogFragment", "url:" + url);

            // Downloads into the same local path, so the next time this dialog opens it can reuse
            // the file through the branch above.
            ImageFileUtil.downloadFileWithRedirects(url, headShotPath);

            file = new File(headShotPath);
            if(file.exists() && (file.length() > 0)){
                // A freshly downloaded file is scaled to the placeholder width, so the photo takes
                // the same size as the no-photo image.
                return BitmapDecoder.decodeScaledFile(headShotPath, this.bitmapWidth);
            }

            // Null here means neither cached nor downloaded data was usable; onPostExecute then
            // shows the placeholder.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ChatRoomMemberAddBlockDialogFragment fragment = (null != this.fragmentRef)? this.fragmentRef.get(): null;
            if(null == fragment){
                return;
            }
            if(null != bitmap){
                // Keeping the bitmap on the fragment lets onDestroy see it.
                fragment.headBitmap = bitmap;
                fragment.headPhoto.setImageDrawable(new SecureBitmapDrawable(fragment.activity.getResources(), fragment.headBitmap));
            } else {
                fragment.headPhoto.setImageResource(R.drawable.info_nophoto);
            }
        }

    }


}
