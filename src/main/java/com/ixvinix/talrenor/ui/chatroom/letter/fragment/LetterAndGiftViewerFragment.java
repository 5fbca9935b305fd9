/*
 * Shows a single letter or gift image full screen, with a bottom bar of actions; the view type in
 * the fragment arguments decides which. onCreate resolves the letter item from the transaction id
 * and leaves at once when none is found. onViewCreated wires the buttons and starts a background
 * task that looks up the sender, works out the image path, copies the file into place if needed,
 * decodes it and hands the result back to size the image view. Taps on the root view reach a touch
 * delegate whose single tap toggles the bar with slide animations. The save, send-back and gift
 * buttons rely on fields that task fills in, so they act fully only after loading has run.
 */
package com.ixvinix.talrenor.ui.chatroom.letter.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.TouchDelegate;
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment;

import opener.FileOpener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import model.ChatUser;
import model.LetterItem;

import navigation.FragmentNav;

import permissions.PermissionUtil;

import permissions.PermissionCallback;

import resources.StringIds;

import files.FileUtils;

import manager.GiftManager;
import manager.ChatUserManager;
import manager.LetterManager;

/**
 * Implements the touch delegate's listener so gestures on the root view come back here; every
 * gesture callback consumes its event, and only a single tap changes anything.
 */
public class LetterAndGiftViewerFragment extends Fragment implements TouchDelegate.OnTouchListener {
    private Button saveButton;
    /**
     * Host activity kept from onAttach; the loading task uses it as its context instead of
     * getActivity().
     */
    private Activity activity;
    private View bottomBar;
    private ImageView imageView;
    private LetterItem letterItem;
    /**
     * Sender of the letter, looked up on the background thread; it stays null until loading
     * finishes or when no user matches, and the send-back button then does nothing.
     */
    private ChatUser chatUser;
    private String txId;
    private int viewType;
    private Animation inAnimation;
    private Animation outAnimation;
    private BitmapLoadTask loadTask;
    private String couponId;
    /**
     * Path of the shown image file, set by the loading task; saving copies from here.
     */
    private String imagePath;
    /**
     * Decoded image kept so onDestroy can recycle it.
     */
    private Bitmap bitmap;
    private TouchDelegate touchDelegate;
    public static final String TAG = "LetterViewerFragment";
    public static final String BUNDLE_KEY_TXID = "txId";
    public static final String BUNDLE_KEY_VIEW_TYPE = "view_type";
    /**
     * Values compared against the view type from the arguments; an absent view type reads as 0,
     * which matches neither, so such a viewer gets no size change and follows the non-letter
     * branches for the buttons.
     */
    public static final int TYPE_LETTER = 65792;
    public static final int TYPE_GIFT = 0x10101;
    public static final String BUNDLE_KEY_COUPON_ID = "coupon_id";

