package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment

/**
 * 電子郵件註冊點擊監聽器
 */
class EmailRegisterButtonClickListener(
    private val fragment: EmailRegisterFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Actions 0 and 1 only open info pages. Any other value submits the form.
        when (action) {
            0 -> {
                // 服務生效信箱說明
                NavHostFragment.findNavController(fragment).navigate(R.id.applicableEmailListFragment)
            }

            1 -> {
                // 服務條款
                NavHostFragment.findNavController(fragment).navigate(R.id.termsOfServiceFragment)
            }

            else -> {
                // 送出申請
                // The input check (ActionDispatcher case 0) only runs from the root checker's
                // callback, so input is validated only after that check lets it through.
                fragment.rootChecker.check(
                    fragment.requireActivity(),
                    ActionDispatcher(0, fragment, view)
                )
            }
        }
    }
}
