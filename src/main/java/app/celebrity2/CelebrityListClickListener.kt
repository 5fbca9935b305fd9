package app.celebrity2

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment

/** Click handlers of CelebrityListFragment: kind 0 goes back, any other kind reloads the list. */
public class CelebrityListClickListener(
    val frag: CelebrityListFragment,
    val kind: Int
) : View.OnClickListener {
    /**
     * Kind 0 pops the parent back stack; any other kind refreshes the paging adapter if it exists.
     */
    public override fun onClick(v: View?) {
        if (this.kind != 0) {
            val adapter = this.frag.pageAdapter
            if (adapter != null) {
                adapter.refresh()
            }
        } else {
            val fm = this.frag.getParentFragmentManager()
            CommonUtils2.popBackStack(fm)
        }
    }
}
