/*
 * Shows network test results in a RecyclerView list, one row per NetWorkTestObject, with striped
 * row backgrounds, a result text color chosen by loss rate, and a blinking result while a ping
 * runs. Submitted lists are diffed with domainName as the row identity and result as the row
 * contents. Row clicks pass the row view and its item to the optional onItemClick callback.
 */
package com.ixvinix.talrenor.ui.more.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterNetworkTestBinding
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.more.viewmodel.NetworkTestViewModel

class NetworkTestAdapter(
    val context: Context,
    val onItemClick: ((View, NetworkTestViewModel.NetWorkTestObject) -> Unit)? = null
) : ListAdapter<NetworkTestViewModel.NetWorkTestObject, NetworkTestAdapter.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Two items with the same domainName are treated as the same row, and a row counts as
         * changed only when its result text differs.
         */
        private val diffCallback: DiffUtil.ItemCallback<NetworkTestViewModel.NetWorkTestObject> =
            object : DiffUtil.ItemCallback<NetworkTestViewModel.NetWorkTestObject>() {
                override fun areItemsTheSame(
                    oldItem: NetworkTestViewModel.NetWorkTestObject,
                    newItem: NetworkTestViewModel.NetWorkTestObject
                ): Boolean =
                    oldItem.domainName == newItem.domainName

                override fun areContentsTheSame(
                    oldItem: NetworkTestViewModel.NetWorkTestObject,
                    newItem: NetworkTestViewModel.NetWorkTestObject
                ): Boolean =
                    oldItem.result == newItem.result
            }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The position is passed on so bind can pick the stripe color.
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterNetworkTestBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: AdapterNetworkTestBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(obj: NetworkTestViewModel.NetWorkTestObject, position: Int) {
            // Odd positions get the translucent white and even positions plain white, so rows 0
            // and 2 are white and rows 1 and 3 are white_a50.
            if (position % 2 != 0) {
                binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white_a50))
            } else {
                binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            binding.tvTitle.text = obj.title
            binding.tvDomainName.text = obj.domainName
            binding.tvResult.text = obj.result
            var targetTextColor: Int

            // The branches are checked in order, so they form ranges: 0 is black, 1–19 green,
            // 20–79 orange, and 80 and above red. For example, a lossRate of 50 fails the first
            // two tests and turns orange.
            when {
                obj.lossRate == 0 -> {
                    targetTextColor = context.getColor(R.color.black)
                }

                obj.lossRate < 20 -> {
                    targetTextColor = context.getColor(R.color.green_399E30)
                }

                obj.lossRate < 80 -> {
                    targetTextColor = context.getColor(R.color.orange_F29A38)
                }

                else -> {
                    targetTextColor = context.getColor(R.color.red_EC402F)
                }
            }

            binding.tvResult.setTextColor(targetTextColor)
            // The listener is set again on every bind so it captures this item, not one from an
            // earlier use of the recycled view.
            binding.root.setOnClickListener { view -> onItemClick?.invoke(view, obj) }

            // Only the exact text "Pinging" starts the blink. Any other result clears the
            // animation, so a recycled row that was pinging stops blinking.
            if (obj.result == "Pinging") {
                MPAnimation.alpha(binding.tvResult, 900L, -1, 1.0f, 0.0f, false, false)
            } else {
                binding.tvResult.clearAnimation()
            }
        }
    }
}
