/*
 * Mutable holder for a single TextView reference, null until assigned.
 */
package app.views;

import android.widget.TextView;

public final class TextViewHolder {
  public TextView view;
}
