/*
 * One-argument callback carrying a target, an extra object and an int index, dispatched by type to
 * one of five static helpers. The argument's class depends on the case: a placement scope, a
 * prefetch result scope, a text field buffer, a composition, or a SQLite database. The
 * three-argument constructor fixes type 2, where the string, the list and the index are passed in
 * that order. The general constructor takes the type explicitly.
 */
package androidx.compose.foundation;

import android.content.ContentValues;

import androidx.collection.MutableObjectIntMap;
import androidx.compose.foundation.lazy.LazyListMeasureResult;
import androidx.compose.foundation.lazy.LazyListState$prefetchScope$1;
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState;
import androidx.compose.foundation.text.input.TextFieldBuffer;
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt;
import androidx.compose.runtime.Composition;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.layout.Placeable;
import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class b0_2 implements Function1 {
    /**
     * Int passed unchanged to every case, always next to target and extra.
     */
    public final int index;
    public final Object target;
    public final int type;
    public final Object extra;

    public b0_2(int index, String target, List extra) {
        this.type = 2;
        this.target = target;
        this.extra = extra;
        this.index = index;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        switch (this.type) {
            case 0:
                return ScrollNode.d((ScrollNode) this.target, this.index, (Placeable) this.extra, (Placeable.PlacementScope) p1);
            case 1:
                return LazyListState$prefetchScope$1.a((Function1) this.target, this.index, (LazyListMeasureResult) this.extra, (LazyLayoutPrefetchState.PrefetchResultScope) p1);
            case 2:
                return ImeEditCommand_androidKt.a((String) this.target, (List) this.extra, this.index, (TextFieldBuffer) p1);
            case 3:
                return RecomposeScopeImpl.a((RecomposeScopeImpl) this.target, this.index, (MutableObjectIntMap) this.extra, (Composition) p1);
            // Any type above 3 reaches the database case, which casts target to String and extra
            // to ContentValues.
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.b((String) this.target, this.index, (ContentValues) this.extra, (SupportSQLiteDatabase) p1);
        }
    }

    public b0_2(Object target, int index, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.index = index;
        this.extra = extra;
    }
}
