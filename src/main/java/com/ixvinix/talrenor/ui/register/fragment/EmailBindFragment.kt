/*
 * Hosts the email registration screen in its bind mode and offers it a progress overlay. In
 * onViewCreated, an EmailRegisterFragment is added through the child fragment manager into the
 * container, with "bundle_key_is_bind_flow" set to true in its arguments. setProgressDialogVisible
 * shows or hides the overlay layout for callers that use the IProgressDialogToggle interface.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import com.talrenor.databinding.FragmentEmailBindBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.register.component.IProgressDialogToggle

class EmailBindFragment : Fragment(), IProgressDialogToggle {

    private val tagName = EmailBindFragment::class.java.simpleName

    private var binding: FragmentEmailBindBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dateFormat = LogUtil.dateFormat
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEmailBindBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager ties the nested fragment to this fragment's lifecycle, so it
        // goes away together with this fragment.
        val fragmentManager = childFragmentManager

        CommonUtils2.addFragmentWithHide(
            fragmentManager,
            null,
            EmailRegisterFragment(),
            binding!!.fragmentContainer.id,
            bundleOf(Pair("bundle_key_is_bind_flow", true)),
            emptyList()
        )
    }

    /**
     * IProgressDialogToggle
     */
    override fun setProgressDialogVisible(visible: Boolean) {
        try {
            // After onDestroyView, binding is null and !! throws. The catch swallows that
            // exception, so a late call changes nothing.
            binding!!.progressDialog.progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
        } catch (e: Exception) {
        }
    }
}
