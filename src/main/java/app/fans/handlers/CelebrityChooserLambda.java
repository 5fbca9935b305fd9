/*
 * Supplies a lazily computed value for the celebrity chooser fragment, chosen by an integer kind.
 * Kind 0 reads the stored manager accounts and returns them as a list split on "@" with trailing
 * empty parts removed. Any other kind builds a saved-state view-model factory for the fragment. A
 * missing preference yields null, while an all-empty split yields an empty list, so the two
 * results stay distinct.
 */
package app.fans.handlers;

import com.ixvinix.talrenor.preference.CelebrityPreferences;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment;

import app.share.SavedStateViewModelProviderFactory;

import util.ListUtils;

import java.util.Collections;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.collections.CollectionsKt;

public final class CelebrityChooserLambda implements Function0 {
    public final int kind;
    public final CelebrityChooserFragment fragment;

    public CelebrityChooserLambda(CelebrityChooserFragment celebrityChooserFragment, int i) {
        this.kind = i;
        this.fragment = celebrityChooserFragment;
    }

    @Override
    public final Object invoke() {
        List list;
        int i = this.kind;
        final CelebrityChooserFragment celebrityChooserFragment = this.fragment;
        switch (i) {
            case 0:
                String celebrityManagerAccounts = CelebrityPreferences.getInstance(celebrityChooserFragment.requireContext()).getCelebrityManagerAccounts();
                if (celebrityManagerAccounts != null) {
                    // Split the stored accounts on "@"; trailing empty parts are dropped
                    int index = 0;
                    Matcher matcher = Pattern.compile("@").matcher(celebrityManagerAccounts);
                    List parts;
                    // With no "@" in the string, the whole string goes through ListUtils.toList
                    // and the splitting loop is skipped.
                    if (!matcher.find()) {
                        parts = ListUtils.toList(celebrityManagerAccounts.toString());
                    } else {
                        ArrayList matches = new ArrayList<>(10);
                        // Each match closes the part that began after the previous match, and the
                        // tail is added after the loop. So "a@b@" gives "a", "b" and a final "".
                        do {
                            matches.add(celebrityManagerAccounts.substring(index, matcher.start()));
                            index = matcher.end();
                        } while (matcher.find());
                        matches.add(celebrityManagerAccounts.substring(index));
                        parts = matches;
                    }
                    if (!parts.isEmpty()) {
                        // The scan walks back from the end, and the first non-empty part fixes the
                        // length. For "a", "b", "" it stops at index 1, so take keeps 2 parts.
                        ListIterator iterator = parts.listIterator(parts.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                return CollectionsKt.take(parts, iterator.nextIndex() + 1);
                            }
                        }
                    }
                    // Reached when every part is empty. For example, "@" splits into two empty
                    // strings.
                    list = Collections.emptyList();
                } else {
                    list = null;
                }
                return list;
            default:
                // The factory receives a CelebrityChooserCallback of kind 1 bound to the same
                // fragment.
                return new SavedStateViewModelProviderFactory(celebrityChooserFragment, new CelebrityChooserCallback(celebrityChooserFragment, 1));
        }
    }
}
