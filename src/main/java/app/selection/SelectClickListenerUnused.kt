package app.selection

// Out of the build: SelectClickListener's media-grid branch. Nothing builds a SelectClickListener
// for DocumentMediaListAdapter (it sets its own click listeners), and the branch launches a
// DocumentImageCoroutine, which exists nowhere.
import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.talrenor.R
import com.talrenor.databinding.AdapterChildImageItemBinding
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentImageCoroutine
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentImageData
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookListAdapter
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import java.util.Locale
import kotlinx.coroutines.launch
import app.dialog.DialogHelper

class SelectClickListenerUnused(val target: Any?, val intentExtras: Any?, val launchAction: Any?, val welcomeActivity: Any?, val context: Int) {
    fun onClick(v: android.view.View) {
        when (context) {
            else -> {
                val adapter = target as DocumentMediaListAdapter
                val item = intentExtras as MediaMsgVo?
                val holder = launchAction as DocumentMediaListAdapter.ChildViewHolder
                val binding: AdapterChildImageItemBinding = holder.binding
                val child = welcomeActivity as DocumentImageData.Child
                if (adapter.selectItemList.contains(item)) {
                    adapter.removeSelectItemList(item!!)
                    binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_nor)
                    if (adapter.onItemSelectChangeListener != null) {
                        adapter.onItemSelectChangeListener!!.onItemSelectChange(item!!, false)
                    }
                } else {
                    // At most 50 media items can be selected; when the limit is reached, the alert
                    // shows instead of selecting.
                    if (adapter.selectItemList.size >= 50) {
                        val alertMsg = String.format(
                            Locale.TAIWAN,
                            adapter.mContext.getString(R.string.share_image_over_count),
                            50
                        )
                        adapter.showAlertDialog(alertMsg)
                        return
                    }
                    // Outside Delete mode, a video cannot be added to a selection that already has
                    // items.
                    if (item!!.isVideo && adapter.selectMode != SelectMode.Delete && !adapter.selectItemList.isEmpty()) {
                        var alertMsg = ""
                        alertMsg =
                            if (SelectMode.Save == adapter.selectMode) {
                                String.format(
                                    Locale.TAIWAN,
                                    adapter.mContext.getString(R.string.video_only_one_save),
                                    1
                                )
                            } else {
                                String.format(
                                    Locale.TAIWAN,
                                    adapter.mContext.getString(R.string.video_only_one_share),
                                    1
                                )
                            }
                        adapter.showAlertDialog(alertMsg)
                        return
                    }
                    // Items that cannot be selected yet are handed to a coroutine on the adapter's
                    // main scope, which uses the row's current position.
                    if (adapter.itemSelectable(item)) {
                        adapter.addSelectItemList(item)
                        binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_prs)
                        if (adapter.onItemSelectChangeListener != null) {
                            adapter.onItemSelectChangeListener!!.onItemSelectChange(item, true)
                        }
                    } else {
                        // The position is read now, before the coroutine runs, in case the row
                        // moves in the meantime.
                        val absolutePosition = holder.absoluteAdapterPosition
                        adapter.mainScope.launch(
                            block = DocumentImageCoroutine(
                                child,
                                holder,
                                adapter,
                                absolutePosition
                            )
                        )
                    }
                }
            }
        }
    }
}
