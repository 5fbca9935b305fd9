/*
 * Opens a follow-up screen for a meet link picked from the meet history by replacing fragmentArea
 * through the parent fragment manager. Kind 0 decides between the schedule editor, which gets the
 * link's full schedule details, and the minutes screen, which gets a formatted meet time. Any
 * other kind opens the conference settings with only the meet id. Every path first calls
 * FragmentArgs.ensureArgs on the history fragment and logs the link.
 */
package app.meet.callbacks

import androidx.core.os.bundleOf
import common.formatDate
import callbacks.PermissionRequester
import extensions.FragmentArgs
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.api.json.PersonalMeetLink
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.meet.MeetConferenceSettingFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import java.util.Date

class MeetHistoryLinkHandler(
    val fragment: MeetHistoryFragment,
    val kind: Int,
) : (PersonalMeetLink) -> Any? {
    override fun invoke(p1: PersonalMeetLink) =
        when (kind) {
            0 -> p1.let {
                p1.run {
                    FragmentArgs.ensureArgs(fragment)
                    LogUtil.log(toString())
                    // A schedule still in the future opens the schedule editor, otherwise the minutes.
                    if (!scheduleTime.isNullOrEmpty() && !PermissionRequester.isPast(Date(scheduleTime!!.toLong() * 1000))) {
                        // Reaching this point means scheduleTime held whole seconds that are not
                        // in the past. A non-numeric value would already have thrown from toLong,
                        // and a null or empty one goes to the minutes branch.
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager, ScheduleMeetFragment::class.java, R.id.fragmentArea,
                            bundleOf(
                                "BUNDLE_KEY_MEET_NAME" to meetingName,
                                "BUNDLE_KEY_MEET_SCHEDULE_TIME" to scheduleTime,
                                "BUNDLE_KEY_EA_USERID" to eaId,
                                "BUNDLE_KEY_MEET_ID" to meetId,
                                "BUNDLE_KEY_MEET_SCHEDULE_MEMBER" to scheduleMember,
                                "BUNDLE_KEY_MEET_MSG" to meetMsg,
                                "BUNDLE_KEY_MEET_LINK" to meetUrl,
                            )
                        )
                    } else {
                        // The last access time takes precedence over the creation time, and both
                        // are read as seconds, so for example "90" becomes 90000 milliseconds.
                        val time = lastAccessTime ?: meetingCreateTime
                        val millis = time.toLong() * 1000
                        // The same instant is formatted twice and joined with a space, giving the
                        // yyyy/MM/dd HH:mm shape.
                        val meetTime =
                            "${Date(millis).formatDate("yyyy/MM/dd")} ${Date(millis).formatDate("HH:mm")}"
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager, MeetMinutesFragment::class.java, R.id.fragmentArea,
                            bundleOf(
                                "BUNDLE_KEY_EA_USERID" to eaId,
                                "BUNDLE_KEY_MEET_NAME" to meetingName,
                                "BUNDLE_KEY_MEET_TIME" to meetTime,
                                "BUNDLE_KEY_MEET_ID" to meetId,
                                "BUNDLE_KEY_MEET_LINK" to meetUrl,
                            )
                        )
                    }
                }
                Unit
            }

            else -> {
                p1.run {
                    FragmentArgs.ensureArgs(fragment)
                    LogUtil.log(toString())
                    // The conference settings screen receives only the meet id, and its key is
                    // lowercase, unlike the keys used for the other screens.
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager, MeetConferenceSettingFragment::class.java, R.id.fragmentArea,
                        bundleOf(
                            "bundle_key_meet_id" to meetId,
                        )
                    )
                }
                Unit
            }
        }
}
