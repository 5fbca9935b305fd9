package permission

import androidx.annotation.StringRes
import com.talrenor.R

/** The text that tells the user why saving to the gallery needs the storage permission. */
object StoragePermissionMessage {
    @StringRes
    fun messageRes(): Int = R.string.permission_storage_tip
}
