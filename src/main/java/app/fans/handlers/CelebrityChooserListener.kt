/*
 * Sends taps from the chooser's member list and from the search field's drawable back to the
 * fragment; one object implements both listener interfaces.
 */
package app.fans.handlers

import com.ixvinix.talrenor.ui.friend.component.SearchEditor
import com.ixvinix.talrenor.ui.servicecircle.adapter.AbsCelebrityChooserListAdapter
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import app.util.CommonUtils2

class CelebrityChooserListener(
    val fragment: CelebrityChooserFragment,
    val mode: Int
) : AbsCelebrityChooserListAdapter.OnClickListener, SearchEditor.DrawableClickListener {

    override fun onClickItem(celebrityMember: CelebrityMember) {
        // Both branches call selectMember, so mode does not change what a list tap does.
        when (mode) {
            0 -> fragment.selectMember(celebrityMember)
            else -> fragment.selectMember(celebrityMember)
        }
    }

    /**
     * drawablePosition is ignored. binding is forced non-null, so this must only fire while the
     * fragment's view exists.
     */
    override fun onClick(drawablePosition: Int) {
        fragment.binding!!.searchEditor.isCursorVisible = true
        CommonUtils2.showSoftKeyboard(fragment.requireContext(), fragment.binding!!.searchEditor)
    }
}
