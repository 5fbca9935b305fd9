/*
 * Integer codes for single or multiple choice and for the action that picks the chooser's title.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

public class ChooserConstant {
    public static final int CHOICE_MODE_SINGLE=1;
    public static final int CHOICE_MODE_MULTIPLE=2;

    public static final int ACTION_FORWARD = 1;
    public static final int ACTION_SHARE = 2;
    public static final int ACTION_SCHEDULE = 3;
    public static final int ACTION_OTHER = 4;
}