    @Override
    public void onAttach(Context context) {
        AppLogger.v(TAG, "onAttach");
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        txId = args != null ? args.getString(BUNDLE_KEY_TXID) : null;
        viewType = args != null ? args.getInt(BUNDLE_KEY_VIEW_TYPE) : 0;
        couponId = args != null ? args.getString(BUNDLE_KEY_COUPON_ID) : null;
        // An empty or missing transaction id leaves letterItem null, which takes the early exit
        // below.
        if (!TextUtils.isEmpty(txId))
            letterItem = LetterManager.getInstance().getLetterItem(activity, txId);
        if (letterItem == null) {
            // Nothing to show, so the viewer removes itself; the animations and touch delegate
            // stay unset, and onCreateView returns null so onViewCreated never runs.
            getFragmentManager().popBackStack();
            return;
        }
        inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_in);
        outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_out);
        this.touchDelegate = new TouchDelegate(getActivity(), this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.v(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_letter_viewer, null);
        if (view == null || letterItem == null) return null;
        return view;
    }

    @Override
    public void onDestroy() {
        AppLogger.v(TAG, "onDestroy");
        super.onDestroy();
        // Cancelling keeps onPostExecute from running, so a late result is never set on the view
        // after the bitmap here is recycled.
        if (loadTask != null) loadTask.cancel(true);
        // Recycling frees the pixel memory; the bitmap must not be drawn after this.
        if (bitmap != null) bitmap.recycle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public boolean onBeginPinchToZoom(MotionEvent event, float[] center) {
        return true;
    }

    @Override
    public boolean onDoubleClick(MotionEvent evt, float posX, float posY) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent evt, float posX, float posY) {
        return true;
    }

    @Override
    public void onEndPinchToZoom() {
    }

    @Override
    public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onFlingUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onMove(MotionEvent evt1, float velocityX, float velocityY) {
        return true;

    }

    @Override
    public boolean onMoveUp(MotionEvent e, boolean isMultiTouch) {
        return true;
    }

    @Override
    public void onPause() {
        AppLogger.v(TAG, "onPause");
        super.onPause();
    }

    @Override
    public boolean onPinchToZoom(MotionEvent event, float[] center, float scale) {
        return true;
    }

    @Override
    public void onResume() {
        AppLogger.v(TAG, "onResume");
        super.onResume();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Single tap is the one gesture that changes the screen: it shows or hides the action bar.
        toggleBottomBar();
        return true;
    }

    @Override
    public void onStart() {
        AppLogger.v(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.v(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.v(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        imageView = (ImageView) view.findViewById(R.id.letter_image_view);
        view.setOnTouchListener(touchListener);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(saveClickListener);
        Button postLetterButton = (Button) view.findViewById(R.id.btn_send_gif_back);
        // Send back is shown only when the view type is not a letter and the item was not sent by
        // this user.
        postLetterButton.setVisibility((viewType == TYPE_LETTER || letterItem == null
                || letterItem.isMine()) ? View.GONE : View.VISIBLE);
        postLetterButton.setOnClickListener(sendBackClickListener);
        Button closeButton = (Button) view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(closeClickListener);
        Button giftButton = (Button) view.findViewById(R.id.btn_to_gift);
        giftButton.setOnClickListener(giftClickListener);
        // The gift button is hidden for letters and for the user's own gifts, and shown in every
        // other case.
        giftButton.setVisibility(viewType == TYPE_LETTER
                || (viewType == TYPE_GIFT && letterItem.isMine()
                ) ? View.GONE : View.VISIBLE);
        bottomBar = view.findViewById(R.id.bottom_bar);
        hideSaveButton();
        // Starts with the bar hidden; if the layout shows it, it slides out, and the first tap
        // brings it back.
        hideBottomBar();
        loadTask = new BitmapLoadTask(this);
        // Loading runs off the main thread; its result arrives through onPostExecute.
        loadTask.execute(new Integer[]{viewType});
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // From API 30 on, saving needs no storage permission request
            if (Build.VERSION.SDK_INT >= 30) {
                // Saving then closes the viewer; if loading has not set imagePath yet, saveImage
                // finds an empty path and copies nothing, but the viewer still closes.
                saveImage(imagePath);
                FragmentNav.popBackStack(getParentFragmentManager());
            } else {
                // Below API 30 the copy waits for the storage permission request; only
                // onRequestSuccess saves and closes, while the other two callbacks leave the
                // viewer open.
                PermissionUtil.requestPermissions((FragmentActivity) activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.getString(StringIds.getPermissionMessage()), new PermissionCallback() {
                            @Override
                            public void onGotoSetPermission() {

                            }

                            @Override
                            public void onRequestFailed(List list) {

                            }

                            @Override
                            public void onRequestSuccess(List list, boolean isAllGranted) {
                                saveImage(imagePath);
                                FragmentNav.popBackStack(getParentFragmentManager());
                            }
                        });
            }
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Pops at once rather than scheduling, so the viewer is gone before this click
            // returns.
            LetterAndGiftViewerFragment.this.getFragmentManager().popBackStackImmediate();
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hands every touch on the root view to the delegate, which turns them into the
            // gesture callbacks above.
            return touchDelegate.onTouchEvent(event);
        }
    };

    private final View.OnClickListener sendBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppLogger.DEBUG)
                AppLogger.d(TAG, "SendGiftBack " + chatUser);

            // When gifts are not usable an alert explains it instead of opening the list.
            if (GiftManager.getInstance().isGiftUsable(activity)) {
                if (chatUser != null)
                    openGiftList(chatUser);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.gift_not_use_alert)
                        .setPositiveButton(R.string.confirm, null)
                        .create().show();
            }
        }
    };

    /**
     * Replaces the main fragment area with the gift list for the given user, passing the id, name
     * and msisdn under these literal keys.
     */
    private void openGiftList(ChatUser user) {
        FragmentManager fm = getParentFragmentManager();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_USER_ID", user.getUserId());
        args.putString("BUNDLE_KEY_USER_NAME", user.getUserName());
        args.putString("BUNDLE_KEY_MSISDN", user.getMsisdn());
        FragmentNav.replaceFragment(fm, GiftListFragment.class,
                R.id.fragmentArea, args);
    }

    private View.OnClickListener giftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The coupon id is read again from the arguments rather than from the field; with no
            // arguments the click does nothing.
            Bundle args = getArguments();
            if (args != null) {
                String couponId = args.getString(BUNDLE_KEY_COUPON_ID);
                GiftBox giftBox = GiftBox.getInstance();
                // A false result means no gift box entry for this coupon, so the click only logs.
                if (!giftBox.getGiftBox(getActivity(), couponId)) {
                    if (AppLogger.DEBUG)
                        AppLogger.d(TAG, "TABLE no couponId[" + couponId + "]");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_serial_no", couponId);
                FragmentManager fm = getFragmentManager();
                // This viewer is popped first, then the gift box replaces the content area, with
                // the coupon id as its serial number.
                FragmentNav.popBackStack(fm);
                FragmentNav.replaceFragment(fm, GiftBoxFragment.class,
                        R.id.fragmentArea, bundle);
            }
        }
    };

    /**
     * Holds the fragment through a weak reference so a running load does not keep a closed viewer
     * in memory; each step returns early once the fragment has been collected.
     */
    private static class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        private WeakReference fragmentRef;

        BitmapLoadTask(LetterAndGiftViewerFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        protected Bitmap loadBitmap(Integer... params) {
            LetterAndGiftViewerFragment fragment = (LetterAndGiftViewerFragment)
                    this.fragmentRef.get();
            if (fragment == null) return null;
            // The sender id is the first eight characters of the letter item's id.
            String senderId = fragment.letterItem.getId().substring(0, 8);
            fragment.chatUser = ChatUserManager.getInstance().getChatUser(
                    fragment.activity, senderId);
            if (TYPE_GIFT == fragment.viewType) {
                // Gifts are found by coupon id and letters by transaction id, so txId abc maps to
                // the letter directory plus abc.jpg.
                fragment.imagePath = FileUtils.getGiftFilePath(fragment.activity, fragment.couponId);
            } else {
                String fileName = fragment.txId + ".jpg";
                fragment.imagePath = FileUtils.getLetterPath(fragment.activity) + fileName;
            }
            // Without a path there is nothing to decode and the image view stays empty.
            if (fragment.imagePath == null)
                return null;

            File file = new File(fragment.imagePath);
            // Copy the image into place when it is missing or empty
            if (!file.exists() || file.length() <= 0)
                ImageFileUtil.copyFileToPath(fragment.imagePath, FileOpener.getFileUri(fragment.activity, fragment.letterItem));

            // decodeFile returns null for a missing or undecodable file, and showBitmap then
            // leaves the view unchanged.
            Bitmap bmp = BitmapFactory.decodeFile(fragment.imagePath);
            if (bmp != null)
                AppLogger.d(TAG, "bitmap size " + bmp.getWidth() + ", " + bmp.getHeight());
            return bmp;
        }

        protected void showBitmap(Bitmap result) {
            // Runs on the main thread, so touching the image view here is allowed.
            super.onPostExecute(result);
            LetterAndGiftViewerFragment fragment = (LetterAndGiftViewerFragment)
                    this.fragmentRef.get();
            if (fragment == null) return;
            if (result != null) {
                // Stored on the fragment so onDestroy can recycle it.
                fragment.bitmap = result;
                fragment.imageView.setImageDrawable
                        (new SecureBitmapDrawable(fragment.activity.getResources(), fragment.bitmap));
                fragment.resizeImageView(fragment.activity, result, fragment.imageView);
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }
    }

    /**
     * Visibility changes only when the animation ends, so during the slide the bar still counts as
     * visible and a second tap restarts the hide.
     */
    private void hideBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            bottomBar.startAnimation(outAnimation);
        }
    }

    /**
     * Mirror of hideBottomBar: acts only when the bar is gone and makes it visible after the
     * slide-in ends.
     */
    private void showBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() == View.GONE) {
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            bottomBar.startAnimation(inAnimation);
        }
    }

    /**
     * Assumes onViewCreated has run, since bottomBar is read here without a null check.
     */
    private void toggleBottomBar() {
        if (bottomBar.getVisibility() == View.VISIBLE)
            hideBottomBar();
        else
            showBottomBar();
    }

    /**
     * Sets an explicit layout size from the screen size; the image view must sit in a
     * RelativeLayout, because its params are cast to that type.
     */
    private void resizeImageView(Activity activity, Bitmap bmp, ImageView imageView) {
        if (bmp == null) return;
        int width = 0;
        int height = 0;
        // A null view falls back to a lookup in the activity; if that also fails the size is left
        // alone.
        if (imageView == null)
            imageView = (ImageView) activity
                    .findViewById(R.id.letter_image_view);
        if (imageView == null) return;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int windowWidth = metrics.widthPixels;
        int windowHeight = metrics.heightPixels;
        if (viewType == TYPE_LETTER) {
            // Letters take 85% of each screen dimension, so a 1080 by 1920 screen gives 918 by
            // 1632.
            width = (int) (windowWidth * 0.85f);
            height = (int) (windowHeight * 0.85f);
        } else if (viewType == TYPE_GIFT) {
            // Fit the gift to 85% of the screen width, capped at 80% of the screen height
            float scale = windowWidth / (float) bmp.getWidth() * 0.85f;
            float gap = (int) (windowHeight * 0.8f);
            float bmpHeight = bmp.getHeight() * scale;
            // On a 1080 by 1920 screen a 540 by 600 gift gives scale 1.7 and a scaled height of
            // 1020, under the 1536 cap, so the view is 918 by 1020; a 540 by 1000 gift would reach
            // 1700 and is held at 1536 high, still 918 wide.
            scale = bmpHeight > gap ? 0.8f : (bmp.getHeight() * scale) / windowHeight;
            width = (int) (windowWidth * 0.85f);
            height = (int) (windowHeight * scale);
        }
        // Any other view type leaves both at zero and keeps the layout's own size.
        if (width != 0 || height != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copies the shown file to the save location, named after the source file, then opens the
     * copy; an empty path or missing file does nothing, and any exception is only logged.
     */
    private void saveImage(String path) {
        try {
            File file;
            if (!TextUtils.isEmpty(path)) {
                if ((file = new File(path)).exists()) {
                    String savePath = FileUtils.getSaveFilePath(file.getName());
                    ImageFileUtil.copyFileChannel(file, savePath);
                    FileOpener.openFile(activity, savePath);
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Hides save for gifts and for the user's own letters, so it stays only for letters received
     * from others; it reads letterItem, which onCreate guarantees before the view exists.
     */
    private void hideSaveButton() {
        if (viewType == TYPE_GIFT
                || letterItem.isMine())
            saveButton.setVisibility(View.GONE);
    }
}
