/*
 * Shows the gift settings screen, whose back, gift box and purchase record buttons are each wired
 * to a GiftPlusSettingClickListener told apart by an index. Once the view is built, it also starts
 * a collector tied to the view's lifecycle.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talrenor.databinding.FragmentSetttingGiftplusBinding
import kotlinx.coroutines.launch
import app.ui.flow.FragmentFlowCollector
import app.callbacks.GiftPlusSettingClickListener
import views.applyInsets

/**
 * Gift settings screen with a gift box badge showing the count of new gifts.
 */
class GiftPlusSettingFragment : Fragment() {

  /**
   * Non-null only between onCreateView and onDestroyView.
   */
  var binding: FragmentSetttingGiftplusBinding? = null

  private val backClickListener = GiftPlusSettingClickListener(this, 0)
  private val myGiftBoxClickListener = GiftPlusSettingClickListener(this, 1)
  private val purchaseRecordClickListener = GiftPlusSettingClickListener(this, 2)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = FragmentSetttingGiftplusBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding!!.backButton.setOnClickListener(backClickListener)
    binding!!.myGiftBoxButton.setOnClickListener(myGiftBoxClickListener)
    binding!!.purchaseRecordButton.setOnClickListener(purchaseRecordClickListener)

    // viewLifecycleOwner reaches DESTROYED before onDestroyView runs, which cancels this coroutine
    // before binding is set to null. A new collector is launched each time the view is recreated,
    // so collectors never pile up.
    viewLifecycleOwner.lifecycleScope.launch {
      // The badge shows the count of new gifts; zero hides it.
      FragmentFlowCollector(19, this@GiftPlusSettingFragment).invoke(this)
    }

    binding!!.root.applyInsets(3, false)
  }
}
