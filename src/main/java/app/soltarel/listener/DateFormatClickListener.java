package app.soltarel.listener;

import android.view.View;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;

/**
 * The click only reads the shared log date format and changes no state.
 */
public final class DateFormatClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Only reads the log date format; the click has no other effect.
        SimpleDateFormat simpleDateFormat = LogUtil.dateFormat;
    }
}
