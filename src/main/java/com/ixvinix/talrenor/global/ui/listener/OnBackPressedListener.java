/*
 * Lets a component handle a back press and return a boolean.
 */
package com.ixvinix.talrenor.global.ui.listener;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
