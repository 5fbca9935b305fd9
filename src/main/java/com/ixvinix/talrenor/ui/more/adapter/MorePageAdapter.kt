package com.ixvinix.talrenor.ui.more.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import chat.FunctionCell
import com.talrenor.R
import com.talrenor.databinding.AdapterMorePageBinding

/**
 * Each cell is keyed by its name string, and the same strings pick the label, icon and badge in
 * Holder and the row that refreshBadge updates. A cell whose name matches none of these cases
 * keeps whatever text and icon the recycled view last held.
 */
class MorePageAdapter(internal val onItemClickListener: OnItemClickListener) :
    ListAdapter<FunctionCell, MorePageAdapter.Holder>(diffCallback) {

    companion object {
        /**
         * Identity and contents are both judged by name alone, so a new list with the same names
         * but other fields is not rebound by the diff. Badge state lives in the adapter and is
         * pushed through refreshBadge instead.
         */
        private val diffCallback: DiffUtil.ItemCallback<FunctionCell> =
            object : DiffUtil.ItemCallback<FunctionCell>() {
                override fun areItemsTheSame(
                    oldItem: FunctionCell,
                    newItem: FunctionCell
                ): Boolean =
                    oldItem.name == newItem.name

                override fun areContentsTheSame(
                    oldItem: FunctionCell,
                    newItem: FunctionCell
                ): Boolean =
                    oldItem.name == newItem.name
            }
    }

    fun interface OnItemClickListener {
        fun onItemClick(cell: FunctionCell)
    }

    // Payload marker for a partial rebind that only refreshes the badge.
    object Payload {
        object Badge
    }

    /**
     * Badge state is held here, not in FunctionCell, so it survives list submissions. Each setter
     * stores its value and then rebinds only the badge of the row it belongs to.
     */
    private var newGiftCount: Int = 0
    private var newSetting: Boolean = false
    private var fansUnreadCount: Int = 0
    private var cpbxDontDisturb: Boolean = false
    private var cpbxUnreadCount: Int = 0
    private var scheduleMessageCount: Int = 0
    private var freeSwitchDontDisturb: Boolean = false
    private var freeSwitchUnreadCount: Int = 0

    /**
     * The gift count and the new-settings flag share the SETTING row, so both setters refresh that
     * same row.
     */
    fun setNewGiftCount(newGiftCount: Int) {
        this.newGiftCount = newGiftCount
        refreshBadge("SETTING")
    }

    fun setNewSetting(newSetting: Boolean) {
        this.newSetting = newSetting
        refreshBadge("SETTING")
    }

    fun setFansUnreadCount(fansUnreadCount: Int) {
        this.fansUnreadCount = fansUnreadCount
        refreshBadge("FANS_CHAT_ROOM")
    }

    /**
     * Do-not-disturb picks the icon and the count drives the badge. Both are set before the
     * refresh so one rebind shows them together.
     */
    fun setCPBXDontDisturbAndNewVMCount(isCPBXDontDisturb: Boolean, newCount: Int) {
        this.cpbxDontDisturb = isCPBXDontDisturb
        this.cpbxUnreadCount = newCount
        refreshBadge("CLOUD_PBX_SETTING")
    }

    fun setScheduleMessageCount(scheduleMessageCount: Int) {
        this.scheduleMessageCount = scheduleMessageCount
        refreshBadge("SCHEDULE")
    }

    fun setFsDontDisturbAndUnreadVMCount(value: Boolean, newCount: Int) {
        this.freeSwitchDontDisturb = value
        this.freeSwitchUnreadCount = newCount
        refreshBadge("FREE_SWITCH_SETTING")
    }

    /**
     * A name not in the current list is ignored, so a setter called before the list arrives only
     * stores its value. The value appears when the row is first fully bound.
     */
    fun refreshBadge(name: String) {
        val index = currentList.indexOfFirst { it.name == name }.takeIf { it >= 0 }
        index?.let { notifyItemChanged(it, Payload.Badge) }
    }

    /**
     * Ids are the positions, so an item that moves changes its id. The ids only matter if stable
     * ids are turned on elsewhere.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = AdapterMorePageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Partial binds are used only for Payload.Badge, and only the first payload is checked. Any
     * other payload leaves the holder unchanged. An empty payload list means a full rebind.
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        when (payloads.firstOrNull()) {
            Payload.Badge -> {
                val item = getItem(position)
                holder.updateBadge(item)
            }
        }
    }

    inner class Holder(private val binding: AdapterMorePageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(cell: FunctionCell) {
            // The listener is set again on every bind because recycled holders would otherwise
            // report the cell they showed before.
            binding.root.setOnClickListener { onItemClickListener.onItemClick(cell) }
            when (cell.name) {
                "PROFILE" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.moreProfile)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_info)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "GROUP" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.group_title)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_group)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "CELEB" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.celebrityPlus)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_club)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "COOL" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.coolplus)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_sticker)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "EIM" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.enterprise_account)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_eim)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "WEB_CLIENT" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.webClient)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_web)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "GIFT_PLUS" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.giftplus)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_gift_plus)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "ADD_FRIEND" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.moreAddFriend)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_add)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "ENTERPRISE_APPLY" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.apply_now_ea)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_applyent)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "CELEBRITY_APPLY" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.apply_now_sc)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_applysvc)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "SERVICE_CIRCLE" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.service_circle_management)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_clubsettings)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "FANS_CHAT_ROOM" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.fans_chat_room)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_clubchat)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "SETTING" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.settings)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_setup)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "SCHEDULE" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.schedule)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.more_icon_reserve)
                    binding.functionIcon.setImageDrawable(drawable)
                }

                "CLOUD_PBX_SETTING" -> {
                    // The icon depends on do-not-disturb, so it is chosen here and again in
                    // bindBadge, keeping the full and partial binds the same.
                    binding.functionTextView.setText(R.string.pbx_setting)
                    val drawable = if (!cpbxDontDisturb) ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx
                    ) else ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx_dont_disturb
                    )
                    binding.functionIcon.setImageDrawable(drawable)
                    binding.badgeCount.visibility = if (cpbxUnreadCount > 0) View.VISIBLE else View.GONE
                    binding.badgeCount.text = cpbxUnreadCount.toString()
                }

                "FREE_SWITCH_SETTING" -> {
                    // This row reuses the PBX label and icons, but reads its own do-not-disturb
                    // flag and count.
                    binding.functionTextView.setText(R.string.pbx_setting)
                    val drawable = if (!freeSwitchDontDisturb) ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx
                    ) else ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx_dont_disturb
                    )
                    binding.functionIcon.setImageDrawable(drawable)
                    binding.badgeCount.visibility = if (freeSwitchUnreadCount > 0) View.VISIBLE else View.GONE
                    binding.badgeCount.text = freeSwitchUnreadCount.toString()
                }

                "MPLUS_PAY" -> {
                    binding.functionTextView.text = binding.root.context.getString(R.string.mplus_pay)
                    val drawable = ContextCompat.getDrawable(binding.root.context, R.drawable.icon_more_acc)
                    binding.functionIcon.setImageDrawable(drawable)
                }
            }

            // This runs after the per-name block, so badge rules in bindBadge win over any badge
            // set above.
            bindBadge(cell)
        }

        fun updateBadge(cell: FunctionCell) {
            bindBadge(cell)
        }

        /**
         * Rows not listed here keep the badge visibility and text of the view they were recycled
         * from. Rows with no badge must hide it here.
         */
        fun bindBadge(cell: FunctionCell) {
            when (cell.name) {
                "FANS_CHAT_ROOM" -> {
                    binding.badgeCount.visibility = if (fansUnreadCount > 0) View.VISIBLE else View.GONE
                    // Counts of 1000 or more show as "999+". For example, 1500 shows "999+" and
                    // 999 shows "999". Other rows show the raw number.
                    binding.badgeCount.text = if (fansUnreadCount >= 1000) "999+" else fansUnreadCount.toString()
                }

                "CLOUD_PBX_SETTING" -> {
                    val drawable = if (!cpbxDontDisturb) ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx
                    ) else ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx_dont_disturb
                    )
                    binding.functionIcon.setImageDrawable(drawable)
                    binding.badgeCount.visibility = if (cpbxUnreadCount > 0) View.VISIBLE else View.GONE
                    binding.badgeCount.text = cpbxUnreadCount.toString()
                }

                "CELEB" -> {
                    binding.badgeCount.visibility = View.GONE
                }

                "COOL" -> {
                    binding.badgeCount.visibility = View.GONE
                }

                "SETTING" -> {
                    // A gift count above zero takes priority over the new-settings flag, which
                    // shows "N" only when there are no new gifts.
                    if (newGiftCount > 0) {
                        binding.badgeCount.visibility = View.VISIBLE
                        binding.badgeCount.text = newGiftCount.toString()
                    } else if (newSetting) {
                        binding.badgeCount.visibility = View.VISIBLE
                        binding.badgeCount.text = "N"
                    } else {
                        binding.badgeCount.visibility = View.GONE
                    }
                }

                "SCHEDULE" -> {
                    binding.badgeCount.visibility = if (scheduleMessageCount > 0) View.VISIBLE else View.GONE
                    binding.badgeCount.text = scheduleMessageCount.toString()
                }

                "FREE_SWITCH_SETTING" -> {
                    val drawable = if (!freeSwitchDontDisturb) ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx
                    ) else ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.more_icon_cpbx_dont_disturb
                    )
                    binding.functionIcon.setImageDrawable(drawable)
                    binding.badgeCount.visibility = if (freeSwitchUnreadCount > 0) View.VISIBLE else View.GONE
                    binding.badgeCount.text = freeSwitchUnreadCount.toString()
                }

                "CELEBRITY_APPLY" -> {
                    binding.badgeCount.visibility = View.GONE
                }

                "MPLUS_PAY" -> {
                    binding.badgeCount.visibility = View.GONE
                }
            }
        }
    }
}
