package app.ui.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment

suspend fun NicknameUpdateJob(
    view: View?,
    token: String,
    fragment: NickNameRegisterSettingFragment
) {
    // The view must be non-null. Results are handled by DispatchCollector mode 1 for this
    // fragment.
    ApiCoroutineTask(view!!.context.resources.getString(R.string.proccessing), null, true, token)
        .execute(view.context, "updateNickname")
        .collect(DispatchCollector(fragment, 1))
}
