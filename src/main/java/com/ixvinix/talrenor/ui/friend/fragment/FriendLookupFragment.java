/*
 * Lets the user look up a friend by ID. Each edit to a field capped at 20 characters updates a
 * counter line and the clear and search buttons. The search button starts an ApiAsyncTask with the
 * "searchMpId" command, and this fragment is the task's callback. On success the fragment replaces
 * itself with FriendLookupResultFragment and passes it the typed text. On error it shows a
 * not-found dialog. Most lifecycle overrides only log and call the superclass.
 */
package com.ixvinix.talrenor.ui.friend.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.global.component.AppLogger;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;

public class FriendLookupFragment extends Fragment implements ApiCallback {

    /**
     * The host is cached in onAttach and used for dialogs, resources and keyboard hiding. Nothing
     * here clears it on detach.
     */
    private Activity activity;

    private Button backButton;
    private TextView countTextView;
    private EditText lookupEditText;
    private Button lookupButton;
    private ImageButton deleteButton;


    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            try {

                if (activity == null)
                    return;

                // The keyboard is hidden before the pop, while this fragment's field still exists.
                FragmentNavigator.hideKeyboard(activity, lookupEditText);// Hide Keyboard

                FragmentManager fm = getFragmentManager();
                FragmentNavigator.popBackStack(fm);

            } catch (Exception e) {
                AppLogger.logException(e);
            }

        }
    };

    View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            lookupEditText.setText("");
        }
    };

    View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String lookupString = lookupEditText.getText().toString();

            // The check accepts 3 to 20 characters inclusive. For example, "ab" (length 2) shows
            // the alert and sends no request.
            if ( (lookupString.length()<3) || (lookupString.length()>20) ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.IDMustAlert);
                builder.setPositiveButton(activity.getString(R.string.confirm), null);
                builder.create();
                builder.show();
            } else {

                FragmentNavigator.hideKeyboard(activity, lookupEditText);// Hide Keyboard

                // The typed text goes to the task through its constructor, and the command name
                // goes through execute. The result comes back to this fragment's onSuccess or
                // onError.
                ApiAsyncTask task = new ApiAsyncTask(activity, activity.getResources().getString(R.string.proccessing), FriendLookupFragment.this, true, lookupString);
                task.execute(
                        new String[]{
                                "searchMpId"
                        }
                );

            }

        }
    };


    public void onAttach(Context context) {

        AppLogger.debug("FriendLookFragment", "onAttach");

        super.onAttach(context);
        // The cast requires the host context to be an Activity. Any other context throws
        // ClassCastException.
        activity = (Activity)context;
    }

    public void onCreate(Bundle savedInstanceState) {

        AppLogger.debug("FriendLookFragment", "onCreate");

        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppLogger.debug("FriendLookFragment", "onCreateView");

        // The layout is inflated with a null parent, so layout params from the container are not
        // applied to the root.
        View view = inflater.inflate(R.layout.fragment_friend_lookup, null);
        if (view == null)
            return null;

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        AppLogger.debug("FriendLookFragment", "onViewCreated");

        super.onViewCreated(view, savedInstanceState);

        backButton = (Button)view.findViewById(R.id.btn_back);
        countTextView = (TextView)view.findViewById(R.id.currentLookupCountTextView);
        lookupEditText = (EditText)view.findViewById(R.id.lookupEditText);
        deleteButton = (ImageButton)view.findViewById(R.id.deleteLookupImageButton);
        lookupButton = (Button)view.findViewById(R.id.lookupFriendButton);

        lookupEditText.addTextChangedListener(new SearchTextWatcher());

        // LengthFilter(20) rejects input beyond 20 characters, so the search check and
        // updateLookupState never see more than 20.
        lookupEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        backButton.setOnClickListener(backClickListener);
        lookupButton.setOnClickListener(searchClickListener);
        deleteButton.setOnClickListener(clearClickListener);

        // This runs the state update once for text already in the field, since the watcher fires
        // only on later edits.
        String s = lookupEditText.getText().toString();
        updateLookupState(s);
    }

    public void onResume() {

        AppLogger.debug("FriendLookFragment", "onResume");

        super.onResume();

        ActivityUtils.onActivityResume(activity);
    }


    public void onPause() {

        AppLogger.debug("FriendLookFragment", "onPause");

        super.onPause();
    }


    public void onDestroyView() {

        AppLogger.debug("FriendLookFragment", "onDestroyView");

        super.onDestroyView();
    }


    public void onDestroy() {

        AppLogger.debug("FriendLookFragment", "onDestroy");

        super.onDestroy();
    }


    public void onDetach() {

        AppLogger.debug("FriendLookFragment", "onDetach");

        super.onDetach();
    }

    public void onHiddenChanged(boolean hidden) {

        AppLogger.debug("FriendLookFragment", "onHiddenChanged "+hidden);

        super.onHiddenChanged(hidden);
    }

    public void onStart() {

        AppLogger.debug("FriendLookFragment", "onStart");
        super.onStart();
    }


    public void onStop() {

        AppLogger.debug("FriendLookFragment", "onStop");

        super.onStop();
    }


    /**
     * The background phase does nothing here, and requestCode and nRet are ignored.
     */
    @Override
    public void doInBackground(Integer requestCode, Object nRet) {

        AppLogger.debug("FriendLookFragment", "doInBackground ");

    }

    @Override
    public void onSuccess(Object object, byte[] data) {

        AppLogger.debug("FriendLookFragment", "onSuccess ");

        Bundle bundle = new Bundle();

        // The result screen gets the field's current text under its bundle key and shows it as the
        // keyword.
        String lookupString = lookupEditText.getText().toString();
        bundle.putString(FriendLookupResultFragment.BUNDLE_KEY_LOOKUP_STRING, lookupString);

        FragmentNavigator.replaceFragment(getFragmentManager(), FriendLookupResultFragment.class, R.id.fragmentArea, bundle);

    }

    @Override
    public void onError(int cmd, Object nStatusCode) {

        AppLogger.debug("FriendLookFragment", "onError " );

        // No dialog is shown if no host was ever attached.
        if (activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);
        builder.setMessage( activity.getString(R.string.idDoesNotExist) );
        builder.setPositiveButton( activity.getString(R.string.confirm), null);
        builder.create();
        builder.show();

    }


    /**
     * Recomputes the counter colour and text and the two buttons from the text length. The
     * findIdOK string is a format filled with the length. Below 5 the counter is red with a
     * minimum-length prefix, at 20 or more it is red with a limit prefix, and otherwise it is
     * black. For example, length 7 gives a black counter, a visible clear button and an enabled
     * search. Length 0 gives red, a hidden clear button and a disabled search.
     */
    private void updateLookupState(String currentText) {

        // Edits that arrive while the fragment is detached are ignored, because the method needs
        // the host's resources.
        if (isAdded() == false)
            return;

        String count = activity.getResources().getString(R.string.findIdOK);

        int length = currentText.length();

        if (length < 5) {

            countTextView.setTextColor(ContextCompat.getColor(activity, R.color.red));
            String min5characters = activity.getResources().getString(R.string.min5characters);
            String text = min5characters + " " + String.format(count, length);
            countTextView.setText(text);

        } else {

            if (length >= 20) {

                countTextView.setTextColor(ContextCompat.getColor(activity, R.color.red));
                String reachedLimit = activity.getResources().getString(R.string.reachedLimit);
                String text = reachedLimit + " " + String.format(count, length);
                countTextView.setText(text);

            } else {

                countTextView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                countTextView.setText( String.format(count, length) );

            }

        }


        // The clear button is hidden only for empty text. INVISIBLE keeps its space in the layout.
        if (length == 0) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }


        // Search is enabled only from 5 characters up.
        if (length < 5) {
            lookupButton.setEnabled(false);
        } else {
            lookupButton.setEnabled(true);
        }
    }



    /**
     * The watcher refreshes the state on every change, then hands the Editable to
     * CryptoUtil.filterText. If filterText edits the text, the watcher callbacks run again.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateLookupState(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            CryptoUtil.filterText(s);
        }
    }
}
