/*
 * Eases animations with a cubic curve that starts fast and slows to a stop.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.view.animation.Interpolator;

public final class DecelerateCubicInterpolator implements Interpolator {

    public final int type;

    public DecelerateCubicInterpolator(int type) {
        this.type = type;
    }

    @Override
    public final float getInterpolation(float input) {
        switch (type) {
            default: {
                // Any type takes this path; input 0.5 gives -0.125 + 1 = 0.875.
                float shifted = input - 1.0f;
                return (shifted * shifted * shifted) + 1.0f;
            }
        }
    }
}
