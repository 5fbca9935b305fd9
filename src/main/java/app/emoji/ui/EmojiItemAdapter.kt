/*
 * Shows one emoji category's items as grid cells. Each non-null item puts its emojiText in the
 * cell and gets a PayloadClickDispatcher holding this adapter and the item; a missing list or a
 * null slot leaves a blank cell with no click handler. The list is assigned to items after
 * construction, and getItemCount reads it on every call, so a replaced list appears only after the
 * adapter is notified.
 */
package app.emoji.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.PayloadClickDispatcher
import com.talrenor.databinding.ViewEmojiItemBinding
import com.ixvinix.talrenor.ui.emoji.`EmojiView$EmojiAdapter$ViewHolder`
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser

class EmojiItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until assigned; a null list counts as zero items.
     */
    var items: List<EmojiParser.EmojiItem?>? = null
    val context: Context
    val type: EmojiType
    val clickListener: Function2<Any?, Any?, Any?>

    constructor(context: Context, emojiType: EmojiType, clickItem: Function2<Any?, Any?, Any?>) : super() {
        this.context = context
        this.type = emojiType
        this.clickListener = clickItem
    }

    override fun getItemCount(): Int = this.items?.size ?: 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        val holder = viewHolder as `EmojiView$EmojiAdapter$ViewHolder`
        val e = this.items?.get(position)
        if (e != null) {
            holder.vb.tvEmoji.text = e.emojiText
            holder.vb.tvEmoji.setOnClickListener(PayloadClickDispatcher(11, this, e))
            return
        }
        // No list loaded yet or an empty slot: clear the cell
        holder.vb.tvEmoji.text = ""
        // Cells are recycled, so without this a cell reused for an empty slot would keep the
        // previous item's click handler.
        holder.vb.tvEmoji.setOnClickListener(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passes false because RecyclerView attaches the view itself.
        val binding = ViewEmojiItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return `EmojiView$EmojiAdapter$ViewHolder`(binding)
    }
}
