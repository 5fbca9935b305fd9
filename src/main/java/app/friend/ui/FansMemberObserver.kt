/*
 * Observes values for a FansMemberAllInOneFragment and writes them into its bound views, with type
 * choosing how the value is read. Type 0 takes a nullable Member and sets the chat or unblock
 * button, the title lines and the department row; type 1 takes a nullable avatar bitmap, falling
 * back to the placeholder drawable; any other type takes the top title string. Type 0 also reads
 * the fragment's fansId value and serviceCircleManagerId, so its output depends on those when a
 * member arrives.
 */
package app.friend.ui

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.FansMemberAllInOneFragment
import ui.actions.ActionClickListener

class FansMemberObserver(val fragment: FansMemberAllInOneFragment, val type: Int) :
    Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                val fansId = fragment.fansId
                val member = value as Member?
                var context = fragment.context
                // All member handling is skipped while the fragment has no context.
                context?.let {
                    // A null or blocked member hides chat and shows unblock, whose listener
                    // receives the member even when it is null; the rest runs only for a non-null
                    // member.
                    if (member == null || member!!.getFansInfo(fragment.serviceCircleManagerId).blocked) {
                        fragment.binding!!.btnChat.visibility = View.GONE
                        fragment.binding!!.btnUnblock.visibility = View.VISIBLE
                        fragment.binding!!.btnUnblock.setOnClickListener(ActionClickListener(it, fragment, member))
                    } else {
                        fragment.binding!!.btnChat.visibility = View.VISIBLE
                        fragment.binding!!.btnUnblock.visibility = View.GONE
                    }
                    member?.let {
                        var fansInfo = member!!.getFansInfo(fragment.serviceCircleManagerId)
                        // With no fans id, the member's own display name and fans mark fill the
                        // titles and the department row stays hidden; with one, the matching fans
                        // entry supplies the title instead.
                        if (TextUtils.isEmpty(fansId.value)) {
                            fragment.topBrandingBinding!!.tvTitle.text =
                                member!!.getDisplayName()
                            fragment.topBrandingBinding!!.tvSubTitle.text =
                                fansInfo.fansMark
                            fragment.binding!!.tableLayout.visibility = View.GONE
                        } else {
                            fragment.topBrandingBinding!!.tvSubTitle.text =
                                member!!.getPreferredName()
                            fragment.topBrandingBinding!!.tvSubTitle2.text = fansInfo.fansMark
                            // Show department information if available
                            var fans = member!!.findFans(
                                fansId.value!!
                            )
                            // When no fans entry matches, the department row is hidden and tvTitle
                            // keeps its previous text.
                            if (fans != null) {
                                fragment.topBrandingBinding!!.tvTitle.text = fans!!.displayName
                                var department = fans!!.department
                                if (TextUtils.isEmpty(department)) {
                                    // Hide the department line if the department is not available
                                    fragment.binding!!.tableLayout.visibility = View.GONE
                                } else {
                                    // For a department of Sales the row shows the prefix
                                    // character, a space and Sales.
                                    department = "\u2605 $department"
                                    fragment.binding!!.tvDepartment.text = department
                                    fragment.binding!!.tableLayout.visibility = View.VISIBLE
                                }
                            } else {
                                fragment.binding!!.tableLayout.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            1 -> {
                var bitmap = value as Bitmap?
                if (bitmap != null) {
                    fragment.topBrandingBinding!!.ivAvatar.setImageBitmap(bitmap)
                } else {
                    fragment.topBrandingBinding!!.ivAvatar.setImageResource(R.drawable.info_nophoto)
                }
            }
            else -> {
                var title = value as String
                fragment.topBrandingBinding!!.tvTopTitle.text = title
            }
        }
    }
}
