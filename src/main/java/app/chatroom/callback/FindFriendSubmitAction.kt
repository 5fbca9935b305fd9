package app.chatroom.callback

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

// Submit the selection: show progress, read selectedMember, hide progress, then done()
internal class FindFriendSubmitAction(
    private val fragment: FindFriendAndColleaguesFragment,
) {
    /**
     * Nothing is awaited between showing and hiding the progress bar, so it is shown only for as
     * long as reading selectedMember takes.
     */
    suspend operator fun invoke() {
        fragment.setProgressBar(true, fragment.getString(R.string.proccessing))
        val selectedMember = fragment.getSelectedMember()
        fragment.setProgressBar(false)
        // Passes a fresh ArrayList built from selectedMember instead of selectedMember itself.
        fragment.done(ArrayList(selectedMember))
    }
}
