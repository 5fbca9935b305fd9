/*
 * Loads an enterprise invite on Dispatchers.IO, stores it on the fragment, and then fills the
 * invite screen with the avatar, the title, the isolation checkbox and the description. The code
 * after withContext resumes on the caller's dispatcher, which must be one allowed to touch views.
 * Whether or not an invite was found, the agree button is enabled only when neither agreement
 * checkbox is visible.
 */
package app.enterprise.account

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import callbacks.GetAgreementAction
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import files.FileUtils
import app.imageloader.UrlImageLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AppUtils as UrlUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil

/**
 * A suspend function object meant to run as a coroutine body. The scope argument is not used.
 */
class EnterpriseInviteSetup(private val fragment: EnterpriseInviteFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val invite = withContext(Dispatchers.IO) { fragment.getInviteById() }
        // The invite is assigned before the null check, so a missing invite sets the fragment's
        // invite to null.
        fragment.invite = invite

        invite?.let { h ->
            val userId = h.userId
            val headshotPath = FileUtils.getHeadshotPath(fragment.requireActivity(), userId)
            // A local headshot is used only when the path is non-empty and passes ImageFileUtil.fileExists; otherwise
            // the avatar is loaded by URL.
            if (!TextUtils.isEmpty(headshotPath) && ImageFileUtil.fileExists(headshotPath)) {
                UrlImageLoader.getInstance().load("file://$headshotPath", fragment.topBrandingBinding!!.ivAvatar, R.drawable.friends_headshot_bear_nophoto)
            } else {
                // Headshot served from the member's domain server
                val imageUrl = UrlUtils.buildSmallHeadshotUrl(h.domainIp, userId)
                UrlImageLoader.getInstance().load(imageUrl, fragment.topBrandingBinding!!.ivAvatar, R.drawable.friends_headshot_bear_nophoto)
            }
            fragment.topBrandingBinding!!.tvTitle.text = h.displayName

            val preferences = EnterprisePreferences.getInstance(fragment.context)
            // The isolation checkbox is shown and wired to AgreementCheckListener case 1 only for
            // isolated accounts. Hiding it for other accounts keeps it from blocking btnAgree.
            if (preferences.isIsolation(userId)) {
                fragment.binding!!.cbIsolationAgree.visibility = View.VISIBLE
                fragment.binding!!.cbIsolationAgree.setOnCheckedChangeListener(
                    AgreementCheckListener(
                        fragment,
                        1
                    )
                )
            } else {
                fragment.binding!!.cbIsolationAgree.visibility = View.GONE
            }

            val memo = h.celebrityInfo?.memo
            val agreementJson = EnterprisePreferences.getInstance(fragment.activity).preferences.getString("agreement_$userId", null)
            // The stored JSON is null when the key is absent. Because the lazy value is read right
            // away, GetAgreementAction case 14 runs here and must produce a String, or the cast
            // throws.
            val agreement = lazy(GetAgreementAction(14, agreementJson, fragment)).value as String
            // A null memo is left out; a null activity is written into the text as the word "null",
            // since string templates do not skip nulls.
            val desc = "${memo ?: ""}$agreement${fragment.activity?.getString(R.string.enterprise_alert_msg)}"
            fragment.binding!!.tvDesc.text = desc
            fragment.binding!!.tvDesc.movementMethod = ScrollingMovementMethod()
        }
        // With a null invite, cbIsolationAgree keeps whatever visibility it already had, and that
        // visibility still decides the button state.
        fragment.binding!!.btnAgree.isEnabled =
            fragment.binding!!.cbAgreement.visibility != View.VISIBLE && fragment.binding!!.cbIsolationAgree.visibility != View.VISIBLE
    }
}
