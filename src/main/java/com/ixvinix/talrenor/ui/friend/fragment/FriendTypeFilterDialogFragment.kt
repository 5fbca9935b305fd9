/*
 * Presents a non-cancelable dialog that lists every FriendFilterType as a single-choice row, with
 * the row at the incoming index pre-checked. The index is read from the fragment arguments and
 * kept in the public selectedIndex. The list, confirm button and cancel button are wired to
 * listener objects built with this fragment and a numeric code. The remaining lifecycle overrides
 * only log and then defer to the base class.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.talrenor.R
import com.talrenor.databinding.FragmentDialogFriendTypeFilterBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType
import com.ixvinix.talrenor.ui.gift.fragment.GiftListItemClickListener
import app.friend.ui.FriendTypeFilterClickListener

class FriendTypeFilterDialogFragment : DialogFragment() {
    /**
     * An index into FriendFilterType.values() order; it starts at 0 and is replaced from the
     * arguments in onCreateDialog.
     */
    var selectedIndex = 0

    private val itemClickListener = GiftListItemClickListener(this, 6)

    private val confirmButtonListener = FriendTypeFilterClickListener(this, 0)

    private val cancelButtonListener = FriendTypeFilterClickListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("FriendTypeFilterDialogFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.log("FriendTypeFilterDialogFragment", "onCreateDialog")
        val binding = FragmentDialogFriendTypeFilterBinding.inflate(layoutInflater, null, false)
        val dialog = Dialog(requireActivity(), R.style.UserInfoDialog)
        dialog.setContentView(binding.root)
        // Back presses and outside touches do not dismiss this dialog.
        dialog.setCancelable(false)

        binding.confirmButton.setOnClickListener(confirmButtonListener)
        binding.cancelButton.setOnClickListener(cancelButtonListener)
        // A missing bundle or key yields 0, so the first filter row is checked.
        selectedIndex = arguments?.getInt("bundle_key_selected_index", 0) ?: 0

        // Rows follow enum declaration order, so a selectedIndex of 2 checks the row showing the
        // third constant's text.
        val listItem =
            FriendFilterType.values().map { resources.getString(it.displayString) }
        val adapter = ArrayAdapter(
            requireContext(),
            R.layout.adapter_friend_type_filter,
            R.id.text1,
            listItem
        )
        val listView = binding.filterTypeListView
        listView.adapter = adapter
        // Single choice mode keeps at most one row checked; marking the row before returning shows
        // the incoming selection as soon as the dialog opens.
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = itemClickListener
        listView.setItemChecked(selectedIndex, true)


        return dialog
    }

    override fun onAttach(context: Context) {
        LogUtil.log("FriendTypeFilterDialogFragment", "onAttach")
        super.onAttach(context)
    }

    override fun onDestroy() {
        LogUtil.log("FriendTypeFilterDialogFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onStart() {
        LogUtil.log("FriendTypeFilterDialogFragment", "onStart")
        super.onStart()
    }

    override fun onResume() {
        LogUtil.log("FriendTypeFilterDialogFragment", "onResume")
        super.onResume()
    }

    override fun onPause() {
        LogUtil.log("FriendTypeFilterDialogFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        LogUtil.log("FriendTypeFilterDialogFragment", "onStop")
        super.onStop()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        LogUtil.log("FriendTypeFilterDialogFragment", "show")
        return super.show(transaction, tag)
    }

    companion object
}
