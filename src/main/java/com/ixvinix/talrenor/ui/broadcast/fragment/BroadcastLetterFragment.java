/*
 * Lets the user make a letter in LetterEditorFragment, shows a preview of it, and sends it to the
 * broadcast target list. onCreate opens the editor. The editor's finish callback stores the letter
 * path and starts LoadPreviewTask, which decodes a bitmap into the preview image. The done button
 * checks the targets, the file and the network, then runs SendLetterTask: it shows a progress
 * dialog, sends through BroadcastMessageSendHelper on a worker thread, then dismisses the dialog
 * and leaves. Both tasks hold the fragment weakly and stop once it is gone. Back, a cancelled
 * edit, or an edit that yields no file all replace this fragment with ChatRoomListFragment.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastMessageSendHelper;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.LetterEditorFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.OnLetterEditFinishListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BroadcastLetterFragment extends BroadcastCommonFragment implements OnBackPressedListener {
    private Button doneButton;
    private ImageButton backButton;
    /**
     * Set on the first finished edit. The null check in the listener stops a second preview load,
     * and onDestroy cancels the task.
     */
    private LoadPreviewTask previewTask;
    private ImageView letterPreview;
    private ProgressDialog progressDialog;
    /**
     * Path of the finished letter file. The done button and SendLetterTask each check again that
     * it exists.
     */
    private String letterPath;
    /**
     * Kept so onDestroy can recycle the decoded bitmap.
     */
    private Bitmap previewBitmap;
    /**
     * Set in onAttach; it is the context for the dialog, network check, resources and sending.
     */
    private Activity mActivity;

    private OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private OnClickListener doneClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The target list comes from the parent class. A null or empty list only shows an
            // alert.
            List<Parcelable> selectedUsers = getTargetList();
            if ((selectedUsers == null) || (selectedUsers.size() <= 0)) {
                showAlertDialog(R.string.ChoseFriendSMin);
                return;
            }
            // With no letter file, the click does nothing and shows no alert.
            if (!TextUtils.isEmpty(letterPath) && new File(letterPath).exists()) {

                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    showAlertDialog(R.string.noNetwork);
                    return;
                } else {
                    SendLetterTask sendLetterTask = new SendLetterTask(BroadcastLetterFragment.this);
                    sendLetterTask.execute(letterPath);
                }
            }
        }
    };

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground sends, and onPostExecute
     * dismisses the dialog and goes back to the chat list.
     */
    private static class SendLetterTask extends AsyncTask<String, Void, Void> {
        private WeakReference<BroadcastLetterFragment> activityRef;

        SendLetterTask(BroadcastLetterFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(String... letterPaths) {
            BroadcastLetterFragment fragment = activityRef.get();
            if(fragment == null){
                return null;
            }
            String letterPath = letterPaths[0];
            String fileName;
            // Checked again on the worker thread. If the file is gone nothing is sent, but
            // onPostExecute still dismisses the dialog and navigates back.
            if (!TextUtils.isEmpty(letterPath) && new File(letterPath).exists()) {
                ArrayList<Parcelable> selectedUsers = fragment.getTargetList();
                // The selected letter id stored in AppPreferences2 is passed as the file name for
                // the send.
                fileName = AppPreferences2.getSelectedLetterId();
                BroadcastMessageSendHelper.multipleSendLetter(fragment.mActivity, selectedUsers, Uri.fromFile(new File(letterPath)), fileName);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            BroadcastLetterFragment fragment = activityRef.get();
            // A fragment that is no longer added gets no dialog dismissal and no navigation, since
            // replacing fragments needs an attached fragment manager.
            if(fragment == null || !fragment.isAdded()){
                return ;
            }

            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            fragment.onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BroadcastLetterFragment fragment = activityRef.get();
            if(fragment == null){
                return ;
            }

            // The dialog is created once and reused on later sends.
            if (fragment.progressDialog == null) {
                fragment.progressDialog = new ProgressDialog(fragment.mActivity);
                fragment.progressDialog.setMessage(fragment.mActivity.getString(R.string.proccessing));
            }
            fragment.progressDialog.show();
        }
    }

    /**
     * Decodes the letter image off the main thread at a reduced width for the preview.
     */
    private static class LoadPreviewTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<BroadcastLetterFragment> activityRef;

        LoadPreviewTask(BroadcastLetterFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap doInBackground(String... letterPaths) {
            BroadcastLetterFragment fragment = activityRef.get();
            if(fragment == null){
                return null;
            }
            String letterPath = letterPaths[0];
            // 取得手機解析度
            int screenWidth = fragment.mActivity.getResources().getDisplayMetrics().widthPixels / 2;
            // The target is half the display width. For example, a 1080 px wide screen passes 540
            // to decodeFile.
            Bitmap bitmap = BitmapDecoder.decodeFile(letterPath, screenWidth);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            BroadcastLetterFragment fragment = activityRef.get();
            if(fragment == null){
                return ;
            }

            // Nothing is shown if decoding returned null or the view is not created yet.
            if (fragment.letterPreview != null && result != null) {
                fragment.letterPreview.setImageDrawable(new SecureBitmapDrawable(fragment.mActivity.getResources(), result));
            }
            // Stored even when null, so onDestroy only recycles a real bitmap.
            fragment.previewBitmap = result;
        }
    }

    private void showLetterEditor() {
        LetterEditorFragment letterEditor = new LetterEditorFragment();
        letterEditor.setListener(letterEditListener);
        // The editor is added over this fragment in messagePlusArea and goes on the back stack.
        // Its tag is the class name, so onCreate can find it again after recreation.
        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.messagePlusArea, letterEditor, LetterEditorFragment.class.getName());
        ft.addToBackStack(LetterEditorFragment.class.getName());
        ft.commit();
    }

    private OnLetterEditFinishListener letterEditListener = new OnLetterEditFinishListener() {

        @Override
        public void onLetterEditFinish(String path) {
            // A null, empty or missing path is handled like a cancel.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                letterPath = path;
                if (previewTask == null) {
                    previewTask = new LoadPreviewTask(BroadcastLetterFragment.this);
                    previewTask.execute(letterPath);
                }
            } else {
                // 回首頁
                onBackPressed();
            }
        }

        @Override
        public boolean onLetterEditCanceled() {
            // 回首頁
            onBackPressed();
            // Returning true tells the editor that the cancel has been handled.
            return true;
        }
    };

    @Override
    public void onAttach(Context context) {
        AppLogger.log("BroadcastLetterFragment", "onAttach");
        super.onAttach(context);
        // Assumes the host context is an Activity; the cast fails otherwise.
        mActivity = (Activity) context;
    }

    @Override
    public boolean onBackPressed() {
        // Every way out ends here. Returning true stops the host activity from popping its own
        // back stack as well.
        FragmentNavigator.replaceFragment(getFragmentManager(), ChatRoomListFragment.class, R.id.fragmentArea, null);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onCreate");
        super.onCreate(savedInstanceState);
        // On first creation the editor opens at once, before its own view exists; a restored editor
        // gets the listener again.
        if (savedInstanceState == null) {
            // On first creation the editor opens straight away. After recreation, the restored
            // editor only needs its listener set again, because listeners are not saved with the
            // fragment.
            showLetterEditor();
        } else {
            LetterEditorFragment letterEditor = (LetterEditorFragment) getFragmentManager().findFragmentByTag(LetterEditorFragment.class.getName());
            if (letterEditor != null) {
                letterEditor.setListener(letterEditListener);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onCreateView");
        View v = inflater.inflate(R.layout.fragment_broadcast_letter, null);
        return v;
    }

    @Override
    public void onDestroy() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onDestroy");
        super.onDestroy();

        if (previewTask != null) {
            // cancel(true) may interrupt decoding. A cancelled AsyncTask skips onPostExecute, so
            // the preview is not written after destruction.
            previewTask.cancel(true);
        }

        if (previewBitmap != null) {
            // Recycled after the view is gone, so the preview drawable no longer draws it.
            previewBitmap.recycle();
        }
    }

    @Override
    public void onDestroyView() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onResume");
        super.onResume();
        ActivityUtils.onActivityResumed(mActivity);
    }

    @Override
    public void onStart() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.log("BroadcastLetterFragment", "BroadcastLetterFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // doodle preview 小圖
        letterPreview = (ImageView) view.findViewById(R.id.letter_preview);

        doneButton = (Button) view.findViewById(R.id.btn_done);

        backButton = (ImageButton) view.findViewById(R.id.btn_back);
        // Tapping the back button takes the same path as the system back press.
        backButton.setOnClickListener(backClickListener);

        // Set last, after every view lookup, so the listener is attached once the preview and
        // buttons are found.
        doneButton.setOnClickListener(doneClickListener);
    }
}
