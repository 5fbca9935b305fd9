/*
 * Lets a component handle a key press by code and event, returning a boolean.
 */
package com.ixvinix.talrenor.global.ui.listener;

import android.view.KeyEvent;

public interface OnKeyDownListener {
     boolean onKeyDown(int keyCode, KeyEvent event);
}
