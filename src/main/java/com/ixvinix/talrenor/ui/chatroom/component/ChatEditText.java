/*
 * Provides the chat input field, which registers itself to receive pasted, dropped or
 * keyboard-inserted content of the MIME types in ServerUrls.supportedMimeTypes. onReceiveContent
 * splits each payload into items that have a URI and the rest. A URI item of a supported type goes
 * to the keyboard input listener, and clipboard leftovers are inserted as trimmed text over the
 * selection. onSelectionChanged reports caret moves and range selections to the cursor listener.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;
import androidx.core.view.ViewCompat;

import com.ixvinix.talrenor.global.component.ServerUrls;

import java.util.Objects;

public class ChatEditText extends AppCompatEditText implements OnReceiveContentListener {
    public static final int DEFAULT_FLAG = 0;
    public OnKeyboardInputListener keyboardInputListener;
    public OnCursorSelectListener cursorSelectListener;

    public ChatEditText(Context context) {
        super(context);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The MIME list is copied into an array once, when each constructor runs, while
        // onReceiveContent later checks the live set.
        String[] mimes = ServerUrls.supportedMimeTypes.toArray(new String[0]);
        ViewCompat.setOnReceiveContentListener(this, mimes, this);
    }

    @Nullable
    @Override
    public ContentInfoCompat onReceiveContent(@NonNull View view, @NonNull ContentInfoCompat payload) {
        // The first part holds the items with a URI and the second holds the rest; either part is
        // null when no item falls into it.
        Pair<ContentInfoCompat, ContentInfoCompat> split = payload.partition(item -> item.getUri() != null);
        ContentInfoCompat uriContent = split.first;
        ContentInfoCompat remaining = split.second;
        if (uriContent != null && uriContent.getClip().getItemCount() > 0) {
            // Only the first clip item and the first MIME type of the description are used.
            Uri uri = uriContent.getClip().getItemAt(0).getUri();
            CharSequence txtString = uriContent.getClip().getItemAt(0).getText();
            String mimeType = uriContent.getClip().getDescription().getMimeType(0);
            // Without a keyboard listener the URI part is still consumed, because it is never
            // returned, and nothing is inserted.
            if (this.keyboardInputListener != null) {
                if (ServerUrls.supportedMimeTypes.contains(mimeType)) {
                    this.keyboardInputListener.onInputContent(uri, mimeType);
                } else if (txtString != null) {
                    // An unsupported type inserts the item's text in place of the selection.
                    int start = Math.min(this.getSelectionStart(), this.getSelectionEnd());
                    int end = Math.max(this.getSelectionStart(), this.getSelectionEnd());
                    Objects.requireNonNull(this.getText()).replace(start, end, txtString);
                }
            }
        }
        // Source 1 is ContentInfoCompat.SOURCE_CLIPBOARD. Remaining content from the keyboard, an
        // app or drag and drop is returned so the default handling inserts it.
        if (remaining != null && remaining.getSource() == 1) {
            ClipData clip = remaining.getClip();
            Context context = this.getContext();
            if (clip.getItemCount() > 0 && context != null) {
                CharSequence copiedText = clip.getItemAt(0).coerceToText(this.getContext());
                // With no selection, getSelectionStart returns -1 and replace would throw.
                int selectionStart = Math.min(this.getSelectionStart(), this.getSelectionEnd());
                int selectionEnd = Math.max(this.getSelectionStart(), this.getSelectionEnd());
                // Returning null reports that the whole remaining payload was consumed.
                Objects.requireNonNull(this.getText()).replace(selectionStart, selectionEnd, copiedText.toString().trim());
                return null;
            }
        }
        // Whatever is returned here is inserted by the platform's default handling.
        return remaining;
    }

    @Override
    public void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        // Equal ends mean a bare caret, which is reported as a move; a range is reported as a
        // selection.
        if (start == end) {
            if (this.cursorSelectListener != null) {
                this.cursorSelectListener.onMove(start);
            }
        } else if (this.cursorSelectListener != null) {
            this.cursorSelectListener.onSelected(start, end);
        }
    }

    public void setCursorSelectListener(OnCursorSelectListener listener) {
        this.cursorSelectListener = listener;
    }

    public void setOnKeyBoardInputListener(OnKeyboardInputListener listener) {
        this.keyboardInputListener = listener;
    }

    public interface OnKeyboardInputListener {
        void onInputContent(Uri contentUri, String mimeType);
    }

    public interface OnCursorSelectListener {
        void onMove(int pos);

        void onSelected(int start, int end);
    }
}
