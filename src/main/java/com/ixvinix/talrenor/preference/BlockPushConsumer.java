/*
 * Applies one of two per-name actions to each name passed to accept, chosen by the mode fixed at
 * construction. Mode 0 writes or removes a "BLOCKPUSH_" entry through an editor, and any other
 * mode passes names missing from the list to MemberManager. The target is cast to an editor or a
 * context according to mode, so the caller must pair them; a mismatch throws ClassCastException on
 * the first accept.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

import app.account.MemberManager;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class BlockPushConsumer implements Consumer {
    public final int mode;
    public final ArrayList allowedNames;
    public final Object target;

    public BlockPushConsumer(ArrayList allowedNames, Object target, int mode) {
        this.mode = mode;
        this.allowedNames = allowedNames;
        this.target = target;
    }

    @Override
    public final void accept(Object item) {
            switch (mode) {
                // Mode 0: target is an editor; store or clear the BLOCKPUSH_ flag per name.
                case 0: {
                    SharedPreferences.Editor edit = (SharedPreferences.Editor) this.target;
                    String key = "BLOCKPUSH_" + (String) item;
                    // A listed name gets "Y" and is stored; for example, "alice" in the list puts
                    // BLOCKPUSH_alice=Y. An unlisted name's key is removed only if
                    // AppPreferences2.statusPrefs already holds it. Nothing is saved until the
                    // caller applies or commits the editor.
                    String blockFlag = this.allowedNames.contains((String) item) ? "Y" : "N";
                    if (blockFlag.equals("Y"))
                        edit.putString(key, blockFlag);
                    else if (AppPreferences2.statusPrefs.contains(key))
                        edit.remove(key);
                    break;
                }
                // Otherwise: target is a context; update names missing from the list.
                default: {
                    Context targetContext = (Context) this.target;
                    if (!this.allowedNames.contains((String) item)) {
                        // Listed names are left alone; each other name goes to updateMemberType
                        // with -1 and the target context.
                        MemberManager.getInstance().updateMemberType(targetContext, -1, (String) item);
                    }
                    break;
                }
            }
    }
}
