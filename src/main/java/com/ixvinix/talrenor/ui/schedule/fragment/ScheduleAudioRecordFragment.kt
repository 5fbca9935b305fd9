/*
 * Drives the audio step of creating or viewing a scheduled message. In create mode it shows a
 * BroadcastAudioRecordScreen. When mIsViewScheduleContent is set, it instead loads the file named
 * by the first ScheduleMessage. Both paths end in recordFinish, which reveals the content and Done
 * button and sizes a playback bubble from the file length. Bubble taps use
 * ScheduleAudioClickListener mode 0 and Done uses mode 1, while onScheduleSuccess and
 * onScheduleFailed end the progress display. Leaving goes through onBackPressed, which swaps in
 * ScheduleListFragment, and binding is non-null only from onCreateView until onDestroyView.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.audio.AudioPlayer
import app.audio.PlayProgressListener
import app.chat.ScheduleMessage
import files.FileUtils
import extensions.FragmentArgs
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleAudioBinding
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastAudioRecordScreen
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScheduleAudioRecordFragment : ScheduleCommonFragment(), BackPressHandler {

    var binding: FragmentScheduleAudioBinding? = null
    /**
     * Throws if read outside the view's lifetime, when binding is null.
     */
    val vb: FragmentScheduleAudioBinding get() = binding!!
    var audioRecordScreen: BroadcastAudioRecordScreen? = null

    /**
     * Set by the recorder callback or from the viewed message's file, always before recordFinish
     * runs.
     */
    var recordedPath: String? = null
    
    /**
     * Returns true so the back press is consumed here rather than passed on.
     */
    override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragment(parentFragmentManager, ScheduleListFragment::class.java, R.id.fragmentArea, null)
        return true
    }
    
    /**
     * Success clears the progress overlay and then leaves to the schedule list, while failure
     * stays on this screen.
     */
    override fun onScheduleSuccess() {
        binding!!.progressBar.root.visibility = View.GONE
        onBackPressed()
    }
    
    override fun onScheduleFailed() {
        binding!!.progressBar.root.visibility = View.GONE
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        FragmentScheduleAudioBinding.inflate(inflater).also { binding = it }
        return binding!!.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any open recorder before the binding is released.
        audioRecordScreen?.dismiss()
        binding = null
    }
    
    override fun onPause() {
        super.onPause()
        // Clears the shared player's playing flag whenever the screen leaves the foreground.
        AudioPlayer.getInstance().playing = false
    }
    
    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content and Done stay hidden until a recording or loaded file exists.
        binding!!.content.visibility = View.GONE
        binding!!.titleBar.btnDone.apply {
            visibility = View.GONE
            setOnClickListener(doneClickListener)
        }
        binding!!.titleBar.btnBack.setOnClickListener(backClickListener)

        if (mIsViewScheduleContent) {
            // Only the first scheduled message is used, and its resolved path is force-unwrapped
            // at recordFinish.
            val audioPath = FileUtils.getFilePath(requireActivity(), (mScheduleMsg!![0] as ScheduleMessage).fileName)
            this.recordedPath = audioPath
            recordFinish(audioPath!!)
        } else {
            audioRecordScreen = BroadcastAudioRecordScreen(requireActivity())
            audioRecordScreen!!.show(binding!!.broadcastAudioRoot, recordScreenListener)
        }
    }

    private fun recordFinish(path: String) {
        // Runs on the main dispatcher in the view's lifecycle scope, so UI changes happen on the
        // main thread and are cancelled if the view goes away.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            audioRecordScreen?.dismiss()
            binding!!.content.visibility = View.VISIBLE
            binding!!.titleBar.btnDone.visibility = View.VISIBLE
            initBubbleSize(path)
        }
    }

    // Sizes the audio bubble and shows the duration estimated from the file length
    fun initBubbleSize(path: String?) {
        // A null path becomes an empty File, which does not exist, so the method returns with the
        // bubble left unsized.
        val file = File(path ?: "")
        if (!file.exists()) {
            FragmentArgs.getTag(this)
            return
        }
        // Duration is estimated at 1900 bytes per second with integer division. For example, a
        // 190000-byte file gives 100 s. On a 1080 px wide screen the width is then
        // 100·0.00375·1080 + 356 = 761 px and the text reads "1:40". A 65 s clip would read
        // "1:05".
        val seconds = file.length() / 1900
        val widthPixels = requireActivity().resources.displayMetrics.widthPixels
        binding!!.audioMeBG.setWidth((seconds * 0.00375f * widthPixels + (widthPixels * 0.33).toInt()).toInt())
        val secondsPerMinute: Long = 60
        val minutes = (seconds / secondsPerMinute).toString()
        val remainder = (seconds % secondsPerMinute).toString()
        val durationText = "$minutes:${if (remainder.length != 2) "0$remainder" else remainder}"
        binding!!.audioMeTxt.text = durationText
        binding!!.audioMeBG.setOnClickListener(audioClickListener)
    }
    
    private val recordScreenListener = object : BroadcastAudioRecordScreen.OnAudioRecordScreenEventListener {
        override fun onRecordComplete(path: String) {
            recordedPath = path
            recordFinish(path)
        }

        // Dismissing the recorder without a finished recording leaves the screen.
        override fun onRecordScreenDismiss(recordComplete: Boolean) {
            if (!recordComplete) {
                onBackPressed()
            }
        }
    }

    private val audioClickListener = View.OnClickListener {
        ScheduleAudioClickListener(this, 0).onClick(it)
    }
    
    private val backClickListener = View.OnClickListener {
        onBackPressed()
    }

    private val doneClickListener = View.OnClickListener {
        ScheduleAudioClickListener(this, 1).onClick(it)
    }
    
    /**
     * Progress callbacks overwrite the duration label with audioStr on the main thread, and
     * finishing playback clears the shared playing flag.
     */
    val playFileAudioListener = object : PlayProgressListener {
        override fun onPlayAudio(fileName: String?, audioStr: String?) {
            FragmentArgs.getTag(this@ScheduleAudioRecordFragment)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                binding!!.audioMeTxt.text = audioStr
            }
        }
        
        override fun onAudioPlayFinish(fileName: String?) {
            FragmentArgs.getTag(this@ScheduleAudioRecordFragment)
            AudioPlayer.getInstance().playing = false
        }
    }
}
