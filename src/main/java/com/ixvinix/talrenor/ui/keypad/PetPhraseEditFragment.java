/*
 * Edits a saved text entry with a 60-character allowance that does not count characters inside the
 * sticker range, then saves it. The entry's id, type and text arrive as arguments. onViewCreated
 * binds the views, loads the text through insertText, hides the keypad and builds the keypad
 * configuration. The emoticon button opens a KeyPadWindow whose picks are appended to the text,
 * and the keypad's dismiss callback restores the soft keyboard. The send button runs
 * UpdateUsedTimeTask, which shows a progress dialog, writes the text with the current time through
 * MessagePlusLegacyDaoHelper on a background thread, then closes the dialog and pops the back
 * stack.
 */
package com.ixvinix.talrenor.ui.keypad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import sticker.StickerItem;
import sticker.StickerSet;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;
import app.util.ActivityUtils;
import ui.ViewUtils;

import java.lang.ref.WeakReference;

public class PetPhraseEditFragment extends Fragment {
	private static final String TAG = "PetPhraseEditFragment";

	/**
	 * Id and type are read only by UpdateUsedTimeTask, and the text only by onViewCreated.
	 */
	public static final String BUNDLE_KEY_CONTENT_ID = "content_id";
	public static final String BUNDLE_KEY_CONTENT_TYPE = "content_type";
	public static final String BUNDLE_KEY_CONTENT_TEXT = "content_text";

	/**
	 * Characters inside the sticker range do not count toward this limit. The length filter is
	 * widened by their number instead.
	 */
	private static final int CHARACTER_MAX_LENGTH = 60;

	private Activity activity = null;
	private Button backButton = null;
	private Button sendButton = null;
	private EditText messageEditText = null;
	private ImageButton keyboardButton = null;
	private ImageButton emoticonButton = null;
	private TextView counterTextView = null;
	private TextView descriptionTextView = null;

