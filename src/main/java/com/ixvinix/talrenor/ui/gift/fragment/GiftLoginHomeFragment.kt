/*
 * Presents the gift-sending login choice screen inside R.id.fragmentArea. When the view is
 * created, it wires the back and login buttons and starts a MultiFlowCollector bound to this
 * fragment. If preferences record TWM first-login "N" with auth type "1", it pops this page and
 * replaces it with GiftLoginTWMFragment. The public methods closeProgressBar, gotoPay and
 * clearLoginDataAndOpenTwmLogin carry the flow onward: closeProgressBar reveals the login layout,
 * gotoPay swaps in GiftPayFragment, and clearLoginDataAndOpenTwmLogin opens the TWM login page
 * after wiping stored login data.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.MultiFlowCollector
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftLoginHomeBinding
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftLoginHomeViewModel
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.CommonUtils2

/**
 * 用於第一次進入贈禮時的登入選項頁面
 */
class GiftLoginHomeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every !! access outside that window
     * throws, so the public methods below must only be called while the view exists.
     */
    var binding: FragmentGiftLoginHomeBinding? = null

    val viewModel: GiftLoginHomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGiftLoginHomeBinding.inflate(inflater)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.back.setOnClickListener { parentFragmentManager.popBackStack() }
        binding!!.twmButton.setOnClickListener(GiftLoginHomeClickListener(this, 1))
        binding!!.mPlusButton.setOnClickListener(GiftLoginHomeClickListener(this, 1))
        // Both values must match exactly ("N" and "1"). There is no return after the redirect, so
        // the collector launch and the view flags below still run on this fragment.
        if (GiftPreferences.getInstance(requireActivity()).twmAuthFirstLogin == "N" && GiftPreferences.getInstance(
                requireActivity()
            ).twmAuthType == "1"
        ) {
            val fragmentManager: FragmentManager = parentFragmentManager
            CommonUtils2.popBackStack(fragmentManager)
            CommonUtils2.replaceFragmentByClass(
                parentFragmentManager,
                GiftLoginTWMFragment::class.java, R.id.fragmentArea, null
            )
        }
        // Launched in the view lifecycle scope, so the collection is cancelled when the view is
        // destroyed rather than outliving the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // 依登入狀態關閉讀取畫面並前往付款頁
            MultiFlowCollector(16, 0, this@GiftLoginHomeFragment).run()
        }
        ViewUtils.setViewFlags(binding!!.getRoot(), 3, false)
    }

    fun closeProgressBar() {
        // Hides the loading indicator and shows the login options layout in its place.
        binding!!.progressBar.root.visibility = View.GONE
        binding!!.giftLoginLayout.visibility = View.VISIBLE
    }

    fun gotoPay() {
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager,
            GiftPayFragment::class.java,
            R.id.fragmentArea,
            null
        )
    }

    fun clearLoginDataAndOpenTwmLogin() {
        // The wipe runs only while the flag is "N"; setting it to "Y" makes later calls skip
        // straight to navigation. Each key is removed with its own asynchronous apply, and local
        // gift records are deleted too.
        if (GiftPreferences.getInstance(requireActivity()).twmAuthFirstLogin == "N") {
            // 更新存在SP裡的TWM 登入方法第一次登入
            GiftPreferences.getInstance(requireActivity()).twmAuthFirstLogin = "Y"

            // 刪除 Email
            GiftPreferences.getInstance(requireActivity()).sharedPreferences
                .edit().remove("INVOICE_EMAIL").apply()

            // 刪除 TWM_AUTH_ACCOUNT
            GiftPreferences.getInstance(requireActivity()).sharedPreferences
                .edit().remove("TWM_AUTH_ACCOUNT").apply()

            // 刪除 FACEBOOK_LOGIN_USERID
            GiftPreferences.getInstance(requireActivity()).sharedPreferences
                .edit().remove("FACEBOOK_LOGIN_USERID").apply()

            // 清空本機贈禮紀錄
            SendGift.getInstance().delAllRecord(requireActivity())
        }

        // 轉換到下一頁面 => login_twm
        val fragmentManager: FragmentManager = parentFragmentManager
        // Navigation to the TWM login page happens whether or not any data was cleared above.
        CommonUtils2.replaceFragmentByClass(
            fragmentManager,
            GiftLoginTWMFragment::class.java,
            R.id.fragmentArea,
            null)
    }

    companion object {
        const val TAG: String = "GiftLoginHomeFragment"
    }
}
