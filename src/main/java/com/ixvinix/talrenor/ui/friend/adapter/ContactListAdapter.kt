/*
 * Shows a contact list as section headers and contact rows, each row with nickname, number, an
 * operator badge and a member update time fetched per number. ListAdapter diffs submitted lists
 * with diffCallback, and getItemViewType, onCreateViewHolder and onBindViewHolder must agree on
 * view types 1 and 2. Update times load in the view lifecycle scope into memberUpdateTimes, while
 * timeViewsByMsisdn holds the view waiting for each load; release clears both maps.
 */
package com.ixvinix.talrenor.ui.friend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.talrenor.databinding.AdapterChildContactlistBinding
import com.talrenor.databinding.AdapterGroupContactlistBinding
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.ui.friend.component.ContactListModel
import com.ixvinix.talrenor.ui.friend.viewmodel.ContactListFragmentViewModel

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import app.util.TelecomUtils

class ContactListAdapter(
    val context: Context,
    val viewLifecycleOwner: LifecycleOwner,
    val viewModel: ContactListFragmentViewModel,
    val itemOnClickListener: View.OnClickListener
) : ListAdapter<ContactListModel, RecyclerView.ViewHolder>(diffCallback) {

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<ContactListModel>() {
            // Headers match by name and contact rows by contactPerson; comparing a Header with a
            // ContactItem makes the safe cast null, so the result is false.
            override fun areItemsTheSame(oldItem: ContactListModel, newItem: ContactListModel): Boolean = when (oldItem) {
                is ContactListModel.Header -> oldItem.name == (newItem as? ContactListModel.Header)?.name
                is ContactListModel.ContactItem -> oldItem.contactPerson == (newItem as? ContactListModel.ContactItem)?.contactPerson
            }

            // Uses the model's equals, so that equality decides whether a matched row is rebound.
            override fun areContentsTheSame(oldItem: ContactListModel, newItem: ContactListModel): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Keys are numbers and may be null, since msisdn may be null; an entry lives only until its
     * fetch finishes.
     */
    @JvmField val timeViewsByMsisdn = hashMapOf<String?, TextView>()
    /**
     * Holds each fetched time, or "" when the flow gave nothing; once a number is here, later
     * binds read it instead of fetching again.
     */
    @JvmField val memberUpdateTimes = hashMapOf<String?, CharSequence>()

    /**
     * These numbers must match the branches in onCreateViewHolder, which throws for any other
     * value.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ContactListModel.Header -> 1
        is ContactListModel.ContactItem -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                val headerItem = getItem(position) as ContactListModel.Header
                holder.bind(headerItem.name)
            }
            is ItemViewHolder -> {
                val contactItem = getItem(position) as ContactListModel.ContactItem
                holder.bind(contactItem.contactPerson)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            1 -> {
                val binding = AdapterGroupContactlistBinding.inflate(inflater, parent, false)
                HeaderViewHolder(binding)
            }
            2 -> {
                val binding = AdapterChildContactlistBinding.inflate(inflater, parent, false)
                ItemViewHolder(binding)
            }
            else -> {
                throw ClassCastException("Unknown viewType $viewType")
            }
        }
    }

    inner class HeaderViewHolder(
        private val binding: AdapterGroupContactlistBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String) {
            binding.title.text = name
        }
    }

    inner class ItemViewHolder(
        private val binding: AdapterChildContactlistBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(contactPerson: ContactPerson) {
            binding.contactPersonNameTextView.text = contactPerson.nickName
            val msisdn = contactPerson.msisdn
            binding.contactPersonMsisdnTextView.text = msisdn

            val operatorId = contactPerson.operator
            // A null operator hides the badge; INVISIBLE keeps its layout space, so rows stay
            // aligned.
            if (operatorId == null) {
                binding.operatorTextView.visibility = View.INVISIBLE
            } else {
                // Operator ids are 1-based; ids 1..13 have a name. For id 5 the name is
                // operatorNames[4].
                val operatorName = when (operatorId) {
                    in 1..13 -> context.resources.getString(TelecomUtils.operatorNames[operatorId - 1])
                    else -> null
                }
                // Only ids 1..13 have a logo; any other id gets a background resource of 0.
                val operatorLogoId = when (operatorId) {
                    in 1..13 -> TelecomUtils.operatorBackgrounds[operatorId - 1]
                    else -> 0
                }

                // operatorName is null only for ids outside 1..13, so such ids show no badge and
                // the 0 background is never set.
                when (operatorName) {
                    null -> {
                        binding.operatorTextView.visibility = View.INVISIBLE
                    }
                    else -> {
                        binding.operatorTextView.visibility = View.VISIBLE
                        binding.operatorTextView.setBackgroundResource(operatorLogoId)
                        binding.operatorTextView.text = operatorName
                    }
                }
            }

            // The shared click listener reads the contact back from this tag.
            binding.root.tag = contactPerson
            binding.root.setOnClickListener(itemOnClickListener)

            // A cached time is shown at once. The tag is still updated, so a fetch for a number
            // this view showed earlier sees a mismatch and skips it.
            if (memberUpdateTimes.containsKey(msisdn)) {
                binding.memberUpdateTimeTextView.tag = msisdn
                binding.memberUpdateTimeTextView.text = memberUpdateTimes[msisdn]
            } else {
                binding.memberUpdateTimeTextView.text = null
                // The tag marks which number this view now shows, so a late fetch result can check
                // it still applies.
                binding.memberUpdateTimeTextView.tag = msisdn

                // Binding the same number again before its fetch ends replaces the waiting view,
                // and only the last view gets the result.
                timeViewsByMsisdn[msisdn] = binding.memberUpdateTimeTextView

                viewLifecycleOwner.lifecycleScope.launch {
                    // A null number is queried as "", and an empty flow gives "".
                    val updateTime: CharSequence = viewModel.getMemberUpdateTime(context, msisdn ?: "").firstOrNull() ?: ""
                    memberUpdateTimes[msisdn] = updateTime
                    val updateTimeView = timeViewsByMsisdn.remove(msisdn)
                    // The view may have been recycled for another number meanwhile
                    updateTimeView?.takeIf { it.tag == msisdn }?.text = updateTime
                }
            }
        }
    }

    /**
     * Drops all cached times and waiting views, so times are fetched anew on the next bind.
     */
    fun release() {
        timeViewsByMsisdn.clear()
        memberUpdateTimes.clear()
    }
}
