/*
 * Shows and edits the fan notification settings: a master push switch, a message preview switch,
 * the ringtone, vibration and two notify modes. The two switches go to the server through
 * ApiAsyncTask, with a method name and a comma string of two Y/N flags (push first, preview
 * second). onSuccess writes the confirmed flags into ServiceCirclePreference and redraws through
 * updateStatusViews; onError shows a failure dialog instead. On Android O and later, ringtone and
 * vibration belong to the fans notification channel, so their buttons open the system channel
 * settings and onStart reads the channel again. On older versions these values live in
 * ServiceCirclePreference and are edited through a ringtone picker and a local toggle, while the
 * notify modes are always stored locally as array indexes.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiAsyncTask
import com.ixvinix.talrenor.api.ApiCallback
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.preference.PushPreferences as PushPreference
import com.ixvinix.talrenor.preference.ServiceCirclePreference
import com.ixvinix.talrenor.global.component.AppLogger
import app.util.ActivityUtils
import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.util.NetworkUtils

class FansNotificationSettingFragment : CelebrityParentFragment(), ApiCallback {

    /**
     * Right-hand indicator drawables for the on and off states of every toggle button. They are
     * loaded in onViewCreated and stay null until then.
     */
    private var onButtonDrawable: Drawable? = null
    private var offButtonDrawable: Drawable? = null
    /**
     * Holds the push confirmation dialog built by AlertClickListener so onDestroy can dismiss it
     * if it is still showing. Failure dialogs from onError are not kept here.
     */
    var alertDialog: AlertDialog? = null
    private val alertClickListener = AlertClickListener(this)

    /**
     * Asks the server to flip message preview while leaving the push flag at its stored value. The
     * stored preview flag changes only when onSuccess runs.
     */
    private val previewClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            try {
                val context = context
                if (context != null) {
                    val logMessage = "MessagePreview= " + ServiceCirclePreference.getInstance(context).isMessagePreview()
                    AppLogger.debug(TAG, logMessage)
                    // The preview field is the inverse of the stored flag. For example, with push
                    // on and preview on, messagePreview is "N" and the string sent is "Y,N".
                    val messagePreview = if (ServiceCirclePreference.getInstance(context).isMessagePreview()) "N" else "Y"
                    // The value passed under the name celebrityUserId is this flag pair. onSuccess
                    // and onError read its second field for this method.
                    val celebrityUserId = if (ServiceCirclePreference.getInstance(context).isCelebrityPush()) "Y,$messagePreview" else "N,$messagePreview"
                    // The method name "celebrityPreview" is what onSuccess and onError dispatch
                    // on, and the fragment itself receives the callback.
                    ApiAsyncTask(
                        activity,
                        ServiceCircleApiProcessor::class.java,
                        activity?.resources?.getString(R.string.proccessing),
                        this@FansNotificationSettingFragment,
                        true,
                        celebrityUserId
                    ).execute(
                        arrayOf(
                            "celebrityPreview"
                        )
                    )
                }
            } catch (e: Exception) {
                // A failure while building or starting the request is only logged, and the stored
                // flags stay unchanged.
                AppLogger.exception(e)
            }
        }
    }

    /**
     * On O and later this opens the settings screen of the fans channel. On earlier versions it
     * opens the system ringtone picker with the stored ringtone preselected, and the choice comes
     * back through onActivityResult.
     */
    private val ringtoneClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            try {
                val context = context
                if (context != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannelId = PushPreference.getInstance(activity).getFansChannelId()

                        // Links to this app's notification channel settings
                        val intentOreo = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            .putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannelId)

                        // Nothing is returned from this screen; updateRingtoneText reads the
                        // channel sound again when onStart runs on return.
                        startActivity(intentOreo)


                    } else {
                        // defaultUri can be null, and then there is no default sound to fall back
                        // on.
                        val defaultUri = NetworkUtils.getDefaultRingtoneUri(context)
                        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                            .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                            .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                            .putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultUri)

                        var ringtoneUriString = ServiceCirclePreference.getInstance(context).getRingtoneUri()

                        var currentUri: Uri? = null

                        // An empty stored URI resolves to the default ringtone when one exists.
                        // Otherwise it resolves to the silent sentinel, so the picker opens on its
                        // silent row.
                        if (NetworkUtils.isEmpty(ringtoneUriString)) {
                            if (defaultUri != null) {
                                currentUri = defaultUri
                            } else {
                                ringtoneUriString = RINGTONE_SILENT
                            }
                        } else {
                            currentUri = Uri.parse(ringtoneUriString)
                        }

                        // Three cases choose the preselected row. For silent, the silent row is
                        // shown and no existing URI is passed. For a custom choice, or when there
                        // is no default, the stored URI is passed. When the stored URI equals the
                        // default, DEFAULT_NOTIFICATION_URI is passed so the picker marks its
                        // Default row rather than the concrete sound.
                        if (RINGTONE_SILENT == ringtoneUriString) {
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                                .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Parcelable?)
                        } else if (defaultUri == null || defaultUri != currentUri) {
                            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri)
                        } else {
                            intent.putExtra(
                                RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                Settings.System.DEFAULT_NOTIFICATION_URI
                            )
                        }
                        // The request code RESULT_PICK_RINGTONE is the one onActivityResult checks
                        // before it stores anything.
                        startActivityForResult(intent, RESULT_PICK_RINGTONE)
                    }
                }
            } catch (e: Exception) {
                // Errors are logged, and no picker or settings screen opens.
                AppLogger.exception(e)
            }
        }
    }

    /**
     * On O and later, vibration belongs to the channel, so this only opens the channel settings.
     * On earlier versions it flips the stored vibrate flag and the button indicator together.
     */
    private val vibrateClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            try {
                val context = context
                if (context != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val notificationChannelId = PushPreference.getInstance(activity).getFansChannelId()

                        // Links to this app's notification channel settings
                        val intentOreo = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            .putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannelId)

                        // This is started from the context rather than the fragment.
                        // updateVibrateButton in onStart picks up any change made there.
                        context.startActivity(intentOreo)
                    } else {
                        // The new value is the negation of the stored flag. For example, a stored
                        // false gives true, which shows the on drawable and saves true.
                        val shouldVibrate = !ServiceCirclePreference.getInstance(context).isVibrate()
                        if (shouldVibrate) {
                            requireView().findViewById<Button>(R.id.vibrateAlertButton)!!
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, onButtonDrawable, null)
                        } else {
                            requireView().findViewById<Button>(R.id.vibrateAlertButton)!!
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, offButtonDrawable, null)
                        }
                        ServiceCirclePreference.getInstance(context).setVibrate(shouldVibrate)
                    }
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
            }
        }
    }

    /**
     * One instance serves both notify-mode buttons and tells them apart by view id.
     */
    private val changeNotifyModeClickListener = ChangeNotifyModeClickListener(this)

    /**
     * This is called at the end of every updateStatusViews, so the in-app ringtone row stays
     * hidden whatever the push state is.
     */
    private fun hideInAppRingtoneLayout() {
        val inAppRingtoneLayout = requireView().findViewById<RelativeLayout>(R.id.inAppRingtoneLayout)!!
        if (inAppRingtoneLayout != null) {
            inAppRingtoneLayout.visibility = View.GONE
        }
    }

    /**
     * Fills the ringtone label from wherever this version keeps the ringtone: the channel sound on
     * O and later, or the stored URI and name on earlier versions. It does nothing once the
     * fragment is detached.
     */
    private fun updateRingtoneText() {
        val context = context
        if (context != null) {
            var ringtoneTitle: String? = null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannelId = PushPreference.getInstance(activity).getFansChannelId()
                val notificationChannel = notificationManager.getNotificationChannel(notificationChannelId)

                // A missing channel and a channel without sound both give null here, and both show
                // the silent label.
                val currentSound = notificationChannel?.sound

                if (currentSound == null) {
                    ringtoneTitle = context.getString(R.string.silent)
                } else {
                    val ringtone = RingtoneManager.getRingtone(activity, currentSound)
                    val ringtoneName = ringtone.getTitle(activity)

                    // The bundled raw sound is recognised when its decimal resource id appears in
                    // the URI text. It is then shown with the localized default label instead of
                    // its own title.
                    if (currentSound.toString().contains(R.raw.a_mplus_default_notify.toString())) {
                        ringtoneTitle = context.getString(R.string.default_string)
                    } else {
                        ringtoneTitle = ringtoneName
                    }
                }

                val ringtoneTextView = requireView().findViewById<TextView>(R.id.ringtoneTextView)!!
                ringtoneTextView.text = ringtoneTitle

            } else {
                // When no URI is stored, the label depends only on whether a system default
                // ringtone exists. That label is also saved as the ringtone name.
                if (NetworkUtils.isEmpty(ServiceCirclePreference.getInstance(context).getRingtoneUri())) {
                    // A null default URI means there is nothing to play, so the label is silent.
                    // The catch also falls back to the silent label if the default string cannot
                    // be loaded.
                    var defaultRingtoneName = if (NetworkUtils.getDefaultRingtoneUri(context) == null) {
                        context.resources.getString(R.string.silent)
                    } else {
                        try {
                            context.resources.getString(R.string.default_string)
                        } catch (e: Exception) {
                            context.resources.getString(R.string.silent)
                        }

                    }
                    // Keeps only the text between the first pair of brackets. For example,
                    // "Default (Chime)" becomes "Chime", and a name without both brackets stays
                    // whole.
                    if (defaultRingtoneName != null && defaultRingtoneName.contains("(") && defaultRingtoneName.contains(")")) {
                        defaultRingtoneName = defaultRingtoneName.substring(defaultRingtoneName.indexOf("(") + 1, defaultRingtoneName.indexOf(")"))
                    }
                    // The name is saved before it is localized, so the stored value keeps the raw
                    // text that the else branch maps later.
                    ServiceCirclePreference.getInstance(context).setRingtoneName(defaultRingtoneName)
                    if ("Default" == defaultRingtoneName) {
                        defaultRingtoneName = context.getString(R.string.default_string)
                    }
                    val ringtoneTextView = requireView().findViewById<TextView>(R.id.ringtoneTextView)!!
                    ringtoneTextView.text = defaultRingtoneName
                } else {
                    // When a URI is stored, the label comes from the name saved in
                    // onActivityResult. The raw values "Silent" and "Default" are replaced by
                    // localized strings.
                    var ringtoneName = ServiceCirclePreference.getInstance(context).getRingtoneName()
                    if (RINGTONE_SILENT == ringtoneName) {
                        ringtoneName = context.getString(R.string.silent)
                    } else if ("Default" == ringtoneName) {
                        ringtoneName = context.getString(R.string.default_string)
                    }
                    val ringtoneTextView = requireView().findViewById<TextView>(R.id.ringtoneTextView)!!
                    ringtoneTextView.text = ringtoneName
                }
            }
        }
    }

    /**
     * Redraws the screen from the two stored flags. With push off, the preview, ringtone, vibrate
     * and both notify-mode controls are hidden; with push on, they are shown.
     */
    private fun updateStatusViews(context: Context) {
        if (ServiceCirclePreference.getInstance(context).isCelebrityPush()) {
            requireView().findViewById<Button>(R.id.alertButton)!!
                .setCompoundDrawablesWithIntrinsicBounds(null, null, onButtonDrawable, null)

            requireView().findViewById<Button>(R.id.previewAlertButton)!!.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ringtoneLayout)!!.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.vibrateAlertButton)!!.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.statusScreenOnButton)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.statusScreenOnTextView)!!.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.statusSleepButton)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.statusSleepTextView)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<Button>(R.id.alertButton)!!
                .setCompoundDrawablesWithIntrinsicBounds(null, null, offButtonDrawable, null)

            requireView().findViewById<Button>(R.id.previewAlertButton)!!.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ringtoneLayout)!!.visibility = View.GONE
            requireView().findViewById<Button>(R.id.vibrateAlertButton)!!.visibility = View.GONE
            requireView().findViewById<Button>(R.id.statusScreenOnButton)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.statusScreenOnTextView)!!.visibility = View.GONE
            requireView().findViewById<Button>(R.id.statusSleepButton)!!.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.statusSleepTextView)!!.visibility = View.GONE
        }

        // The preview indicator is set in both push states, so it is already correct when the
        // controls reappear.
        if (ServiceCirclePreference.getInstance(context).isMessagePreview()) {
            requireView().findViewById<Button>(R.id.previewAlertButton)!!
                .setCompoundDrawablesWithIntrinsicBounds(null, null, onButtonDrawable, null)
        } else {
            requireView().findViewById<Button>(R.id.previewAlertButton)!!
                .setCompoundDrawablesWithIntrinsicBounds(null, null, offButtonDrawable, null)
        }

        hideInAppRingtoneLayout()
    }

    /**
     * Sets the vibrate indicator from the channel on O and later, or from the stored flag on
     * earlier versions. A missing channel reads as off.
     */
    private fun updateVibrateButton() {
        context?.let { context ->
            val shouldVibrate: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationChannelId = PushPreference.getInstance(activity).getFansChannelId()
                val notificationChannel = notificationManager.getNotificationChannel(notificationChannelId)

                shouldVibrate = notificationChannel?.shouldVibrate() ?: false

            } else {
                shouldVibrate = ServiceCirclePreference.getInstance(context).isVibrate()
            }
            if (shouldVibrate) {
                requireView().findViewById<Button>(R.id.vibrateAlertButton)!!
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, onButtonDrawable, null)
            } else {
                requireView().findViewById<Button>(R.id.vibrateAlertButton)!!
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, offButtonDrawable, null)
            }
            AppLogger.debug(TAG, "shouldVibrate $shouldVibrate")
        }

    }

    /**
     * Runs off the UI thread for the push toggle only. It records the push state in the service
     * circle preferences; anything other than "Y" in the first field counts as disabled.
     */
    override fun doInBackground(integer: Int, object_: Any?) {
        // The list is expected to hold the method name at index 0 and the flag string at index 1,
        // the same layout that onSuccess and onError read.
        val list = object_ as ArrayList<String>
        var methodName: String = list[0]
        if ("celebrityPush" == methodName) {
            // For example, "N,Y" splits into ["N", "Y"], and only index 0 is read here.
            val level = (list[1] as String).split(",".toRegex()).toTypedArray()
            ServiceCirclePreference.getInstance(activity).setCelebrityPush("Y" == level[0])
        }
    }

    /**
     * Handles the result of the pre-O ringtone picker. Only an OK result for RESULT_PICK_RINGTONE
     * changes anything, so cancelling keeps the stored ringtone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.info(TAG, "onActivityResult $requestCode, $resultCode, $data")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_PICK_RINGTONE && resultCode == Activity.RESULT_OK) {

            // The picker reports its silent row as a null picked URI.
            val uri: Uri? = data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

            if (uri != null) {
                context?.let { context ->
                    ServiceCirclePreference.getInstance(context).setRingtoneUri(uri.toString())
                    val ringtone = RingtoneManager.getRingtone(activity, uri)
                    var ringtoneName = ringtone.getTitle(activity)
                    // This uses the same resource-id test as updateRingtoneText, so the bundled
                    // sound is saved under the localized default label.
                    if (uri.toString().contains(R.raw.a_mplus_default_notify.toString())) {
                        ringtoneName = requireActivity().getString(R.string.default_string)
                    }
                    ServiceCirclePreference.getInstance(context).setRingtoneName(ringtoneName)
                }
            } else {
                // No ringtone picked: store the silent setting
                context?.let { context ->
                    ServiceCirclePreference.getInstance(context).setRingtoneUri(RINGTONE_SILENT)
                    // The name and the URI both hold the sentinel. updateRingtoneText maps the
                    // name to the localized silent label, and the ringtone listener preselects the
                    // silent row from the URI.
                    ServiceCirclePreference.getInstance(context).setRingtoneName(RINGTONE_SILENT)
                }
            }
            // Refreshes the label right away, for both a picked ringtone and silent.
            updateRingtoneText()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.info(TAG, "onCreate")
        arguments?.getString(BUNDLE_KEY_CELEBRITY_USER_ID, ""); // userId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.info(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_p2p_msg_notification_setting, null)
    }

    /**
     * Dismisses the push confirmation dialog before the fragment is destroyed so it does not stay
     * on screen afterwards.
     */
    override fun onDestroy() {
        AppLogger.info(TAG, "onDestroy")
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        AppLogger.info(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        AppLogger.info(TAG, "onDetach")
        super.onDetach()
    }

    /**
     * Shows a failure dialog for the switch whose request failed. The text depends on the flag
     * that was being set: the first field for push and the second for preview. For example, "N,Y"
     * on a failed preview call gives the preview-on-failed message.
     */
    override fun onError(errorCode: Int, object_: Any?) {
        var dialogMessage: String? = null

        val list = object_ as ArrayList<String>
        val context: Context? = context
        if (context != null) {
            val methodName: String = list[0]
            if ("celebrityPush" == methodName) {
                val params = (list[1] as String).split(",".toRegex()).toTypedArray()
                if ("Y" == params[0]) {
                    dialogMessage = context.getString(R.string.settingsAlertOnFailed)
                } else {
                    dialogMessage = context.getString(R.string.settingsAlertOffFailed)
                }
            } else if ("celebrityPreview" == methodName) {
                val params = (list[1] as String).split(",".toRegex()).toTypedArray()
                if ("Y" == params[1]) {
                    dialogMessage = context.getString(R.string.settingsMsgPreviewOnFailed)
                } else {
                    dialogMessage = context.getString(R.string.settingsMsgPreviewOffFailed)
                }
            }
            // An unknown method name leaves the message null, so no dialog appears. The dialog
            // cannot be cancelled and closes only through its confirm button.
            if (!TextUtils.isEmpty(dialogMessage)) {
                val alertDialogBuilder = AlertDialog.Builder(context)
                alertDialogBuilder.setCancelable(false)
                alertDialogBuilder.setTitle(R.string.MessagePlusMessage)
                alertDialogBuilder.setMessage(dialogMessage)
                alertDialogBuilder.setPositiveButton(context.getString(R.string.confirm), null)
                alertDialogBuilder.create()
                alertDialogBuilder.show()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        AppLogger.info(TAG, "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        AppLogger.info(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        AppLogger.info(TAG, "onResume")
        super.onResume()

        ActivityUtils.handleResume(activity)
    }

    /**
     * Reads ringtone and vibration again on every start, so changes made in the system channel
     * settings show when the user comes back.
     */
    override fun onStart() {
        AppLogger.info(TAG, "onStart")
        super.onStart()

        updateRingtoneText()
        updateVibrateButton()
    }

    override fun onStop() {
        AppLogger.info(TAG, "onStop")
        super.onStop()
    }

    /**
     * Commits the flag confirmed by the server: the push field for celebrityPush and the preview
     * field for celebrityPreview. The other field in the string is not written.
     */
    override fun onSuccess(successData: Any, xml: ByteArray?) {
        val context = context
        if (context != null) {
            val list = successData as ArrayList<String>
            val methodName: String = list[0]
            if ("celebrityPush" == methodName) {
                // For example, "N,Y" on celebrityPush stores push off, and updateStatusViews then
                // hides the dependent controls.
                val data = (list[1] as String).split(",".toRegex()).toTypedArray()
                ServiceCirclePreference.getInstance(context).setCelebrityPush("Y" == data[0])
                updateStatusViews(context)
            } else if ("celebrityPreview" == methodName) {
                val data = (list[1] as String).split(",".toRegex()).toTypedArray()
                ServiceCirclePreference.getInstance(context).setMessagePreview("Y" == data[1])
                updateStatusViews(context)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.info(TAG, "onViewCreated")
        // The drawables must be loaded before updateStatusViews runs at the end, because it uses
        // them for every indicator.
        context?.let { context ->
            onButtonDrawable = ContextCompat.getDrawable(context, R.drawable.std_btn_set_on)
            offButtonDrawable = ContextCompat.getDrawable(context, R.drawable.std_btn_set_off)
            val titleTextView = requireView().findViewById<View>(R.id.title) as TextView
            titleTextView.text = context.getString(R.string.p2p_fans_notification)
        }
        (requireView().findViewById<View>(R.id.backButton) as Button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                FragmentNavigator.goBack(fragmentManager)
            }
        })
        requireView().findViewById<Button>(R.id.alertButton)!!.setOnClickListener(alertClickListener)
        requireView().findViewById<Button>(R.id.previewAlertButton)!!.setOnClickListener(previewClickListener)
        requireView().findViewById<Button>(R.id.ringtoneButton)!!.setOnClickListener(ringtoneClickListener)
        requireView().findViewById<Button>(R.id.vibrateAlertButton)!!.setOnClickListener(vibrateClickListener)

        // Both notify-mode buttons share one listener, which picks the array and the preference
        // key from the pressed button's id.
        requireView().findViewById<Button>(R.id.statusScreenOnButton)!!.setOnClickListener(changeNotifyModeClickListener)
        requireView().findViewById<Button>(R.id.statusSleepButton)!!.setOnClickListener(changeNotifyModeClickListener)

        // The stored modes are indexes into these string arrays, and the matching entry text is
        // shown. An index outside the array would throw here.
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.statusScreenOnTextView)!!.text = context.resources.getStringArray(R.array.notifyModeScreenOn)[ServiceCirclePreference.getInstance(context).getNotifyModeScreenOn()]
            requireView().findViewById<TextView>(R.id.statusSleepTextView)!!.text = context.resources.getStringArray(R.array.notifyModeSleep)[ServiceCirclePreference.getInstance(context).getNotifyModeSleep()]

        }
        // Runs last so the visibility and indicators reflect the stored push and preview flags.
        context?.let { updateStatusViews(it) }
    }

    /**
     * Asks for confirmation before switching push. The message names the action that will happen,
     * which is the opposite of the current state.
     */
    private class AlertClickListener(private val fragment: FansNotificationSettingFragment) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            try {
                AppLogger.debug(TAG, "alertClickListener")
                fragment.context?.let {
                    var dialogMessage: String? = null
                    if (ServiceCirclePreference.getInstance(it).isCelebrityPush()) {
                        dialogMessage = fragment.requireActivity().getString(R.string.turn_off_all_fans_notification)
                    } else {
                        dialogMessage = fragment.requireActivity().getString(R.string.turn_on_all_fans_notification)
                    }
                    val alertDialogBuilder = AlertDialog.Builder(fragment.activity)
                    alertDialogBuilder.setTitle(R.string.MessagePlusMessage).setMessage(dialogMessage)
                    // Confirm sends the request through AlertConfirmListener, and cancel only
                    // closes the dialog.
                    alertDialogBuilder.setPositiveButton(R.string.confirm, AlertClickListener.AlertConfirmListener(it, this))
                    alertDialogBuilder.setNegativeButton(R.string.cancel, null)
                    // The dialog is stored on the fragment so onDestroy can dismiss it.
                    fragment.alertDialog = alertDialogBuilder.create()
                    fragment.alertDialog?.show()
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
            }

        }

        /**
         * Keeps the outer listener so it can reach the fragment, which provides the activity and
         * the callback for the task.
         */
        private class AlertConfirmListener(private val context: Context, private val alertClickListener: AlertClickListener) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                try {
                    // The push flag is inverted and the preview flag is kept. For example, push
                    // off with preview on sends "Y,Y", and a successful call turns push on.
                    val alertPush = if (ServiceCirclePreference.getInstance(context).isMessagePreview()) "Y" else "N"
                    val celebrityUserId = if (ServiceCirclePreference.getInstance(context).isCelebrityPush()) "N,$alertPush" else "Y,$alertPush"
                    ApiAsyncTask(
                        alertClickListener.fragment.activity,
                        ServiceCircleApiProcessor::class.java,
                        alertClickListener.fragment.activity?.resources?.getString(R.string.proccessing),
                        alertClickListener.fragment,
                        true,
                        celebrityUserId
                    ).execute(
                        arrayOf(
                            "celebrityPush"
                        )
                    )
                } catch (e: Exception) {
                    AppLogger.exception(e)
                } finally {
                    // The dialog is dismissed whether or not the request started.
                    dialog.dismiss()
                }
            }

        }

    }

    /**
     * Shows a single-choice dialog for the pressed mode button, with the stored index preselected.
     */
    private class ChangeNotifyModeClickListener(private val fragment: FansNotificationSettingFragment) :
        View.OnClickListener {

        override fun onClick(view: View) {
            AppLogger.debug(TAG, "changeNotifyModeClickListener")
            fragment.context?.let { context ->
                var selectedIndex = 0
                var arrayId = 0
                // For any other view id, selectedIndex and arrayId both stay 0.
                when (view.id) {
                    R.id.statusScreenOnButton -> {
                        AppLogger.debug(TAG, "statusScreenOnButton")
                        selectedIndex = ServiceCirclePreference.getInstance(context).getNotifyModeScreenOn()
                        arrayId = R.array.notifyModeScreenOn
                    }
                    R.id.statusSleepButton -> {
                        AppLogger.debug(TAG, "statusSleepButton")
                        selectedIndex = ServiceCirclePreference.getInstance(context).getNotifyModeSleep()
                        arrayId = R.array.notifyModeSleep
                    }
                }
                val alertDialogBuilder = AlertDialog.Builder(context)
                alertDialogBuilder
                    .setSingleChoiceItems(context.resources.getStringArray(arrayId), selectedIndex, NotifyModeChoiceListener(context, this, view))
                alertDialogBuilder.create().show()
            }
        }

        /**
         * Applies the chosen index by updating the matching label and saving the index locally,
         * without any server call. The dialog closes as soon as an item is chosen.
         */
        private class NotifyModeChoiceListener(private val context: Context, private val changeNotifyModeClickListener: ChangeNotifyModeClickListener, private val view: View) :
            DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                when (view.id) {
                    R.id.statusScreenOnButton -> {
                        changeNotifyModeClickListener.fragment.requireView().findViewById<TextView>(R.id.statusScreenOnTextView)!!.text = context.resources.getStringArray(R.array.notifyModeScreenOn)[which]
                        ServiceCirclePreference.getInstance(context).setNotifyModeScreenOn(which)
                    }
                    R.id.statusSleepButton -> {
                        changeNotifyModeClickListener.fragment.requireView().findViewById<TextView>(R.id.statusSleepTextView)!!.text = context.resources.getStringArray(R.array.notifyModeSleep)[which]
                        ServiceCirclePreference.getInstance(context).setNotifyModeSleep(which)
                    }
                }
                dialog.dismiss()
            }
        }
    }

    companion object {

        /**
         * Argument key that onCreate reads from the fragment arguments.
         */
        const val BUNDLE_KEY_CELEBRITY_USER_ID = "BUNDLE_KEY_CELEBRITY_USER_ID"
        /**
         * Request code for the ringtone picker, matched in onActivityResult.
         */
        const val RESULT_PICK_RINGTONE = 0
        /**
         * Sentinel stored as both ringtone URI and ringtone name to mean silent. The ringtone
         * listener and updateRingtoneText compare against it.
         */
        const val RINGTONE_SILENT = "Silent"
        /**
         * Tag used by every AppLogger call in this class and its nested listeners.
         */
        const val TAG = "FansNotificationSettingFragment"

    }

}
