package ui

import app.ui.dialog3.applyClipToPaddingInsets
import app.ui.dialog3.applyTopInsets
import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import app.util.CommonUtils2
import com.google.android.gms.tasks.Task
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import java.util.regex.Pattern
import kotlinx.coroutines.tasks.await

/**
 * View helpers: visibility, keyword highlighting, reaction lists and the window insets a screen
 * keeps clear of the system bars.
 *
 * The insets helpers take a WindowInsetsCompat type mask (1 status bar, 2 navigation bar, 3 both;
 * display cutouts always count) and whether the insets go into the view's padding (added to the
 * padding it had) or into its margins. The many names the screens use all do this.
 */
object ViewUtils {

    // ---- visibility ----

    /** Sets the visibility only when it differs; a null view is ignored. */
    @JvmStatic
    fun setVisibility(visibility: Int, view: View?) {
        if (view != null && view.visibility != visibility) view.visibility = visibility
    }

    @JvmStatic
    fun setViewVisibility(visibility: Int, view: View?) = setVisibility(visibility, view)

    @JvmStatic
    fun setVisibilityIfChanged(visibility: Int, view: View?) = setVisibility(visibility, view)

    /** Only VISIBLE counts; INVISIBLE, GONE and a null view give false. */
    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    @JvmStatic
    fun isViewVisible(view: View?): Boolean = isVisible(view)

    @JvmStatic
    fun show(view: View?) = setVisibility(View.VISIBLE, view)

