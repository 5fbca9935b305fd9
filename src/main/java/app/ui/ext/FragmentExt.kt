package app.ui.ext

import android.view.View
import androidx.fragment.app.Fragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import java.io.File

/** Shows the meet list's progress view while a request for the list runs. */
fun MeetHistoryFragment.showLoading() {
	binding?.progressBar?.root?.visibility = View.VISIBLE
}

/** Deletes the local file at path (a file the chat room saved); true when it is gone. */
fun Fragment.deleteFile(path: String): Boolean {
	val file = File(path)
	return !file.exists() || file.delete()
}
