/*
 * Acts as a single-argument callback whose meaning depends on the case index. It shows or hides
 * the schedule button from the meet source type, builds the fragment's view model, fills the
 * confirmation dialog's builder, and creates the meet once that dialog is confirmed. Each case
 * casts its untyped argument to the type it expects, so an argument of another type fails with a
 * ClassCastException. The dialog case wires its confirm button to a new instance with case 3,
 * which falls into the else branch, and cases 0, 2 and 3 return Unit.
 */
package app.meet.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.SavedStateHandle
import app.chatroom.callback.MiscLambdaFunction
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetFragmentViewModel
import java.lang.ref.WeakReference

class CreateMeetFunction(val fragment: CreateMeetFragment,
                         val caseIndex: Int) :
    Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        return with(fragment) {
            when(caseIndex){
                0 -> {
                    with(p1 as CreateMeetFragmentViewModel.MeetFromType){
                        // The schedule button shows only for the AllInOne and EnterpriseRoom
                        // source types. Any other type sets it to GONE, so it takes no layout
                        // space.
                        binding!!.btnMeetSchedule.visibility =
                            if(when(this){
                                    is CreateMeetFragmentViewModel.MeetFromType.AllInOne,
                                    is CreateMeetFragmentViewModel.MeetFromType.EnterpriseRoom ->
                                        true
                                    else ->
                                        false
                                }) View.VISIBLE else View.GONE
                    }
                    Unit
                }
                1 -> {
                    p1 as SavedStateHandle
                    // The view model receives a weak reference to the application context, not to
                    // the fragment's own context.
                    CreateMeetFragmentViewModel(
                        WeakReference(requireContext().applicationContext))
                }
                2 -> {
                    with(p1 as AlertDialog.Builder){
                        setMessage(R.string.meetConfirmMsg)
                        DialogHelper.positiveButton(this,R.string.confirm,
                            CreateMeetFunction(fragment, 3))
                        DialogHelper.negativeButton(this,R.string.cancel, MiscLambdaFunction(12))
                    }
                    Unit
                }
                else -> {
                    with(p1 as DialogInterface){
                        // Runs for case 3 and any other index, and is reached from the dialog's
                        // confirm button. The name again falls back to the default name resource
                        // when the field is empty.
                        viewModel.value.createMeet(
                            binding!!.etMeetName.text.toString().ifEmpty{
                                getString(R.string.meetDefaultName)
                            },
                            eaUserId.value, meetId.value,
                            getString(R.string.meetShareMsg)
                        )
                    }
                    Unit
                }
            }// when(caseIndex){
        }// with(fragment) {
    }
}
