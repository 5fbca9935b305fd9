/*
 * Runs the management screen for one group: it shows the group's name, icon, join rule, search and
 * history switches and a list of members awaiting approval. The group comes from the fragment
 * arguments and is bound to the views as soon as the view exists, while the view model queries the
 * server in parallel. Results come back through LiveData to GroupManagerObserver instances, each
 * built with its own index. Clicks, text edits and crop results go to listener objects that hold
 * this fragment and use its public fields as shared state. The camera or gallery result leads to a
 * PhotoCropFragment, whose result goes to cropCompleteListener. The activity is cached in
 * onAttach, and nearly every method depends on it.
 */
package com.ixvinix.talrenor.ui.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrenor.R;
import com.talrenor.databinding.FragmentGroupManagerBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.receiver.GroupLeaderChangeBroadcastReceiver;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupManagerFragmentViewModel;

import util.ListUtils;

import files.FileUtils;

import backpress.BackPressHandler;

import java.util.Collections;
import java.util.List;
import ui.ViewUtils;

import java.io.File;

import app.util.CommonUtils2;
import app.util.ActivityUtils;

import app.executor.ImageLoader;

import soltarel.transfer.ui.ClickHandler;

import app.group.callback.GroupManagerObserver;
import app.group.callback.GroupUpdateClickListener;
import app.group.callback.GroupConditionPickerClickListener;
import app.group.callback.GroupPhotoPickerClickListener;
import app.group.callback.GroupManagerOptionsClickListener;
import app.group.callback.GroupLeaderAuditItemListener;
import app.group.callback.GroupManagerCropListener;
import app.group.callback.GroupManagerNameWatcher;

import crypto.StringUtils;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

public class GroupManagerFragment extends MemoryDumpFragment implements BackPressHandler {
    /**
     * Set in onAttach and never cleared; onCreate already needs it to register the broadcast
     * receiver.
     */
    public Activity activity;
    /**
     * Valid only from onCreateView until onDestroyView, which sets it to null; bindGroupInfo
     * checks for that, but most other methods do not.
     */
    public FragmentGroupManagerBinding binding;
    /**
     * The only cleanup shown is in onDestroy, which recycles it if it is set.
     */
    public Bitmap bitmap;
    public WeakRefMessageHandler handler;

    public GroupObject groupObject;

    public GroupManagerFragmentViewModel viewModel;
    /**
     * Public so the listener classes can reach it; nothing in this class reads or writes it.
     */
    public String pendingText;
    /**
     * 0 means no join rule is shown yet, so the first updateJoinType call with 1, 2 or 3 always
     * gets past the equality guard.
     */
    public int joinType = 0;
    /**
     * Created lazily the first time the audit area is shown, and released and cleared in
     * onDestroyView so the next view gets a new one.
     */
    public GroupLeaderAuditAdapter auditAdapter;
    public GroupLeaderChangeBroadcastReceiver leaderChangeReceiver;

    /**
     * Arguments key under which the caller must put a serializable GroupObject; without it
     * groupObject stays null.
     */
    public static final String BUNDLE_KEY_GROUP_OBJECT = "GroupsObject";

    /**
     * The second argument to ClickHandler selects its branch; 5 pops this screen.
     */
    public final ClickHandler backClickListener = new ClickHandler(this, 5);
    public final GroupUpdateClickListener editClickListener = new GroupUpdateClickListener(this);
    public final GroupConditionPickerClickListener joinTypeClickListener = new GroupConditionPickerClickListener(this);
    public final GroupPhotoPickerClickListener headShotClickListener = new GroupPhotoPickerClickListener(this);
    public final GroupManagerOptionsClickListener dissolveClickListener = new GroupManagerOptionsClickListener(this);
    public final GroupLeaderAuditItemListener auditItemClickListener = new GroupLeaderAuditItemListener(this);
    public final GroupManagerCropListener cropCompleteListener = new GroupManagerCropListener(this);
    public final GroupManagerNameWatcher groupNameWatcher = new GroupManagerNameWatcher(this);

