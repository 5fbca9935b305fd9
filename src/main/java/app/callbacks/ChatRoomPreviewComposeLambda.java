/*
 * Supplies three composable bodies for the chat-room background preview screen, chosen by kind,
 * and they nest. The default kind wraps the screen in MaterialTheme and uses a kind-1 instance as
 * its content. Kind 1 calls the fragment's ContentView. Kind 0 is the icon button that
 * ChatRoomAppBarComposeLambda places in the app bar. Each branch first checks whether it may skip,
 * then brackets its work in an optional trace section, and returns the same unit value.
 */
package app.callbacks;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundPreviewPagerFragmentKt;

public final class ChatRoomPreviewComposeLambda implements w8.Function2 {
    public final int kind;
    public final com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment fragment;

    public ChatRoomPreviewComposeLambda(com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment f, int i) {
        this.kind = i;
        this.fragment = f;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                int intValue = ((Number) p2).intValue();
                // Low two bits equal to 2, together with a skipping composer, mean this group's
                // inputs are unchanged, so the earlier output is kept.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-93952195, intValue, -1,
                                "com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment.ContentView.<anonymous>.<anonymous> (ChatRoomBackgroundPreviewPagerFragment.kt:104)");
                    }
                    // The replace group must be closed by endReplaceGroup before the IconButton is
                    // emitted, so that the remembered slot sits in its own balanced group.
                    composer.startReplaceGroup(5004770);
                    com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment chatRoomBackgroundPreviewPagerFragment = this.fragment;
                    // The click action is rebuilt only when the fragment instance has changed or
                    // nothing has been stored yet. Otherwise the same
                    // ChatRoomBackgroundPreviewAction of kind 1 is reused across recompositions,
                    // which keeps the onClick argument of IconButton stable.
                    boolean changedInstance = composer.changedInstance(chatRoomBackgroundPreviewPagerFragment);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new ChatRoomBackgroundPreviewAction(chatRoomBackgroundPreviewPagerFragment, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    w8.Function0 onClick = (w8.Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // The icon drawn inside the button comes from the fragment's composable
                    // singletons.
                    IconButtonKt.IconButton(onClick, null, false, null, null, null, com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundPreviewPagerFragmentKt.INSTANCE.getLambda$_305409825$mp95002_ProductionTWRelease(), composer, 1572864, 62);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return h8.Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Number) p2).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-444346818, intValue2, -1,
                                "com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment.onCreateView.<anonymous>.<anonymous>.<anonymous> (ChatRoomBackgroundPreviewPagerFragment.kt:90)");
                    }
                    // The whole screen body is delegated to the fragment, with 0 passed as its
                    // changed flags.
                    this.fragment.ContentView(composer2, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return h8.Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) p1;
                int intValue3 = ((Number) p2).intValue();
                if ((intValue3 & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(478951530, intValue3, -1,
                                "com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment.onCreateView.<anonymous>.<anonymous> (ChatRoomBackgroundPreviewPagerFragment.kt:89)");
                    }
                    // The theme content is a remembered composable lambda of kind 1, created under
                    // the same key as that branch's trace start, so ContentView runs inside
                    // MaterialTheme.
                    MaterialThemeKt.MaterialTheme(null, null, null, androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-444346818, true, new ChatRoomPreviewComposeLambda(this.fragment, 1), composer3, 54), composer3, 3072, 7);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return h8.Unit.INSTANCE;
        }
    }
}
