/*
 * Replays a call to the fragment's StateButton with the modifier, flags, title and back action
 * captured at construction.
 */
package app.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;

public final class ChatRoomPreviewContentLambda implements w8.Function2 {
    public final com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment fragment;
    public final Modifier modifier;
    public final int changedFlags;
    public final int defaultFlags;
    public final String title;
    public final w8.Function0 onBack;
    public final int changedBits;

    public ChatRoomPreviewContentLambda(com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment f, Modifier m, int cf, int df, String t, w8.Function0 b, int cb) {
        this.fragment = f;
        this.modifier = m;
        this.changedFlags = cf;
        this.defaultFlags = df;
        this.title = t;
        this.onBack = b;
        this.changedBits = cb;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The integer argument is unboxed but not used; the changed flags come from the stored
        // changedBits instead.
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        ChatRoomBackgroundPreviewPagerFragment.Companion companion = com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment.Companion;
        // The lowest bit is set on the stored bits before updateChangedFlags adjusts them, and the
        // result is passed as StateButton's last argument.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        this.fragment.StateButton(this.modifier, this.changedFlags, this.defaultFlags, this.title, this.onBack, composer, updateChangedFlags);
        return h8.Unit.INSTANCE;
    }
}
