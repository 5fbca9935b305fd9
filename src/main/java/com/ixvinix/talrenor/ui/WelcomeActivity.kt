/*
 * Runs the welcome screen. onCreate inflates the layout, paints a gradient background and
 * registers a local broadcast receiver that shows or hides a force-upgrade overlay. On Android 13
 * and later it asks for the notification permission before startup; on older versions it starts at
 * once. Startup runs on IO through FragmentFlowCollector, and the suspend methods it can call
 * (goToRegisterPage, goToMessagePlusPage, showLogo) switch to Main before touching views or
 * activities. The splash animation sets animationDoneFlow to true when it ends, is cancelled or
 * fails, or right away when it has already played in this process.
 */
package com.ixvinix.talrenor.ui

import android.Manifest
import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.talrenor.R
import com.talrenor.databinding.ActivityWelcomeBinding
import com.talrenor.databinding.LayoutLogoViewBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DataMigrator
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2 as PreferenceStore
import com.ixvinix.talrenor.preference.EnterprisePreferences as UserPreferences
import crypto.StringUtils
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import app.chat.notify.PinyinTableLoader
import app.account.AccountManager2 as EnterpriseManager
import app.executor.ImageLoader
import onboarding.EnterpriseLogo
import files.FileUtils
import app.support.NotificationChannels
import app.util.CommonUtils2
import app.onboarding.WelcomeRedirect
import app.ui.flow.FragmentFlowCollector
import ui.ViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

@StabilityInferred(parameters = 0)
class WelcomeActivity : BaseActivity() {
	/**
	 * Set in onCreate and cleared in onDestroy; showLogoView returns early when it is null, while
	 * the other uses assume the activity is still alive.
	 */
	private var binding: ActivityWelcomeBinding? = null
	/**
	 * Stays null until the stub is found, so a non-null value stops findAndInitialForceUpgrade
	 * from inflating the same ViewStub a second time.
	 */
	private var forceUpgradeStub: ViewStub? = null
	private var forceUpgradeLayout: FrameLayout? = null

	var launchAction: String? = null
	var intentExtras: Bundle? = Bundle()

	val startupHelper = DataMigrator()

	/**
	 * Starts false and only ever changes to true, once the splash animation has finished, been
	 * cancelled, failed, or been skipped.
	 */
	val animationDoneFlow = MutableStateFlow(false)

	/**
	 * While DynamicData.isForceUpdateing is set, the back key does nothing, so the user cannot
	 * leave the force-update screen.
	 */
	override fun onBackPressed() {
		//*** 強制更新時忽略返回鍵 ***
		if (DynamicData.isForceUpdateing) {
			return
		} else {
			super.onBackPressed()
		}
	}

