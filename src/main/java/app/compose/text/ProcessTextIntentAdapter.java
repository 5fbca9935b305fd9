/*
 * Adapts a five-argument Kotlin function to ProcessTextApi23Impl.b by casting each Object argument
 * to the type it expects. An argument of the wrong type throws ClassCastException before the call
 * is made.
 */
package app.compose.text;

import android.content.Context;
import android.content.pm.ResolveInfo;

import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl;
import androidx.compose.ui.text.TextRange;

import kotlin.jvm.functions.Function5;

public final class ProcessTextIntentAdapter implements Function5 {
    @Override // kotlin.jvm.functions.Function5
    public final Object invoke(Object context, Object resolveInfo, Object flag, Object text, Object selection) {
        return ProcessTextApi23Impl.b((Context) context, (ResolveInfo) resolveInfo, (Boolean) flag, (CharSequence) text, (TextRange) selection);
    }
}
