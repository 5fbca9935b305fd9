/*
 * Surrounds every attached item with fixed side and top/bottom padding, so neighbours end up twice
 * the padding apart: 4 px gives 8 px between cells.
 */
package com.ixvinix.talrenor.ui.keypad.component;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int verticalSpace;
    public final int horizontalSpace;

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, keep their current offsets.
        if (index != RecyclerView.NO_POSITION) {
            outRect.set(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
        }
    }
}
