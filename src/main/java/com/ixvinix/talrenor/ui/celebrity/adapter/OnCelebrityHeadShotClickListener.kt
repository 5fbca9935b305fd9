/*
 * Callback for a headshot tap, given the uid, the view and a Bundle.
 */
package com.ixvinix.talrenor.ui.celebrity.adapter

import android.os.Bundle
import android.view.View

interface OnCelebrityHeadShotClickListener {
    fun onHeadShotClick(uid: String, view: View, preparedBundle: Bundle)
}
