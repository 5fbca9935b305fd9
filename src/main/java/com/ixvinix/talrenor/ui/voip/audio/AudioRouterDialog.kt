/*
 * Bottom sheet with three audio-route rows: Bluetooth, speaker and phone earpiece. Each row gets
 * an AudioRouteClickListener built with this dialog and the row's index. Callers hide rows with
 * setBluetoothName and removeItem. They mark the current route with setAudioType, which stores it
 * in audioRouter, restores the text colors captured at construction and recolors the three icons.
 */
package com.ixvinix.talrenor.ui.voip.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrenor.R
import com.talrenor.databinding.DialogAudioDeviceBinding
import app.collation.LazyFactory
import app.audio2.AudioRouteClickListener

class AudioRouterDialog(context: Context, val itemSelected: (AudioRouter) -> Unit) :
    BottomSheetDialog(
        context
    ) {
    /**
     * Initialized before init runs, because property initializers and init blocks execute in
     * declaration order.
     */
    private val binding: DialogAudioDeviceBinding =
        DialogAudioDeviceBinding.inflate(LayoutInflater.from(this.context))
    /**
     * Taken once at construction, before any highlighting, so setAudioType can restore each row's
     * original color list. It relies on binding being set on the line above.
     */
    private val defaultTextColors = listOf(binding.bluetooth, binding.speaker, binding.phone).associateWith { it.textColors }
    @JvmField var audioRouter: AudioRouter? = null

    init {
        setContentView(binding.root)
        // the index tells the listener which row was clicked
        binding.bluetooth.setOnClickListener(
            AudioRouteClickListener(
                this,
                0
            )
        )
        binding.speaker.setOnClickListener(
            AudioRouteClickListener(
                this,
                1
            )
        )
        // Indices: 0 is Bluetooth, 1 is speaker and 2 is phone.
        binding.phone.setOnClickListener(AudioRouteClickListener(this, 2))
    }

    fun setBluetoothName(name: String?) {
        // A null or empty name hides the Bluetooth row, so setBluetoothName("") leaves it GONE.
        // Any other name shows the row with that text.
        val isNullOrEmpty = name.isNullOrEmpty()
        binding.bluetooth.run {
            if (!isNullOrEmpty) {
                visibility = View.VISIBLE
                text = name
            } else {
                visibility = View.GONE
            }
        }
    }


    /**
     * Hides the row for the given route. In this class only the Bluetooth row can be shown again,
     * through setBluetoothName.
     */
    fun removeItem(device: AudioRouter) {
        binding.run {
            when(device){
                AudioRouter.Earpiece -> {
                    phone.visibility = View.GONE
                }

                AudioRouter.Speaker -> {
                    speaker.visibility = View.GONE
                }

                AudioRouter.Bluetooth -> {
                    bluetooth.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Tints the chosen route's icon in the primary color and the others white. All rows' text
     * colors are restored first, then the chosen row's text is highlighted.
     */
    fun setAudioType(device: AudioRouter) {
        // Stored before any drawing, so it reflects the request even if a drawable fails to load.
        this.audioRouter = device
        // Without this reset, switching from Speaker to Earpiece would leave the speaker text in
        // colorPrimary.
        defaultTextColors.forEach { (row, colors) -> row.setTextColor(colors) }
        binding.run {
            when (device) {
                AudioRouter.Earpiece -> {
                    phone.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    // Each branch loads three icons fresh. When getDrawable returns null, that row
                    // keeps its current icon.
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_phone_24)?.run {
                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.colorPrimary))
                        phone.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_phone_bluetooth_speaker_24
                    )?.run {
                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.white))
                        bluetooth.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_speaker_24
                    )?.run {

                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.white))
                        speaker.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                }
                // Same pattern as Earpiece: only the speaker text and icon take colorPrimary, and
                // phone and Bluetooth icons turn white.
                AudioRouter.Speaker -> {
                    speaker.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_phone_24)?.run {
                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.white))
                        phone.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_phone_bluetooth_speaker_24
                    )?.run {

                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.white))
                        bluetooth.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_speaker_24
                    )?.run {

                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.colorPrimary))
                        speaker.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                }
                // Bluetooth selected: the Bluetooth text and icon take colorPrimary, and the phone
                // and speaker icons turn white.
                AudioRouter.Bluetooth -> {
                    bluetooth.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    ContextCompat.getDrawable(context, R.drawable.ic_baseline_phone_24)?.run {
                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.white))
                        phone.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_phone_bluetooth_speaker_24
                    )?.run {
                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.colorPrimary))
                        bluetooth.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_baseline_speaker_24
                    )?.run {
                        val tintDrawable = LazyFactory.tintDrawable(this, ContextCompat.getColor(context, R.color.white))
                        speaker.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null)
                    }
                }
            }
        }
    }

}
