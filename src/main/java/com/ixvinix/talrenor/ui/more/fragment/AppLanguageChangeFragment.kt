/*
 * Lets the user pick the app language from four rows and asks for confirmation before anything is
 * applied. onViewCreated reads the current code into curLang and marks its row. Clicks arrive
 * through LanguageOptionClickListener instances, each holding the fragment and a selector.
 * updateLanguageSelection records selectedLanguage and moves the checkmark icon.
 * showChangeLanguageDialog compares that choice with curLang and opens a dialog only when they
 * differ; its buttons and its cancel path are routed to listener objects that hold the fragment.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FragmentAppLanguageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import app.callbacks.LanguageCancelListener
import app.callbacks.LanguageDialogClickListener
import app.callbacks.LanguageOptionClickListener
import app.util.CommonUtils2
import ui.ViewUtils

class AppLanguageChangeFragment : Fragment() {

    private var binding: FragmentAppLanguageBinding? = null
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var curLang: String
    /**
     * Mirrors the last code passed to updateLanguageSelection.
     */
    var selectedLanguage: String = ""


    companion object {
    }


    fun showChangeLanguageDialog() {
        // Example: with curLang "en", picking "en" again shows nothing, while picking "zh" opens
        // the dialog.
        val isSameLanguage = (curLang == selectedLanguage)
        if (!isSameLanguage) {
            // Both buttons share one listener class, with selector 0 for cancel and 1 for confirm;
            // dismissing by back press or an outside touch goes to LanguageCancelListener instead.
            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.change_language_tip)
                .setNegativeButton(
                    R.string.cancel,
                    LanguageDialogClickListener(this, 0)
                )
                .setPositiveButton(
                    R.string.confirm,
                    LanguageDialogClickListener(this, 1)
                )
                .setOnCancelListener(LanguageCancelListener(this))
                .create()
                .show()
        }

    }

    fun updateLanguageSelection(lang: String) {
        selectedLanguage = lang
        // All four rows are cleared first, so at most one row shows the checkmark after the when
        // below.
        binding!!.deviceLanguage.apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        binding!!.traditionalChinese.apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        binding!!.simplifiedChinese.apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        binding!!.english.apply {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // If the fragment is detached, context is null and every row stays cleared.
        context?.let {
            val iconCheckbox: Drawable? = ContextCompat.getDrawable(it, R.drawable.std_icon_checkbox_prs)
            // Only "en", "zh" and "cn" map to their own rows; any other code, such as "fr", marks
            // the device-language row.
            when (selectedLanguage) {
                "en" -> {
                    binding!!.english.apply {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, iconCheckbox, null)
                    }
                }
                "zh" -> {
                    binding!!.traditionalChinese.apply {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, iconCheckbox, null)
                    }
                }
                "cn" -> {
                    binding!!.simplifiedChinese.apply {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, iconCheckbox, null)
                    }
                }
                else -> {
                    binding!!.deviceLanguage.apply {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, iconCheckbox, null)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppLanguageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding reference is dropped here.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("AppLanguageChangeFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(LanguageOptionClickListener(this, 0))
        // This is read before updateLanguageSelection, so selectedLanguage starts equal to curLang
        // and the dialog stays hidden until another row is chosen.
        curLang = CommonUtils2.getAppLanguageCode()

        updateLanguageSelection(curLang)
        // Each row gets its own listener instance with a distinct selector, from 1 to 4 in row
        // order; the back button uses 0.
        binding!!.deviceLanguage.setOnClickListener(LanguageOptionClickListener(this, 1))
        binding!!.traditionalChinese.setOnClickListener(LanguageOptionClickListener(this, 2))
        binding!!.simplifiedChinese.setOnClickListener(LanguageOptionClickListener(this, 3))
        binding!!.english.setOnClickListener(LanguageOptionClickListener(this, 4))

        val root = binding!!.root
        ViewUtils.applyWindowInsets(root, 3, false)
    }
}
