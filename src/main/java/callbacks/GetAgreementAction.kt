package callbacks

import android.text.TextUtils
import android.view.View
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment

/**
 * Kind 14: the agreement section of an enterprise invite. The agreement text (as the enterprise
 * sync stored it) comes between blank lines, and the agreement box shows only when there is one;
 * without it only the blank lines are returned and the box is hidden.
 */
class GetAgreementAction(
    private val kind: Int,
    private val agreement: String?,
    private val fragment: EnterpriseInviteFragment
) : () -> Any {
    override fun invoke(): Any {
        val binding = fragment.binding!!
        return if (TextUtils.isEmpty(agreement)) {
            binding.cbAgreement.visibility = View.GONE
            "\n\n"
        } else {
            binding.cbAgreement.visibility = View.VISIBLE
            "\n\n$agreement\n\n"
        }
    }
}
