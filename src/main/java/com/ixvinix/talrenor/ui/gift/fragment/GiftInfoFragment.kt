/*
 * Shows the detail page of one gift product, taking its content id and name from the fragment
 * arguments. onViewCreated sets up the back button, the title and an image pager, then looks up
 * the product record; onStart either fills the page at once or starts a server query behind a
 * progress bar. populateContent loads the large pictures, which are cached per content id, and
 * sets the price on both buy buttons. It then splits the product text into collapsible sections,
 * each storing its open or closed state in a Holder on the row button's tag. The binding exists
 * only between onCreateView and onDestroyView, so every binding!! use must fall inside that
 * window.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import backpress.BackPressHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftInfoBinding
import com.ixvinix.talrenor.dbinfo.gift.GiftProductInfo
import com.ixvinix.talrenor.dbinfo.gift.GiftProductPictureUrl
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.adapter.GiftInfoAdapter
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftInfoViewModel
import ui.ViewUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import transform.GiftPageTransformer
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import ui.ViewUtils.setVisibility

class GiftInfoFragment : Fragment(), BackPressHandler {

    companion object {
        /**
         * Argument keys read in onCreate; a missing key leaves the matching property null.
         */
        const val BUNDLE_KEY_CONTENT_NAME = "BUNDLE_KEY_CONTENT_NAME"
        const val BUNDLE_KEY_CONTENT_ID = "BUNDLE_KEY_CONTENT_ID"
    }

    /**
     * Per-row expand state, attached to a row button's tag so a listener given that button can
     * reach the row's indicator and detail layout; visiable mirrors whether the detail layout is
     * shown.
     */
    class Holder {
        var indicatorView: ImageView? = null
        var detailLayout: LinearLayout? = null
        var visiable: Boolean = false
    }

    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the fragment does not
     * hold views it no longer shows.
     */
    private var binding: FragmentGiftInfoBinding? = null
    private var adapter: GiftInfoAdapter? = null
    var contentId: String? = null
    var contentName: String? = null
    /**
     * One slot per parsed section plus one extra slot for the trailing agreement row.
     */
    private var contentLayouts: Array<LinearLayout?>? = null
    private var productInfo: HashMap<String, String?>? = null
    /**
     * price and picUrl are copied from the product record each time populateContent runs and stay
     * null before that.
     */
    var price: String? = null
    var picUrl: String? = null
    var picUrls: Array<String>? = null
    /**
     * Both listeners are created once and shared by every row and button they are attached to.
     */
    private val itemClickListener = GiftInfoItemClickListener(0)
    private val buyClickListener = GiftInfoClickListener(this, 2)
    internal val viewModel: GiftInfoViewModel by viewModels()
    /**
     * Picture URL arrays keyed by content id; the cache holds a clone of the fetched array, while
     * a cache hit hands out the stored array itself.
     */
    private val picUrlCache = ConcurrentHashMap<String, Array<String>>()

    /**
     * Returning true reports the back press as handled after popping this fragment.
     */
    override fun onBackPressed(): Boolean {
        CommonUtils2.popBackStack(parentFragmentManager)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("GiftInfoFragment", "onCreate")
        super.onCreate(savedInstanceState)
        arguments?.apply {
            contentId = getString(BUNDLE_KEY_CONTENT_ID)
            contentName = getString(BUNDLE_KEY_CONTENT_NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.log("GiftInfoFragment", "onCreateView")
        binding = FragmentGiftInfoBinding.inflate(
            inflater,
            container,
            false
        )
        // Safe to unwrap because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        LogUtil.log("GiftInfoFragment", "onDestroyView")
        super.onDestroyView()
        // The adapter is released and dropped together with the views it was built on;
        // onViewCreated creates a fresh one.
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onPause() {
        LogUtil.log("GiftInfoFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log("GiftInfoFragment", "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again after returning from
        // another screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onStart() {
        LogUtil.log("GiftInfoFragment", "onStart")
        super.onStart()
        // True when the record is null, lacks PROD_CONTENT or has it empty; for a null record
        // `null != true` holds, so this branch runs. onViewCreated has already run by now, so
        // productInfo reflects the manager lookup.
        if (productInfo?.containsKey("PROD_CONTENT") != true || AppUtils.isEmpty(productInfo?.get("PROD_CONTENT"))) {
            // When waitUntilAppVisible returns false, a dialog that cannot be cancelled offers
            // only a confirm button, which pops this fragment.
            if (!AppUtils.waitUntilAppVisible(requireActivity())) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setCancelable(false)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(
                    R.string.confirm
                ) { _, _ ->
                    CommonUtils2.popBackStack(
                        parentFragmentManager
                    )
                }
                builder.create()
                builder.show()
            } else {
                // The progress bar is shown and the info area hidden until populateContent
                // reverses both.
                viewModel.queryServer(requireActivity(), contentId)
                binding!!.progressBar.root.visibility = View.VISIBLE
                binding!!.giftInfoArea.visibility = View.GONE
            }
        } else {
            populateContent()
        }
    }

    override fun onStop() {
        LogUtil.log("GiftInfoFragment", "onStop")
        super.onStop()
    }

    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("GiftInfoFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding!!.back.apply {
            text = null
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back, 0, 0, 0)
            setOnClickListener { CommonUtils2.popBackStack(parentFragmentManager) }
        }
        binding!!.title.text = contentName
        adapter = GiftInfoAdapter(requireContext(), binding!!.indicatorLayout)
        binding!!.imageViewPager.apply {
            adapter = this@GiftInfoFragment.adapter
            setPageTransformer(GiftPageTransformer())
            // Keeps the adapter's page indicator in step with the swiped page.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    this@GiftInfoFragment.adapter?.setSelectedIndicator(position)
                }
            })
        }
        // The manager's result is cast to a mutable map of nullable strings; a null record pops
        // this fragment.
        productInfo = GiftContentManager.getInstance().getContentById(requireActivity(), contentId) as HashMap<String, String?>?
        if (productInfo == null) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
        // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { GiftInfoLifecycleCoroutine(this@GiftInfoFragment).run() }
        ViewUtils.applyFlags(binding!!.root, 3, false)
    }

    /**
     * Fills the page from productInfo in two guarded stages. The first shows the info area, loads
     * pictures and the price, and splits the content text; any exception there returns before rows
     * are built. The second turns the parsed pairs into rows, and an exception there leaves
     * whatever rows were already added.
     */
    fun populateContent() {
        val contentAll: Array<String>
        val contentName: ArrayList<String>
        val contentDetail: ArrayList<String>
        try {
            binding!!.progressBar.root.isVisible = false
            binding!!.giftInfoArea.isVisible = true
            // A null record gets the same no-network dialog as onStart, and nothing else is
            // filled.
            if (productInfo == null) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setCancelable(false)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(
                    R.string.confirm
                ) { _, _ ->
                    CommonUtils2.popBackStack(
                        parentFragmentManager
                    )
                }
                builder.create()
                builder.show()
                return
            }
            setVisibility(View.VISIBLE, binding!!.giftBuyAButton)
            setVisibility(View.VISIBLE, binding!!.giftBuyAButton)
            // A local copy lets Kotlin smart-cast the mutable property to non-null inside the
            // check.
            val contentId = this.contentId
            var picUrls: Array<String>? = null
            if (contentId != null) {
                try {
                    val cache = picUrlCache
                    // A cache hit skips the lookup; a null result is not cached, so the next call
                    // looks it up again.
                    if (cache.containsKey(contentId)) {
                        picUrls = cache[contentId]
                    } else {
                        picUrls = GiftProductPictureUrl.getContentBigPicURLs(requireActivity(), contentId)
                        if (picUrls != null) {
                            try {
                                cache[contentId] = picUrls.clone()
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(GiftInfoFragment::class.java, e)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(GiftInfoFragment::class.java, e)
                }
            }
            this.picUrls = picUrls
            adapter?.setData(picUrls)

            picUrl = productInfo?.get("PROD_PIC_URL_S")
            price = productInfo?.get("PROD_ACT_PRICE")
            val buyText = "${requireActivity().resources?.getString(R.string.giftbuy)}\u3000$${productInfo?.get("PROD_ACT_PRICE")}"
            binding!!.giftBuyAButton.text = buyText
            binding!!.giftBuyAButton.setOnClickListener(buyClickListener)
            binding!!.giftBuyBButton.text = buyText
            binding!!.giftBuyBButton.setOnClickListener(buyClickListener)

            var content = productInfo?.get("PROD_CONTENT")
            // An empty PROD_CONTENT triggers a reload of the product by its CONTENT_ID in the
            // current language code, and that reloaded record replaces productInfo.
            if (AppUtils.isEmpty(content)) {
                productInfo = GiftProductInfo.getProductInfoByContentId(requireActivity(),
                    productInfo!!["CONTENT_ID"],
                    AppUtils.languageCode
                ) as HashMap<String, String?>?
                content = productInfo?.get("PROD_CONTENT")
            }
            contentName = ArrayList()
            contentDetail = ArrayList()
            if (AppUtils.isEmpty(content)) {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setCancelable(false)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(
                    R.string.confirm
                ) { _, _ ->
                    CommonUtils2.popBackStack(
                        parentFragmentManager
                    )
                }
                builder.create()
                builder.show()
                return
            }
            // Entries are separated by "&&&&", each entry holds "name@@@@detail"
            contentAll = content!!.split("&{4}".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        } catch (e: Exception) {
            LogUtil.printStackTrace(GiftInfoFragment::class.java, e)
            return
        }
        try {
            for (strContent in contentAll) {
                // Only the first two parts are used. "Size@@@@Large" gives name Size and detail
                // Large; "Note@@@@" shrinks to ["Note"] after the trailing empty part is dropped,
                // so it is skipped.
                val contentPair = strContent.split("@{4}".toRegex()).dropLastWhile { perContentPair -> perContentPair.isEmpty() }
                    .toTypedArray()
                if (contentPair.size >= 2 && !AppUtils.isEmpty(contentPair[0])) {
                    contentName.add(contentPair[0])
                    contentDetail.add(contentPair[1])
                }
            }
            // Cleared first because onStart can call this again on the same view, which would
            // otherwise stack duplicate rows.
            binding!!.giftInfoContGroupLinearLayout.removeAllViews()
            if (contentName.size > 0) {
                // With three sections the array has four slots: indices 0 to 2 hold sections and
                // index 3 holds the agreement row.
                contentLayouts = arrayOfNulls(contentName.size + 1)
                for (i in contentName.indices) {
                    // Inflated without a parent, then attached by addView below.
                    contentLayouts!![i] = LayoutInflater.from(requireActivity()).inflate(R.layout.gift_info_content, null) as LinearLayout
                    val button: Button = contentLayouts!![i]!!.findViewById(R.id.giftInfoContentButton)!!
                    val indicatorView: ImageView = contentLayouts!![i]!!.findViewById(R.id.giftInfoContentIndicatorImageView)!!
                    val contentNameView: TextView = contentLayouts!![i]!!.findViewById(R.id.giftInfoContNameTextView)!!
                    val contentNameDescriptView: TextView = contentLayouts!![i]!!.findViewById(R.id.giftInfoContNameDescriptTextView)!!
                    val contentDetailView: TextView = contentLayouts!![i]!!.findViewById(R.id.giftInfoContDetailTextView)!!
                    val contentDetailLayout: LinearLayout = contentLayouts!![i]!!.findViewById(R.id.giftInfoContDetailLinearLayout)!!
                    binding!!.giftInfoContGroupLinearLayout.addView(contentLayouts!![i])
                    contentNameView.text = contentName[i]
                    contentDetailView.text = contentDetail[i]
                    // Only the first section starts expanded
                    button.tag = Holder().apply {
                        this.indicatorView = indicatorView
                        this.detailLayout = contentDetailLayout
                        if (i == 0) {
                            visiable = true
                            this.indicatorView!!.setBackgroundResource(R.drawable.giftinfo_indicator_prs)
                            setVisibility(View.VISIBLE, this.detailLayout)
                        } else {
                            visiable = false
                            this.indicatorView!!.setBackgroundResource(R.drawable.giftinfo_indicator_nor)
                            setVisibility(View.GONE, this.detailLayout)
                        }
                    }
                    button.setOnClickListener(itemClickListener)
                    // The name description text is hidden on every row.
                    setVisibility(View.GONE, contentNameDescriptView)
                }
                // The agreement row is added only when at least one section was parsed; its title
                // comes from gift_agreement rather than the product text.
                contentLayouts!![contentName.size] = LayoutInflater.from(requireActivity()).inflate(R.layout.gift_info_content, null) as LinearLayout
                val unionServiceButton: Button = contentLayouts!![contentName.size]!!.findViewById(R.id.giftInfoContentButton)!!
                val indicatorView: ImageView = contentLayouts!![contentName.size]!!.findViewById(R.id.giftInfoContentIndicatorImageView)!!
                val contentNameView: TextView = contentLayouts!![contentName.size]!!.findViewById(R.id.giftInfoContNameTextView)!!
                val contentNameDescriptView: TextView = contentLayouts!![contentName.size]!!.findViewById(R.id.giftInfoContNameDescriptTextView)!!
                val contentDetailLayout: LinearLayout = contentLayouts!![contentName.size]!!.findViewById(R.id.giftInfoContDetailLinearLayout)!!
                binding!!.giftInfoContGroupLinearLayout.addView(contentLayouts!![contentName.size])
                contentNameView.setText(R.string.gift_agreement)
                // The agreement row always starts collapsed with the normal indicator.
                unionServiceButton.tag = Holder().apply {
                    this.indicatorView = indicatorView
                    this.detailLayout = contentDetailLayout
                    visiable = false
                    this.indicatorView?.setBackgroundResource(R.drawable.giftinfo_indicator_nor)
                    setVisibility(View.GONE, this.detailLayout)
                }
                // This row gets its own GiftInfoClickListener instance instead of the shared item
                // listener.
                unionServiceButton.setOnClickListener(GiftInfoClickListener(this, 0))
                setVisibility(View.GONE, contentNameDescriptView)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(GiftInfoFragment::class.java, e)
        }
    }

}
