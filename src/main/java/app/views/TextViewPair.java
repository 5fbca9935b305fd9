/*
 * Mutable pair of TextView references, both null until a caller assigns them.
 */
package app.views;

import android.widget.TextView;

public final class TextViewPair {
  public TextView primaryView;

  public TextView secondaryView;
}
