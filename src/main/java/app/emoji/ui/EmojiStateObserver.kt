/*
 * Implements three observers in one class, selected by kind. Kind 0 sends emoji lists into an
 * EmojiView's page adapter. Kind 1 fills an EnterpriseAllInOneFragment's header from a Member and
 * shows or hides its buttons. Any other kind stores a StickerSet and starts a preview download.
 * The target and the emitted value are cast to the type that kind expects, so a mismatch throws
 * ClassCastException.
 */
package app.emoji.ui

import androidx.lifecycle.Observer
import com.ixvinix.talrenor.ui.emoji.EmojiView
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.sticker.component.DownloadPreviewBitmapTask
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment

class EmojiStateObserver(val target: Any, val kind: Int) : Observer<Any?> {
    override fun onChanged(ret: Any?) {
        when (kind) {
            0 -> {
                val self = target as EmojiView
                val pair = ret as Pair<*, *>
                // The view model emits (list, what it did); a category's list carries its type in
                // its items, every other emission is the recent list.
                val list = pair.first as List<EmojiParser.EmojiItem?>
                val what = pair.second as String
                // This emission leaves the pages unchanged.
                if (what == "addRecentlyEmojiWithNotUpdateUI") return
                // When no page adapter is set, the emission is dropped.
                self.pagerAdapter?.let { ad ->
                    val type = if (what != "getEmojiListByType") EmojiType.Recently
                        else EmojiType.values().firstOrNull { it.rawName == list.firstOrNull()?.type } ?: return
                    ad.itemsByType[type] = list
                    // The ordinal equals the page position, because pages are built from
                    // EmojiType.values().
                    ad.notifyItemChanged(type.ordinal)
                }
            }
            1 -> {
                val self = target as com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment
                // A null member is ignored, and the fragment keeps its previous state.
                if (ret == null) return
                val member = ret as app.chat.Member
                self.member = member
                val profileUid = member.userId
                // These non-null assertions throw if the fragment's bindings have already been
                // cleared.
                self.topBrandingBinding!!.tvTitle.text = member.displayName
                self.binding!!.tvMemo.text = member.celebrityInfo?.memo
                self.topBrandingBinding!!.ivBackground.setImageResource(self.backgroundProvider.provideImageResourceId())
                // Each flag here is looked up by the member's userId, not by the signed-in user.
                val isOpenAddressBook = com.ixvinix.talrenor.preference.EnterprisePreferences.getInstance(self.getActivity()).isOpenAddressBook(profileUid)
                val isMplusMeetEnabled = com.ixvinix.talrenor.preference.EnterprisePreferences.getInstance(self.getActivity()).isMplusMeetEnabled(profileUid)
                val isPbxEnabled = com.ixvinix.talrenor.preference.EnterprisePreferences.getInstance(self.getActivity()).isPbxEnabled(profileUid)
                val hasMyAccessToken = app.account.AccountManager2.getInstance().hasAccessToken(self.getActivity(), profileUid)
                val hasMyAccountKey = app.account.AccountManager2.getInstance().hasAccountKey(self.getActivity(), profileUid)
                val hasMyAccountName = app.account.AccountManager2.getInstance().hasAccountName(self.getActivity(), profileUid)
                val dateFormat = com.ixvinix.talrenor.global.component.LogUtil.logDateFormat
                self.binding!!.btnAddressBook.visibility = if (isOpenAddressBook) android.view.View.VISIBLE else android.view.View.GONE
                // The dial pad and call record buttons always share one visibility: both are shown
                // if any one of the three flags is true.
                if (isPbxEnabled || hasMyAccessToken || hasMyAccountKey) {
                    self.binding!!.btnDialPad.visibility = android.view.View.VISIBLE
                    self.binding!!.btnCallRecord.visibility = android.view.View.VISIBLE
                } else {
                    self.binding!!.btnDialPad.visibility = android.view.View.GONE
                    self.binding!!.btnCallRecord.visibility = android.view.View.GONE
                }
                // Example: with no account name, PBX off and an access token, the first branch
                // shows both buttons. With only an account key, just the settings button is shown.
                if (hasMyAccountName || (!isPbxEnabled && hasMyAccessToken)) {
                    self.binding!!.btnPullCall.visibility = android.view.View.VISIBLE
                    self.binding!!.btnCpbxSetting.visibility = android.view.View.VISIBLE
                } else if (hasMyAccountKey) {
                    self.binding!!.btnCpbxSetting.visibility = android.view.View.VISIBLE
                    self.binding!!.btnPullCall.visibility = android.view.View.GONE
                } else {
                    self.binding!!.btnPullCall.visibility = android.view.View.GONE
                    self.binding!!.btnCpbxSetting.visibility = android.view.View.GONE
                }
                self.binding!!.btnMeet.visibility = if (isMplusMeetEnabled) android.view.View.VISIBLE else android.view.View.GONE
                // Runs after every visibility has been set for this member.
                self.refreshContent()
            }
            else -> {
                val self = target as StickerDownloadFragment
                val stickerSet = ret as sticker.StickerSet
                self.downloadedSticker = stickerSet
                // The task is built from the set stored just above, and previewTask keeps a
                // reference to it on the fragment.
                val task = DownloadPreviewBitmapTask(self.activity, self.downloadedSticker, self.retryClickListener)
                self.previewTask = task
                task.execute()
            }
        }
    }
}
