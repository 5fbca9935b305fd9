/*
 * Shows a four-box numeric keypad that sets a new PIN, checks the stored PIN to unlock, or
 * replaces the stored PIN, with PinPreferences holding the stored value. Digit taps fill the
 * boxes, and once all four hold a digit the entry is hashed with PinHasher; 500 ms later
 * PinHandler either moves to the confirm stage or runs checkPinMatch. The confirming flag,
 * firstPin and confirmPin carry state between stages, and checkPinMatch decides whether to store,
 * clear or accept the PIN. On success sendResultAndPop publishes a fragment result and pops back
 * to the fragment named in the arguments.
 */
package com.ixvinix.talrenor.ui.chatlist.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.preference.PinPreferences;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.OnResultListener;

import java.lang.ref.WeakReference;

import backpress.BackPressHandler;

import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;
import utils.PinHasher;

import ui.ViewUtils;

public class PinCodeFragment extends MemoryDumpFragment implements BackPressHandler {

  private static final String TAG = "PinCodeFragment";

  /**
   * Message codes dispatched by PinHandler: RESET runs enterNewStage, CONFIRM_AGAIN runs
   * enterConfirmStage, CHECK_MATCH runs checkPinMatch.
   */
  private static final int WHAT_RESET = 1;
  private static final int WHAT_CONFIRM_AGAIN = 2;
  private static final int WHAT_CHECK_MATCH = 3;

  /**
   * Argument flag: the stored PIN must be typed first and is then replaced. In this mode no unlock
   * result is published and no verified flag is set.
   */
  public static final String BUNDLE_KEY_CHANGE_PINCODE = "change_pincode";

  public static final String BUNDLE_RESULT_KEY_PINCODE_CONFIRMED = "confirmed_pincode";

  /**
   * Read from the arguments in onCreate and copied into the result bundle. When set, a back press
   * only pops this fragment.
   */
  public static final String BUNDLE_KEY_IS_PWD_TO_HIDE = "is_pwd_to_hide";

  /**
   * Argument holding the tag of the fragment that sendResultAndPop notifies and returns to.
   */
  public static final String BUNDLE_KEY_FROM_FRAGMENT_TAG = "from_fragment";

  private TextView[] pinBoxes;

  /**
   * False while the first entry is collected into firstPin. True while an entry is collected into
   * confirmPin and compared against firstPin.
   */
  private boolean confirming;
  /**
   * Hash of the first entry, or the stored value loaded in onViewCreated when a PIN exists, so an
   * unlock compares the typed hash with the stored one.
   */
  private String firstPin;
  private String confirmPin;
  /**
   * Stored value at view creation, or null if none. It is written back on a back press in change
   * mode and in onStop while currentPinCleared is set.
   */
  private String savedPin;
  /**
   * True from a verified current PIN in change mode until the new PIN is stored.
   */
  private boolean currentPinCleared;

  private TextView hintText;
  private boolean changePin;
  private boolean pwdToHide;
  private Activity activity;

  private PinHandler handler;

  /**
   * Checked in checkPinMatch so a second dialog is never stacked on one that is still showing.
   */
  private AlertDialog pinDialog = null;


