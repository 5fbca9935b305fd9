/*
 * Builds one page for each EmojiType, in the enum's declared order, so a page's position equals
 * its type's ordinal. Binding a page gives its inner grid a new EmojiItemAdapter fed from
 * itemsByType. When a type has no entry yet, binding stores an empty placeholder and asks the view
 * model to load that type. EmojiStateObserver later writes the loaded list into itemsByType and
 * calls notifyItemChanged with the ordinal, which rebinds the page with the real items. Compact
 * mode shows the title over a 7-column grid; otherwise the title is hidden and the grid has 14
 * columns.
 */
package app.emoji.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.databinding.ViewEmojiPageBinding
import com.ixvinix.talrenor.ui.emoji.`EmojiView$EmojiPageAdapter$ViewHolder`
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.emoji.viewmodel.EmojiKeypadViewModel

class EmojiPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val context: Context
    val compact: Boolean
    val clickListener: Function2<Any?, Any?, Any?>
    /**
     * Shared by every page's grid, so cells scrolled off one page can be reused by another. This
     * works because all inner adapters create the same holder type.
     */
    val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
    val types: Array<EmojiType> = EmojiType.values()
    val viewModel: EmojiKeypadViewModel
    val itemsByType: HashMap<EmojiType, List<EmojiParser.EmojiItem?>> = HashMap()

    constructor(context: Context, viewModel: EmojiKeypadViewModel, compact: Boolean, clickListener: Function2<Any?, Any?, Any?>) : super() {
        this.context = context
        this.viewModel = viewModel
        this.compact = compact
        this.clickListener = clickListener
    }

    /**
     * Fixed at the number of EmojiType values, whether or not their lists are loaded.
     */
    override fun getItemCount(): Int = this.types.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as `EmojiView$EmojiPageAdapter$ViewHolder`).let { holder ->
            val type = this.types[position]
            holder.viewBinding.tvTitle.text = this.context.getString(type.text)
            holder.viewBinding.tvTitle.visibility = if (this.compact) View.VISIBLE else View.GONE
            holder.viewBinding.rvEmoji.setRecycledViewPool(this.recycledViewPool)
            // An orientation of 1 is vertical, and false means the layout is not reversed.
            holder.viewBinding.rvEmoji.setLayoutManager(GridLayoutManager(this.context, if (this.compact) 7 else 14, 1, false))
            // The empty placeholder also passes this check, so a rebind before loading finishes
            // shows an empty grid and does not send a second request.
            if (this.itemsByType.containsKey(type)) {
                holder.viewBinding.rvEmoji.setAdapter(EmojiItemAdapter(this.context, type, this.clickListener).apply { this.items = this@EmojiPageAdapter.itemsByType[type] })
            } else {
                // Mark the type as pending so the list is requested only once
                this.itemsByType[type] = emptyList()
                this.viewModel.getEmojiListByType(this.context, type)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewEmojiPageBinding.inflate(LayoutInflater.from(context), parent, false)
        return `EmojiView$EmojiPageAdapter$ViewHolder`(binding)
    }
}
