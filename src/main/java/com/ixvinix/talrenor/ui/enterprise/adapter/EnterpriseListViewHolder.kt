/*
 * Wraps an inflated enterprise list row binding together with the group list adapter that owns it.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

import com.talrenor.databinding.AdapterEnterpriseListBinding

class EnterpriseListViewHolder(
    internal val adapter: EnterpriseGroupListAdapter,
    internal val binding: AdapterEnterpriseListBinding
) : EnterpriseGroupListAdapter.ViewHolder(binding.root)
