/*
 * Three modes, Dialog, Toast and None, with no behaviour of their own.
 */
package com.ixvinix.talrenor.ui.more.component;

public enum NotifyMode {
    Dialog,
    Toast,
    None,
}
