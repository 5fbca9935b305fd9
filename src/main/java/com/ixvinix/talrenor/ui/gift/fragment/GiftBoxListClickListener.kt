/*
 * Handles GiftBoxListFragment's clicks by mode: 0 pops the back stack and logs failures, and any
 * other mode toggles edit mode when an adapter exists.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.util.Log
import android.view.View
import com.talrenor.R
import app.util.CommonUtils2

class GiftBoxListClickListener(
    private val fragment: GiftBoxListFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> try {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                Log.e("GiftBoxListClickListener", "Back navigation failed", e)
            }

            else -> try {
                if (fragment.adapter != null) {
                    // scrollRestored serves as the edit-mode flag here: each click flips it, sets
                    // the button label to match (done while editing, edit otherwise), then passes
                    // the new value to the adapter.
                    if (fragment.scrollRestored) {
                        fragment.scrollRestored = false
                        fragment.binding!!.editButton.setText(R.string.edit)
                    } else {
                        fragment.scrollRestored = true
                        fragment.binding!!.editButton.setText(R.string.done)
                    }
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        adapter.setEditMode(fragment.scrollRestored)
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

}
