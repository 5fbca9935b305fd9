/*
 * Replaces any text inserted into a dial field with a copy built one character at a time. The copy
 * keeps each character that Kotlin's isWhitespace rejects, so tabs and newlines are dropped as
 * well as spaces.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.text.InputFilter;
import android.text.Spanned;
import kotlin.text.CharsKt;

/**
 * Input filter that removes every character that is whitespace from inserted text.
 */
public final class DialableCharFilter implements InputFilter {
   // 0 for CPBXDialFragment, any other value for VoipDialFragment
   public final int mode;

   public DialableCharFilter(int mode) {
      this.mode = mode;
   }

   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Walks the whole source from index 0 rather than only start to end. It always returns a new
      // String, so spans on the source are dropped and the inserted range is always replaced. For
      // source "09 12\t3" the result is "09123".
      int index = 0;
      switch (mode) {
         case 0: {
            String dialable = source.toString();
            StringBuilder out = new StringBuilder();
            for (; index < dialable.length(); index++) {
               char c = dialable.charAt(index);
               if (!CharsKt.isWhitespace(c)) {
                  out.append(c);
               }
            }
            return out.toString();
         }
         // This branch repeats the loop above, so mode does not change the output.
         default: {
            String dialable = source.toString();
            StringBuilder out = new StringBuilder();
            for (; index < dialable.length(); index++) {
               char c = dialable.charAt(index);
               if (!CharsKt.isWhitespace(c)) {
                  out.append(c);
               }
            }
            return out.toString();
         }
      }
   }
}
