/*
 * Supplies the incoming-call screen with the caller's avatar and phone-book name through two
 * LiveData streams. getHeadShot reads the avatar file for a user ID on the Default dispatcher and
 * posts the decoded bitmap. getPhoneBookName checks both the READ_CONTACTS permission and the
 * isCpbxAccessPhonebook preference before it looks up the number in local contacts on a background
 * coroutine. Both methods launch in viewModelScope, so clearing the ViewModel cancels any pending
 * work, and both deliver results with postValue.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.preference.VoipPreferences
import app.account.ContactManager
import app.collation.LazyFactory
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * For IncomingCall screen
 */
class InComingCallFragmentViewModel : ViewModel() {

    private val headShotSource = MutableLiveData<Bitmap?>()
    /**
     * Internal rather than private, so other code in the module can post a name directly.
     */
    internal val phoneBookNameSource = MutableLiveData<String?>()

    /**
     * The cast returns the same object as a read-only type, so observers see every value posted to
     * the source.
     */
    val headShot = headShotSource as LiveData<Bitmap?>
    val phoneBookName = phoneBookNameSource as LiveData<String?>

    fun getHeadShot(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // A missing or unreadable avatar posts null, which keeps the current image.
            val bitmap = try {
                LazyFactory.loadBitmap(FileUtils.getAvatarPath(context, userId), 80, true)
            } catch (e: Exception) {
                null
            }
            // postValue is required here because setValue may only be called on the main thread.
            headShotSource.postValue(bitmap)
        }
    }

    fun getPhoneBookName(context: Context, phoneNumber: String, defaultName: String?) {
        val permission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        )
        if (permission == PackageManager.PERMISSION_GRANTED) {
            val isCpbxAccessPhonebook = VoipPreferences.getInstance(context).isCpbxAccessPhonebook()
            // When either check fails, nothing is posted, not even defaultName, so observers keep
            // whatever value they had.
            if (!isCpbxAccessPhonebook) {
                return
            }

            viewModelScope.launch(Dispatchers.Default) {
                // The local contact name is preferred; the given name is used only when no contact
                // matches.
                val callerName = ContactManager.getInstance().getContactName(context, phoneNumber) ?: defaultName
                phoneBookNameSource.postValue(callerName)
            }
        }
    }

    companion object
}
