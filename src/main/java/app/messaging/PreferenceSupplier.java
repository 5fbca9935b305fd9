/*
 * Lazily supplies a preferences singleton tied to an activity, as a Kotlin Function0. invoke
 * returns MenuPreferences for type 0 and PushPreferences for any other type. Both are obtained
 * from the activity's application context, so the singleton does not hold on to the activity
 * itself.
 */
package app.messaging;

import android.content.Context;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.ixvinix.talrenor.preference.PushPreferences;

import kotlin.jvm.functions.Function0;

public final class PreferenceSupplier implements Function0 {
    public final int type;
    public final MessagePlus activity;

    /**
     * type is fixed at construction, so each instance always returns the same kind of preferences.
     */
    public PreferenceSupplier(MessagePlus activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0: {
                int i = MessagePlus.activeInstanceCount;
                Context context = this.activity.getApplicationContext();
                return MenuPreferences.getInstance(context);
            }
            default: {
                int i = MessagePlus.activeInstanceCount;
                Context applicationContext = this.activity.getApplicationContext();
                return PushPreferences.getInstance(applicationContext);
            }
        }
    }
}
