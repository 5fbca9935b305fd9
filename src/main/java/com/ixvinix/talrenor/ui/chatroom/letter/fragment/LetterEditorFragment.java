/*
 * Lets the user write a short letter over a downloadable background image, preview it, and turn it
 * into a JPEG file handed to a listener. When the view is created, LetterBitmapLoader resolves the
 * chat room from the arguments, picks the letter from the "letter" set, and decodes or
 * re-downloads its image; a choice made in LetterSelectFragment arrives through onResult and is
 * loaded on the next onResume. The text watcher caps the input by line count, and the key pad
 * inserts emoticons at the caret. Next hides the keyboard, optionally scales the preview back,
 * then prepareSend swaps the editor for a preview text, snapshots contentPanel and lets renderTask
 * write the file, report the path and pop the fragment. The previewing and sending flags and
 * letterBitmap are shared by these steps.
 */
package com.ixvinix.talrenor.ui.chatroom.letter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.chat.notify.ChatMediaUtils;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import app.chat.ChatRoom;
import sticker.StickerItem;
import sticker.StickerBase;
import sticker.StickerSet;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import files.FileUtils;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import com.ixvinix.talrenor.ui.chatroom.component.OnResultListener;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.component.KeyboardDetector;
import com.ixvinix.talrenor.ui.component.KeyboardDetectorRelativeLayout;
import com.ixvinix.talrenor.ui.component.MPAnimation;
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration;
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;
import com.ixvinix.talrenor.ui.keypad.OnKeyPadEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * onBackPressed always returns true, so the host never handles back itself while this fragment is
 * shown; onResult only stores the bundle until onResume.
 */
public class LetterEditorFragment extends Fragment implements OnBackPressedListener, OnResultListener {

	/**
	 * Argument key read by LetterBitmapLoader to look up chatRoom; without it chatRoom stays unset
	 * and the greeting carries no name.
	 */
	public static final String BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id";
	/**
	 * Key of the result bundle given to onResult; its value is the letter id loaded on the next
	 * resume.
	 */
	public static final String BUNDLE_RESULT_KEY_CHOOSED_LETTER_ID = "letter_id";
	
	private Activity activity;
	private ChatRoom chatRoom;
	
	private KeyboardDetectorRelativeLayout rootLayout;
	private Button btnBack;
	private Button btnNext;
	private Button btnPreview;
	private Button btnSelect;
	private ImageButton btnEmoticon;
	
	private TextView leftLineCount;
	
	/**
	 * When true, onViewCreated relabels Next with R.string.next; the constructor resets it, so it
	 * must be set after construction and before the view is created.
	 */
	public boolean isFromSchedule = false;
	
	private ImageView letterBackground;
	private EditText contentInput;
	private View bottomBar;
	private ViewGroup contentPanel;
	private TextView previewText;
	
	private KeyPadWindow keyPadWindow;
	private StickerSet selectedTab;
	private KeyPadConfiguration keyPadConfiguration;
	/**
	 * Last measured line count of contentInput, written by the text watcher and by the loader's
	 * onPostExecute.
	 */
	private int lineCount;

	private OnLetterEditFinishListener finishListener;
	/**
	 * Background currently shown; it is recycled when replaced and in onDestroy, and reused by
	 * onViewCreated while still unrecycled so a recreated view skips the reload.
	 */
	private Bitmap letterBitmap;
	/**
	 * Most recent loader; only this one is cancelled in onDestroy.
	 */
	private LetterBitmapLoader loadTask;
	/**
	 * Set once prepareSend schedules the snapshot and never cleared, so later Next taps on this
	 * instance do nothing.
	 */
	private boolean sending;
	/**
	 * True from showPreview until the restore animation ends; decides what back does and whether
	 * Next scales the views back first.
	 */
	private boolean previewing;
	
	/**
	 * Bundle from onResult waiting for onResume, which consumes it once.
	 */
	private Bundle pendingResult;

	private AlertDialog.Builder notReadyDialog = null;
	
