/*
 * Reports transfer progress as bytes done against the total, and exposes one shared IntHolder.
 */
package com.ixvinix.talrenor.global.component;

import app.common.IntHolder;

public interface ProgressCallback {
    void onProgress(long transferred, long total);

    final IntHolder sharedHolder = new IntHolder(1);
}
