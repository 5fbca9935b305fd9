/*
 * Shows the results of a friend lookup. The searched text arrives in the arguments under
 * BUNDLE_KEY_LOOKUP_STRING and is displayed above a list. The list is filled by
 * FriendLookupResultAdapter from ChatRoomManager's shared lookup results. The adapter is given
 * this fragment, which is also an ApiCallback. setUnBlockMember stores the member that onSuccess
 * names in its confirmation dialog. After a success the host's friend badge is refreshed, and
 * confirming the dialog returns to the previous screen. onError shows a failure dialog. Tearing
 * down the view releases the adapter, and destroying the fragment clears ChatRoomManager.
 */
package com.ixvinix.talrenor.ui.friend.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCallback;
import app.account.ChatRoomManager;
import app.chat.Member;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.ui.friend.adapter.FriendLookupResultAdapter;

public class FriendLookupResultFragment extends Fragment implements ApiCallback {
    public static final String BUNDLE_KEY_LOOKUP_STRING = "lookup_string";

    private Activity activity;

    private Button    backButton;
    private TextView  keywordText;
    private ListView  resultListView;

    private FriendLookupResultAdapter resultAdapter;
    /**
     * Set by setUnBlockMember, read by onSuccess, and cleared after each success. It must be set
     * again before the next request reports back.
     */
    private Member pendingMember;


    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                FragmentNavigator.popBackStack(getFragmentManager());
            } catch (Exception e) {
                AppLogger.logException(e);
                return;
            }
        }
    };


    @Override
    public void onAttach(Context context) {

        AppLogger.debug("FriendLookupResultFragment", "onAttach");

        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        activity = (Activity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppLogger.debug("FriendLookupResultFragment", "onCreate");

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.debug("FriendLookupResultFragment", "onCreateView");

        View view = inflater.inflate(R.layout.fragment_friend_lookup_result, null);
        if (view == null) {
            return null;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        AppLogger.debug("FriendLookupResultFragment", "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        backButton   = (Button)view.findViewById(R.id.btn_back);
        keywordText  = (TextView)view.findViewById(R.id.keywordTextView);
        resultListView   = (ListView)view.findViewById(R.id.lookupFriendResultListView);

        Bundle bundle = getArguments();
        // The fragment must be created with arguments; FriendLookupFragment supplies them with
        // this key. Without arguments, bundle is null and this line throws.
        String keyword = bundle.getString(BUNDLE_KEY_LOOKUP_STRING);
        keywordText.setText(keyword);

        backButton.setOnClickListener(backClickListener);

        // A new adapter is built whenever none exists, which includes every view created after
        // onDestroyView. Otherwise the existing adapter gets fresh data.
        if (resultAdapter == null) {

            resultAdapter = new FriendLookupResultAdapter(activity, this, ChatRoomManager.getInstance().getLookupResults());
            resultListView.setAdapter(resultAdapter);

        } else {

            resultAdapter.setData(ChatRoomManager.getInstance().getLookupResults());

        }


    }

    @Override
    public void onResume() {

        AppLogger.debug("FriendLookupResultFragment", "onResume");

        super.onResume();

        ActivityUtils.onActivityResume(activity);
    }

    @Override
    public void onPause() {

        AppLogger.debug("FriendLookupResultFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {

        AppLogger.debug("FriendLookupResultFragment", "onDestroyView");

        // The adapter is released together with the view, so a recreated view builds a new one in
        // onViewCreated.
        if (resultAdapter != null) {
            resultAdapter.release();
            resultAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        AppLogger.debug("FriendLookupResultFragment", "onDestroy");

        // ChatRoomManager is cleared only when the fragment itself is destroyed, not when just its
        // view is torn down, as happens while it sits on the back stack.
        ChatRoomManager.getInstance().clear();

        super.onDestroy();
    }


    @Override
    public void onDetach() {

        AppLogger.debug("FriendLookupResultFragment", "onDetach");

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        AppLogger.debug("FriendLookupResultFragment", "onHiddenChanged "+hidden);

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {

        AppLogger.debug("FriendLookupResultFragment", "onStart");
        super.onStart();
    }


    @Override
    public void onStop() {

        AppLogger.debug("FriendLookupResultFragment", "onStop");

        super.onStop();
    }

    @Override
    public void doInBackground(Integer requestCode, Object nRet) {

        AppLogger.debug("FriendLookupResultFragment", "doInBackground");

    }

    @Override
    public void onSuccess(Object object, byte[] data) {

        AppLogger.debug("FriendLookupResultFragment", "onSuccess");

        if (activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);

        String text = activity.getString(R.string.addOK);
        // The addOK string is a format filled with the member's name, so pendingMember must be
        // non-null when a success arrives.
        builder.setMessage( String.format(text, pendingMember.getName() ) );

        builder.setPositiveButton( activity.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Confirming the dialog returns to the previous screen.
                        FragmentNavigator.popBackStack(getFragmentManager());

                    }
                });
        builder.create();
        builder.show();

        ((MessagePlus)activity).updateFriendBadge();

        // The member is reset after the host badge refresh, which casts the host to MessagePlus.
        pendingMember = null;

    }


    @Override
    public void onError(int cmd, Object nStatusCode) {

        AppLogger.debug("FriendLookupResultFragment", "onError");

        // No dialog is shown if no host was ever attached.
        if (activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);
        builder.setMessage( activity.getString(R.string.addfailed) );
        builder.setPositiveButton(activity.getString(R.string.confirm), null);
        builder.create();
        builder.show();
    }


    /**
     * Stores the member whose add result onSuccess reports. Call it before the request completes.
     */
    public void setUnBlockMember(Member member) {
        pendingMember = member;
    }



}
