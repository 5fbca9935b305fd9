/*
 * Shows a screen where the user types an ID, gives live feedback on its length, asks for
 * confirmation and then submits it through an ApiAsyncTask with the "createMpId" command.
 * onViewCreated binds the views and listeners and calls updateCountText once, so the counter and
 * buttons are correct before any typing. Each text change goes through MIdTextWatcher into
 * updateCountText, which recolours the counter and shows or hides the clear and OK buttons. After
 * the request, the task reports back through the ApiCallback methods: onSuccess closes the screen
 * and onError shows a dialog. The host activity must be a MessagePlus, because the confirm handler
 * casts it.
 */
package com.ixvinix.talrenor.ui.friend.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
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

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;

/**
 * Acts as the ApiCallback for its own create request, so the result of the task started in
 * createClickListener comes back to onSuccess or onError here.
 */
public class MIdCreateFragment extends Fragment implements ApiCallback
{
    /**
     * Set in onAttach from the attaching context and used for dialogs, resources and keyboard
     * hiding, so every handler assumes the fragment is attached.
     */
    private Activity activity;

    private Button cancelButton;

    /**
     * Shows the current length together with a red too-short or limit-reached hint, as chosen by
     * updateCountText.
     */
    private TextView currentMidCountTextView;
    /**
     * 確認設定
     */
    private Button createOKButton;
    /**
     * 輸入的 ID
     */
    private EditText createMidEditText;
    /***
     * 清除
     */
    private ImageButton deleteMidImageButton;

