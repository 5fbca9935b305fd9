/*
 * Gates press-to-record on an AudioRecorderView. While the view's button is enabled and no call is
 * active, a press starts recording if microphone permission is granted, or else asks the view's
 * permission listener for it. A release or cancel clears the recording flag and sends the audio,
 * unless a VoipActivity is among the active activities. During a call, touches instead show one
 * alert dialog that is kept on the recorder view and reused.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import app.util.AppUtils

class AudioRecordTouchListener(private val recorderView: AudioRecorderView) : View.OnTouchListener {
	@SuppressLint("ClickableViewAccessibility")
	override fun onTouch(view: View, event: MotionEvent): Boolean {
		if (recorderView.buttonEnabled)
		{
			if (!CallHelper.isInCall())
			{
				try
				{
					when (event.action)
					{
						MotionEvent.ACTION_DOWN     ->
						{
							// Without the permission nothing starts, and the request goes only to
							// a listener that is set; with none set, the press is still consumed.
							if (ContextCompat.checkSelfPermission(view.context,
									Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
							)
							{
								AudioRecorderView.onPressStart(recorderView, view)
							} else if (recorderView.requirePermissionListener != null)
							{
								recorderView.requirePermissionListener?.onRequirePermission(arrayOf(Manifest.permission.RECORD_AUDIO))
							}
						}

						MotionEvent.ACTION_MOVE     ->
						{
						}

						MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
						{
							view.isPressed = false
							recorderView.recording = false
							AppUtils.notifyFriendsList(recorderView.context, 111, "N", true)

							// app 內有電話在接聽 不能進行錄音
							if (!MPlusApplication.activeActivities.contains(VoipActivity::class.java.name))
							{
								recorderView.sendAudio()
							}
						}
					}
				}
				catch (e: Exception)
				{
				}
				// Returning true on ACTION_DOWN is what makes Android deliver the later UP or
				// CANCEL of the same gesture to this listener.
				return true
			}
			else
			{
				// The dialog is built once and stored on the recorder view; later touches only
				// reshow it if it has been dismissed.
				if (recorderView.dialog == null)
				{
					val builder = AlertDialog.Builder(recorderView.context)
					builder.setTitle(R.string.MessagePlusMessage)
					builder.setCancelable(false)
					builder.setMessage(R.string.cannt_use_function_when_in_call)
					builder.setPositiveButton(recorderView.context.getString(R.string.confirm), null)
					recorderView.dialog = builder.create()
					recorderView.dialog?.show()
				}
				else if (!recorderView.dialog!!.isShowing)
				{
					recorderView.dialog?.show()
				}
				return false
			}
		}
		return false
	}
}
