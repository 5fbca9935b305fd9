/*
 * Shows a bottom sheet with delete, share and save actions for a document image. Its view model is
 * scoped to the parent fragment, so it shares that fragment's DocumentMediaFragmentViewModel. The
 * sheet must be shown as a child fragment, or requireParentFragment throws IllegalStateException.
 * Each button gets a DocumentImageActionListener built with this fragment and a distinct index,
 * and the dialog gets a show listener each time it is created.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import app.chatroom.callback.BottomSheetExpandListener
import app.chatroom.callback.DocumentImageActionListener

import app.provider.LazyProviderFactory

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talrenor.databinding.BottomSheetDialogDoucmentImageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel

class DocumentImageBottomSheetDialogFragment: BottomSheetDialogFragment() {
    @JvmField val viewModel = viewModels<DocumentMediaFragmentViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = LazyProviderFactory(28) as () -> ViewModelProvider.Factory
    )

    /**
     * lateinit, so any access before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: BottomSheetDialogDoucmentImageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetDialogDoucmentImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The indexes 0, 1 and 2 set which action each listener runs for delete, share and save.
        binding.btnDelete.setOnClickListener(DocumentImageActionListener(this, 0))
        binding.btnShare.setOnClickListener(DocumentImageActionListener(this, 1))
        binding.btnSave.setOnClickListener(DocumentImageActionListener(this, 2))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Logs only after the base class has finished its dismissal.
        LogUtil.d(TAG, "onDismiss")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The listener is set on the dialog created here, so it applies on every creation.
        val sheetDialog = super.onCreateDialog(savedInstanceState)
        sheetDialog.setOnShowListener(BottomSheetExpandListener())
        return sheetDialog
    }

    companion object {
        const val TAG = "DocumentImageBottomSheetDialogFragment"
    }
}