    public final void showCropNotSupported() {
        Resources resources = activity.getResources();
        String text = resources.getString(R.string.cropImageNotSupport);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Does nothing when the type equals the current one, so calls made again from bindGroupInfo do
     * not rerun the keyboard and query side effects. The type is 1 based: type 2 reads
     * joinTypes[1]. Only 1 to 3 have a branch, and 0 never gets past the guard because joinType
     * starts at 0.
     */
    public final void updateJoinType(int type) {
        if (joinType != type) {
            joinType = type;
            Resources resources = activity.getResources();
            String[] joinTypes = resources.getStringArray(R.array.groupConditions);
            binding.tvJoinTypeText.setText(joinTypes[type - 1]);

            if (joinType == 0x01) {
                // Free join needs no text input, so any open keyboard is closed.
                CommonUtils2.hideKeyboard(activity);
                binding.tvGroupCreateTypeInfo.setText(activity.getString(R.string.group_create_free_desc));
                setGroupPwdVisible(View.GONE);
                setAuditAreaVisible(View.GONE);
            } else if (joinType == 0x02) {
                binding.tvGroupCreateTypeInfo.setText(activity.getString(R.string.group_create_pwd_desc));
                setGroupPwdVisible(View.VISIBLE);
                setAuditAreaVisible(View.GONE);
            } else if (joinType == 0x03) {
                CommonUtils2.hideKeyboard(activity);
                binding.tvGroupCreateTypeInfo.setText(activity.getString(R.string.group_create_verity_desc));
                setGroupPwdVisible(View.GONE);
                setAuditAreaVisible(View.VISIBLE);
            }

        }
    }

    /**
     * Returns "" for an empty field. Otherwise it trims, then turns each CR or LF into a space, so
     * "  ab\ncd " becomes "ab cd". Trimming happens first, so inner line breaks become spaces but
     * are never removed.
     */
    public final String getInputGroupName() {
        Editable spanned = binding.headerLayout.etGroupName.getText();
        String groupName = TextUtils.isEmpty(spanned) ? "" : spanned.toString().trim();
        return groupName.replace("\n", " ").replace("\r", " ");
    }

    /**
     * Any exception is caught and dropped. A null groupObject or binding therefore leaves the area
     * unchanged and does not crash.
     */
    public final void setAuditAreaVisible(int visible) {
        try {
            ViewUtils.setVisibility(visible, binding.auditMemberArea);
            if (visible == View.VISIBLE) {
                if (auditAdapter == null) {
                    // The adapter gets the enterprise account once; later calls reuse the same
                    // adapter and its click listener.
                    auditAdapter = new GroupLeaderAuditAdapter(activity, groupObject.getEnterpriseAccount());
                    auditAdapter.setOnItemClickListener(auditItemClickListener);
                    binding.auditListView.setAdapter(auditAdapter);
                }
                // The overlay stays up until a result comes back through the audit list observer,
                // and while it is visible onBackPressed returns true.
                setProgressVisible(true);
                // Every call with VISIBLE queries the list again, even when the adapter already
                // exists.
                viewModel.queryAuditMemberList(activity, groupObject.getGroupId());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the views from groupObject. It returns early once the view is gone, and any exception
     * from missing fields is caught, which leaves the remaining views as they were.
     */
    public final void bindGroupInfo() {
        try {
            if (binding == null) {
                return;
            }

            String groupHeaderUrl = groupObject.getGroupIconUrl();

            // With no icon URL the image view is not touched.
            if (!TextUtils.isEmpty(groupHeaderUrl)) {
                String path = FileUtils.getGroupIconPath(activity, groupObject.getGroupId());
                File file = null;

                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                }

                // A copy already downloaded to the group's icon path is shown before the remote
                // URL.
                if (file != null && file.exists()) {
                    /** 圖片已下載完成  **/
                    ImageLoader.getInstance();
                    // The cache entry is evicted first so that a changed file at the same path is
                    // loaded again rather than served from the cache.
                    ImageLoader.getInstance().evict(Uri.fromFile(file));

                    ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), binding.headerLayout.headShotImage, R.drawable.chat_icon_groupchat);
                } else {
                    ImageLoader.getInstance();
                    if (groupHeaderUrl != null) {
                        // The remote URL is evicted the same way before it is loaded, with the
                        // group chat icon as the placeholder.
                        ImageLoader.getInstance().evict(Uri.parse(groupHeaderUrl));
                    }
                    ImageLoader.getInstance().displayImage(groupHeaderUrl, binding.headerLayout.headShotImage, R.drawable.chat_icon_groupchat);
                }
            }

            binding.headerLayout.etGroupName.setText(groupObject.getGroupName());
            binding.switchSearch.setChecked(groupObject.isOpenSearch());
            binding.searchDescTextView.setText(groupObject.isEnterprise() ? R.string.enterprise_group_open_search_desc : R.string.group_open_search_desc);

            // The join type is stored as the strings "1", "2" and "3" and compared as text; any
            // other value leaves the join rule views unchanged.
            if (groupObject.getJoinType().equals(String.valueOf(2))) {
                // The stored join code is passed through StringUtils.transform with ServerUrls.payloadKey
                // (the key the password is sent under) before it is shown in the password field.
                String descode = StringUtils.transform(groupObject.getGroupJoinCode(), ServerUrls.payloadKey);
                // The password text is set before updateJoinType(2) makes the field visible and
                // focuses it.
                binding.etGroupPwd.setText(descode);
                updateJoinType(2);
            } else if (groupObject.getJoinType().equals(String.valueOf(1))) {
                updateJoinType(1);
            } else if (groupObject.getJoinType().equals(String.valueOf(3))) {
                updateJoinType(3);
            }

            // The history switch is set last, after the join type branches.
            binding.switchHistory.setChecked(groupObject.isEnableHistoryMsg());

        } catch (Exception e) {
        }
    }

    /** A crop that gave no image only ends the progress shown for it (called off the main thread). */
    public void onCropPhotoFailed() {
        if (getActivity() != null) getActivity().runOnUiThread(() -> setProgressVisible(false));
    }

    /**
     * Throws if the view is already destroyed, because binding is then null.
     */
    public final void setProgressVisible(boolean visible) {
        binding.progressDialog.progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Exceptions are caught, so a missing window or view only skips the keyboard.
     */
    public final void setGroupPwdVisible(int visible) {
        try {
            binding.etGroupPwd.setVisibility(visible);

            if (visible == View.VISIBLE) {
                InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (m != null) {
                    // SHOW_FORCED opens the keyboard through the application window token so the
                    // user can type the password right away.
                    m.toggleSoftInputFromWindow(binding.etGroupPwd.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    binding.etGroupPwd.requestFocus();
                }
            }
        } catch (Exception e) {
        }
    }

    /*****************************************
     * override method
     *******************************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("GroupManagerFragment", "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, with no toast.
        if (resultCode == Activity.RESULT_OK) {
            List emptyList = Collections.emptyList();
            GroupManagerCropListener cropListener = cropCompleteListener;
            // Request code 2 is the camera: the photo is read from the fixed camera file path. If
            // that file is missing, nothing happens.
            if (requestCode == 2) {
                String filePath = FileUtils.getCameraFilePath(activity);
                String saveFilePath = FileUtils.getSaveFilePath(activity);

                if (ImageFileUtil.fileExists(filePath)) {
                    Bundle b = new Bundle();
                    b.putString("bundle_key_crop_file_path", filePath);
                    b.putString("bundle_key_save_file_path", saveFilePath);

                    PhotoCropFragment f = new PhotoCropFragment();
                    f.setOnCompleteListener(cropListener);
                    // The crop screen is added into fragmentArea while this fragment is hidden,
                    // and its result goes to cropCompleteListener.
                    CommonUtils2.addFragmentWithHide(getParentFragmentManager(), this, f, R.id.fragmentArea, b, emptyList);
                }
            } else if (requestCode == 1 && data != null) {
                Uri fileUri = data.getData();
                String saveFilePath = FileUtils.getSaveFilePath(activity);

                Bundle b = new Bundle();
                b.putParcelable("bundle_key_crop_file_uri", fileUri);
                b.putString("bundle_key_save_file_path", saveFilePath);

                PhotoCropFragment f = new PhotoCropFragment();
                f.setOnCompleteListener(cropListener);
                CommonUtils2.addFragmentWithHide(getParentFragmentManager(), this, f, R.id.fragmentArea, b, emptyList);
            } else {
                // Reached for any other request code, and also for code 1 when the intent is null.
                showCropNotSupported();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("GroupManagerFragment", "onAttach");
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public boolean onBackPressed() {
        // True only while the progress overlay is visible, false otherwise.
        return (binding.progressDialog.progressLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtil.log("GroupManagerFragment", " onCreate");
        super.onCreate(bundle);
        handler = new WeakRefMessageHandler(this);

        // Scoped to the fragment rather than to its view, so data survives when the view is
        // recreated.
        viewModel = new ViewModelProvider(this).get(GroupManagerFragmentViewModel.class);

        Bundle bd = getArguments();
        groupObject = (bd == null) ? null : (GroupObject) bd.getSerializable(BUNDLE_KEY_GROUP_OBJECT);

        if (null != groupObject) {
            // Registered only when a group was passed in. It is removed in onDestroy, so it lives
            // as long as the fragment, not the view.
            leaderChangeReceiver = new GroupLeaderChangeBroadcastReceiver(this, groupObject.getGroupId(), true);
            IntentFilter fl = new IntentFilter("group_leader_change_inter_filter");
            LocalBroadcastManager.getInstance(activity).registerReceiver(leaderChangeReceiver, fl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LogUtil.log("GroupManagerFragment", " onCreateView");
        binding = FragmentGroupManagerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.log("GroupManagerFragment", " onDestroy");
        super.onDestroy();
        // Recycled here, at the end of the fragment rather than of the view, so it stays usable
        // across view recreation.
        if (bitmap != null) bitmap.recycle();
        // Passing null removes every pending message and callback, so none of them reaches the
        // fragment after it is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (leaderChangeReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(leaderChangeReceiver);
            leaderChangeReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("GroupManagerFragment", " onDestroyView");
        super.onDestroyView();

        CommonUtils2.hideKeyboard(activity);

        // Released before binding is cleared; setting it to null makes setAuditAreaVisible build a
        // new adapter for the next view.
        if (null != auditAdapter) {
            auditAdapter.release();
            auditAdapter = null;
        }

        binding = null;
    }

    @Override
    public void onDetach() {
        LogUtil.log("GroupManagerFragment", " onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.log("GroupManagerFragment", " onPause");
        super.onPause();
        CommonUtils2.hideKeyboard(activity);
    }

    @Override
    public void onResume() {
        LogUtil.log("GroupManagerFragment", " onResume");
        super.onResume();
        // Runs on every resume, so the bottom navigation stays hidden after returning from the
        // crop screen or other screens.
        ActivityUtils.hideBottomNav(activity);
    }

    @Override
    public void onStart() {
        LogUtil.log("GroupManagerFragment", " onStart");
        super.onStart();
        // Locks the activity to portrait each time the screen starts.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onStop() {
        LogUtil.log("GroupManagerFragment", " onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        LogUtil.log("GroupManagerFragment", " onViewCreated");
        super.onViewCreated(view, bundle);
        binding.headerLayout.tvGroupNameCount.setTextColor(Color.RED);

        // The field is still empty here, so the counter starts at 0 characters; afterwards
        // groupNameWatcher updates it as the user types.
        String countText = activity.getResources().getString(R.string.min2characters) + " " + String.format(activity.getResources().getString(R.string.setNickNameOK), getInputGroupName().length());
        binding.headerLayout.tvGroupNameCount.setText(countText);

        binding.headerLayout.etGroupName.addTextChangedListener(groupNameWatcher);

        binding.switchSearch.setChecked(false);
        binding.titleLayout.title.setText(activity.getResources().getString(R.string.management));
        binding.titleLayout.edit.setText(R.string.save);
        binding.titleLayout.edit.setVisibility(View.VISIBLE);
        // The title bar's edit button is relabelled Save and sends the edits through
        // editClickListener.
        binding.titleLayout.edit.setOnClickListener(editClickListener);

        binding.btnJoinType.setOnClickListener(joinTypeClickListener);
        binding.headerLayout.headShotImage.setOnClickListener(headShotClickListener);
        binding.titleLayout.back.setOnClickListener(backClickListener);
        binding.dissolveGroupBtn.setOnClickListener(dissolveClickListener);

        binding.progressDialog.message.setText(R.string.loading);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list's layout manager and divider are set here, but its adapter is attached only
        // when the audit area is first shown.
        binding.auditListView.setLayoutManager(layoutManager);
        binding.auditListView.setHasFixedSize(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.std_line);
        if (null != drawable) {
            dividerItemDecoration.setDrawable(drawable);
        }
        binding.auditListView.addItemDecoration(dividerItemDecoration);

        // All six observers are tied to the view lifecycle, so they stop before binding is
        // cleared. The index selects which result each one handles, from 0 for group info to 5 for
        // rejection.
        viewModel.getGroupInfo().observe(getViewLifecycleOwner(), new GroupManagerObserver(this, 0));
        viewModel.getUpdateGroup().observe(getViewLifecycleOwner(), new GroupManagerObserver(this, 1));
        viewModel.getDissolveGroup().observe(getViewLifecycleOwner(), new GroupManagerObserver(this, 2));
        viewModel.getAuditMemberList().observe(getViewLifecycleOwner(), new GroupManagerObserver(this, 3));
        viewModel.getAcceptMember().observe(getViewLifecycleOwner(), new GroupManagerObserver(this, 4));
        viewModel.getRejectMember().observe(getViewLifecycleOwner(), new GroupManagerObserver(this, 5));

        // The query is started before the local bind, so the screen first shows the data from the
        // arguments and is updated when the observer at index 0 fires.
        viewModel.queryGroupInfo(view.getContext(), groupObject);

        bindGroupInfo();
        // The window insets are applied to the whole screen as margins.
        ListUtils.setEnabledRecursive((ViewGroup) view, false);
    }


}