    /**
     * Keeps the context as an Activity; the cast throws if the fragment is attached to a
     * non-Activity context.
     */
    @Override
    public void onAttach(Context context) {
        AppLogger.debug("MIdCreateFragment", "onAttach");
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        AppLogger.debug("MIdCreateFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppLogger.debug("MIdCreateFragment", "onCreateView");

        // Inflates with no parent, so layout parameters from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_friend_create_mid, null);
        if (view == null)
        {
            return null;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("MIdCreateFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        AppLogger.debug("MIdCreateFragment", "onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLogger.debug("MIdCreateFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        AppLogger.debug("MIdCreateFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause()
    {
        AppLogger.debug("MIdCreateFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        AppLogger.debug("MIdCreateFragment", "onResume");
        super.onResume();
        // Passes the attached activity to the shared ActivityUtils resume hook each time this
        // fragment resumes.
        ActivityUtils.onResume(activity);
    }

    @Override
    public void onStart()
    {
        AppLogger.debug("MIdCreateFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        AppLogger.debug("MIdCreateFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.debug("MIdCreateFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // All five view fields are assigned here, and they must be set before updateCountText and
        // the listeners run, since those use them without null checks.
        cancelButton = view.findViewById(R.id.cancelButton);
        currentMidCountTextView = view.findViewById(R.id.currentMidCountTextView);
        createOKButton = view.findViewById(R.id.createOKButton);
        createMidEditText = view.findViewById(R.id.createMidEditText);
        deleteMidImageButton = view.findViewById(R.id.deleteMidImageButton);

        /* 取消 */
        cancelButton.setOnClickListener(cancelClickListener);
        createOKButton.setOnClickListener(createClickListener);


        /* 最大限制字數 */
        createMidEditText.setFilters(new InputFilter[]
            {
                new InputFilter.LengthFilter(20)
            });
        // The LengthFilter above caps input at 20 characters, so the watcher and updateCountText
        // never see a longer string from typing.
        createMidEditText.addTextChangedListener(new MIdTextWatcher());
        deleteMidImageButton.setOnClickListener(clearClickListener);

        // Runs once for the initial text, normally empty, so the counter starts red, the clear
        // button is hidden and OK is disabled.
        updateCountText(createMidEditText.getText().toString());
    }

    /**
     * Ignores taskId and data and always shows the same non-cancelable error dialog, leaving the
     * user on this screen to edit the ID.
     */
    public void onError(int taskId, Object data)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);
        builder.setMessage(activity.getString(R.string.createMpidErrorMsg));
        builder.setPositiveButton(activity.getString(R.string.confirm), null);
        builder.create();
        builder.show();
    }

    /**
     * nextKey and data are not used; success only closes this screen.
     */
    public void onSuccess(Object data, byte[] nextKey)
    {
        /* 切換頁面 */
        new Handler().post(new Runnable()
        {
            // new Handler() binds to the calling thread's looper, so hiding the keyboard and
            // popping the back stack run as a later message on that thread rather than inside the
            // callback.
            @Override
            public void run()
            {
                FragmentNavigator.hideKeyboard(activity, createMidEditText);
                FragmentNavigator.popBackStack(getFragmentManager());
            }
        });
    }

    /**
     * Empty because this screen does no background work of its own for the task.
     */
    public void doInBackground(Integer taskId, Object data) {

    }

    /**
     * 取消
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Any exception while hiding the keyboard or popping the back stack is logged, and the
            // screen stays open.
            try
            {
                FragmentNavigator.hideKeyboard(activity, createMidEditText);
                FragmentNavigator.popBackStack(getFragmentManager());
            }
            catch (Exception e)
            {
                AppLogger.error(e);
            }
        }
    };

    /**
     * 確認
     */
    View.OnClickListener createClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final String mid = createMidEditText.getText().toString();
            // Accepts lengths 3 to 20, for example "abcd" (4) passes this check, although
            // updateCountText keeps OK disabled below 5 characters.
            if (mid.length() < 3 || mid.length() > 20)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.IDMustAlert);
                builder.setPositiveButton(R.string.confirm, null);
                builder.create();
                builder.show();
                return;
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                // The trimmed-free raw text is inserted into the confirm message with
                // String.format, so the user sees exactly the ID that will be sent.
                builder.setMessage(String.format(activity.getString(R.string.createMpIdConfirm), mid));
                builder.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        FragmentNavigator.hideKeyboard(activity, createMidEditText);

                        // The cast fails with a ClassCastException if the host activity is not a
                        // MessagePlus.
                        MessagePlus messagePlusActivity = (MessagePlus) activity;
                        // Starts the request with the processing message and this fragment as
                        // callback, passing mid as extra data and "createMpId" as the command.
                        new ApiAsyncTask(messagePlusActivity, messagePlusActivity.getResources().getString(R.string.proccessing), MIdCreateFragment.this, true, mid).execute(new String[]{"createMpId"});
                    }
                });
                /* 取消 */
                builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    // Cancelling only closes the dialog; the typed ID stays in the field.
                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }
                });
                builder.create();
                builder.show();
            }
        }
    };

    /**
     * 清除
     */
    View.OnClickListener clearClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Setting empty text fires MIdTextWatcher, so the counter resets and the clear button
            // hides through updateCountText.
            createMidEditText.setText("");
        }
    };

    /**
     * Connects edits to updateCountText and to CryptoUtil.filterInput; the empty beforeTextChanged
     * is only there to satisfy the interface.
     */
    private class MIdTextWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // Passes the editable to CryptoUtil.filterInput after every change; any edit it makes
            // fires the watcher again.
            CryptoUtil.filterInput(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Uses the text after the change, so the counter always matches what is now in the
            // field.
            updateCountText(s.toString());
        }
    }

    /**
     * Picks one of three states from the length: under 5 is red with the minimum hint, 20 or more
     * is red with the limit hint, otherwise black with the plain count. For example, "ab" gives
     * red, count 2, clear button visible and OK disabled, while 7 characters give black, count 7
     * and OK enabled.
     */
    private void updateCountText(String input)
    {
        String createMpIdOK = activity.getResources().getString(R.string.createMpIdOK);
        if (input.length() < 5)
        {
            currentMidCountTextView.setTextColor(ContextCompat.getColor(activity, R.color.red));
            String data = activity.getResources().getString(R.string.min5characters) + " " + String.format(createMpIdOK, input.length());
            currentMidCountTextView.setText(data);
        }
        else if (input.length() >= 20)
        {
            currentMidCountTextView.setTextColor(ContextCompat.getColor(activity, R.color.red));
            String reachedLimit = activity.getResources().getString(R.string.reachedLimit) + " " + String.format(createMpIdOK, input.length());
            currentMidCountTextView.setText(reachedLimit);
        }
        else
        {
            currentMidCountTextView.setTextColor(ContextCompat.getColor(activity, R.color.black));
            currentMidCountTextView.setText(String.format(createMpIdOK, input.length()));
        }

        //show x button
        if (input.length() > 0)
        {
            deleteMidImageButton.setVisibility(View.VISIBLE);
        }
        else
        {
            deleteMidImageButton.setVisibility(View.GONE);
        }

        //enable OK button
        if (input.length() < 5)
        {
            // OK stays disabled below 5 characters, so the tap handler's own length check only
            // applies once 5 or more are typed.
            createOKButton.setEnabled(false);
        }
        else
        {
            createOKButton.setEnabled(true);
        }
    }
}
