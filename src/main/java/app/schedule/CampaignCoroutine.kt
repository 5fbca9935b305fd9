/*
 * Runs suspend work for two screens: loading a schedule campaign list tab and exporting debug data
 * from the settings page. With the two-argument constructor, invoke reads the stored fragment and
 * force flag. It asks the fragment to query the tab, then either fills the adapter and empty view
 * or shows an alert, depending on the parsed result code. loadCampaignList posts the tab query and
 * turns failures inside its try into the security error JSON. exportDebugData dumps preference
 * stores, can copy data and database files into a debug_log folder, archives that folder and hands
 * the archive name back through a Ref.
 */
package app.schedule

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.preference.MigratePreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment
import app.util.AppUtils
import files.FileUtils
import kotlin.jvm.internal.Ref.ObjectRef
import org.json.JSONObject

/**
 * Work run in coroutines by the schedule campaign list and the settings page.
 */
internal class CampaignCoroutine {

    /**
     * Null only when built with the no-argument constructor, and invoke then returns at once.
     */
    private var listFragment: ScheduleCampaignListFragment? = null
    /**
     * Passed unchanged as the second argument of the fragment's queryCampaignList.
     */
    private var force = false

    constructor()

    /** The load of the list fragment's current tab; force also fetches the account's info again. */
    constructor(fragment: ScheduleCampaignListFragment, force: Boolean) {
        this.listFragment = fragment
        this.force = force
    }

    /**
     * Loads the tab the list fragment shows (its action) and shows its campaigns, or the empty
     * text when there are none; a failed query shows the server's error text instead.
     */
    suspend operator fun invoke() {
        val fragment = listFragment ?: return
        val action = fragment.action
        // The progress layout is shown before the suspending query and hidden as soon as it
        // returns, before the result is checked.
        fragment.binding?.progressLayout?.visibility = View.VISIBLE
        val response = fragment.queryCampaignList(action, force)
        fragment.binding?.progressLayout?.visibility = View.GONE
        if (ServiceCircleParser.parseResultCode(response) == ServiceCircleApiProcessor.RESULT_CODE_SUCCESS) {
            val campaigns = fragment.parseCampaignList(response)
            // The second argument is true only when the tab is ACTION_HISTORY.
            fragment.adapter?.setData(campaigns, action == ScheduleCampaignListFragment.ACTION_HISTORY)
            fragment.binding?.emptyView?.visibility = if (campaigns.isEmpty()) View.VISIBLE else View.GONE
        } else {
            // A detached fragment has no context to build the message, so the error is dropped
            // without an alert.
            val context = fragment.context ?: return
            // Falls back to the generic server error string when no message can be parsed from the
            // response.
            fragment.showAlertDialog(ServiceCircleParser.parseErrorMessage(context, response) ?: context.getString(R.string.serverError))
        }
    }

    /**
     * Returns the raw response text for the caller to parse; empty responses and exceptions inside
     * the try come back as the security error JSON.
     */
    suspend fun loadCampaignList(fragment: ScheduleCampaignListFragment, action: String, syncCache: Boolean): String {
        if (syncCache) {
            // Refreshes the celebrity cache before the request when syncCache is set.
            ServiceCircleApiProcessor.syncCelebrityCache(fragment.requireContext(), fragment.celebrityUserId)
        }

        val context = fragment.requireContext()
        val celebrityUserId = fragment.celebrityUserId!!
        // Built before the try so the catch block can return it.
        val securityErrorJson = ServiceCircleApiProcessor.getSecurityErrorJson(context)

        return try {
            // If the app does not become visible, the request is never posted.
            if (!AppUtils.waitUntilAppVisible(context)) {
                return securityErrorJson
            }

            val jsonObject = JSONObject().apply {
                put("userId", AppPreferences2.getUserId())
                put("celebrityUid", celebrityUserId)
                put("action", action)
                put("lang", AppPreferences2.getLanguage())
            }

            // The endpoint path is appended to whatever buildUrl returns for the club URLs.
            val url = ServerUrls.buildUrl(ServerUrls.clubUrls, "CeleBrityAPI/") + "AppAdmin/QueryCampaignList"

            val resultString = HttpProcessor.postJson(url, jsonObject.toString(), 1)
            // An empty or null body is handled like a failure and yields the error JSON, never an
            // empty string.
            if (TextUtils.isEmpty(resultString)) {
                ServiceCircleApiProcessor.getSecurityErrorJson(context)
            } else resultString
        } catch (e: Exception) {
            securityErrorJson
        }
    }

    /**
     * Gives no return value; the archive path goes into zipFileNameRef.element, and it is null
     * after any exception.
     */
    suspend fun exportDebugData(
        fragment: SettingPageFragment,
        packMplusData: Boolean,
        zipFileNameRef: ObjectRef<String?>
    ) {
        val context = fragment.requireContext()
        var zipFileAbsoluteName: String? = null

        try {
            // All preference stores are dumped or scanned before any file is copied or archived.
            AppPreferences2.dumpPreferences(context)

            GiftPreferences.getInstance(context).scanAll()

            MigratePreferences.getInstance(context).scanAll()

            PushPreferences.getInstance(context).dumpAll()

            val debugDir = FileUtils.getBaseDir(context)
            // For a base dir of /base this gives /base/debug_log/; the trailing slash lets file
            // names be appended directly.
            val savePath = debugDir.absolutePath + "/debug_log/"

            // The folder must exist before the copies below write into it.
            ChatShareHelper.ensureDirectory(savePath)

            if (packMplusData) {
                // 壓縮外部存放路徑下的檔案
                val pathOfMplusDat = FileUtils.getExternalPath(context) + "messagePlus"
                // The first argument is the target inside savePath and the second the source, so
                // each file is copied under a fixed name.
                ImageFileUtil.copyFileToPath(savePath + "mplus.dat", pathOfMplusDat)

                val pathOfMplusExtDat = FileUtils.getExternalPath(context) + "messagePlusExt"
                ImageFileUtil.copyFileToPath(savePath + "mplusExt.dat", pathOfMplusExtDat)

                // 壓縮內部存放路徑下的檔案: data/data/com.ixvinix.talrenor/databases/xxx.db
                val pathOfMainDB = context.getDatabasePath("mplus_main.db").absolutePath
                ImageFileUtil.copyFileToPath(savePath + "mplus_main.db", pathOfMainDB)

                val pathOfBulletinDB = context.getDatabasePath("mplus_bulletin.db").absolutePath
                ImageFileUtil.copyFileToPath(savePath + "mplus_bulletin.db", pathOfBulletinDB)

                val pathOfBellaLio = context.getDatabasePath("sticker_transaction.db").absolutePath
                ImageFileUtil.copyFileToPath(savePath + "sticker_transaction.db", pathOfBellaLio)
            }

            // packMplusData is passed on as well as the folder.
            zipFileAbsoluteName = ChatShareHelper.createLogArchive(context, savePath, packMplusData)
        } catch (e: Exception) {
            // The zip file name stays null on failure
        }

        // Assigned after the try so the caller always gets a value, null when anything above
        // threw.
        zipFileNameRef.element = zipFileAbsoluteName
    }
}