	/**
	 * Moves previewText into contentPanel, detaching it first because a view that already has a
	 * parent cannot be added again; a failure is logged and the visibility changes still run.
	 */
	private void showPreviewText() {
		if (previewText != null) {
			try {
				if(previewText.getParent() != null) {
					((ViewGroup)previewText.getParent()).removeView(previewText);
				}
				contentPanel.addView(previewText);
			} catch (Exception e) {
				LogUtil.error(e);
			}
			// Brought to front so it draws over the hidden input inside the panel.
			previewText.bringToFront();
			previewText.setVisibility(View.VISIBLE);
			btnEmoticon.setVisibility(View.GONE);
			leftLineCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The editor is restored only in the animation end callback, so the input stays hidden and
	 * previewing stays true for the whole duration.
	 */
	private void restoreEditor(int duration) {
		scaleOutViews(duration, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (contentInput != null) {
					contentInput.setVisibility(View.VISIBLE);
				}
				if (previewText != null && contentPanel != null) {
					contentPanel.removeViewInLayout(previewText);
				}
				if (bottomBar != null) {
					bottomBar.setVisibility(View.VISIBLE);
				}
				previewing = false;
			}
		});
	}
	
	/**
	 * Reverses the preview shrink, scaling from 85% width and 80% height back to full size; only
	 * previewText's animation carries the listener.
	 */
	private void scaleOutViews(int duration, Animation.AnimationListener listener) {
		if (previewText != null) {
			// Cleared so a tap during or after the reverse animation cannot start another restore.
			previewText.setOnClickListener(null);
			MPAnimation.scale(previewText, duration, 0, 0.85f, 1f, 0.8f, 1f, true, true, listener);
		}
		if (letterBackground != null) {
			MPAnimation.scale(letterBackground, duration, 0, 0.85f, 1f, 0.8f, 1f, true, true);
		}
	}
	
	// Renders the content panel into a bitmap and saves it as the letter image
	private void prepareSend() {
		// A second call after a snapshot has been scheduled returns at once, so at most one render
		// is started.
		if (sending) {
			return;
		}
		
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
		}
		if (btnEmoticon != null) {
			btnEmoticon.setVisibility(View.GONE);
		}
		if (leftLineCount != null) {
			leftLineCount.setVisibility(View.GONE);
		}
		// The typed text is rendered into previewText with emoticons applied, so the snapshot
		// shows the letter without the EditText's caret or hint.
		if (contentInput != null && previewText != null) {
			showPreviewText();
			final String content = contentInput.getEditableText().toString();
			previewText.setText(ChatMediaUtils.applyEmoticons(activity, content, false));
			contentInput.setVisibility(View.GONE);
		}
		
