/*
 * Carries the position and the view that a context menu was opened for, as a ContextMenuInfo.
 */
package contextmenu;

import android.view.ContextMenu;
import android.view.View;

public final class ViewContextMenuInfo implements ContextMenu.ContextMenuInfo {

    public final int position;
    public final View view;

    public ViewContextMenuInfo(int position, View view){
        this.position = position;
        this.view = view;
    }

}
