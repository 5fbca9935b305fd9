/*
 * Shows the details of one gift box, looked up by a serial number taken from the fragment
 * arguments. onCreate reads the serial. onCreateView inflates the binding, which lives until
 * onDestroyView. onViewCreated wires the buttons, starts collecting view-model state in the view's
 * lifecycle scope, and then loads the details with syncing enabled. loadGiftBoxDetail reads the
 * record as a string map and fills the views. When the record has no store, it either warns that
 * there is no network or shows the progress bar and asks the view model to sync. setTxtImgStatus
 * turns the USED code into a label and a badge.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftBoxBinding
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftBoxViewModel
import app.imageloader.UrlImageLoader
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.CommonUtils2

class GiftBoxFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws because of the !! operator.
     */
    private var _binding: FragmentGiftBoxBinding? = null
    val binding get() = _binding!!
    internal val viewModel: GiftBoxViewModel by viewModels()
    /**
     * Stays null when there are no arguments or the key is missing, and is passed unchanged to
     * getGiftBoxObj.
     */
    private var serialNo: String? = null
    /**
     * Replaced by every load, including with null when the lookup finds nothing.
     */
    var giftBoxData: HashMap<String, String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString returns null when the key is absent.
            serialNo = it.getString(BUNDLE_KEY_SERIAL_NO)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        _binding = FragmentGiftBoxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // destroyed views.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The back listener shows the bottom navigation again.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 設置點擊事件
        binding.backButton.setOnClickListener(GiftBoxClickHandler(this, 0))
        // Each button gets its own handler, told apart only by the integer passed with it.
        binding.barcodeButton.setOnClickListener(GiftBoxClickHandler(this, 1))
        binding.qrcodeButton.setOnClickListener(GiftBoxClickHandler(this, 2))
        binding.storeButton.setOnClickListener(GiftBoxClickHandler(this, 3))
        binding.noticeButton.setOnClickListener(GiftBoxClickHandler(this, 4))
        binding.giftcardButton.setOnClickListener(GiftBoxClickHandler(this, 5))

        // 觀察ViewModel狀態
        viewLifecycleOwner.lifecycleScope.launch {
            // 同步完成後重新加載禮物盒詳情
            GiftBoxStateCollector(this@GiftBoxFragment).collect()
        }

        // 載入禮物盒詳情
        loadGiftBoxDetail(true)

        // 設置窗口邊距
        ViewUtils.applyInsets(binding.root, 3, false)
    }

    /**
     * 載入禮物盒詳情
     * @param needSync 是否需要同步禮物盒狀態
     */
    internal fun loadGiftBoxDetail(needSync: Boolean = false) {
        // 顯示商店資訊
        binding.storeImageView.visibility = View.VISIBLE
        // Every load resets the three indicators to the store tab being selected.
        binding.noticeImageView.visibility = View.INVISIBLE
        binding.giftcardImageView.visibility = View.INVISIBLE

        // Any exception, including a failed cast of the record, is logged and stops the remaining
        // view updates. Views filled before the failure keep their new values.
        try {
            // 從資料庫獲取禮物盒資訊
            giftBoxData = GiftBox.getInstance().getGiftBoxObj(activity, serialNo) as HashMap<String, String>?

            if (giftBoxData != null) {
                val data = giftBoxData

                // 設置產品名稱
                binding.productNameTextView.text = data?.get("CONTENT_NAME")

                // 設置到期日
                binding.productExpireDateTextView.text = data?.get("END_DATE")

                // 設置序號
                binding.serialNoTextView.text = data?.get("SERIAL_NO")

                // 設置店家
                binding.storeButton.isChecked = true
                // When the store is blank, the message title keeps whatever text it already had.
                val store = data?.get("STORE")
                if (!CommonUtils2.isBlank(store)) {
                    binding.messageTitleTextView.text = store
                }

                // 如果沒有店家資訊並且需要同步，則從伺服器獲取
                if (CommonUtils2.isBlank(store) && needSync) {
                    // When this check returns false, a dialog that cannot be cancelled shows the
                    // no-network message and no sync is started.
                    if (!CommonUtils2.waitUntilAppVisible(requireContext())) {
                        val alertDialog = AlertDialog.Builder(requireContext())
                        alertDialog.setCancelable(false)
                        alertDialog.setTitle(R.string.app_name)
                        alertDialog.setMessage(R.string.noNetwork)
                        alertDialog.setPositiveButton(R.string.confirm, null)
                        alertDialog.create()
                        alertDialog.show()
                    } else {
                        // The progress bar is shown before the request so it is visible while the
                        // sync runs.
                        setProgressVisible(View.VISIBLE)
                        // The record's SERIAL_NO value is what is sent as the gift id.
                        val giftId = data?.get("SERIAL_NO")
                        val contentId = data?.get("CONTENT_ID")
                        viewModel.syncGiftBox(requireActivity(), giftId, contentId)
                    }
                }

                // 加載圖片
                val imageUrl = data?.get("PIC_URL")
                if (imageUrl != null) {
                    // The URL is kept as the view's tag alongside the image request.
                    binding.giftImageView.tag = imageUrl
                    UrlImageLoader.getInstance().displayImage(imageUrl, binding.giftImageView, R.drawable.gift_productsinfo_default_img)
                }

                // 設置使用狀態
                val used = data?.get("USED")
                // A blank or missing USED is treated as "N". For example, USED "" shows the
                // not-yet-redeemed text and clears the badge.
                if (!CommonUtils2.isBlank(used)) {
                    setTxtImgStatus(used, binding.receiveTextView, binding.senderItemStatus)
                } else {
                    setTxtImgStatus("N", binding.receiveTextView, binding.senderItemStatus)
                }
            }
        } catch (e: Exception) {
            Log.e("GiftBoxFragment", "Failed to load gift box detail", e)
        }
    }

    /**
     * 設置狀態文字和圖片
     *
     * @param status 狀態碼：N-尚未兌換、Y-已領取、O-已過期、C-已取消
     * @param statusTextView 狀態文字視圖
     * @param statusImageView 狀態圖片視圖
     */
    private fun setTxtImgStatus(status: String?, statusTextView: TextView?, statusImageView: ImageView?) {
        // Codes other than C, Y, N and O change neither view, so any earlier text and image stay
        // in place.
        when (status) {
            "C" -> {
                statusTextView?.setText(R.string.giftbox_info_product_canceled)
                statusImageView?.setImageResource(R.drawable.buyinfo_cancel)
            }
            "Y" -> {
                statusTextView?.setText(R.string.giftbox_info_product_received)
                statusImageView?.setImageResource(R.drawable.buyinfo_exchange)
            }
            "N" -> {
                statusTextView?.setText(R.string.giftbox_info_product_noconverted)
                // Clearing the bitmap leaves no badge for the not-yet-redeemed state.
                statusImageView?.setImageBitmap(null)
            }
            "O" -> {
                statusTextView?.setText(R.string.giftbox_info_product_expireded)
                statusImageView?.setImageResource(R.drawable.buyinfo_overdue)
            }
        }
    }

    /**
     * 設置進度條可見性
     *
     * @param visible 可見狀態：View.VISIBLE 或 View.GONE
     */
    fun showProgress(visible: Int) = setProgressVisible(visible)

    /**
     * Any value other than VISIBLE hides the bar with GONE. For example, INVISIBLE also gives
     * GONE.
     */
    private fun setProgressVisible(visible: Int) {
        try {
            if (visible == View.VISIBLE) {
                binding.progressBar.root.visibility = View.VISIBLE
            } else {
                binding.progressBar.root.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    // 返回按鈕點擊事件
    private val backListener = View.OnClickListener {
        try {
            // Goes back first, then restores the bottom navigation that onResume hid.
            activity?.onBackPressed()
            ActivityUtils.showBottomNav(activity)
        } catch (e: Exception) {
            e.message
        }
    }

    // 序號按鈕點擊事件
    private val barcodeListener = View.OnClickListener {
    }

    // QR Code按鈕點擊事件
    private val qrcodeListener = View.OnClickListener {
    }

    // 店家按鈕點擊事件
    private val storeListener = View.OnClickListener {
        // Each tab listener leaves exactly one of the three indicator images visible.
        binding.storeImageView.visibility = View.VISIBLE
        binding.noticeImageView.visibility = View.INVISIBLE
        binding.giftcardImageView.visibility = View.INVISIBLE
    }

    // 注意事項按鈕點擊事件
    private val noticeListener = View.OnClickListener {
        binding.storeImageView.visibility = View.INVISIBLE
        binding.noticeImageView.visibility = View.VISIBLE
        binding.giftcardImageView.visibility = View.INVISIBLE
    }

    // 禮物卡按鈕點擊事件
    private val giftcardListener = View.OnClickListener {
        binding.storeImageView.visibility = View.INVISIBLE
        binding.noticeImageView.visibility = View.INVISIBLE
        binding.giftcardImageView.visibility = View.VISIBLE
    }

    /**
     * Callers put the serial number into the fragment arguments under this key. onCreate reads it
     * back.
     */
    companion object {
        // 禮物盒序號參數鍵
        const val BUNDLE_KEY_SERIAL_NO = "bundle_key_serial_no"
    }
}
