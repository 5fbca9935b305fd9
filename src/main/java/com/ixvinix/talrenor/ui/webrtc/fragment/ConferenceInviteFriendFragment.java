/*
 * Screen for choosing chat-room members to invite to a conference. Arguments read in onCreate
 * supply the chat-room id, user id, room id, module and RoomInfo. onViewCreated wires the title,
 * back and done buttons, the select-all checkbox, the search field and the list, then starts a
 * ConferenceMemberLoadThread that is given this fragment. Typing filters the adapter, and
 * onItemClick toggles a member within a size cap while keeping the done button, checkbox and title
 * in step. onDestroy stops the loader, clears pending handler messages and releases the adapter.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceInviteFriendAdapter;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;
import com.ixvinix.talrenor.ui.webrtc.component.vo.RoomInfo;

import app.chat.ChatRoom;
import app.chat.Member;

import util.ListUtils;

import app.webrtc.listener.ConferenceMemberLoadThread;
import app.webrtc.listener.InviteFriendCheckedListener;
import app.webrtc.listener.InviteFriendClickListener;
import app.webrtc.listener.InviteFriendHandler;

import java.util.ArrayList;

import app.chat.session.BulletinCache;
public class ConferenceInviteFriendFragment extends MemoryDumpFragment implements TextWatcher,AdapterView.OnItemClickListener {

    public static final String BUNDLE_KEY_CHATROOM_ID = "bundle_key_chatroom_id";
    public static final String BUNDLE_KEY_ROOM_ID = "bundle_key_room_id";
    /**
     * Holds room info under its own key, separate from BUNDLE_KEY_ROOM_ID.
     */
    public static final String BUNDLE_KEY_ROOM_INFO = "bundle_key_room_info";
    public static final String BUNDLE_KEY_MODULE = "bundle_key_module";
    public static final String BUNDLE_KEY_EA_USER_ID = "bundle_key_ea_user_id";
    /**
     * Set in onAttach by casting the context, so the host must be an Activity. It is used for
     * strings and for building the adapter.
     */
    public Activity activity;
    public TextView titleView;
    public Button doneButton;
    public CheckBox allSelectCheckBox;
    public ListView friendListView;
    public SearchEditor filterEditor;
    public TextView emptyView;
    public String chatroomId;
    public String eaUserId;
    public String module;
    public ProgressDialog progressDialog;
    public ConferenceInviteFriendAdapter adapter;
    public ConferenceMemberLoadThread loaderThread;
    public InviteFriendHandler handler;
    public ChatRoom inviteLoader;
    public RoomInfo roomInfo;
    /**
     * User ids that onItemClick refuses to toggle and adds to every selection total. Null counts
     * as an empty list.
     */
    public ArrayList<String> excludedList;
    public String roomId;

    /**
     * These listeners are built once with the fragment, so the same instances can be detached and
     * reattached, as onItemClick does with allSelectListener.
     */
    public final InviteFriendCheckedListener allSelectListener = new InviteFriendCheckedListener(this);
    public final BulletinCache apiCallback = new BulletinCache(this);
    public final InviteFriendClickListener backClickListener = new InviteFriendClickListener(this, 0);
    public final InviteFriendClickListener doneClickListener = new InviteFriendClickListener(this, 1);


    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.debug("ConferenceInviteFriendFragment", "onAttach");
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("ConferenceInviteFriendFragment", " onCreate");
        super.onCreate(savedInstanceState);

        // Created before the views exist, so it is ready for the messages onItemClick sends.
        handler = new InviteFriendHandler(this);

        // Without arguments, every id, the module and roomInfo stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatroomId = bundle.getString(BUNDLE_KEY_CHATROOM_ID);
            eaUserId = bundle.getString(BUNDLE_KEY_EA_USER_ID);
            roomId = bundle.getString(BUNDLE_KEY_ROOM_ID);
            module = bundle.getString(BUNDLE_KEY_MODULE);
            roomInfo = bundle.getParcelable(BUNDLE_KEY_ROOM_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.debug("ConferenceInviteFriendFragment", " onCreateView");
        return inflater.inflate(R.layout.fragment_conference_friend_invite, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("ConferenceInviteFriendFragment", " onDestroy");
        // Cleanup runs before super. The loader thread is interrupted, every queued handler
        // message and callback is removed (a null token matches all of them), and the adapter is
        // released.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("ConferenceInviteFriendFragment", " onDestroyView");
        super.onDestroyView();
        ConferenceOperationHelper.getInstance().unregisterConferenceApiCallback(apiCallback);
    }

    @Override
    public void onPause() {
        LogUtil.debug("ConferenceInviteFriendFragment", " onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.debug("ConferenceInviteFriendFragment", " onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.debug("ConferenceInviteFriendFragment", " onStart");
        super.onStart();
        // The API callback is registered at each start and removed with the view, so a result
        // that comes while the app is in the background still reaches the screen.
        ConferenceOperationHelper.getInstance().registerConferenceApiCallback(apiCallback);
    }

    @Override
    public void onStop() {
        LogUtil.debug("ConferenceInviteFriendFragment", " onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.debug("ConferenceInviteFriendFragment", " onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        Button backButton = (Button) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(backClickListener);
        doneButton = (Button) view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(doneClickListener);
        allSelectCheckBox = (CheckBox) view.findViewById(R.id.allSelectCheckBox);
        // Unchecked before its listener is attached, so this initial state change does not trigger
        // allSelectListener.
        allSelectCheckBox.setChecked(false);
        allSelectCheckBox.setOnCheckedChangeListener(allSelectListener);
        friendListView = (ListView) view.findViewById(R.id.invitefriendListView);
        filterEditor = (SearchEditor) view.findViewById(R.id.filterEditor);
        emptyView = (TextView) view.findViewById(R.id.emptyTextView);
        // The text listener is attached before the adapter exists, which is why afterTextChanged
        // checks adapter for null.
        filterEditor.addTextChangedListener(this);

        adapter = new ConferenceInviteFriendAdapter(activity);
        friendListView.setAdapter(adapter);
        // The loader starts only after the adapter is attached to the list.
        loaderThread = new ConferenceMemberLoadThread(this);
        loaderThread.start();
        ListUtils.applyViewSettings((ViewGroup) view, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only input becomes an empty filter. The empty view shows whenever the
        // filtered adapter has no rows, and the clear icon shows only for a non-empty filter.
        String filter = editable.toString().trim();
        if (adapter != null) {
            adapter.filterData(filter);
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        filterEditor.drawbleCloseVisible(!TextUtils.isEmpty(filter));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = "";
        Member member = adapter.getItem(position);
        // Excluded users are ignored entirely: nothing is toggled, and the title and checkbox are
        // not updated.
        if(excludedList != null && excludedList.contains(member.userId)) {
            return;
        }
        int selectedSize = adapter.getSelectedList() != null ? adapter.getSelectedList().size() : 0;
        int totalSelected = excludedList != null ? selectedSize + excludedList.size() : selectedSize; // 擺放加入已存在的人
        if (adapter.getSelectedList().contains(member)) {
            adapter.getSelectedList().remove(member);
        } else {
            totalSelected++;  // 擺放加入已存在的人
            // Adding is refused once selected plus excluded reaches 30. With 20 excluded and 9
            // selected, 29 becomes 30, and the handler gets message 3 carrying the limit text.
            // Through this method the combined total therefore never passes 29, while removing a
            // member is never capped.
            if (totalSelected >= 30) {
                Message.obtain(handler, 3, activity.getString(R.string.conferenceMemberMax)).sendToTarget();
                return;
            }
            adapter.getSelectedList().add(member);
        }
        adapter.notifyDataSetChanged();
        int selectSize = adapter.getSelectedList() != null ? adapter.getSelectedList().size() : 0;
        int totalSize = excludedList != null ? selectSize + excludedList.size() : selectSize; // 加入已選中的人
        // Done is enabled only while at least one member is selected here; excluded users alone do
        // not enable it.
        doneButton.setEnabled(selectSize != 0);

        int count = adapter.getCount();
        // The checkbox is checked exactly when selected plus excluded equals the adapter's row
        // count, for example 3 excluded and 7 selected against 10 rows.
        if(totalSize == count) {
            if (!allSelectCheckBox.isChecked()) {
                // The listener is removed while the state is set, so syncing the box from here
                // does not run allSelectListener, and is then restored.
                allSelectCheckBox.setOnCheckedChangeListener(null);
                allSelectCheckBox.setChecked(true);
                allSelectCheckBox.setOnCheckedChangeListener(allSelectListener);
            }
        }else {
            if (allSelectCheckBox.isChecked()) {
                allSelectCheckBox.setOnCheckedChangeListener(null);
                allSelectCheckBox.setChecked(false);
                allSelectCheckBox.setOnCheckedChangeListener(allSelectListener);
            }
        }

        // With a selection, the count fills the format string, so 3 selected members are formatted
        // with 3. With none, the plain prompt is shown.
        if (selectSize == 0) {
            title = activity.getString(R.string.selectConferenceParticipants);
        } else {
            String titleFormat = activity.getResources().getString(R.string.conference_select_member);
            title = String.format(titleFormat, selectSize);
        }
        titleView.setText(title);

    }

}
