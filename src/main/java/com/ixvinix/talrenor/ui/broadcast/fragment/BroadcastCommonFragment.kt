/*
 * Serves as the base for the broadcast screens. It reads the recipient list and the
 * sticker-promote flag from the arguments, keeps the recipient labels in the layout current, and
 * offers a listener for the friend chooser. onCreate reads the arguments under "targets", the
 * value of BUNDLE_KEY_BROADCAST_TARGETS that BroadcastOperationHelper writes. onViewCreated looks
 * up the label views and draws them once, and later chooser results replace targetList and redraw
 * through refreshTargetText. Subclasses that override onViewCreated must call super, as the audio
 * and chat screens do, or the labels stay unset.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.os.BundleCompat
import app.fans.handlers.ClickDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import app.dialog.DialogHelper

public open class BroadcastCommonFragment : MemoryDumpFragment() {

    /**
     * Both label views are optional: a layout without R.id.target_count or R.id.target_member_list
     * leaves them null, and refreshTargetText skips them.
     */
    private var targetCountView: TextView? = null

    /**
     * Anyone can read it, but only this class replaces it. The chooser's onCancel can set it to
     * null, which shows as no recipients.
     */
    public var targetList: ArrayList<Parcelable>? = null
        private set

    private var targetMemberListView: TextView? = null

    var isStickerPromote: Boolean = false


    private val memberListClickListener: View.OnClickListener = ClickDispatcher(this, 10)

    /**
     * Caps the selection at 30. onCancel restores the list the chooser reports as the original,
     * and onSelected adopts the new one; both then redraw the labels.
     */
    val friendsSelectedListener: BroadcastFriendChooserFragment.OnFriendsSelectedListener =
        object : BroadcastFriendChooserFragment.OnFriendsSelectedListener {
            public override val limitation: Int get() {
                return 30
            }


            public override fun onCancel(originalSelectedList: ArrayList<Parcelable>?) {
                this@BroadcastCommonFragment.targetList = originalSelectedList
                this@BroadcastCommonFragment.refreshTargetText()
            }


            public override fun onExceedToLimitation() {
                val builder = AlertDialog.Builder(
                    this@BroadcastCommonFragment.requireActivity() /*context*/,
                )
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.broadcastMemberMax)
                DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
            }


            public override fun onSelected(selectedList: ArrayList<Parcelable>) {
                this@BroadcastCommonFragment.targetList = selectedList
                this@BroadcastCommonFragment.refreshTargetText()
            }
        }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.arguments
        // Without arguments both values fall back: no targets and no sticker promotion.
        if (bundle != null) {
            this.targetList = BundleCompat.getParcelableArrayList(
                bundle,
                "targets", /*key*/
                Parcelable::class.java /*itemClass*/,
            )
        } else {
            this.targetList = null
        }
        if (bundle != null) {
            this.isStickerPromote = bundle.getBoolean(
                BUNDLE_KEY_IS_STICKER_PROMOTE,
                false, /*defaultValue*/
            )
        } else {
            this.isStickerPromote = false
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.targetCountView = view.findViewById(R.id.target_count)
        this.targetMemberListView = view.findViewById(R.id.target_member_list)
        if (this.targetMemberListView != null) {
            this.targetMemberListView!!.setOnClickListener(this.memberListClickListener)
        }
        this.refreshTargetText()
    }

    /**
     * Joins nicknames with commas and no spaces: members A, B and C give "A,B,C" and a count of 3.
     * A null or empty list shows the empty-recipient string and 0. Each element is cast to
     * MemberInfoParcelable, so any other Parcelable in the list throws ClassCastException.
     */
    protected fun refreshTargetText() {
        val targetList = targetList
        if (targetList != null && !targetList.isEmpty()) {
            val nameBuffer = StringBuilder()
            var index = 0
            val memberIterator = targetList.iterator()
            while (memberIterator.hasNext()) {
                val name = (memberIterator.next() as MemberInfoParcelable).nickName
                nameBuffer.append(name)
                // A comma follows every name except the last, decided by position in the list.
                if (index < targetList.size - 1) {
                    nameBuffer.append(",")
                }
                index++
            }
            if (this.targetMemberListView != null) {
                this.targetMemberListView!!.setText(nameBuffer.toString())
            }
            if (this.targetCountView != null) {
                this.targetCountView!!.setText(targetList.size.toString())
            }
        } else {
            if (this.targetMemberListView != null) {
                this.targetMemberListView!!.setText(R.string.schMsgRecipientEmpty)
            }
            if (this.targetCountView != null) {
                this.targetCountView!!.setText("0")
            }
        }
    }

    /**
     * Shows a dialog titled with the app name and the given message, which can't be cancelled by
     * tapping outside. The confirm button has no listener, so it only closes the dialog.
     */
    public fun showAlertDialog(strId: Int) {
        val builder = AlertDialog.Builder(
            this.requireActivity() /*context*/,
        )
        builder.setTitle(R.string.app_name)
        builder.setCancelable(false)
        builder.setMessage(strId)
        builder.setPositiveButton(R.string.confirm, null /*onClickListener*/)
        builder.show()
    }

    public companion object {

        public const val BUNDLE_KEY_IS_STICKER_PROMOTE: String = "BUNDLE_KEY_IS_STICKER_PROMOTE"

        /**
         * Same string as the key read in onCreate, so bundles built with this constant reach
         * targetList.
         */
        public const val BUNDLE_KEY_BROADCAST_TARGETS: String = "targets"
    }
}