	private KeyPadConfiguration keyPadConfiguration = null;
	private KeyPadWindow keyPadWindow = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Kept across keypad openings so showKeyPad can reopen on the chosen set.
	 */
	private StickerSet selectedTab = null;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			FragmentNavigator.popBackStack(getFragmentManager());
		}
	};
	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Sends the current text. The task holds the fragment only weakly.
			new UpdateUsedTimeTask(PetPhraseEditFragment.this)
					.execute(messageEditText.getText().toString());
		}
	};
	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Only closes the window. The icons and soft keyboard are restored by hideKeyPad,
			// reached from the listener's onDismiss through onKeyPadDismiss.
			if (keyPadWindow != null) {
				keyPadWindow.dismiss();
			}
		}
	};
	private View.OnClickListener emoticonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showKeyPad();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For example, if getStickerRange returns {5, 12} for a 12-character text,
			// stickerCount is 7, usage is 5, the counter shows 55 and the filter allows 67.
			int usedCharacterCount = countCharacters(s);
			int[] sticker = ContentTextFormatter.getStickerRange(s);
			int stickerCount = sticker[1] - sticker[0];

			ViewUtils.setVisibility(View.VISIBLE, counterTextView);
			counterTextView.setText(String
					.valueOf(CHARACTER_MAX_LENGTH - usedCharacterCount));

			// Rebuilt on every change so the allowance grows or shrinks with the sticker span and
			// stickers never use up the 60 characters.
			int maxTextLength = CHARACTER_MAX_LENGTH + stickerCount;
			messageEditText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							maxTextLength) });
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private OnKeyPadEventListener keyPadEventListener = new OnKeyPadEventListener() {
		@Override
		public void onShow() {
		}

		@Override
		public void onDismiss() {
			onKeyPadDismiss(keyPadWindow);
		}

		public void onPetPhraseClick(KeyPadWindow window, StickerItem entry) {
			// Appends to the end of the whole text, not at the cursor. The same applies to sticker
			// clicks below.
			insertText(entry.text, true);
		}

		public void onPetPhraseEditClick(KeyPadWindow window, StickerItem entry) {
		}

		@Override
		public void onStickerClick(KeyPadWindow window, StickerSet set, StickerItem entry) {
			insertText(entry.text, true);
		}

		@Override
		public void onStickerTypeClick(KeyPadWindow window, StickerSet tab) {
			selectedTab = tab;
		}

		@Override
		public void onMoreButtonClick(KeyPadWindow window, View view) {
			// The more button is configured with a close icon, so here it just dismisses the
			// window.
			window.dismiss();
		}

		public void onCheckPromotionDownload(KeyPadWindow keyPadWindow) {
		}

		public void onKeyPadDismiss(KeyPadWindow window) {
			hideKeyPad();
		}
	};

	private void showKeyPad() {
		if (emoticonButton != null) {
			emoticonButton.setImageResource(R.drawable.std_btn_emoti_hl);
		}
		if (keyboardButton != null) {
			keyboardButton.setImageResource(R.drawable.std_btn_keyboard_nor);
		}

		// Hides the soft keyboard before the keypad window appears and moves the cursor to the
		// end, where insertText appends.
		FragmentNavigator.hideSoftKeyboard(getActivity(), messageEditText);
		messageEditText.setSelection(messageEditText.getEditableText().length());

		// A new window is created on each opening, replacing the previous reference that
		// closeClickListener dismisses.
		keyPadWindow = new KeyPadWindow();
		if (selectedTab != null) {
			// Reopens on the last tab the user picked, if any; selectedTab is set from onStickerTypeClick.
			keyPadWindow.show(getActivity(), descriptionTextView,
					"ExcludeSticker",
					keyPadConfiguration, 0, selectedTab.set);
		} else {
			keyPadWindow.show(getActivity(), descriptionTextView,
					"ExcludeSticker",
					keyPadConfiguration, 0);
		}
	}

	private void hideKeyPad() {
		if (emoticonButton != null) {
			emoticonButton.setImageResource(R.drawable.std_btn_emoti_nor);
		}
		if (keyboardButton != null) {
			keyboardButton.setImageResource(R.drawable.std_btn_keyboard_hl);
		}

		// Reverses showKeyPad: swaps the icons back, refocuses the field with the cursor at the
		// end, and brings the soft keyboard back.
		messageEditText.requestFocus();
		messageEditText.setSelection(messageEditText.getEditableText().length());
		FragmentNavigator.showSoftKeyboard(getActivity(), messageEditText);
	}

	private int countCharacters(CharSequence s) {
		// Null or empty text counts as 0 without asking for a sticker range.
		if ((s == null) || (s.length() == 0)) {
			return 0;
		}
		int[] sticker = ContentTextFormatter.getStickerRange(s);
		// Text length minus the span width. For example, 12 characters with range {5, 12} count as
		// 5.
		int textCount = s.length() - sticker[1] + sticker[0];
		return textCount;
	}

	private void insertText(String text, boolean addToExisting) {
		if (messageEditText != null) {
			String plainText = messageEditText.getEditableText().toString();
			if (addToExisting) {
				plainText = plainText + text;
			} else {
				plainText = text;
			}
			// Formats the whole combined text, not just the new part, so the sticker range is
			// measured on the final content.
			CharSequence formatted = ContentTextFormatter.format(activity,
					plainText);
			int[] sticker = ContentTextFormatter.getStickerRange(formatted);
			// The filter is set before setText so the new text is cut at the widened limit rather
			// than the previous one. setText then fires onTextChanged, which recomputes the limit
			// and the counter.
			messageEditText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							CHARACTER_MAX_LENGTH + sticker[1] - sticker[0]) });
			messageEditText.setText(formatted);
		}
	}

	public PetPhraseEditFragment() {
	}

	@Override
	public void onAttach(Context context) {
		AppLogger.log(TAG, "onAttach");
		super.onAttach(context);
		this.activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.log(TAG, "onCreateView");
		View view = inflater
				.inflate(R.layout.fragment_edit_pet_phrase, null);
		if (view == null) {
			return null;
		}
		return view;
	}

	@Override
	public void onDestroy() {
		AppLogger.log(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		AppLogger.log(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		AppLogger.log(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		AppLogger.log(TAG, "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		AppLogger.log(TAG, "onPause");
		super.onPause();
		// Hides the soft keyboard whenever the fragment pauses, including when leaving after a
		// save.
		FragmentNavigator.hideSoftKeyboard(getActivity(), messageEditText);
	}

	@Override
	public void onResume() {
		AppLogger.log(TAG, "onResume");
		super.onResume();
		ActivityUtils.onActivityResumed(this.activity);
	}

	@Override
	public void onStart() {
		AppLogger.log(TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		AppLogger.log(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		AppLogger.log(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		Bundle bundle = this.getArguments();
		// Starts empty when there are no arguments.
		String contentText = "";
		if (bundle != null) {
			contentText = bundle.getString(BUNDLE_KEY_CONTENT_TEXT);
		}

		backButton = (Button) view.findViewById(R.id.backButton);
		sendButton = (Button) view.findViewById(R.id.sendButton);
		messageEditText = (EditText) view.findViewById(R.id.statusMessageEditText);
		keyboardButton = (ImageButton) view.findViewById(R.id.keyboardButton);
		emoticonButton = (ImageButton) view.findViewById(R.id.emoticonButton);
		counterTextView = (TextView) view.findViewById(R.id.counterTextView);
		descriptionTextView = (TextView) view.findViewById(R.id.description);

		backButton.setOnClickListener(backClickListener);
		sendButton.setOnClickListener(sendClickListener);
		keyboardButton.setOnClickListener(closeClickListener);
		emoticonButton.setOnClickListener(emoticonClickListener);
		messageEditText.addTextChangedListener(textWatcher);

		messageEditText.requestFocus();
		// Created up front because UpdateUsedTimeTask shows and dismisses it directly.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(activity.getString(R.string.proccessing));

		// The false flag replaces the field's content rather than appending. hideKeyPad then sets
		// the initial icons and opens the soft keyboard.
		insertText(contentText, false);
		hideKeyPad();

		// Built last. keyPadConfiguration is only read by showKeyPad, on an emoticon click, so it
		// is ready by then.
		KeyPadConfiguration.Builder builder = new KeyPadConfiguration.Builder(
				activity);
		builder.setOnKeyPadEventListener(keyPadEventListener)
				.setMoreButtonIconResource(R.drawable.std_icon_close)
				.setWindowMode(1)
				.setEnablePetPhraseEditable(false);
		keyPadConfiguration = builder.build();
	}

	private static class UpdateUsedTimeTask extends AsyncTask<String, Void, Void> {
		private WeakReference<PetPhraseEditFragment> fragmentRef;

		UpdateUsedTimeTask(PetPhraseEditFragment fragment) {
			fragmentRef = new WeakReference<PetPhraseEditFragment>(fragment);
		}

		protected void onPreExecute() {
			super.onPreExecute();

			PetPhraseEditFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			// onPreExecute runs on the main thread, so the dialog appears before the background
			// write starts.
			fragment.progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... content) {
			PetPhraseEditFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return null;
			}
			Bundle bundle = fragment.getArguments();
			// getArguments is read from the background thread, and the id and type come from the
			// Bundle given at creation.
			String id = bundle.getString(BUNDLE_KEY_CONTENT_ID);
			String type = bundle.getString(BUNDLE_KEY_CONTENT_TYPE);
			String text = content[0];
			// The current time in milliseconds as a decimal string, stored as the entry's used
			// time.
			String modifiedTime = System.currentTimeMillis() + "";

			MessagePlusLegacyDaoHelper.getInstance(fragment.activity)
					.updateContentUsedTime(fragment.activity, modifiedTime,
							text, id, type);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			PetPhraseEditFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			// After the write, the dialog closes and the editor is popped off the back stack,
			// returning to the previous screen.
			fragment.progressDialog.dismiss();
			FragmentNavigator.popBackStack(fragment.getFragmentManager());
		}
	}
}
