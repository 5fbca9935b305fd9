/*
 * Callback a component uses to report which item was deleted.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

public interface OnDataDeleteNotifier<T> {

    void onDelete(T data);
}
