/*
 * Builds every row in code, with no layout file: a padded vertical LinearLayout with a bold title
 * over the license text. setData swaps the whole list and redraws everything, and binding reads
 * the row's License by position.
 */
package com.ixvinix.talrenor.ui.more.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.talrenor.ui.more.component.License

/** The open-source licenses page's list: each row shows a library's name and its license. */
class LicensesListAdapter(private val context: Context) : RecyclerView.Adapter<LicensesListAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows zero rows until setData is called.
     */
    private var licenses: List<License> = emptyList()

    class ViewHolder(view: LinearLayout, val title: TextView, val text: TextView) : RecyclerView.ViewHolder(view)

    fun setData(licenses: List<License>) {
        this.licenses = licenses
        // Rebinds every row without any diffing, which is fine for a fixed list that is set once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = licenses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 16 dp converted to pixels; for example, a density of 2.0 gives 32 px on every side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        // Keeps the TextView's current typeface and only adds bold.
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val text = TextView(context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            // The row is a direct child of the RecyclerView, so it needs
            // RecyclerView.LayoutParams: full width, height wrapping its two texts.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(text)
        }
        return ViewHolder(row, title, text)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val license = licenses[position]
        holder.title.text = license.title
        holder.text.text = license.getLicense()
    }
}
