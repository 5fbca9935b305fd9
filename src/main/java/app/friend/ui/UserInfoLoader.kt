/*
 * Fetches a user-info string on the IO dispatcher through ViewModelTaskCoroutine. It then starts
 * the getUserInformation API call through UserInfoApiProcessor, with a processing message and a
 * parameter string built from that value.
 */
package app.friend.ui

import android.content.Context
import app.background.ViewModelTaskCoroutine
import app.background.TaskCodeEnum
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserInfoLoader(fragment: FriendAddItemFragment) {
    // The task result is cast to String, so a null or non-string result throws here before any API
    // call starts.
    val userInfo = withContext(Dispatchers.IO) { ViewModelTaskCoroutine(TaskCodeEnum.FRIEND_ADD_ITEM_A0121, fragment) } as String
    val activity: Context? = fragment.activity
    // The processing text is null when the fragment has no activity.
    val processingText = activity?.getString(R.string.proccessing)
    // For example, a fetched value abc becomes the argument abc,remove,Y.
    ApiCoroutineTask(UserInfoApiProcessor::class.java, processingText, fragment, true, "$userInfo,remove,Y").execute(fragment, "getUserInformation")
}