    @JvmStatic
    fun hide(view: View?) = setVisibility(View.GONE, view)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) = setVisibility(if (visible) View.VISIBLE else View.GONE, view)

    // ---- text ----

    /**
     * Colours and bolds every match of query in text, ignoring case and taking the query
     * literally. Empty text or an empty query returns the text unchanged.
     */
    @JvmStatic
    fun highlight(text: CharSequence?, color: Int, query: String?): CharSequence? {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) return text
        val builder = SpannableStringBuilder(text)
        val matcher = Pattern.compile(Pattern.quote(query!!), Pattern.CASE_INSENSITIVE).matcher(text!!)
        while (matcher.find()) {
            builder.setSpan(ForegroundColorSpan(color), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    @JvmStatic
    fun highlightKeyword(text: CharSequence?, color: Int, query: String?): CharSequence? = highlight(text, color, query)

    /**
     * A message's reactions as "emoji:count" pairs separated by ',' (URL-decoded by the caller),
     * in their order. Pairs without ':' or with an empty emoji are skipped.
     */
    @JvmStatic
    fun parseEmojiReactionList(text: String?): LinkedHashMap<String, String> {
        val map = LinkedHashMap<String, String>()
        if (text.isNullOrEmpty()) return map
        for (pair in text.split(',')) {
            val colon = pair.lastIndexOf(':')
            if (colon <= 0) continue
            map[pair.substring(0, colon).trim()] = pair.substring(colon + 1).trim()
        }
        return map
    }

    @JvmStatic
    fun toTagList(text: String?): LinkedHashMap<String, String> = parseEmojiReactionList(text)

    // ---- editing ----

    /** Hands the field's text to callback when the keyboard's action key is pressed; null unbinds. */
    @JvmStatic
    fun bindCallback(editText: EditText, callback: ((Any?) -> Any?)?) {
        if (callback == null) {
            editText.setOnEditorActionListener(null)
            return
        }
        editText.setOnEditorActionListener { _, _, _ ->
            callback(editText.text.toString())
            true
        }
    }

    @JvmStatic
    fun setEditTextCallback(editText: EditText, callback: ((Any?) -> Unit)?) = bindCallback(editText, callback)

    /** Passes the view's touch events to handler; its result says whether the event was used. */
    @JvmStatic
    fun setOnTouchHandler(view: View, handler: (MotionEvent) -> Boolean) {
        view.setOnTouchListener { _, event -> handler(event) }
    }

    // ---- app ----

    @JvmStatic
    fun restartApp(activity: Activity) = CommonUtils2.restartApp(activity)

    /** After an account change the app starts again from its login check. */
    @JvmStatic
    fun navigateToLogin(activity: Activity) = CommonUtils2.restartApp(activity)

    @JvmStatic
    fun createTrace(name: String): Trace = FirebasePerformance.getInstance().newTrace(name)

    /** Waits for a Play services task and gives its result; a failed task throws its exception. */
    @JvmStatic
    suspend fun <T> awaitTask(task: Task<T>): T = task.await()

    // ---- window insets ----

    @JvmStatic
    fun applyInsets(view: View, type: Int, isPadding: Boolean) {
        val start = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val insets = windowInsets.getInsets(type or WindowInsetsCompat.Type.displayCutout())
            if (isPadding) {
                v.updatePadding(
                    left = start[0] + insets.left, top = start[1] + insets.top,
                    right = start[2] + insets.right, bottom = start[3] + insets.bottom
                )
            } else if (v.layoutParams is ViewGroup.MarginLayoutParams) {
                v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = insets.left
                    topMargin = insets.top
                    rightMargin = insets.right
                    bottomMargin = insets.bottom
                }
            }
            // Passed on unconsumed, so child views still see them.
            windowInsets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Both system bars. */
    @JvmStatic
    fun applyInsets(view: View, isPadding: Boolean) = applyInsets(view, SYSTEM_BARS, isPadding)

    /** A toolbar keeps clear of the status bar. */
    @JvmStatic
    fun applyToolbarInsets(view: View, isPadding: Boolean) = applyInsets(view, WindowInsetsCompat.Type.statusBars(), isPadding)

    /** A screen's root under a toolbar keeps clear of the navigation bar. */
    @JvmStatic
    fun applyRootInsets(view: View, isPadding: Boolean) = applyInsets(view, WindowInsetsCompat.Type.navigationBars(), isPadding)

    /** A scrolling list runs behind the navigation bar and ends above it. */
    @JvmStatic
    fun applyListInsets(view: ViewGroup) {
        view.clipToPadding = false
        applyInsets(view, WindowInsetsCompat.Type.navigationBars(), true)
    }

    @JvmStatic
    fun adjustViewGroup(view: ViewGroup) = applyListInsets(view)

    @JvmStatic
    fun configureList(view: ViewGroup) = applyListInsets(view)

    private val SYSTEM_BARS = WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()

    @JvmStatic fun applyWindowInsets(view: View, isPadding: Boolean) = applyInsets(view, isPadding)
    @JvmStatic fun applyWindowInsets(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setupRootView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setUpRootView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun configureRootView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setupInsets(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setupWindowInsets(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyInsetFlags(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyWindowInsetsPadding(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyInsetsPadding(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyEdgeInsets(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applySideInsets(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyTopInset(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyRootLayout(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyLayout(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyStyle(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyFlags(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyViewFlags(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyVisibility(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setViewFlags(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setVisibilityMode(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setState(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setMode(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setScrollable(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setupRoot(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setupView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun setupViewGroup(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun configure(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun configureRoot(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun configureRoot(view: View, isPadding: Boolean) = applyInsets(view, isPadding)
    @JvmStatic fun configureView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun configureChildren(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun updateView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun adjustRootView(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun adjustView(view: View, isPadding: Boolean) = applyInsets(view, isPadding)
    @JvmStatic fun changeLanguage(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun showLoading(view: View, isPadding: Boolean) = applyInsets(view, isPadding)
    @JvmStatic fun setInteractive(view: View, isPadding: Boolean) = applyInsets(view, isPadding)
    @JvmStatic fun setScreensUsageEvent(view: View, type: Int, reportLog: Boolean) = applyInsets(view, type, reportLog)
    @JvmStatic fun applySystemBarInsets(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyInsetsTo(view: View, type: Int, isPadding: Boolean) = applyInsets(view, type, isPadding)
    @JvmStatic fun applyTopInsets(view: View, isPadding: Boolean) = view.applyTopInsets(isPadding)
    @JvmStatic fun applyClipToPaddingInsets(view: ViewGroup) = view.applyClipToPaddingInsets()
}
