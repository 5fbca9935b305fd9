/*
 * Shows whether the app may draw over other apps and then leads the user on to the main screen.
 * onStart re-reads Settings.canDrawOverlays every time the screen becomes visible, so returning
 * from system settings swaps the permission-check layout and its two buttons for the granted
 * layout. The three buttons are handed to SystemAlertClickListener with indexes 0, 1 and 2.
 * launchMainAndFinish switches notify modes to None while the permission is still missing,
 * forwards the incoming extras to MessagePlus, clears the stored show-system-alert-page flag and
 * finishes.
 */
package com.ixvinix.talrenor.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View

import com.talrenor.databinding.ActivitySystemAlertBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.MasterKeyPreferences
import com.ixvinix.talrenor.preference.NotifySettingPreferences
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.more.component.NotifyMode

import app.onboarding.SystemAlertClickListener
import ui.ViewUtils

class SystemAlertPermissionActivity : BaseActivity()  {

    /**
     * Set in onCreate and cleared in onDestroy; the !! uses in between rely on that order.
     */
    private var binding : ActivitySystemAlertBinding? = null


    private val tagName = SystemAlertPermissionActivity::class.java.simpleName
    /**
     * Replaced in onCreate by the launching intent's extras, which may be null; in that case
     * nothing is forwarded to MessagePlus.
     */
    private var extras: Bundle? = Bundle()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.info(tagName, "onCreate")
        binding = ActivitySystemAlertBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        if(intent!=null){
            extras = intent.extras
            extras?.let {
                if(it.getBoolean("is_from_welcome")){

                }
            }
        }
        binding!!.notNowButton.setOnClickListener(SystemAlertClickListener(this,0))
        binding!!.settingButton.setOnClickListener(SystemAlertClickListener(this,1))
        binding!!.startButton.setOnClickListener(SystemAlertClickListener(this,2))
        ViewUtils.applyWindowInsets(binding!!.root, false)



    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.info(tagName, "onDestroy")
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Checked on every onStart rather than once, so the layout reflects the current permission
        // after the user comes back from system settings.
        if(Settings.canDrawOverlays(this)){
            binding!!.permissionGotLayout.visibility = View.VISIBLE
            binding!!.permissionCheckLayout.visibility = View.GONE
            binding!!.notNowButton.visibility = View.GONE
            binding!!.settingButton.visibility = View.GONE
        } else {
            binding!!.permissionGotLayout.visibility = View.GONE
            binding!!.permissionCheckLayout.visibility = View.VISIBLE
            binding!!.notNowButton.visibility = View.VISIBLE
            binding!!.settingButton.visibility = View.VISIBLE
        }
    }

    fun launchMainAndFinish(){
        //如果沒有懸浮視窗權限，screen on/off 都要強制改None
        if (!Settings.canDrawOverlays(this)) {
            com.ixvinix.talrenor.preference.AppPreferences2.setScreenOnNotifyModeP2p(NotifyMode.None)
            com.ixvinix.talrenor.preference.AppPreferences2.setScreenOffNotifyModeGroup(NotifyMode.None)
            com.ixvinix.talrenor.preference.AppPreferences2.setScreenOnNotifyModeGroup(NotifyMode.None)
            com.ixvinix.talrenor.preference.AppPreferences2.setScreenOffNotifyModeP2p(NotifyMode.None)


            // masterKey holds several entries joined by "@", and each entry gets its web and SMS
            // notify modes set to None. For "a@b@", split gives [a, b, ""], and dropLastWhile
            // removes the trailing empty string, leaving a and b. A null key skips the loop.
            val prefMasterKey =
                MasterKeyPreferences.getInstance(applicationContext).masterKey
            prefMasterKey?.let { it ->
                it.split("@".toRegex()).dropLastWhile { it.isEmpty() }
                    .forEach {

                        val newsetting = NotifySettingPreferences.getInstance(applicationContext)

                        newsetting.setWebNotifyMode(
                            it, NotifyMode.None
                        )

                        newsetting.setSmsNotifyMode(
                            it,NotifyMode.None
                        )

                    }
            }
        }
        // 導引至主視窗
        try {
            val newIntent = Intent(this, MessagePlus::class.java)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // 從外面北高來的Extra
            extras?.let {
                // The bundle received by this activity is passed on as it is, including any
                // is_from_welcome value.
                newIntent.putExtras(it)
            }
            this.startActivity(newIntent)
            this.overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
        } catch (ex: Exception) {
            // a failed launch still finishes below
        } finally {
            // The show-system-alert-page flag is set to false whether the start above succeeded or
            // threw.
            RegisterPreferences.getInstance(this).setShowSystemAlertPage(false)
            finish()
        }
    }
}
