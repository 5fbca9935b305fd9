/*
 * Shows a bottom sheet that summarizes the emoji reactions on one chat message. The chat room and
 * message ids come from fragment arguments. onViewCreated hands each emission of the view model's
 * page data to UiCallback, then asks the view model to fetch the summary. handleSuccess builds a
 * tabbed ViewPager2 when the data holds more than one list. Otherwise it hides the pager and tabs.
 * The pager adapter it creates is released and dropped in onDismiss.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import extensions.FragmentArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.talrenor.databinding.BottomSheetDialogEmojiReactionSummaryBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.EmojiReactionPagerAdapter
import com.ixvinix.talrenor.ui.chatroom.vm.EmojiReactionSummaryViewModel
import app.chat.Member as EmojiReactionUser
import app.ui.callbacks.UiCallback
import java.util.Locale

class EmojiReactionSummaryBottomSheetDialogFragment: BottomSheetDialogFragment() {

    companion object {
        const val TAG = "EmojiReactionSummary"  // tag for log

        /**
         * These keys name the argument entries the delegates below read. The enterprise user id is
         * read as optional, so it may be null.
         */
        const val BUNDLE_KEY_CHATROOM_ID = "BUNDLE_KEY_CHATROOM_ID"
        const val BUNDLE_KEY_MESSAGE_ID = "BUNDLE_KEY_MESSAGE_ID"
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "BUNDLE_KEY_ENTERPRISE_USER_ID"
    }

    lateinit var binding: BottomSheetDialogEmojiReactionSummaryBinding

    val chatRoomId: String by FragmentArgs.argument(this, BUNDLE_KEY_CHATROOM_ID)
    val msgId: String by FragmentArgs.argument(this, BUNDLE_KEY_MESSAGE_ID)
    val enterpriseUserId: String? by FragmentArgs.optionalArgument(this, BUNDLE_KEY_ENTERPRISE_USER_ID)

    private val viewModel: EmojiReactionSummaryViewModel by viewModels {
        EmojiReactionSummaryViewModel.factory
    }

    /**
     * This is nullable so onDismiss can release and clear it. Each handleSuccess run replaces it
     * with a new adapter.
     */
    var pagerAdapter: EmojiReactionPagerAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // The listener reads the fragment's dialog property, not bottomSheetDialog. The safe cast
        // means nothing happens if that dialog is not a BottomSheetDialog.
        bottomSheetDialog.setOnShowListener {
            // open the sheet fully once it is shown
            (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetDialogEmojiReactionSummaryBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.log(TAG, "onDismiss")

        // The adapter is released before the reference is cleared, so it is not left holding
        // resources after dismissal.
        pagerAdapter?.release()
        pagerAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ibClose.setOnClickListener {
            dismiss()
        }

        viewModel.pageData.observe(viewLifecycleOwner) {
            // Each page data value goes to UiCallback along with this fragment and 18.
            UiCallback(this, 18).invoke(it)
        }

        // fetch data
        viewModel.getEmojiReactionSummary(chatRoomId, msgId)
    }

    /**
     * Each inner list is one page of users. For example, three lists give three tabs, while one or
     * zero lists take the else branch.
     */
    private fun handleSuccess(data: List<List<EmojiReactionUser>>) {
        if (data.size > 1) {
            val tabLayoutMediator = TabLayoutMediator(
                binding.tabLayout,
                binding.viewPager,
                true
            ) { tab, position ->
                // maybe use this to display emojiCode (unicode)?
            }

            // The adapter must be set before attach(), because TabLayoutMediator throws if the
            // ViewPager2 has no adapter.
            pagerAdapter = EmojiReactionPagerAdapter(requireContext(), data, enterpriseUserId)
            binding.viewPager.adapter = pagerAdapter

            tabLayoutMediator.attach()

            binding.viewPager.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // The title shows the size of the selected page's list. For example, a
                        // page with 4 users formats 4 into reaction_title.
                        binding.tvTitle.text = String.format(
                            Locale.TAIWAN,
                            requireContext().getString(R.string.reaction_title),
                            data[position].size
                        )
                    }
                }
            )

            // show "all" page as default
            binding.viewPager.setCurrentItem(0, false)

        } else {
            // The title is not set here by any page callback. The adapter is still created so
            // onDismiss has one to release.
            binding.viewPager.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE

            pagerAdapter = EmojiReactionPagerAdapter(requireContext(), data, enterpriseUserId)
            binding.viewPager.adapter = pagerAdapter
        }
    }
}