	/**
	 * Handles only the FriendsListMPlus action and reads its MessageType extra. With 112 it
	 * inflates the overlay, hides forceUpdateRelativeLayout and shows migrateLayout and the
	 * overlay. With 113 it hides the overlay. Other values, or missing extras, are ignored, and
	 * every exception is swallowed.
	 */
	private val welcomeListener = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			try {
				val action = intent.action
				if ("FriendsListMPlus" == action) {
					val extras = intent.extras ?: return
					when (extras.getInt("MessageType")) {
						112 -> {
							//*** force update ***
							try {
								findAndInitialForceUpgrade()
								ViewUtils.setVisibility(View.GONE, findViewById<View>(R.id.forceUpdateRelativeLayout))
								ViewUtils.setVisibility(View.VISIBLE, findViewById<View>(R.id.migrateLayout))
								ViewUtils.setVisibility(View.VISIBLE, forceUpgradeLayout)
							} catch (ignore: Exception) {}
						}

						113 -> {
							//*** disagree ***
							try {
								ViewUtils.setVisibility(View.GONE, forceUpgradeLayout)
							} catch (ignore: Exception) {}
						}
					}
				}
			} catch (e: Exception) {
			}
		}
	}

	private fun findAndInitialForceUpgrade() {
		try {
			if (forceUpgradeStub == null) {
				// A missing stub leaves forceUpgradeStub null, so the next call tries the lookup
				// again.
				forceUpgradeStub = findViewById<View>(R.id.stubForceUpgrade) as ViewStub?
				forceUpgradeLayout = forceUpgradeStub?.inflate() as FrameLayout
			}
		} catch (e: Exception) {
		}
	}

	// Unpacks the bundled zhuyin data into the messagePlus database file
	fun copyDataBase() {
		// Copies the mplus.zip asset to filesDir, unzips it into filesDir/mplus and streams
		// mplus.dat into the messagePlus database file. Any exception aborts the copy silently and
		// leaves the success flag unset.
		try {
			val databasePath = FileUtils.getDatabasePath(this) + "messagePlus"
			val zipInput = assets.open("mplus.zip")
			zipInput.use {
			val zipBytes = ByteArray(zipInput.available())
			zipInput.read(zipBytes)
			ImageFileUtil.writeBytesToFile("$filesDir/mplus.zip", zipBytes)
			zipInput.close()
			}
			StringUtils.unzip(File("$filesDir/mplus.zip"), File("$filesDir/mplus"), null)
			val dataInput = FileInputStream(File("$filesDir/mplus/mplus.dat"))
			dataInput.use {
			val databaseOutput: OutputStream = FileOutputStream(databasePath)
			databaseOutput.use {
			val buffer = ByteArray(1024)
			while (true) {
				val read = dataInput.read(buffer)
				// read returns -1 at end of stream; treating 0 as the end as well stops the loop
				// on either value.
				if (read <= 0) {
					break
				}
				databaseOutput.write(buffer, 0, read)
			}
			databaseOutput.flush()
			databaseOutput.close()
			dataInput.close()
			}
			}
			// The zip is only scheduled for deletion when the process exits. The extracted file is
			// deleted right away, and before its directory, because File.delete fails on a
			// directory that is not empty.
			File("$filesDir/mplus.zip").deleteOnExit()
			File("$filesDir/mplus/mplus.dat").deleteOnExit()
			File("$filesDir/mplus").deleteOnExit()
			File("$filesDir/mplus/mplus.dat").delete()
			File("$filesDir/mplus").delete()
			// Reached only when every step above succeeded, so the flag marks a complete copy into
			// the database.
			val editor = PreferenceStore.preferences.edit()
			editor.putBoolean("IS_ZHUYIN_DATA_INSERT_DB_OK", true)
			editor.apply()
		} catch (e: Exception) {
		}
	}

	/**
	 * Picks the enterprise id: SELECTED_EA if set, otherwise the first id from the account
	 * manager. For example, with id A1, enable_start_logoA1 set to "Y", a logo path and
	 * screen_color_A1 set to "#FF0000", it returns a red logo with that URL.
	 */
	fun getEnterpriseLogo(context: Context): EnterpriseLogo? {
		val enterpriseManager = EnterpriseManager.getInstance()
		var ea = UserPreferences.getInstance(context).preferences.getString("SELECTED_EA", null)
		if (TextUtils.isEmpty(ea)) {
			val eaList = enterpriseManager.getEnterpriseIds(context)
			if (!eaList.isEmpty()) {
				ea = eaList[0]
			}
		}
		if (!TextUtils.isEmpty(ea)) {
			val logoPreferences = UserPreferences.getInstance(context)
			// The default "N" means an id with no enable_start_logo key gets no logo.
			if (logoPreferences.preferences.getString("enable_start_logo$ea", "N") == "Y") {
				val logoUrl = UserPreferences.getInstance(context).getLogoPath(ea)
				val colorPreferences = UserPreferences.getInstance(context)
				val screenColor = colorPreferences.preferences.getString("screen_color_$ea", null)
				if (!TextUtils.isEmpty(logoUrl) && !TextUtils.isEmpty(screenColor)) {
					try {
						// A missing screen_color_ value skips the logo, and a malformed one makes
						// parseColor throw IllegalArgumentException; either way no logo is shown
						// even when a URL exists.
						val color = Color.parseColor(screenColor)
						val logo = EnterpriseLogo()
						logo.color = color
						logo.url = logoUrl
						return logo
					} catch (e: IllegalArgumentException) {
						return null
					}
				}
			}
		}
		return null
	}

	/**
	 * Must be called from a coroutine. It starts RegisterActivity and then finishes this activity
	 * so the welcome screen is not left on the back stack.
	 */
	suspend fun goToRegisterPage() {
		withContext(Dispatchers.Main) {
			startActivity(Intent(this@WelcomeActivity, RegisterActivity::class.java))
			finish()
		}
	}

	private fun initApp() {
		// The startup routine (FragmentFlowCollector case 12) runs on IO; goToRegisterPage and
		// goToMessagePlusPage switch back to Main before they touch startActivity and finish.
		lifecycleScope.launch(Dispatchers.IO) {
			// The activity is passed as Any, and the launched scope is handed to the collector's
			// invoke.
			FragmentFlowCollector(12, this@WelcomeActivity as Any).invoke(this)
		}
	}

	suspend fun showLogo(logo: EnterpriseLogo) {
		withContext(Dispatchers.Main) {
			showLogoView(logo)
		}
	}

	/**
	 * Returns without effect once onDestroy has cleared binding. Otherwise it replaces whatever
	 * splashLayout holds with a full-size logo view, tinted with logo.color, whose icon loads from
	 * logo.url.
	 */
	private fun showLogoView(logo: EnterpriseLogo) {
		val currentBinding = binding ?: return
		currentBinding.splashLayout.removeAllViews()
		val logoBinding = LayoutLogoViewBinding.inflate(LayoutInflater.from(this))
		logoBinding.root.setBackgroundColor(logo.color)
		ImageLoader.get().load(logo.url).into(logoBinding.icon)
		binding!!.splashLayout.addView(
			logoBinding.root,
			FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		)
	}

	/**
	 * Navigation itself is delegated to WelcomeRedirect and runs on Main.
	 */
	suspend fun goToMessagePlusPage() {
		withContext(Dispatchers.Main) {
			WelcomeRedirect(this@WelcomeActivity).redirect()
		}
	}

	override fun onResume() {
		LogUtil.info("WelcomeActivity", "onResume")
		super.onResume()
		// *** 強制使用 portrait orientation ***
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Saves the display metrics again after any handled configuration change, since they may
		// differ after the change.
		PinyinTableLoader.saveDisplayMetrics(this)
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		LogUtil.info("WelcomeActivity", "onCreate")

		// ************************************
		// ***** Status/Nav Bar - Setting *****
		// ************************************
		CommonUtils2.setStatusBarLightMode(this, false)    // 手機狀態欄 icon 顏色

		// The binding must exist before setContentView and before any binding!! use below.
		binding = ActivityWelcomeBinding.inflate(LayoutInflater.from(this))
		// 設置页面布局
		setContentView(binding!!.root)

		//
		// Activity Launch Intent
		//
		launchAction = intent?.action
		intentExtras = intent?.extras

		intentExtras?.getString("pushUserId")
		intentExtras?.getString("pushGroupId")

		//
		// Welcome Background
		//
		val colors = intArrayOf(
			ContextCompat.getColor(this, R.color.colorPrimary2),
			ContextCompat.getColor(this, R.color.colorPrimary),
			ContextCompat.getColor(this, R.color.colorPrimary)
		)
		// The second setColors call replaces the first colors and adds the stops 0, 0.4 and 1, so
		// colorPrimary2 fades into colorPrimary over the top 40% of the height and the rest is
		// solid colorPrimary.
		var gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
		// *** 設定背景顏色佈局 ***
		gd.setColors(
			intArrayOf(
				ContextCompat.getColor(this, R.color.colorPrimary2),
				ContextCompat.getColor(this, R.color.colorPrimary),
				ContextCompat.getColor(this, R.color.colorPrimary)
			),
			floatArrayOf(0f, 0.4f, 1f)
		)
		binding!!.welcomeLayout.background = gd

		//
		// Message
		//
		val filter = IntentFilter()
		filter.addAction("FriendsListMPlus")
		// *** 註冊 ***
		LocalBroadcastManager.getInstance(this).registerReceiver(welcomeListener, filter)

		// POST_NOTIFICATIONS is a runtime permission from API 33 on. Below that, startup begins
		// without asking.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			// 請求權限
			// *** requester options ***
			val requestOptions: HashMap<String?, Any?> = HashMap()
			requestOptions[Manifest.permission.POST_NOTIFICATIONS] = ""

			// *** check list 請求集 ***
			val itemList = arrayOf(
				Manifest.permission.POST_NOTIFICATIONS
			)

			// *** request permission ***
			permissionHelper?.let {
				// Startup continues whether the permission is granted or refused, but notification
				// channels are created only on success. onGotoSetPermission takes no action.
				it.requestPermissions(
					this, itemList, null, requestOptions,
					object : ListRequestListener {
						override fun onRequestSuccess(
							permissions: List<String>,
							isFromUserAgree: Boolean
						) {
							NotificationChannels.createAllChannels(this@WelcomeActivity)
							initApp()
						}

						override fun onRequestFailed(failedList: List<String>) {
							initApp()
						}

						override fun onGotoSetPermission() {
						}
					}
				)
			}
		} else {
			initApp()
		}

		//
		// 動畫播放結束時監聽
		//
		binding!!.animationView
			.addAnimatorListener(object : Animator.AnimatorListener {
				override fun onAnimationStart(animation: Animator) {}

				// Ending and cancelling both count as done, so anything waiting on the flow is
				// released either way.
				override fun onAnimationEnd(animation: Animator) {
					animationDoneFlow.value = true
				}

				override fun onAnimationCancel(animation: Animator) {
					animationDoneFlow.value = true
				}

				override fun onAnimationRepeat(animation: Animator) {}
			})

		//讓動畫結束
		binding!!.animationView
			.setFailureListener {
				// If the animation fails to load, the flow is still marked done, so waiting code
				// is not left hanging.
				animationDoneFlow.value = true
			}
	}

	override fun onDestroy() {
		LogUtil.info("WelcomeActivity", "onDestroy")
		super.onDestroy()
		// *** unregister ***
		LocalBroadcastManager.getInstance(this).unregisterReceiver(welcomeListener)
		// Clearing the binding makes any late showLogo call a no-op instead of touching a dead
		// view tree.
		binding = null
	}

	/**
	 * DynamicData.isAlreadyPlayAnimation keeps the animation to the first entry in a process. On
	 * later entries the view jumps to its last frame and is marked done at once. On the first
	 * entry it plays from frame 0, and the listener marks it done.
	 */
	override fun onEnterAnimationComplete() {
		super.onEnterAnimationComplete()

		//
		// 第一次進入時播放動畫，用 isAlreadyPlayAnimation 來記錄之.
		//
		if (DynamicData.isAlreadyPlayAnimation) {
			binding!!.animationView.setProgress(1f)
			animationDoneFlow.value = true

		} else {
			binding!!.animationView.setProgress(0f)
			binding!!.animationView.playAnimation()
			DynamicData.isAlreadyPlayAnimation = true
		}
	}

	companion object
}
