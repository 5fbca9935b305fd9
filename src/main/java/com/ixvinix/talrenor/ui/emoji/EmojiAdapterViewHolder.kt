/*
 * Wraps an inflated emoji item binding as a RecyclerView view holder.
 */
package com.ixvinix.talrenor.ui.emoji

import androidx.recyclerview.widget.RecyclerView
import com.talrenor.databinding.ViewEmojiItemBinding

class `EmojiView$EmojiAdapter$ViewHolder`(val vb: ViewEmojiItemBinding) : RecyclerView.ViewHolder(vb.root)
