/*
 * Zero-argument function that returns one of three objects for the chat settings fragment, chosen
 * by caseId. Case 0 gives a SavedStateViewModelProviderFactory wrapping a
 * ChatSettingViewModelCreator, case 1 the ChatRoomPreferences instance, and any other value the
 * MenuPreferences instance. Each invoke builds or fetches the value again, so keeping the result
 * is up to the caller.
 */
package app.callbacks;

import androidx.fragment.app.Fragment;

import app.share.SavedStateViewModelProviderFactory;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment;
import kotlin.jvm.functions.Function0;

public final class LazySettingProvider implements Function0 {
    // Selects which lazily created value this instance supplies.
    public final int caseId;
    public final ChatSettingFragment fragment;

    public LazySettingProvider(ChatSettingFragment fragment, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int caseId = this.caseId;
        // Held as Fragment so one local serves all three branches.
        Fragment fragment = this.fragment;
        switch (caseId) {
            case 0:
                {
                    ChatSettingFragment.Companion companion = ChatSettingFragment.Companion;
                    // Only this branch skips requireContext, so case 0 can be invoked before the
                    // fragment is attached.
                    return new SavedStateViewModelProviderFactory(fragment, new ChatSettingViewModelCreator(0));
                }
            case 1:
                {
                    ChatSettingFragment.Companion companion = ChatSettingFragment.Companion;
                    // requireContext throws IllegalStateException when the fragment is not
                    // attached, so this branch and the default one must run only after attachment.
                    return ChatRoomPreferences.getInstance(fragment.requireContext());
                }
            // Any caseId other than 0 or 1, for example 2, yields MenuPreferences.
            default:
                {
                    ChatSettingFragment.Companion companion = ChatSettingFragment.Companion;
                    return MenuPreferences.getInstance(fragment.requireContext());
                }
        }
    }
}
