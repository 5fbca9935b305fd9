/*
 * Holder for a sent letter row; adds the letter icon view.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor;

import android.widget.ImageView;

public final class LetterFromUserHolder extends ViewFromUserBase.FromUserUploadableHolder {
    public ImageView iconView;
}
