package com.ixvinix.talrenor.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.SslErrorHandler
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util.CommonUtils2

/**
 * Fragment navigation and the small activity helpers the Java screens use, under the names they
 * call them by; each does what the CommonUtils2 member of the same job does.
 */
object FragmentNavigator {

    // ---- showing fragments ----

    /** Shows a new fragment of clazz, or pops back to the one already shown (see replaceFragmentByClass). */
    @JvmStatic
    fun replaceFragment(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) =
        CommonUtils2.replaceFragmentByClass(fm, clazz, containerId, args)

    /** As replaceFragment; inclusive 1 first pops an existing one, so a fresh fragment is made. */
    @JvmStatic
    fun replaceFragment(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?, inclusive: Int) =
        CommonUtils2.showFragmentByClass(fm, clazz, containerId, args, inclusive)

    /** Replaces the shown fragment with the given one, on the back stack. */
    @JvmStatic
    fun replaceFragment(fm: FragmentManager, fragment: Fragment, containerId: Int, args: Bundle?) =
        CommonUtils2.replaceFragment(fm, fragment, containerId, args)

    @JvmStatic
    fun showFragment(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) = replaceFragment(fm, clazz, containerId, args)

    @JvmStatic
    fun openByClass(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) = replaceFragment(fm, clazz, containerId, args)

    @JvmStatic
    fun open(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) = replaceFragment(fm, clazz, containerId, args)

    @JvmStatic
    fun navigateTo(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) = replaceFragment(fm, clazz, containerId, args)

    @JvmStatic
    fun replace(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) = replaceFragment(fm, clazz, containerId, args)

    @JvmStatic
    fun addFragment(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?) = replaceFragment(fm, clazz, containerId, args)

    @JvmStatic
    fun addFragment(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?, inclusive: Int) =
        replaceFragment(fm, clazz, containerId, args, inclusive)

    @JvmStatic
    fun showFragmentWithMode(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?, inclusive: Int) =
        replaceFragment(fm, clazz, containerId, args, inclusive)

    @JvmStatic
    fun navigateToForResult(fm: FragmentManager?, clazz: Class<*>, containerId: Int, args: Bundle?, inclusive: Int) =
        replaceFragment(fm, clazz, containerId, args, inclusive)

    /** Shows the given fragment in place of the current one (see CommonUtils2.showFragment). */
    @JvmStatic
    fun openInstance(fm: FragmentManager, fragment: Fragment, containerId: Int, args: Bundle?) =
        CommonUtils2.showFragment(fm, fragment, containerId, args)

    @JvmStatic
    fun replace(fm: FragmentManager, fragment: Fragment, containerId: Int, args: Bundle?) = openInstance(fm, fragment, containerId, args)

    /** Adds the fragment over the current one, which is hidden but kept. */
    @JvmStatic
    fun addOnTop(fm: FragmentManager?, from: Fragment?, to: Fragment, containerId: Int, args: Bundle?) =
        CommonUtils2.addFragmentWithHide(fm, from, to, containerId, args, emptyList())

    @JvmStatic
    fun addFragment(fm: FragmentManager?, from: Fragment?, to: Fragment, containerId: Int, args: Bundle?) = addOnTop(fm, from, to, containerId, args)

    @JvmStatic
    fun addFragment(fm: FragmentManager?, from: Fragment?, to: Fragment, containerId: Int, args: Bundle?, shared: List<Pair<View, String>>) =
        CommonUtils2.addFragmentWithHide(fm, from, to, containerId, args, shared)

    @JvmStatic
    fun showDialog(fm: FragmentManager, dialog: DialogFragment, args: Bundle?, flag: Boolean) = CommonUtils2.showDialogFragment(fm, dialog, args)

    @JvmStatic
    fun showDialogFragment(fm: FragmentManager, dialog: DialogFragment, args: Bundle?, flag: Boolean) = CommonUtils2.showDialogFragment(fm, dialog, args)

    // ---- back stack ----

    @JvmStatic
    fun popBackStack(fm: FragmentManager?) {
        if (fm != null) CommonUtils2.popBackStack(fm)
    }

    @JvmStatic
    fun popBack(fm: FragmentManager?) = popBackStack(fm)

    @JvmStatic
    fun goBack(fm: FragmentManager?) = popBackStack(fm)

    @JvmStatic
    fun popFragment(fm: FragmentManager?) = popBackStack(fm)

    @JvmStatic
    fun popBackStackTo(fm: FragmentManager?, name: String?) {
        if (fm != null) CommonUtils2.popBackStackByName(fm, name)
    }

    @JvmStatic
    fun clearBackStack(fm: FragmentManager?) {
        if (fm != null) CommonUtils2.popAllBackStack(fm)
    }

    @JvmStatic
    fun clearBackStackImmediate(fm: FragmentManager?) = clearBackStack(fm)

    @JvmStatic
    fun popAll(fm: FragmentManager?, immediate: Boolean) = clearBackStack(fm)

    @JvmStatic
    fun getCurrentFragment(fm: FragmentManager): Fragment? = CommonUtils2.getTopFragment(fm)

    // ---- keyboard ----

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideSoftKeyboard(context: Context?, view: View?) = hideKeyboard(context, view)

    @JvmStatic
    fun showSoftInput(context: Context?, view: View) = CommonUtils2.showSoftKeyboard(context, view)

    @JvmStatic
    fun showSoftKeyboard(context: Context?, view: View) = CommonUtils2.showSoftKeyboard(context, view)

    /** Leaving a tab closes the keyboard it may have opened. */
    @JvmStatic
    fun reset(activity: Activity?) = CommonUtils2.hideKeyboard(activity)

    /** The window resizes for the keyboard again after a screen that changed it. */
    @JvmStatic
    fun restoreSoftInputMode(activity: Activity?) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    // ---- activity ----

    @JvmStatic
    fun restartApp(context: Context) = CommonUtils2.restartApp(context)

    @JvmStatic
    fun handleSslError(context: Context, handler: SslErrorHandler) = CommonUtils2.showSslWarning(context, handler)

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) = CommonUtils2.copyToClipboard(context, text ?: "")

    @JvmStatic
    fun createPickImageIntent() = CommonUtils2.createPickImageIntent()

    @JvmStatic
    fun dial(activity: FragmentActivity, phone: String) = CommonUtils2.dialPhone(activity, phone)

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float = CommonUtils2.dpToPx(context, dp)

    /** Takes a picture into outputPath once the camera permission is held (see requestCameraPermission). */
    @JvmStatic
    fun startCamera(activity: FragmentActivity, fragment: Fragment?, requestCode: Int, outputPath: String) =
        CommonUtils2.requestCameraPermission(requestCode, fragment, activity, outputPath)

    @JvmStatic
    fun launchForResult(activity: FragmentActivity, fragment: Fragment?, requestCode: Int, outputPath: String) =
        startCamera(activity, fragment, requestCode, outputPath)

    @JvmStatic
    fun setStatusBarColor(fragment: Fragment, color: Int) {
        fragment.activity?.window?.statusBarColor = color
    }

    /** The context an activity starts with, in the language chosen in the app when there is one. */
    @JvmStatic
    fun wrapContext(context: Context): Context {
        val locales = AppCompatDelegate.getApplicationLocales()
        if (locales.isEmpty) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locales[0])
        return context.createConfigurationContext(configuration)
    }
}
