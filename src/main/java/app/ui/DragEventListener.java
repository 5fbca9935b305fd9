package app.ui;

import android.view.DragEvent;
import android.view.View;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;

public final class DragEventListener implements View.OnDragListener {
    @Override
    public boolean onDrag(View v, DragEvent e) {
        // ACTION_DROP
        if (e.getAction() == 3) {
            SimpleDateFormat sdf = LogUtil.logDateFormat;
        }
        return true;
    }
}
