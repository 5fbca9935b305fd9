/*
 * No-op listener, installed by SearchEditor's two-argument constructor, that ignores close-icon
 * taps.
 */
package com.ixvinix.talrenor.ui.friend.component;

public final class EmptyDrawableClickListener implements SearchEditor.DrawableClickListener {

    @Override
    public final void onClick(int drawableResId) {
    }


}
