package com.ixvinix.talrenor.ui.chatroom.adapter

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.chat.Member
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment
import com.talrenor.R
import com.talrenor.databinding.AdapterUnreadMemberBinding
import files.FileUtils
import soltarel.transfer.ui.ClickHandler
import java.io.File

/**
 * Rows of UnreadMemberFragment: a member's head shot and name, and the answering machine button
 * when the member has an answering machine message (its text is the button's tag).
 */
class UnreadMemberAdapter(@JvmField val fragment: UnreadMemberFragment, private val members: List<Member>) : BaseAdapter() {

    private val answeringListener = ClickHandler(this, ClickHandler.ACTION_ANSWERING_MACHINE)

    override fun getCount(): Int = members.size

    override fun getItem(position: Int): Any = members[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView?.tag is AdapterUnreadMemberBinding) {
            convertView.tag as AdapterUnreadMemberBinding
        } else {
            AdapterUnreadMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false).also {
                it.root.tag = it
            }
        }
        val member = members[position]
        binding.unreadName.text = member.getDisplayName()
        // Only a head shot already on the device is shown; the list does not download.
        val path = FileUtils.getHeadShotPath(parent.context, member.userId)
        val bitmap = if (File(path).length() > 0) BitmapFactory.decodeFile(path) else null
        if (bitmap != null) {
            binding.unreadPhoto.setImageBitmap(bitmap)
        } else {
            binding.unreadPhoto.setImageResource(R.drawable.info_nophoto)
        }
        if (TextUtils.isEmpty(member.ansMachineDesc)) {
            binding.answeringButton.visibility = View.GONE
        } else {
            binding.answeringButton.visibility = View.VISIBLE
            binding.answeringButton.tag = member.ansMachineDesc
            binding.answeringButton.setOnClickListener(answeringListener)
        }
        return binding.root
    }
}
