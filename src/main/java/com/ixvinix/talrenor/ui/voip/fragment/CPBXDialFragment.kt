/*
 * Shows a dial pad whose keys build a phone number in a text field, then hands that number and a
 * NewCall argument to CallHelper to start or transfer a call. Every key press arrives at onClick
 * or onLongClick, which either edit the field through insertAtCursor or delete text at the cursor.
 * The view binding exists only between onCreateView and onDestroyView, and onViewCreated wires
 * every listener, so all handlers assume a live view. The NewCall comes from the fragment
 * arguments under BUNDLE_NEW_CALL, and when it is absent the call button does nothing.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentCpbxDialBinding
import com.ixvinix.talrenor.global.component.LogUtil
import extensions.FragmentArgs
import ui.ViewUtils

class CPBXDialFragment : Fragment(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Read from the fragment arguments through ParcelableNewCallArg under BUNDLE_NEW_CALL, and
     * null when no NewCall was supplied.
     */
    private val newCallArg by FragmentArgs.lazyArg(this, ParcelableNewCallArg(BUNDLE_NEW_CALL))

    /**
     * Non-null only from onCreateView until onDestroyView, which every binding!! in the handlers
     * depends on.
     */
    private var binding: FragmentCpbxDialBinding? = null

    /**
     * Replaces the current selection with value, or inserts it at the cursor when nothing is
     * selected, then puts the cursor after it. Example: with "123" and the cursor at 1, inserting
     * "9" gives "1923" with the cursor at 2.
     */
    private fun insertAtCursor(value: String) {
        val dialedNumber = binding!!.panelDial.dialPhoneNumber.editableText.toString()
        val dialNumber = StringBuilder(dialedNumber)
        // The text is already capped at 50 characters by the LengthFilter installed in
        // onViewCreated, so any insert that would go past 50 is cut back by that filter when
        // setText runs.
        if (dialNumber.length > 50) {
            return
        }
        var start = binding!!.panelDial.dialPhoneNumber.selectionStart
        val end = binding!!.panelDial.dialPhoneNumber.selectionEnd
        // With no selection, start equals end and nothing is removed.
        if (end - start > 0) {
            dialNumber.delete(start, end)
        }

        dialNumber.insert(start, value)
        binding!!.panelDial.dialPhoneNumber.setText(dialNumber)
        // Each value passed in is one character, so the cursor moves forward by one. Clamping at
        // 50 keeps setSelection within the text the length filter allows.
        ++start
        if (start > 50) {
            start = 50
        }
        binding!!.panelDial.dialPhoneNumber.setSelection(start)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                CommonUtils2.popBackStack(parentFragmentManager)
                return
            }
            // Removes the one character before selectionEnd. Example: "1234" with the cursor at 4
            // becomes "123" with the cursor at 3. If a range is selected, only its last character
            // is removed.
            R.id.dial_delete -> {
                val dialedNumber = binding!!.panelDial.dialPhoneNumber.editableText.toString()
                val dialNumber = StringBuilder(dialedNumber)
                if (!TextUtils.isEmpty(dialNumber)) {
                    val currentCursorPos =
                        binding!!.panelDial.dialPhoneNumber.selectionEnd
                    // At position 0 there is nothing before the cursor to delete.
                    if (currentCursorPos > 0) {
                        val newCursorPos = currentCursorPos - 1
                        dialNumber.delete(newCursorPos, currentCursorPos)
                        binding!!.panelDial.dialPhoneNumber.setText(dialNumber)
                        binding!!.panelDial.dialPhoneNumber.setSelection(newCursorPos)
                    }
                }
                return
            }
            R.id.dialpad0_parent -> {
                insertAtCursor("0")
                return
            }
            R.id.dialpad1_parent -> {
                insertAtCursor("1")
                return
            }
            R.id.dialpad2_parent -> {
                insertAtCursor("2")
                return
            }
            R.id.dialpad3_parent -> {
                insertAtCursor("3")
                return
            }
            R.id.dialpad4_parent -> {
                insertAtCursor("4")
                return
            }
            R.id.dialpad5_parent -> {
                insertAtCursor("5")
                return
            }
            R.id.dialpad6_parent -> {
                insertAtCursor("6")
                return
            }
            R.id.dialpad7_parent -> {
                insertAtCursor("7")
                return
            }
            R.id.dialpad8_parent -> {
                insertAtCursor("8")
                return
            }
            R.id.dialpad9_parent -> {
                insertAtCursor("9")
                return
            }
            R.id.dialpad_asterisk_parent -> {
                insertAtCursor("*")
                return
            }
            R.id.dialpad_sign_parent -> {
                insertAtCursor("#")
                return
            }
            // An empty field shows a toast instead of calling.
            R.id.ivMakeCall -> {
                val activity = activity ?: return
                val inputNumber = binding!!.panelDial.dialPhoneNumber.text.toString()
                if (inputNumber.isEmpty()) {
                    val text = activity.getString(R.string.please_enter_phone_number) ?: return
                    Toast.makeText(
                        activity,
                        text,
                        Toast.LENGTH_SHORT
                    ).show()
                    return;
                }
                // touches LogUtil's shared date format
                // Without a NewCall argument in the bundle no call is placed, even with a number
                // entered.
                val newCall = newCallArg ?: return

                // Passes the activity, this fragment, the NewCall, an empty string and the typed
                // number to CallHelper.transferOrNewCall.
                CallHelper.transferOrNewCall(requireActivity(), this, newCall, "", inputNumber)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log("CPBXDialFragment", "newCall $newCallArg")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.log("CPBXDialFragment", "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentCpbxDialBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("CPBXDialFragment", "onDestroy")
    }

    /**
     * Dropping the binding here releases the views, and handlers must not run after this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log("CPBXDialFragment", "onDestroyView")
        binding = null
    }

    /**
     * A long press on delete clears the whole field, and a long press on 0 inserts "+". Returning
     * true consumes the press, so no click follows it.
     */
    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.dial_delete -> {
                binding!!.panelDial.dialPhoneNumber.setText(null)
            }
            R.id.dialpad0_parent -> {
                insertAtCursor("+")
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log("CPBXDialFragment", "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log("CPBXDialFragment", "onStart")
        // Hides the soft keyboard each time the fragment starts, so only the on-screen pad is used
        // for input.
        CommonUtils2.hideKeyboard(activity)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log("CPBXDialFragment", "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log("CPBXDialFragment", "onViewCreated")

        // action bar
        binding!!.ivBack.setOnClickListener(this)

        // panel dial
        binding!!.panelDial.dialDelete.setOnClickListener(this)
        binding!!.panelDial.dialDelete.setOnLongClickListener(this)
        // The delete key starts hidden; the text watcher below shows it once the field holds text.
        binding!!.panelDial.dialDelete.setVisibility(View.GONE)
        // Focusing the field does not bring up the soft keyboard, but it still shows its cursor
        // and selection, which insertAtCursor and delete rely on.
        binding!!.panelDial.dialPhoneNumber.setShowSoftInputOnFocus(false)
        // These filters run on every change, including the setText calls in insertAtCursor and
        // delete.
        binding!!.panelDial.dialPhoneNumber.setFilters(
            arrayOf(
                InputFilter.LengthFilter(50),
                DialableCharFilter(0)
            )
        )
        // Keeps the delete key visible only while the field is non-empty, including after a
        // long-press clear.
        binding!!.panelDial.dialPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding!!.panelDial.dialDelete.visibility =
                    if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // panel dial - dialpad
        binding!!.panelDial.dialView.dialpad0Parent.setOnClickListener(this)
        // Only the 0 key and the delete key get a long-click listener, matching the two cases in
        // onLongClick.
        binding!!.panelDial.dialView.dialpad0Parent.setOnLongClickListener(this)
        binding!!.panelDial.dialView.dialpad1Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad2Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad3Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad4Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad5Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad6Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad7Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad8Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad9Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpadAsteriskParent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpadSignParent.setOnClickListener(this)

        // panel dial/call
        binding!!.panelDial.ivMakeCall.setOnClickListener(this)

        ViewUtils.applyInsetsPadding(binding!!.root, 2, true)
    }

    /**
     * BUNDLE_NEW_CALL is the argument key that newCallArg reads the NewCall from.
     */
    companion object {
        const val BUNDLE_NEW_CALL: String = "BUNDLE_NEW_CALL"
    }
}
