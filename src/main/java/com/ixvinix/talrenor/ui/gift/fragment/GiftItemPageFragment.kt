/*
 * Lists the gifts of one category. The category id comes from the fragment arguments, and
 * onViewCreated attaches a new GiftAdapter and item click listener to the list and starts a
 * MultiFlowCollector in the view's lifecycle scope. initCategoryContentData fills the shared
 * GiftContentManager for a category: it stores the category's product ids, then requests each
 * product's content.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.MultiFlowCollector
import com.talrenor.databinding.FragmentGiftItemPageBinding
import com.ixvinix.talrenor.dbinfo.gift.GiftProductInfo
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.adapter.GiftAdapter
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager
import extensions.FragmentArgs
import ui.ViewUtils
import kotlinx.coroutines.launch
import app.util.AppUtils

class GiftItemPageFragment : Fragment() {

    var binding: FragmentGiftItemPageBinding? = null

    var giftAdapter: GiftAdapter? = null

    /**
     * Taken from the fragment arguments under BUNDLE_KEY_CATEGORY_ID through the FragmentArgs
     * delegate.
     */
    val currCategoryId: String by FragmentArgs.argument(this, BUNDLE_KEY_CATEGORY_ID)

    private val itemClickListener: GiftListItemClickListener = GiftListItemClickListener(
        this, 1
    )

    companion object {

        const val BUNDLE_KEY_CATEGORY_ID = "BUNDLE_KEY_CATEGORY_ID"
    }

    fun initCategoryContentData(categoryId: String) {
        AppUtils.getLanguageCode()
        // The lookup is keyed by both the category id and the current app language code.
        val productInfoByCategory = GiftProductInfo.getProductInfoByCategory(
            context, categoryId, AppUtils.getLanguageCode()
        )
        // An empty result leaves the manager's map untouched, so any list stored earlier for this
        // category stays in place.
        if (productInfoByCategory.isNotEmpty()) {
            productInfoByCategory.size
            val categoryGiftContentMap = GiftContentManager.getInstance().categoryGiftContentMap
            // This overwrites any list already stored under the category id in the map held by the
            // manager singleton.
            categoryGiftContentMap[categoryId] = productInfoByCategory
            // Content is requested one product at a time, after the list is stored. For example,
            // three ids give three getContentById calls in list order.
            for (productId in productInfoByCategory) {
                GiftContentManager.getInstance().getContentById(context, productId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentGiftItemPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log("AppLanguageChangeFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        LogUtil.log("AppLanguageChangeFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log("AppLanguageChangeFragment", "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.log("AppLanguageChangeFragment", "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.log("AppLanguageChangeFragment", "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("AppLanguageChangeFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // A fresh adapter is built each time the view is created, because the previous list view
        // went away with the old binding.
        giftAdapter = GiftAdapter(context)
        binding!!.giftListView.adapter = giftAdapter
        binding!!.giftListView.onItemClickListener = itemClickListener
        // The collector runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed and launched again in the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            MultiFlowCollector(14, 0, this@GiftItemPageFragment).run()
        }
        ViewUtils.applyListInsets(binding!!.giftListView)
    }
}
