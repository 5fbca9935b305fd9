/*
 * Wraps one of five deferred calls as a Function2 that a Composer can invoke again. Each
 * constructor fills the shared slots target, extra, value and flags and sets kind. invoke then
 * switches on kind and casts those slots back to the types that branch's call expects. A slot
 * holds a different role per kind, so a constructor and its branch must agree on which argument
 * sits where; a mismatch fails with a ClassCastException at invoke time.
 */
package app.chatroom.ui;

import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.ixvinix.talrenor.ui.home.component.BadgeKt;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda whose body is chosen by {@code kind}. */
public final class ComposeLambda implements Function2 {

    /**
     * Picks the branch in invoke: 0, 1, 2 and 3 have their own cases, and any other value falls to
     * the default image-list call.
     */
    public final int kind;

    public final Object target;

    public final Object extra;

    public final int value;

    public final int flags;

    /**
     * Puts the Modifier into extra, which kinds 0 and 3 read back as a Modifier.
     */
    public ComposeLambda(Object target, Modifier modifier, int value, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = modifier;
        this.value = value;
        this.flags = flags;
    }

    public ComposeLambda(int value, Object target, Object extra, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
        this.flags = flags;
    }

    /**
     * Always kind 2; the fragment goes into extra and the text into target, the reverse of the
     * slots case 3 reads its fragment from.
     */
    public ComposeLambda(ChatRoomBackgroundPreviewPagerFragment fragment, int value, String text, int flags) {
        this.kind = 2;
        this.extra = fragment;
        this.value = value;
        this.target = text;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                // Here bit 1 is ORed into value before updateChangedFlags, so value carries the
                // changed mask and flags is passed through untouched as the last argument.
                BadgeKt.Badge((String) this.target, (Modifier) this.extra, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.value | 1), this.flags);
                return unit;
            case 1:
                // Unlike the other branches, this one returns the callee's result rather than
                // Unit, and it forwards the second invoke argument cast to Integer.
                return PagerLazyLayoutItemProvider.a((PagerLazyLayoutItemProvider) this.target, this.value, this.extra, this.flags, (Composer) composer, (Integer) changed);
            case 2: {
                ChatRoomBackgroundPreviewPagerFragment.Companion companion = ChatRoomBackgroundPreviewPagerFragment.Companion;
                ((ChatRoomBackgroundPreviewPagerFragment) this.extra).ChatBubble((String) this.target, (Composer) composer, this.value, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return unit;
            }
            case 3: {
                ChatRoomBackgroundPreviewPagerFragment.Companion companion = ChatRoomBackgroundPreviewPagerFragment.Companion;
                ((ChatRoomBackgroundPreviewPagerFragment) this.target).MeChatBubble((Modifier) this.extra, this.value, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return unit;
            }
            default: {
                ChatRoomBackgroundSettingFragment.Companion companion = ChatRoomBackgroundSettingFragment.Companion;
                ((ChatRoomBackgroundSettingFragment) this.target).imageList(this.value, (Function1) this.extra, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return unit;
            }
        }
    }
}
