/*
 * Restart lambda that recomposes one part of the chat room background preview for a captured item:
 * mode 0 redraws fragment.MockChat, and any other mode redraws fragment.ButtonSection. The changed
 * flags captured when the lambda was made are reused on every restart. Bit 0 is set and the result
 * is passed through updateChangedFlags.
 */
package app.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ChatRoomBackgroundItemComposable implements Function2 {
    public final int changedFlags;
    public final int mode;
    public final ChatRoomBackgroundPreviewPagerFragment fragment;
    public final ChatRoomBackgroundItem item;

    public ChatRoomBackgroundItemComposable(final ChatRoomBackgroundPreviewPagerFragment fragment,
        final ChatRoomBackgroundItem item, final int changedFlags, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object object) {
        final Composer composer = (Composer) composerObj;
        ((Integer) object).intValue();

        final Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0 -> {
                fragment.MockChat(item, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
            }
            default -> {
                fragment.ButtonSection(item, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return unit;
            }
        }
    }
}
