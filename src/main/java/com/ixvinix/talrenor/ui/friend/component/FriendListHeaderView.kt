/*
 * Shows the stored user's headshot, nickname and status above the friend list, with a search
 * field, a friend-type filter button and an edit button. Setup runs in declaration order: the
 * layout is inflated, then the image loader is built and started, then init loads the headshot and
 * text from AppPreferences2. Each step relies on the one before it. Callers attach click
 * listeners, toggle visibility, read the search text, and call release to stop the loader.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.talrenor.R
import com.talrenor.databinding.FriendlistHeaderBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import app.chat.notify.ChatMediaUtils.applyEmoticons
import files.FileUtils
import app.util.AppUtils
import app.imageloader.BitmapCache
import app.imageloader.ImageLoader

class FriendListHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
	
	/**
	 * Inflated first and attached to this layout, so that headShotHelper's apply block and the
	 * init block can already reach its views.
	 */
	private val binding: FriendlistHeaderBinding = FriendlistHeaderBinding.inflate(
		LayoutInflater.from(context),
		this,
		true
	)
	
	/**
	 * Loader keyed by the raw user id string. It resolves the small headshot URL from the TCP
	 * address in AppPreferences2, a local file path, and a shared BitmapCache entry under that
	 * same key.
	 */
	val headShotHelper: ImageLoader<String, FriendListHeaderView> =
		object : ImageLoader<String, FriendListHeaderView>(context) {
			
			override fun getKey(item: String): String {
				return item
			}
			
			override fun getImageUrl(item: String): String {
				return AppUtils.buildSmallHeadshotUrl(AppPreferences2.getTcpIp(), item)
			}
			
			override fun getImageFilePath(item: String): String {
				return FileUtils.getSmallHeadShotPath(context, item)
			}
			
			override fun isNeedLoadImage(item: String): Boolean {
				return true
			}
			
			override fun getDefaultImageResourceId(item: String): Int {
				return R.drawable.profile_headshot_bear2_head
			}
			
			// Ignores the passed view and returns true only when the key equals the stored user
			// id; any other id gives false.
			override fun compareViewHolder(key: String, viewHolder: FriendListHeaderView): Boolean {
				return key == AppPreferences2.getUserId()
			}
			
			override fun setDefaultImage(defaultResourceId: Int, imageView: ImageView) {
				imageView.setImageResource(defaultResourceId)
			}
			
			override fun setImage(bitmap: Bitmap, imageView: ImageView) {
				imageView.setImageDrawable(SecureBitmapDrawable(bitmap))
			}
			
			override fun getCacheBitmap(key: String): Bitmap? {
				return BitmapCache.getInstance().getBitmap(key)
			}
			
			override fun setCacheBitmap(key: String, bitmap: Bitmap) {
				BitmapCache.getInstance().putBitmap(bitmap, key)
			}
			
			override fun getImageView(viewHolder: FriendListHeaderView): ImageView {
				return viewHolder.binding.myImage
			}
		
	}.apply {
		
		// The transition name on the headshot view is set to the stored user id before the loader
		// is started.
		ViewCompat.setTransitionName(
			binding.myImage,
			AppPreferences2.getUserId()
		)
		
		start()
	}
	
	/**
	 * Must stay below binding and headShotHelper: Kotlin runs property initializers and init
	 * blocks in declaration order, so placing it earlier would use uninitialized fields.
	 */
	init {
		
		reloadHeadShot()
		
		binding.myNickName.text = AppPreferences2.getNickname()
		binding.myStatus.text = applyEmoticons(
			context,
			AppPreferences2.getStatusMsg(),
			false
		)
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
	}
	
	val searchFilter: SearchEditor
		get() = binding.searchFilter
	
	/**
	 * Reads a snapshot of the field's text and leaves the field unchanged.
	 */
	val searchContent: String
		get() = binding.searchFilter.text.toString()
	
	fun adjustNicknameFontSize(size: Float) {
		binding.myNickName.setTextSize(size)
	}
	
	fun adjustStatusFontSize(size: Float) {
		binding.myStatus.setTextSize(size)
	}
	
	fun clearSearchEditorFocus() {
		binding.searchFilter.clearFocus()
	}
	
	/**
	 * True for any non-empty text, including text that is only whitespace.
	 */
	fun isSearching(): Boolean {
		return !binding.searchFilter.text.isNullOrEmpty()
	}
	
	fun setOnFilterClickListener(clickListener: View.OnClickListener) {
		binding.friendTypeFilterButton.setOnClickListener(clickListener)
	}
	
	/**
	 * The nickname, status and headshot views share one listener, so a tap on any of the three
	 * triggers the same action.
	 */
	fun setOnMyStatusPenClickListener(clickListener: View.OnClickListener) {
		binding.myNickName.setOnClickListener(clickListener)
		binding.myStatus.setOnClickListener(clickListener)
		binding.myImage.setOnClickListener(clickListener)
	}
	
	fun setOnEditClickListener(clickListener: View.OnClickListener) {
		binding.edit.setOnClickListener(clickListener)
	}
	
	/**
	 * A headshot value above zero queues a load for the stored user id in headShotHelper. A value
	 * such as 0 sets the default bear drawable directly and skips the loader.
	 */
	fun reloadHeadShot() {
		
		if (AppPreferences2.getHeadshot() > 0) {
			headShotHelper.addTask(AppPreferences2.getUserId(), this)
		} else {
			binding.myImage.setImageResource(R.drawable.profile_headshot_bear2_head)
		}
	}
	
	fun reloadNickname() {
		binding.myNickName.text = AppPreferences2.getNickname()
	}
	
	/**
	 * The search field's drawbleCloseVisible flag is always the opposite of the header's
	 * visibility: hiding the header passes true, and showing it passes false.
	 */
	fun setHeaderViewVisible(isVisible: Boolean) {
		if (isVisible) {
			binding.mySelfLayout.visibility = View.VISIBLE
			binding.friendTypeFilterButton.visibility = View.VISIBLE
			binding.searchFilter.drawbleCloseVisible(false)
		} else {
			binding.mySelfLayout.visibility = View.GONE
			binding.friendTypeFilterButton.visibility = View.GONE
			binding.searchFilter.drawbleCloseVisible(true)
		}
	}
	
	/**
	 * Stops the loader and clears its queued tasks. Nothing in this view calls start again, so
	 * call this only when the header is no longer needed.
	 */
	fun release() {
		headShotHelper.run {
			stop()
			clearTask()
		}
	}
	
}