		if (contentPanel != null) {
			sending = true;
			// The 500 ms delay lets the visibility and text changes lay out and draw before the
			// drawing cache is captured; renderTask recycles that bitmap after writing it.
			contentPanel.postDelayed(new Runnable() {
				@Override
				public void run() {
					contentPanel.setDrawingCacheEnabled(true);
					contentPanel.buildDrawingCache();
					Bitmap bitmap = contentPanel.getDrawingCache();
					renderTask.execute(bitmap);
				}
			}, 500L);
		}
	}

	/**
	 * Shrinks the preview and background to 85% width and 80% height over 500 ms and makes the
	 * preview tappable to return to editing.
	 */
	private void showPreview() {
		previewing = true;
		
		// Stays empty when there is no input view, so the preview shows nothing.
		String content = "";
		if (contentInput != null) {
			content = contentInput.getEditableText().toString();
			contentInput.setVisibility(View.GONE);
		}
		if (previewText != null) {
			showPreviewText();
			previewText.setText(ChatMediaUtils.applyEmoticons(activity, content, false));
			MPAnimation.scale(previewText, 500L, 0, 1f, 0.85f, 1f, 0.8f, true, true);
			previewText.setOnClickListener(restoreClickListener);
		}
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
		}
		if (letterBackground != null) {
			MPAnimation.scale(letterBackground, 500L, 0, 1f, 0.85f, 1f, 0.8f, true, true);
		}
		FragmentNavigator.hideKeyboard(getActivity(), contentInput);
	}
	
	/**
	 * The emoticon button and counter are shown with the keyboard but not hidden when it closes;
	 * only the bottom bar follows both states.
	 */
	private KeyboardDetector.KeyboardChanged keyboardListener = new KeyboardDetector.KeyboardChanged() {

		@Override
		public void onKeyboardShown() {
			if (btnEmoticon != null) {
				btnEmoticon.setVisibility(View.VISIBLE);
			}
			if (leftLineCount != null) {
				leftLineCount.setVisibility(View.VISIBLE);
			}
			if (bottomBar != null) {
				bottomBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onKeyboardHidden() {
			if (bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// Reverts the last edit once the letter reaches 16 lines
	private TextWatcher textWatcher = new TextWatcher() {
		// Text as it was just before the latest change, used to undo an edit that pushes the
		// letter to 16 lines.
		private String previousText;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = contentInput.getText().toString();
		}
		@Override
		public void afterTextChanged(Editable s) {
			lineCount = contentInput.getLineCount();

			if (lineCount >= 16) {
				// The watcher is detached while restoring, so setText does not re-enter
				// afterTextChanged and overwrite previousText with the rejected text.
				contentInput.removeTextChangedListener(textWatcher);
				contentInput.getEditableText().clear();
				// previousText is a plain string, so emoticons are applied again to rebuild their
				// spans.
				contentInput.setText(ChatMediaUtils.applyEmoticons(activity, previousText, false));
				lineCount = contentInput.getLineCount();
				contentInput.addTextChangedListener(textWatcher);
				// The caret goes to the end, as setText does not keep the old position.
				contentInput.setSelection(contentInput.length());
			}

			// Remaining lines are 15 minus lineCount; 4 lines give "11" followed by the
			// letterLines string, and the longest accepted text, 15 lines, gives "0".
			String leftCount = Integer.toString(15 - lineCount)
					+ activity.getString(R.string.letterLines);
			leftLineCount.setText(leftCount);

			// While the key pad is open, any selected range is collapsed to its start.
			if (keyPadWindow != null && keyPadWindow.isShow()) {
				contentInput.setSelection(contentInput.getSelectionStart());
			}
		}
	};
	
	/**
	 * In preview, back returns to the editor; otherwise the fragment is popped unless
	 * onLetterEditCanceled returns true, and with no listener it is always popped.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (previewText != null && previewing) {
				restoreEditor(500);
			} else {
				boolean finished = true;
				if (finishListener != null) {
					finished = !finishListener.onLetterEditCanceled();
				}
				if (finished) {
					getFragmentManager().popBackStackImmediate();
				}
			}
		}
	};
	
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The keyboard gets 500 ms to close before the preview or send steps run.
			FragmentNavigator.hideKeyboard(activity, contentInput);
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// When previewing, the views are first scaled back to full size and
					// prepareSend runs only when that animation ends, so the snapshot is taken at
					// normal scale.
					if (previewing) {
						scaleOutViews(500, new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								prepareSend();
							}
						});
					} else {
						prepareSend();
					}
				}
			}, 500L);

		}
	};
	
	private View.OnClickListener previewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPreview();
		}
	};
	
	/**
	 * Also shows the emoticon button and counter that showPreviewText hid.
	 */
	private View.OnClickListener restoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			restoreEditor(500);
			btnEmoticon.setVisibility(View.VISIBLE);
			leftLineCount.setVisibility(View.VISIBLE);
		}
	};
	
	private View.OnClickListener selectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the letter picker with no arguments in R.id.messagePlusArea; the chosen id
			// comes back through onResult.
			FragmentNavigator.addFragment(getFragmentManager(), LetterSelectFragment.class, R.id.messagePlusArea, null);
		}
	};
	
	private View.OnClickListener emoticonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new window is built on each tap and reopens on the last selected tab when there is
			// one; the system keyboard and the emoticon button and counter are hidden until
			// onKeyPadDismiss.
			keyPadWindow = new KeyPadWindow();
			if (selectedTab != null) {
				keyPadWindow.show(getActivity(), contentInput, "ExcludeSticker", keyPadConfiguration, 0, selectedTab.set);
			} else {
				keyPadWindow.show(getActivity(), contentInput, "ExcludeSticker", keyPadConfiguration, 0);
			}
			
			FragmentNavigator.hideKeyboard(getActivity(), contentInput);
			
			if (btnEmoticon != null) {
				btnEmoticon.setVisibility(View.GONE);
			}
			if (leftLineCount != null) {
				leftLineCount.setVisibility(View.GONE);
			}
			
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

		@Override
		public void onStickerClick(KeyPadWindow window, StickerSet set, StickerItem detail) {
			if (contentInput != null) {
				// Inserts at the caret instead of appending; items of type "emoticon" also get
				// their used time stored through sendSticker.
				int index = contentInput.getSelectionStart();
				Editable editable = contentInput.getEditableText();
				CharSequence text = ChatMediaUtils.applyEmoticons(activity, detail.text, false);
				editable.insert(index, text);
				if (detail.type.equals("emoticon")) {
					sendSticker(detail);
				}
			}
		}
		
		
		// Pet phrases are appended to the end whatever the caret position.
		public void onPetPhraseClick(KeyPadWindow window, StickerItem detail) {
			if (contentInput != null) {
				contentInput.append(ChatMediaUtils.applyEmoticons(activity, detail.text, false));
			}
		}
		
		public void onPetPhraseEditClick(KeyPadWindow window, StickerItem detail) {
		}

		@Override
		public void onStickerTypeClick(KeyPadWindow window, StickerSet tab) {
			selectedTab = tab;
		}

		// The more button is configured with a close icon and only dismisses the window.
		@Override
		public void onMoreButtonClick(KeyPadWindow window, View v) {
			window.dismiss();
		}

		// Restores the controls hidden when the key pad was opened.
		public void onKeyPadDismiss(KeyPadWindow window) {
			btnEmoticon.setVisibility(View.VISIBLE);
			leftLineCount.setVisibility(View.VISIBLE);
		}

		public void onCheckPromotionDownload(KeyPadWindow window) {
		}
	};
	
	/**
	 * Writes the snapshot to disk off the UI thread and returns its path, or null when writing
	 * failed.
	 */
	AsyncTask<Bitmap, Void, String> renderTask = new AsyncTask<Bitmap, Void, String>() {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Bitmap... params) {
			Bitmap bitmap = params[0];
			LogUtil.debug("LetterEditorFragment", "build cache drawable size " + bitmap.getWidth() + ", " + bitmap.getHeight());
			boolean result = false;
			FileOutputStream fos = null;
			
			// Each letter file is named by a fresh transaction id plus ".jpg" and placed where
			// FileUtils.getLetterFilePath points for that id.
			String txId = NetworkUtils.generateTransactionId();
			String fileKey = txId + ".jpg";
			String path = FileUtils.getLetterFilePath(activity, txId, fileKey);
			LogUtil.info("LetterEditorFragment", "letter output file path " + path + ", txId " + txId);
			try {
				fos = new FileOutputStream(path);
				// Saved as JPEG at quality 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				result = true;
			} catch (IOException e) {
				// doInBackground is not on the UI thread, so the error dialog is posted to it;
				// result stays false and null is returned.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setCancelable(true);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.serverError);
						builder.setPositiveButton(R.string.confirm, null);
						builder.create();
						builder.show();
					}
				});
				LogUtil.error(e);
			} catch (Exception e) {
			} finally {
				// The bitmap is recycled whether or not writing succeeded; it is contentPanel's
				// drawing cache taken in prepareSend.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (result) {
				LogUtil.info("LetterEditorFragment", "send letter " + path);
				return path;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String out) {
			super.onPostExecute(out);
			if (finishListener != null) {
				finishListener.onLetterEditFinish(out);
			}
			getFragmentManager().popBackStack();
		}
	};
    
    void sendSticker(final StickerItem dto) {
        // Stamps usedTime with the current milliseconds as a string and stores it through
        // StickerDao on a separate thread; failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dto.usedTime = (System.currentTimeMillis() + "");
                    StickerDao.getInstance().updateContentUsedTime(activity, dto);
                } catch (Exception e) {
                    LogUtil.error(e);
                }
            }
        }).start();
    }
	
	public LetterEditorFragment() {
		this.isFromSchedule = false;
	}

	@Override
	public void onAttach(Context context) {
		LogUtil.debug("LetterEditorFragment", "onAttach");
		super.onAttach(context);
		// The host must be an Activity, or this cast throws.
		this.activity = (Activity) context;
	}

	@Override
	public boolean onBackPressed() {
		// In preview, back restores the editor; otherwise the fragment is popped only when a
		// listener exists and returns false, so with no listener back does nothing.
		if (previewText != null && previewing) {
			restoreEditor(500);
		} else if (finishListener != null && !finishListener.onLetterEditCanceled()) {
			getFragmentManager().popBackStackImmediate();
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onCreateView");
		return inflater.inflate(R.layout.fragment_letter_editor, null);
	}
	

	@Override
	public void onDestroy() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onDestroy");
		super.onDestroy();
		
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (contentPanel != null) {
			contentPanel.destroyDrawingCache();
			contentPanel.setDrawingCacheEnabled(false);
		}
		if (letterBitmap != null) {
			letterBitmap.recycle();
		}
		System.gc();
	}

	@Override
	public void onDestroyView() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onDetach");
		super.onDetach();
	}

	@Override
	public void onPause() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onPause");
		super.onPause();
	}
	
	@Override
	public void onResult(Bundle bundle) {
		pendingResult = bundle;
	}
	

	@Override
	public void onResume() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onResume");
		super.onResume();
		// The editor is locked to portrait each time it resumes.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// pendingResult is cleared after starting the load, so later resumes do not reload the
		// same letter.
		if (pendingResult != null) {
			String imageId = pendingResult.getString(BUNDLE_RESULT_KEY_CHOOSED_LETTER_ID);
			loadTask = new LetterBitmapLoader(activity);
			loadTask.execute(imageId);
			pendingResult = null;
		}
	}

	@Override
	public void onStart() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.debug("LetterEditorFragment", "LetterEditorFragment onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		rootLayout = (KeyboardDetectorRelativeLayout)view.findViewById(R.id.root);
		btnBack = (Button)view.findViewById(R.id.btn_back);
		btnNext = (Button)view.findViewById(R.id.btn_next);
		btnPreview = (Button)view.findViewById(R.id.btn_preview);
		btnSelect = (Button)view.findViewById(R.id.btn_select);
		btnEmoticon = (ImageButton)view.findViewById(R.id.btn_emoticon);
		leftLineCount = (TextView) view.findViewById(R.id.left_line_count);
		letterBackground = (ImageView)view.findViewById(R.id.letter_background);
		contentInput = (EditText)view.findViewById(R.id.content_input);
		bottomBar = view.findViewById(R.id.bottom_bar);
		contentPanel = (ViewGroup)view.findViewById(R.id.content_panel);
		previewText = (TextView)view.findViewById(R.id.preview_text);
		
		rootLayout.getKeyboardDetection().setKeyboardStateChangedListener(keyboardListener);
		btnBack.setOnClickListener(backClickListener);
		btnNext.setOnClickListener(nextClickListener);
		btnPreview.setOnClickListener(previewClickListener);
		btnSelect.setOnClickListener(selectClickListener);
		btnEmoticon.setOnClickListener(emoticonClickListener);
		contentInput.addTextChangedListener(textWatcher);	
		
		// Starts at 13 lines left before any measurement; the text watcher and the loader then
		// replace it with 15 minus lineCount.
		String lineCount = Integer.toString(13)
				+ activity.getString(R.string.letterLines);
		leftLineCount.setText(lineCount);
		
		if (isFromSchedule) {
			btnNext.setText(R.string.next);
		}
		
		// Window mode 1 with pet phrase editing off; all key pad events go to keyPadEventListener.
		keyPadConfiguration = new KeyPadConfiguration.Builder(getActivity()).
        		setMoreButtonIconResource(R.drawable.std_icon_close).
        		setOnKeyPadEventListener(keyPadEventListener).
        		setWindowMode(1).
        		setEnablePetPhraseEditable(false).
        		build();
		
		// An empty id makes the loader fall back to the first letter in the set order.
		if (letterBitmap != null && !letterBitmap.isRecycled()) {
			letterBackground.setImageDrawable(new SecureBitmapDrawable(activity.getResources(), letterBitmap));
		} else {
			loadTask = new LetterBitmapLoader(activity);
			loadTask.execute("");
		}
	}
	
	
	public void setListener(OnLetterEditFinishListener listener) {
		finishListener = listener;
	}
	/**
	 * Finds the letter's background for an id, decoding it from disk or downloading it, and also
	 * fetches every other letter missing on disk before returning.
	 */
	private class LetterBitmapLoader extends AsyncTask<String, Void, Bitmap> {

		private Activity activity;
		private ProgressDialog progressDialog;

		public LetterBitmapLoader(Activity activity) {
			this.activity = activity;
			// The progress dialog is built in the constructor, so the loader must be created on
			// the UI thread with a live activity.
			progressDialog = new ProgressDialog(this.activity);
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.setMessage(activity.getString(R.string.proccessing));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setProgress(100);
				progressDialog.setIndeterminate(true);
				// Not cancelable, so the user waits until onPostExecute dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String letterId = params[0];
			
			Bitmap image = null;

			// The outer chatRoom field is assigned here on the background thread from the fragment
			// arguments.
			Bundle bundle = getArguments();
			if (bundle != null) {
				String chatRoomId = bundle.getString(BUNDLE_KEY_CHAT_ROOM_ID);
				chatRoom = ChatRoomManager.getInstance().getChatRoomById(LetterEditorFragment.this.activity, chatRoomId);
			}
			if (chatRoom == null) {
				LogUtil.warn("LetterEditorFragment", "can not find chatRoom, may be this is a broadcast or schedule");
			}

			ArrayList<StickerItem> unDwn = new ArrayList<StickerItem>();

			StickerBase set = MessagePlusLegacyDaoHelper.getInstance(activity).loadContentMetaBySet("letter", "letter");
			// A missing set or empty order returns null, which makes onPostExecute show the not
			// ready dialog.
			if (set == null || NetworkUtils.isEmpty(set.orders)) {
				return image;
			}
			// orders is a comma separated id list; for "a,b,c" and an empty letterId, letter "a"
			// is chosen.
			String[] letters = set.orders.split(",");
			if (TextUtils.isEmpty(letterId)) {
				letterId = letters[0];
			}

			for (String id : letters) {
				StickerItem entry = MessagePlusLegacyDaoHelper.getInstance(LetterEditorFragment.this.activity).loadPreviewContent(LetterEditorFragment.this.activity, "letter", null, true).get(id);
				// Entries without a file name are skipped, the chosen one included, which leaves
				// image null.
				if (entry == null || NetworkUtils.isEmpty(entry.fileAbsName)) {
					continue;
				}
				File inputFile  = new File(entry.fileAbsName);
				// The chosen id is stored in AppPreferences2 even when decoding or downloading
				// yields no bitmap.
				if (id.equals(letterId)) {
					if (!inputFile.exists()) {
						image = downloadLetterImage(entry);
					} else {
						Bitmap src = BitmapDecoder.decodeFile(entry.fileAbsName);
						image = src;
					}
					AppPreferences2.setSelectedLetterId(entry.id);
				} else {
					// Other letters missing on disk are collected and downloaded after the loop on
					// this same thread, so the spinner stays up until all are done.
					if (!inputFile.exists()) {
						unDwn.add(entry);
						LogUtil.info("LetterEditorFragment", "undownload letter id=" + id);
					}
				}
			}
			redownloadLetters(unDwn);
			return image;
		}

		// Downloads the selected letter again and decodes its image
		private Bitmap downloadLetterImage(StickerItem entry) {
			LogUtil.info("LetterEditorFragment", "letter does not exist, re-download " + entry.text + " again.");
			Bitmap image = null;
			// Without a network the result is null.
			if (NetworkUtils.isNetworkAvailable(LetterEditorFragment.this.activity)) {
				String timestamp = FileUtils.getDownloadDirectory(LetterEditorFragment.this.activity);
				// The file name is the last URL segment; a url ending in "/x.jpg" is saved as the
				// download directory path followed by "x.jpg".
				String entryID = entry.url.substring(entry.url.lastIndexOf("/") + 1);
				String full = timestamp + entryID;
				int status = ImageFileUtil.downloadFileWithRedirects(entry.url, full);
				// Only HTTP 200 counts as success. The file is then copied into the letter
				// directory and decoded from entry.fileAbsName.
				if (status == 200) {
					ImageFileUtil.copyFileOrDirectory(new File(full), FileUtils.getLetterDirectory(LetterEditorFragment.this.activity));
					image = BitmapDecoder.decodeFile(entry.fileAbsName);
				}
			}
			return image;
		}

		// Downloads the other missing letters again
		private void redownloadLetters(ArrayList<StickerItem> unDwn) {
			// Network is checked per entry; a non-200 status skips that entry with no retry.
			for (StickerItem entry : unDwn) {
				LogUtil.info("LetterEditorFragment", "letter does not exist, re-download " + entry.text + " again.");
				if (NetworkUtils.isNetworkAvailable(LetterEditorFragment.this.activity)) {
					String downloadDirectory = FileUtils.getDownloadDirectory(LetterEditorFragment.this.activity);
					String entryID = entry.url.substring(entry.url.lastIndexOf("/") + 1);
					String downloadPath = downloadDirectory + entryID;
					int status = ImageFileUtil.downloadFileWithRedirects(entry.url, downloadPath);
					if (status == 200) {
						ImageFileUtil.copyFileOrDirectory(new File(downloadPath), FileUtils.getLetterDirectory(LetterEditorFragment.this.activity));
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result opens a modal dialog whose confirm button runs onBackPressed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result == null) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			       @Override
			          public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
			          }
			    };
			    
				notReadyDialog = new AlertDialog.Builder(LetterEditorFragment.this.getActivity());
			    notReadyDialog.setMessage(R.string.letterNotReady);
			    notReadyDialog.setNegativeButton(R.string.confirm, listener);
			    notReadyDialog.setCancelable(false);
			    notReadyDialog.show();
			}
			lineCount = contentInput.getLineCount();

			if (letterBackground != null && result != null) {
				letterBackground.setImageDrawable(new SecureBitmapDrawable(LetterEditorFragment.this.activity.getResources(), result));
				// The old bitmap is recycled only after the new drawable is set, so the view never
				// draws a recycled bitmap.
				if (letterBitmap != null) {
					letterBitmap.recycle();
				}
				letterBitmap = result;
			}
			if (contentInput != null) {
				
				// The greeting is added only to empty input, so picking another letter keeps typed
				// text; in a single chat it reads the dear string, a space, the display name, a
				// comma and a newline, otherwise the dear string, a space and a newline, followed
				// by two ideographic spaces.
				if (TextUtils.isEmpty(contentInput.getText().toString())) {
					String text = activity.getString(R.string.dear);
					if (chatRoom != null && chatRoom.isSingleChat()) {
						text += " " + chatRoom.getDisplayName() + ",\n";
					} else {
						text += " \n";
					}
					text += "\u3000\u3000";
					contentInput.setText(text);
				}

				String leftCount = Integer.toString(15 - lineCount)
						+ LetterEditorFragment.this.activity.getString(R.string.letterLines);
				leftLineCount.setText(leftCount);
			}
		}
	}
}
