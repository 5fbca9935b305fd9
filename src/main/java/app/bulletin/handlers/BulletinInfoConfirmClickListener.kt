package app.bulletin.handlers

import android.content.DialogInterface
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment

/**
 * Handles dialog callbacks for [BulletinInfoFragment] including edit and delete operations.
 */
class BulletinInfoConfirmClickListener(
    private val fragment: BulletinInfoFragment,
    private val action: Int
) : DialogInterface.OnClickListener {

    /** Entry point for the click. */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog's which button is ignored; the action fixed at construction alone picks the
        // branch, and any value other than EDIT or POP_BACK deletes.
        when (action) {
            EDIT -> handleEdit()
            POP_BACK -> handlePopBack()
            else -> handleDelete()
        }
    }

    /**
     * Puts the fragment resolved from the parent's fragment manager into the fragment area.
     */
    private fun handleEdit() {
        // Without a parent fragment nothing happens, since requireParentFragment would throw.
        if (fragment.parentFragment != null) {
            val target = CommonUtils2.findCurrentFragment(fragment.requireParentFragment().parentFragmentManager)
            fragment.requireParentFragment().parentFragmentManager.apply {
                // Throws if no current fragment is found in the parent's manager.
                CommonUtils2.replaceFragment(this, target!!, R.id.fragmentArea, null)
            }
        }
    }

    /**
     * Trigger the pop back navigation on the parent's fragment manager.
     */
    private fun handlePopBack() {
        // With no parent fragment the click does nothing rather than throwing.
        if (fragment.parentFragment != null) {
            fragment.requireParentFragment().parentFragmentManager.apply {
                CommonUtils2.popBackStack(this)
            }
        }
    }

    /**
     * Remove this bulletin message using the view model.
     */
    private fun handleDelete() {
        fragment.viewModel.deleteBulletinData(
            fragment.bulletin, fragment.targetId
        )
    }

    /**
     * Only EDIT and POP_BACK are named; the delete branch has no constant of its own.
     */
    companion object {
        const val EDIT = 0
        const val POP_BACK = 1
    }
}