  private View.OnClickListener backListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      onBackPressed();

    }
  };

  private View.OnClickListener numberListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int value = ((int) v.getTag());
      AppLogger.debug(TAG, "PinCodeFragment press " + value);
      //find empty first
      for (int i = 0; i < pinBoxes.length; i++) {
        if (TextUtils.isEmpty(pinBoxes[i].getEditableText().toString())) {

          pinBoxes[i].setText(String.valueOf(value));
          AppLogger.debug(TAG, "number " + value + " insert to " + i);
          break;
        }
      }
      // This check stays true on every tap after the fourth, so the hasMessages guards keep one
      // entry from queuing two stage changes.
      if (isAllDigitsFilled()) {
        //ask for confirm
        if (!confirming) {
          // Typing 1, 2, 3, 4 stores the hash of "1234" here. After 500 ms the boxes clear for the
          // confirm entry, leaving the last digit visible until then.
          firstPin = buildHashedPin();
          if (!handler.hasMessages(WHAT_CONFIRM_AGAIN)) {
            handler.sendEmptyMessageDelayed(WHAT_CONFIRM_AGAIN, 500);
          }
        } else {
          confirmPin = buildHashedPin();
          //check if pin2 equals pin1
          if (!handler.hasMessages(WHAT_CHECK_MATCH)) {
            handler.sendEmptyMessageDelayed(WHAT_CHECK_MATCH, 500);
          }
        }
      }
    }
  };
  private View.OnClickListener deleteListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Scans backwards so the rightmost filled box is cleared; with all boxes empty nothing
      // happens.
      for (int i = pinBoxes.length - 1; i >= 0; i--) {
        if (!TextUtils.isEmpty(pinBoxes[i].getEditableText().toString())) {

          pinBoxes[i].setText("");
          AppLogger.debug(TAG, "reset " + i);
          break;
        }
      }
    }
  };


  /**
   * Returns true only when each of the boxes holds text.
   */
  private boolean isAllDigitsFilled() {
    for (TextView tv : pinBoxes) {
      if (TextUtils.isEmpty(tv.getEditableText().toString())) {
        return false;
      }
    }
    buildHashedPin();
    return true;
  }

  private void checkPinMatch() {
    // A null or empty firstPin never matches. Otherwise the two hashes, not the raw digits, are
    // compared.
    if (!TextUtils.isEmpty(firstPin) && firstPin.equals(confirmPin)) {
      // During a change, a correct current PIN clears the stored code so the next pass runs the
      // new-PIN and confirm stages; onBackPressed or onStop restores savedPin if the user leaves
      // midway.
      if (changePin && PinPreferences.hasPinCode()) {
        if (AppLogger.isDebug()) {
          AppLogger.debug(TAG, "isRequestChangePassword confirm, go to type new password");
        }

        PinPreferences.setPinCode(null);
        currentPinCleared = true;

        handler.sendEmptyMessage(WHAT_RESET);

      } else if (PinPreferences.hasPinCode()) {
        // If the fragment was paused during the 500 ms delay, no result is sent. Clearing the last
        // box lets the user retype one digit, which reruns the check.
        if (isResumed()) {
          sendResultAndPop(true);
        } else {
          //clear the last typed digit
          pinBoxes[pinBoxes.length - 1].setText("");
        }
      } else {
        //no pin stored yet: confirm the new one
        if (activity == null || !isAdded()) {
          return;
        }
        if (pinDialog != null && pinDialog.isShowing()) {
          return;
        }
        // Reached when setting a PIN with none stored, including the second half of a change after
        // the current PIN was cleared.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.MessagePlusMessage)
            .setMessage(R.string.pinChangeOK)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {

                if (AppLogger.isDebug()) {
                  AppLogger.debug(TAG, "finally pin code");
                }

                // Resetting the flag first stops onStop from writing savedPin back over the new
                // code.
                currentPinCleared = false;
                PinPreferences.setPinCode(confirmPin);

                sendResultAndPop(true);

              }
            });
        pinDialog = builder.create();
        pinDialog.show();

      }

    } else {
      //pins do not match
      if (activity == null || !isAdded()) {
        return;
      }
      if (pinDialog != null && pinDialog.isShowing()) {
        return;
      }
      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(R.string.MessagePlusMessage)
          .setMessage(R.string.pinNotMatch)
          .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              // With no stored PIN the whole new-PIN entry restarts from the new stage. Otherwise
              // the confirm stage repeats with firstPin kept, so only the PIN is retyped.
              handler.sendEmptyMessage(!PinPreferences.hasPinCode() ? WHAT_RESET : WHAT_CONFIRM_AGAIN);
            }
          });
      pinDialog = builder.create();
      pinDialog.show();


    }
  }

  /**
   * Concatenates the box texts left to right and hashes the result. Values stored by checkPinMatch
   * come from this method, so stored and typed values compare as hashes.
   */
  private String buildHashedPin() {

    StringBuilder sb = new StringBuilder();
    for (TextView tv : pinBoxes) {
      String digit = tv.getEditableText().toString();
      if (!TextUtils.isEmpty(digit)) {
        sb.append(digit);
      }
    }
    if (AppLogger.isDebug()) {
      AppLogger.debug(TAG, "password length " + sb.length());
    }
    //calculate hash
    return PinHasher.hash(sb.toString());
  }

  private void sendResultAndPop(boolean success) {

    // Only an unlock marks the PIN as verified; setting or changing a PIN does not.
    if (success && !changePin) {
      PinPreferences.setPinVerified(true);
    }

    FragmentManager fm = getParentFragmentManager();

    Bundle result = new Bundle();
    result.putBoolean(BUNDLE_RESULT_KEY_PINCODE_CONFIRMED, success);
    if (pwdToHide) {

      result.putBoolean(BUNDLE_KEY_IS_PWD_TO_HIDE, true);
    }
    // The "unLockHiddenChat" result is published only outside change mode, matching the
    // OnResultListener call below.
    if (!changePin) {
      fm.setFragmentResult("unLockHiddenChat", result);
    }

    Bundle bundle = getArguments();
    String tag = null;
    if (bundle != null) {
      tag = bundle.getString(BUNDLE_KEY_FROM_FRAGMENT_TAG);
    }

    // With no source tag the whole stack is popped. With a tag that no longer resolves, only this
    // entry is popped.
    if (TextUtils.isEmpty(tag)) {
      // no source fragment tag given
      FragmentNavigator.popAll(fm, true);
    } else {
      Fragment fragment = fm.findFragmentByTag(tag);
      if (fragment == null) {

        fm.popBackStackImmediate();
      } else {
        if ((fragment instanceof OnResultListener) && !changePin) {
          ((OnResultListener) fragment).onResult(result);
        }
        fm.popBackStackImmediate();
      }
    }
  }

  private void enterNewStage() {
    // Clearing firstPin makes any match check fail until a new first entry is typed. The hint asks
    // for the new PIN only in change mode.
    confirming = false;
    firstPin = null;
    for (TextView tv : pinBoxes) {
      tv.setText("");
    }
    if (hintText != null) {
      if (changePin) {
        hintText.setText(R.string.enterNewPin);
        hintText.setVisibility(View.VISIBLE);
      } else {
        hintText.setVisibility(View.GONE);
      }
    }
  }

  private void enterConfirmStage() {
    confirming = true;
    confirmPin = null;
    for (TextView tv : pinBoxes) {
      tv.setText("");
    }
    // The confirm hint appears only while no PIN is stored, so an unlock or current-PIN check
    // keeps its existing hint.
    if (hintText != null && !PinPreferences.hasPinCode()) {
      hintText.setVisibility(View.VISIBLE);
      hintText.setText(R.string.confirmAgainPlease);
    }

  }

  @Override
  public void onAttach(@NonNull Context context) {
    AppLogger.verbose(TAG, "onAttach");
    super.onAttach(context);
    // Kept for building dialogs and for ActivityUtils.refresh in onResume.
    activity = (Activity) context;
  }

  @Override
  public boolean onBackPressed() {
    // Restoring savedPin undoes the clear done in checkPinMatch after the current PIN was
    // verified; savedPin is null if no PIN existed.
    if (changePin) {
      PinPreferences.setPinCode(savedPin);//no change
      FragmentManager fm = getFragmentManager();
      FragmentNavigator.popBackStack(fm);
    } else if (pwdToHide) {

      FragmentManager fm = getFragmentManager();
      FragmentNavigator.popBackStack(fm);
    } else {
      // Leaving the unlock screen without a PIN drops the whole back stack and shows
      // ChatRoomListFragment instead. Returning true marks the back press as handled.
      FragmentManager fm = getFragmentManager();

      FragmentNavigator.clearBackStackImmediate(fm);

      FragmentNavigator.replace(fm, ChatRoomListFragment.class, R.id.fragmentArea, null);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppLogger.verbose(TAG, "PinCodeFragment onCreate");
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();

    changePin = bundle != null && bundle.getBoolean(BUNDLE_KEY_CHANGE_PINCODE, false);

    pwdToHide = bundle != null && bundle.getBoolean(BUNDLE_KEY_IS_PWD_TO_HIDE, false);

    // Created here so it exists before onViewCreated posts the first stage message.
    handler = new PinHandler(this);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    AppLogger.verbose(TAG, "PinCodeFragment onCreateView");

    View view = inflater.inflate(R.layout.fragment_pin_code, null);

    return view;
  }

  @Override
  public void onDestroy() {
    AppLogger.verbose(TAG, "PinCodeFragment onDestroy");
    super.onDestroy();
    if (handler != null) {
      // Drops pending delayed stage changes so none runs after destruction.
      handler.removeCallbacksAndMessages(null);
    }
  }


  @Override
  public void onDestroyView() {
    AppLogger.verbose(TAG, "PinCodeFragment onDestroyView");
    super.onDestroyView();

  }

  @Override
  public void onDetach() {
    AppLogger.verbose(TAG, "PinCodeFragment onDetach");
    super.onDetach();

  }


  @Override
  public void onPause() {
    AppLogger.verbose(TAG, "PinCodeFragment onPause");
    super.onPause();
  }

  @Override
  public void onResume() {
    AppLogger.verbose(TAG, "PinCodeFragment onResume");
    super.onResume();

    ActivityUtils.refresh(activity);
  }

  @Override
  public void onStart() {
    AppLogger.verbose(TAG, "PinCodeFragment onStart");
    super.onStart();
    // Clearing again on return lets a change in progress continue to the new-PIN stage after
    // onStop restored the old code.
    if (currentPinCleared) {
      PinPreferences.setPinCode(null);
    }
  }

  @Override
  public void onStop() {
    AppLogger.verbose(TAG, "PinCodeFragment onStop");
    super.onStop();
    if (currentPinCleared) {
      PinPreferences.setPinCode(savedPin);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view,
      Bundle savedInstanceState) {
    AppLogger.verbose(TAG, "PinCodeFragment onViewCreated");
    super.onViewCreated(view, savedInstanceState);

    ImageButton btn0 = view.findViewById(R.id.btn_pin0);
    // The integer tag is what numberListener casts back and inserts as the digit.
    btn0.setTag(0);
    btn0.setOnClickListener(numberListener);

    ImageButton btn1 = view.findViewById(R.id.btn_pin1);
    btn1.setTag(1);
    btn1.setOnClickListener(numberListener);

    ImageButton btn2 = view.findViewById(R.id.btn_pin2);
    btn2.setTag(2);
    btn2.setOnClickListener(numberListener);

    ImageButton btn3 = view.findViewById(R.id.btn_pin3);
    btn3.setTag(3);
    btn3.setOnClickListener(numberListener);

    ImageButton btn4 = view.findViewById(R.id.btn_pin4);
    btn4.setTag(4);
    btn4.setOnClickListener(numberListener);

    ImageButton btn5 = view.findViewById(R.id.btn_pin5);
    btn5.setTag(5);
    btn5.setOnClickListener(numberListener);

    ImageButton btn6 = view.findViewById(R.id.btn_pin6);
    btn6.setTag(6);
    btn6.setOnClickListener(numberListener);

    ImageButton btn7 = view.findViewById(R.id.btn_pin7);
    btn7.setTag(7);
    btn7.setOnClickListener(numberListener);

    ImageButton btn8 = view.findViewById(R.id.btn_pin8);
    btn8.setTag(8);
    btn8.setOnClickListener(numberListener);

    ImageButton btn9 = view.findViewById(R.id.btn_pin9);
    btn9.setTag(9);
    btn9.setOnClickListener(numberListener);

    //btn del
    ImageButton btnDel = view.findViewById(R.id.btn_pin_back);
    btnDel.setOnClickListener(deleteListener);

    Button backBtn = view.findViewById(R.id.btn_back);
    backBtn.setOnClickListener(backListener);

    // Four boxes make every PIN four digits long.
    pinBoxes = new TextView[]{
        view.findViewById(R.id.pin_a),
        view.findViewById(R.id.pin_b),
        view.findViewById(R.id.pin_c),
        view.findViewById(R.id.pin_d)};

    hintText = view.findViewById(R.id.hint_text);

    // In change mode the fragment starts directly in the confirm stage with firstPin set to the
    // stored value, so the first entry verifies the current PIN.
    if (PinPreferences.hasPinCode()) {
      firstPin = PinPreferences.getPinCode();
      savedPin = PinPreferences.getPinCode();
      TextView titleText = view.findViewById(R.id.pin_code_title);
      if (changePin) {
        titleText.setText(R.string.changePin);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.enterCurrentPin);
        confirming = true;
        confirmPin = null;
      } else {
        titleText.setText(R.string.enterPin);
      }
    }

    // No stored PIN starts the new-PIN stage, and an unlock starts the confirm stage. Change mode
    // with a stored PIN was already set up above.
    if (!PinPreferences.hasPinCode()) {
      handler.sendEmptyMessage(WHAT_RESET);
    } else if (!changePin) {
      handler.sendEmptyMessage(WHAT_CONFIRM_AGAIN);
    }

    ViewUtils.adjustView((ViewGroup) view, false);

  }

  /**
   * Holds the fragment only weakly so delayed messages do not keep a destroyed fragment alive.
   */
  static class PinHandler extends Handler {

    private WeakReference fragmentRef;

    public PinHandler(PinCodeFragment fragment) {
      this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      PinCodeFragment fragment = (PinCodeFragment) fragmentRef.get();
      // Null once the fragment has been garbage collected, in which case the message is ignored.
      if (fragment == null) {
        return;
      }

      if (msg.what == WHAT_RESET) {
        fragment.enterNewStage();
      } else if (msg.what == WHAT_CONFIRM_AGAIN) {

        fragment.enterConfirmStage();
      } else if (msg.what == WHAT_CHECK_MATCH) {

        fragment.checkPinMatch();
      }
    }
  }


}
