/*
 * Groups static one-call helpers around newer Android framework APIs: casting objects to
 * back-navigation and accessibility listener types, registering back callbacks, building and
 * measuring boring text layouts, line-break and editor-bounds builders, and type-checked Bundle
 * reads of an account type. Each helper holds no state and only forwards its arguments.
 */
package app.ui.callbacks;

import android.graphics.text.LineBreakConfig;
import android.os.Bundle;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.ixvinix.talrenor.ui.register.component.AccountType;

import java.io.Serializable;

public abstract class FrameworkCompat {

    /**
     * The unchecked cast throws ClassCastException if the object does not implement
     * OnBackInvokedCallback.
     */
    public static OnBackInvokedCallback asOnBackInvokedCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // The first argument is the dispatcher priority, fixed at 1000000 for every callback
        // registered through this helper.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static AccessibilityManager.AccessibilityServicesStateChangeListener asAccessibilityServicesStateChangeListener(Object listener) {
        return (AccessibilityManager.AccessibilityServicesStateChangeListener) listener;
    }

    public static BoringLayout createBoringLayout(CharSequence charSequence, TextPaint textPaint, int outerWidth, Layout.Alignment alignment, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, boolean useFallbackLineSpacing, TextUtils.TruncateAt truncateAt, int ellipsizedWidth) {
        // The argument order differs from this helper's own signature. useFallbackLineSpacing
        // moves from ninth to last, after truncateAt and ellipsizedWidth, to match this
        // constructor overload.
        return new BoringLayout(charSequence, textPaint, outerWidth, alignment, spacingMult, spacingAdd, metrics, includePad, truncateAt, ellipsizedWidth, useFallbackLineSpacing);
    }

    public static BoringLayout.Metrics isBoring(CharSequence charSequence, TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic) {
        // Fallback line spacing is always requested. Passing null for the metrics makes the
        // framework allocate a new Metrics object, and the result is null when the text cannot be
        // laid out as boring.
        return BoringLayout.isBoring(charSequence, textPaint, textDirectionHeuristic, true, null);
    }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig lineBreakConfig) {
        builder.setLineBreakConfig(lineBreakConfig);
    }

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    public static Serializable getSerializableAccountType(Bundle bundle, String key) {
        // The class-checked lookup returns null when the key is missing or its value is not an
        // AccountType.
        return bundle.getSerializable(key, AccountType.class);
    }
}
