/*
 * Hosts the broadcast voice-message flow. When the view is created it shows a
 * BroadcastAudioRecordScreen over its root and then reacts to that screen's callbacks. A finished
 * recording stores recordPath and launches AudioRecordSuspendLambda with 0 in the view lifecycle
 * scope, and playback events from playFileAudioListener launch it with 2. Dismissing the screen
 * without a recording goes back to the chat room list. The binding lives only between onCreateView
 * and onDestroyView, so vb and initBubbleSize must be used only in that window, and the record
 * screen is dismissed in onDestroy.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.audio.AudioPlayer
import app.audio.PlayProgressListener
import app.broadcast.listener.AudioRecordClickListener
import app.broadcast.listener.AudioRecordSuspendLambda
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastAudioBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastAudioRecordScreen
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import java.io.File
import kotlinx.coroutines.launch

public class BroadcastAudioRecordFragment : BroadcastCommonFragment(), BackPressHandler {
    private var binding: FragmentBroadcastAudioBinding? = null
    var recordPath: String? = null
    var audioRecordScreen: BroadcastAudioRecordScreen? = null

    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView, because
     * binding is null then.
     */
    val vb: FragmentBroadcastAudioBinding
        get() = binding!!


    private val mOnAudioRecordListener: BroadcastAudioRecordScreen.OnAudioRecordScreenEventListener =
        object : BroadcastAudioRecordScreen.OnAudioRecordScreenEventListener {
            public override fun onRecordComplete(path: String) {
                this@BroadcastAudioRecordFragment.recordPath = path
                this@BroadcastAudioRecordFragment.onRecordFinish(path)
            }


            // Only a dismissal without a finished recording leaves the screen, taking the same
            // route as the back key.
            public override fun onRecordScreenDismiss(recordComplete: Boolean) {
                if (!recordComplete) {
                    this@BroadcastAudioRecordFragment.onBackPressed()
                }
            }
        }

    /**
     * The bubble, done and back listeners share one class and differ only by the int passed with
     * this fragment.
     */
    private val bubbleClickListener: View.OnClickListener =
        AudioRecordClickListener(this, 0 /*type*/)

    private val doneClickListener: View.OnClickListener = AudioRecordClickListener(this, 1 /*type*/)

    private val backClickListener: View.OnClickListener = AudioRecordClickListener(this, 2 /*type*/)


    internal val playFileAudioListener: PlayProgressListener =
        object : PlayProgressListener {
            public override fun onAudioPlayFinish(fileName: String?) {
                LogUtil.log("BroadcastAudioRecordFragment", "onAudioPlayFinish ")
                // Clears the shared player's playing flag when playback ends, the same reset
                // onPause does.
                AudioPlayer.getInstance().playing = false
            }

            public override fun onPlayAudio(fileName: String?, audioStr: String?) {
                LogUtil.log(
                    "BroadcastAudioRecordFragment",
                    "onPlayAudio " + audioStr,
                )
                // Runs in the view lifecycle scope, so the work is cancelled when the view is
                // destroyed, and reading viewLifecycleOwner with no view throws
                // IllegalStateException. A null audioStr is passed on as an empty string.
                this@BroadcastAudioRecordFragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = AudioRecordSuspendLambda(this@BroadcastAudioRecordFragment, audioStr.orEmpty(), 2),
                )
            }
        }

    // Sizes the recording bubble by the recording length and shows it as m:ss.
    fun initBubbleSize(path: String) {
        // Returns without touching the views when no file exists at the path.
        val file = File(path)
        if (!file.exists()) {
            return
        }
        // approximate duration in seconds from the file size
        val seconds = file.length() / 1900
        val widthPixels = resources.displayMetrics.widthPixels
        // A fixed third of the screen plus a share per second: on a 1080-pixel screen, 60 seconds
        // gives 243 + 356 = 599 pixels.
        binding!!.audioMeBG.setWidth((seconds * 0.00375f * widthPixels + (widthPixels * 0.33).toInt()).toInt())
        val minutes = (seconds / 60).toString()
        val secs = (seconds % 60).toString()
        // Seconds below ten are padded, so 9 becomes 0:09 and 60 becomes 1:00. Minutes are not
        // padded, so 600 seconds reads 10:00.
        val text = minutes + ":" + (if (secs.length != 2) "0" + secs else secs)
        binding!!.audioMeTxt.setText(text)
        // The bubble responds to taps only after this method has run.
        binding!!.audioMeBG.setOnClickListener(this.bubbleClickListener)
    }

    private fun onRecordFinish(path: String) {
        viewLifecycleOwner.lifecycleScope.launch(
            block = AudioRecordSuspendLambda(this, path, 0),
        )
    }


    /**
     * Always reports the press as handled. It replaces the fragment area with the chat room list
     * without popping the back stack first.
     */
    public override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragmentByClass(
            this.parentFragmentManager,
            ChatRoomListFragment::class.java,
            R.id.fragmentArea,
            null as Bundle?,
        )
        return true
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = FragmentBroadcastAudioBinding.inflate(
            inflater,
            container,
            false,
        )
        this.binding = binding
        return this.binding!!.getRoot()
    }

    /**
     * The record screen is dismissed only when the fragment is destroyed, not when its view is.
     */
    public override fun onDestroy() {
        super.onDestroy()
        if (this.audioRecordScreen != null) {
            this.audioRecordScreen!!.dismiss()
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    public override fun onDetach() {
        LogUtil.log(TAG, "BroadcastAudioRecordFragment onDetach")
        super.onDetach()
    }

    public override fun onPause() {
        super.onPause()
        // Clears the shared player's playing flag whenever the fragment leaves the foreground.
        AudioPlayer.getInstance().playing = false
    }

    public override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(this.requireActivity())
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // Content and the done button start hidden. The record screen is shown over
        // broadcastAudioRoot at once, and its callbacks go to mOnAudioRecordListener.
        binding.content.setVisibility(View.GONE)
        binding.titleBar.btnDone.setVisibility(View.GONE)
        binding.titleBar.btnDone.setOnClickListener(this.doneClickListener)
        binding.titleBar.btnBack.setOnClickListener(this.backClickListener)
        val screen = BroadcastAudioRecordScreen(this.requireActivity())
        this.audioRecordScreen = screen
        screen.show(binding.broadcastAudioRoot, this.mOnAudioRecordListener)
        ViewUtils.setupRootView(
            view,
            3,
            false,
        )
    }

    public companion object {
        private const val TAG: String = "BroadcastAudioRecordFragment"
    }
}
