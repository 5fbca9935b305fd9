/*
 * Supplies one of two values for BulletinSearchListFragment, chosen by kind. A kind of 0 gives the
 * no_bg_color_nor colour resolved against the fragment's context, and any other value gives a
 * short no-results Toast.
 */
package app.bulletin.handlers;

import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment;

import kotlin.jvm.functions.Function0;

public final class SearchListResultAction implements Function0 {
  public final int kind;

  public final BulletinSearchListFragment fragment;

  public SearchListResultAction(BulletinSearchListFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        // requireContext throws if the fragment has no context. The colour int comes back boxed as
        // an Integer.
        return ContextCompat.getColor(fragment.requireContext(), R.color.no_bg_color_nor);
    }
    // The Toast is only created, not shown; the caller must call show().
    return Toast.makeText(fragment.getActivity(), R.string.addressbookResultZero, Toast.LENGTH_SHORT);
  }
}
