/*
 * Holder for a received letter row; adds the letter icon view.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor;

import android.widget.ImageView;

public final class LetterFromOtherHolder extends ViewFromOtherBase.FromOtherDownloadableHolder {
    public ImageView iconView;
}
