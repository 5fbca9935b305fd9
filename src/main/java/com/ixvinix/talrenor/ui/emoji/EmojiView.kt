/*
 * Implements an emoji keypad: a pager of emoji pages with matching tabs and a backspace button,
 * tied to a fragment's view lifecycle. attach must run first. It stores the target EditText,
 * obtains the view model, builds the pager through updateLayout, restores the last page and
 * observes emojiData. Tab selections and view destruction save the page to ChatRoomPreferences,
 * treating tab positions as EmojiType ordinals.
 */
package com.ixvinix.talrenor.ui.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.talrenor.databinding.ViewEmojiKeyPadBinding
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.viewmodel.EmojiKeypadViewModel
import app.emoji.ui.EmojiPageAdapter
import app.emoji.ui.EmojiStateObserver
import app.fans.handlers.ClickDispatcher
import app.ui.callbacks.FragmentResultHandler

class EmojiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs) {
    private val binding: ViewEmojiKeyPadBinding =
        ViewEmojiKeyPadBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Assigned in attach; updateLayout and the tab mediator read it, so neither may run before
     * attach.
     */
    internal lateinit var viewModel: EmojiKeypadViewModel

    private var tabLayoutMediator: TabLayoutMediator? = null
    internal var pagerAdapter: EmojiPageAdapter? = null
    /**
     * Null until the first updateLayout call, so that first call always builds the pager,
     * whichever orientation it gets.
     */
    private var isPortrait: Boolean? = null
    /**
     * Cleared on view destruction so the keypad stops holding the fragment's EditText once that
     * view is gone.
     */
    internal var editText: EditText? = null

    fun attach(fragment: Fragment, editText: EditText) {
        this.editText = editText

        fragment.viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        // reads the shared log date format without using it
                        this@EmojiView.editText = null

                        ChatRoomPreferences.getInstance(context).setLastEmojiPage(EmojiType.values()[binding.tabGroup.selectedTabPosition])
                        binding.tabGroup.removeOnTabSelectedListener(tabListener)
                        tabLayoutMediator?.detach()
                        // The observer removes itself, so this cleanup runs once per attach.
                        fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
                    }

                    else -> {}
                }

            }
        })

        binding.tabGroup.setTabRippleColorResource(R.color.ripple_color)

        binding.btnBackspace.setOnClickListener(ClickDispatcher(editText, 3))

        // ViewModelProvider(fragment) keys the view model to the fragment, so a later attach to
        // the same fragment reuses the instance and calls init on it again.
        viewModel =
            ViewModelProvider(fragment)[EmojiKeypadViewModel::class.java].apply {
                init(context)
            }

        // This must follow the viewModel assignment because the new adapter and tab mediator both
        // use it.
        updateLayout(true)

        // Restores the saved page without animation before tabListener is added, so the restore
        // itself does not write the preference.
        binding.emojiPager.setCurrentItem(ChatRoomPreferences.getInstance(context).getLastEmojiPage().ordinal, false)
        binding.tabGroup.addOnTabSelectedListener(tabListener)

        viewModel.emojiData.observe(fragment.viewLifecycleOwner, EmojiStateObserver(this, 0))
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.position?.let { position ->
                ChatRoomPreferences.getInstance(context).setLastEmojiPage(EmojiType.values()[position])
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    fun updateLayout(isPortraitScreen: Boolean) {
        // E.g. attach calls updateLayout(true) and builds the pager; a later updateLayout(true)
        // returns here, while updateLayout(false) rebuilds with the landscape height.
        if (isPortrait == isPortraitScreen) return

        isPortrait = isPortraitScreen

        binding.emojiPager.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            if (isPortraitScreen) {
                params.height =
                    context.resources.getDimensionPixelOffset(R.dimen.emoji_list_height)
            } else {
                params.height =
                    context.resources.getDimensionPixelOffset(R.dimen.emoji_list_height_land)
            }
            layoutParams = params
        }

        // The old tabs are removed because the new mediator fills the tab row from the new
        // adapter.
        binding.tabGroup.removeAllTabs()

        binding.emojiPager
            .apply {
                pagerAdapter = EmojiPageAdapter(
                    context,
                    viewModel,
                    isPortraitScreen,
                    // inserts the picked emoji and adds it to the recent ones
                    FragmentResultHandler(this@EmojiView, 9)
                )
            }.adapter = pagerAdapter

        // The previous mediator is detached first so it no longer syncs tabs with the replaced
        // adapter. A page whose getEmoji result is null gets no icon.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(
            binding.tabGroup,
            binding.emojiPager
        ) { tab, page ->
            viewModel.getEmoji(page)?.setIcon(this, tab)
        }.also { it.attach() }
    }

    companion object
}
