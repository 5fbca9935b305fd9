/*
 * Applies data to the group page's views. Each GroupAllInOneUpdate is a function object fixed to
 * one action code, and invoke casts its untyped argument to the type that code expects. Code 0
 * fills the description from a GroupInfo, code 1 sets the avatar, code 3 stores a GroupObject and
 * sets the title and buttons, and the fallback sets the subtitles. Only code 2 returns a
 * meaningful value, a new GroupAllInOneFragmentViewModel; the others yield Unit. The fallback's
 * member count reads the groupObject that code 3 stores.
 */
package app.friend.ui

import android.graphics.Bitmap
import android.text.method.ScrollingMovementMethod
import androidx.core.view.isVisible
import androidx.lifecycle.SavedStateHandle
import app.account.GroupManager
import app.account.MemberManager
import app.imageloader.MemberPhotoLoader
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.GroupAllInOneFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.group.component.GroupObject
import files.FileUtils
import java.lang.ref.WeakReference

class GroupAllInOneUpdate(private val fragment: GroupAllInOneFragment, private val action: Int) : (Any?) -> Any {
    override fun invoke(p: Any?): Any {
        return when(action) {
            0->{
                // A wrong argument type throws ClassCastException here. A null argument is allowed
                // and leaves the description unchanged.
                val it = p as GroupAllInOneFragmentViewModel.GroupInfo?
                with(fragment) {
                    if(it?.joinType!=null){
                        // Codes 1 to 3 map to the free, password and verification labels, and any
                        // other code gives an empty label. For example, joinType 2 with a null
                        // leaderName gives two lines: the requirements with the password label,
                        // then the leader title followed by an empty name.
                        val joinType = when (it.joinType) {
                            1 -> com.talrenor.R.string.group_join_type_free
                            2 -> com.talrenor.R.string.group_join_type_pwd
                            3 -> com.talrenor.R.string.group_join_type_verity
                            else -> null
                        }?.let { getString(it) } ?: ""
                        binding!!.tvDesc.text = "★ ${ getString( com.talrenor.R.string.group_join_requirements ) } / ${ joinType }\n★ ${ getString(com.talrenor.R.string.group_leader) } / ${it.leaderName.orEmpty()}"
                        // Lets the description scroll when its text is taller than the view.
                        binding!!.tvDesc.movementMethod = ScrollingMovementMethod()
                    }
                }
            }
            1->{
                val bitmap = p as Bitmap?
                with(fragment) {
                    if(bitmap != null) {
                        topBinding.ivAvatar.setImageBitmap(bitmap)
                    }
                    else topBinding.ivAvatar.setImageResource(R.drawable.chat_icon_groupchat)
                }
            }
            2->{
                val it = p as SavedStateHandle
                // Receives the application context wrapped in a WeakReference, the two manager
                // singletons, and a path ending in /group/ inside the subdirectory returned by
                // FileUtils.
                val viewModel = GroupAllInOneFragmentViewModel(
                    it,
                    WeakReference(fragment.requireContext().applicationContext),
                    GroupManager.getInstance(), MemberManager.getInstance(),
                    FileUtils.getSubDirectory(fragment.requireContext(),"headshut").absolutePath+"/group/",
                    MemberPhotoLoader
                )
                viewModel
            }
            3->{
                val groupObject = p as GroupObject?
                with(fragment){
                    // Stored even when null, which leaves click actions 4 and 5 inert and drops
                    // the count from the fallback's subtitle.
                    this.groupObject = groupObject
                    if(groupObject!=null){
                        topBinding.ivBackground.setImageResource(imageProvider.provideImageResourceId())
                        topBinding.tvTitle.text = groupObject.groupName

                        // Only the group's owner, matched against the stored user id, sees the
                        // manage button; everyone else sees the info button instead.
                        if(groupObject.groupUserId == AppPreferences2.getUserId()) {
                            binding!!.btnManage.isVisible = true
                            binding!!.btnInfo.isVisible = false
                        }else {
                            binding!!.btnManage.isVisible = false
                            binding!!.btnInfo.isVisible = true
                        }
                    }
                }
            }
            else->{
                val it = p as String?
                val memberCount = fragment.groupObject?.usernum.let {
                    // Caps the shown count at DynamicData.MAX_GROUP_MEMBERS: a usernum above the
                    // cap shows the cap itself, and a lower count shows unchanged.
                    if(it!=null && it> DynamicData.MAX_GROUP_MEMBERS) DynamicData.MAX_GROUP_MEMBERS else it
                }.let { "$it ${fragment.getString(com.talrenor.R.string.group_dialog_member)}" }
                fragment.topBinding.tvSubTitle.text = it
                // With a non-empty subtitle, the count gets a full-width bar prefix as a
                // separator, giving "｜<count> <member label>"; otherwise the count stands alone.
                fragment.topBinding.tvSubTitleSideCart.text = if(it.isNullOrEmpty()) {
                    memberCount
                } else{
                    "｜$memberCount"
                }
                // Unit is returned explicitly because the branch ends in an assignment, which is
                // not an expression in Kotlin.
                Unit
            }

        }

    }
}
