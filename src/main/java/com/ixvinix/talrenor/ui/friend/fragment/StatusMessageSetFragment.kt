/*
 * Shows the signed-in user's headshot, their current status message and nine preset status rows,
 * and lets them set a new status. The current-status text, all nine preset rows and the back
 * button each send clicks to a StatusMessageClickListener built with this fragment. The binding
 * exists only between onCreateView and onDestroyView. The headshot loader is created in
 * onViewCreated and released in onDestroyView. As an ApiCallback, a successful result makes the
 * fragment re-read the status text from preferences. An error result shows a blocking dialog with
 * the server's message.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import app.account.MemberManager
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.FragmentSetStatusMessageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import app.friend.ui.StatusMessageClickListener
import app.chatroom.history.ApiCallback
import app.imageloader.MemberImageLoader
import app.chat.notify.ChatMediaUtils
import ui.ViewUtils
import app.util.ActivityUtils

class StatusMessageSetFragment : Fragment(), ApiCallback {
    /**
     * The three listeners share one class and differ only by the integer passed with this
     * fragment. This one is a public var, but onViewCreated reads it once when wiring the back
     * button, so replacing it later changes nothing on screen.
     */
    var backClickListener: View.OnClickListener = StatusMessageClickListener(this, 0)
    private val statusTextClickListener = StatusMessageClickListener(this, 1)
    private val statusMessageClickListener = StatusMessageClickListener(this, 2)
    /**
     * Non-null only while the view exists; every binding!! outside that window throws.
     */
    private var binding: FragmentSetStatusMessageBinding? = null
    private var headshotLoader: MemberImageLoader<ImageView>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = FragmentSetStatusMessageBinding.inflate(inflater)
        return this.binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release runs while binding is still set, because the loader's getImageView reads
        // binding!! and throws once it is null.
        headshotLoader?.release()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headshotLoader = object : MemberImageLoader<ImageView>(requireContext(), 0) {
            // Matches any task keyed by the signed-in user's id, whatever view it carries.
            override fun compareViewHolder(key: String, viewHolder: ImageView): Boolean {
                return key == AppPreferences2.getUserId()
            }

            // Ignores the passed view and always draws into the current binding's headshot view.
            override fun getImageView(viewHolder: ImageView): ImageView {
                return binding!!.headshotImageView
            }

            override fun setImage(bitmap: Bitmap, imageView: ImageView) {
                // Scales the bitmap to the head drawable's intrinsic size; for example, a 120x120
                // head and a 240x240 bitmap give 0.5 on both axes. When the aspect ratios differ,
                // the picture is stretched.
                val bearHeadWidth =
                    ContextCompat.getDrawable(requireContext(), R.drawable.profile_headshot_bear2_head)!!.intrinsicWidth
                val bearHeadHeight =
                    ContextCompat.getDrawable(requireContext(), R.drawable.profile_headshot_bear2_head)!!.intrinsicHeight
                val scaleWidth = bearHeadWidth.toFloat() / bitmap.width
                val scaleHeight = bearHeadHeight.toFloat() / bitmap.height
                // 取得想要缩放的matrix參數
                val matrix = Matrix()
                matrix.setScale(scaleWidth, scaleHeight)
                val newBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

                imageView.setImageDrawable(SecureBitmapDrawable(resources, newBitmap))
            }

            override fun getDefaultImageResourceId(item: Member): Int {
                return R.drawable.profile_headshot_bear2_head
            }
        }

        // Every preset row below shares the same listener instance.
        this.binding!!.backButton.setOnClickListener(backClickListener)
        this.binding!!.currentStatusTextView.setOnClickListener(statusTextClickListener)
        this.binding!!.statusMessage1.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage2.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage3.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage4.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage5.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage6.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage7.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage8.setOnClickListener(statusMessageClickListener)
        this.binding!!.statusMessage9.setOnClickListener(statusMessageClickListener)

        // A headshot number above zero means a picture exists, so the loader is started before the
        // task is queued. The user's own Member must already be stored, or the !! throws.
        if (AppPreferences2.getHeadshot() > 0) {
            headshotLoader?.let {
                it.start()
                it.addTask(
                    MemberManager.getInstance().getMemberByUserId(requireContext(), AppPreferences2.getUserId())!!,
                    binding!!.headshotImageView
                )
            }
        } else {
            // Without a headshot the whole bear drawable is shown, not the head variant the loader
            // scales to.
            binding!!.headshotImageView.setImageResource(R.drawable.profile_headshot_bear2)
        }

        binding!!.currentStatusTextView.text =
            ChatMediaUtils.applyEmoticons(requireContext(), AppPreferences2.getStatusMsg(), false)

        // Insets are applied with the arguments 3 and false.
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom bar stays hidden after returning from another
        // screen.
        ActivityUtils.hideBottomNav(activity)
    }

    /**
     * successData is ignored; the text comes from preferences. The null check covers results that
     * arrive after onDestroyView.
     */
    override fun onSuccess(successData: ArrayList<String?>) {
        if (null != binding) {
            binding!!.currentStatusTextView.text =
                ChatMediaUtils.applyEmoticons(activity, AppPreferences2.getStatusMsg(), false)
        }
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String?>) {
        // A result can arrive after the fragment is detached; no dialog is shown then.
        if (null == activity) return
        // errorData needs at least two entries, since index 1 is the message shown.
        val d = AlertDialog.Builder(activity)
        d.setCancelable(false)
        d.setTitle(R.string.MessagePlusMessage)
        d.setMessage(errorData[1])
        d.setPositiveButton(getString(R.string.confirm), null)
        d.create()
        d.show()
    }

    override fun doInBackground(result: Int, successData: ArrayList<String?>) {
        val dateFormat = LogUtil.dateFormat
    }

    override fun onDetach() {
        LogUtil.log("StatusMessageSettingFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Logs each visibility change with its new hidden flag.
        LogUtil.log("StatusMessageSettingFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    companion object
}
