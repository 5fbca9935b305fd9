/*
 * Wraps an inflated emoji page binding so a RecyclerView adapter can hold each page.
 */
package com.ixvinix.talrenor.ui.emoji

import androidx.recyclerview.widget.RecyclerView
import com.talrenor.databinding.ViewEmojiPageBinding

class `EmojiView$EmojiPageAdapter$ViewHolder`(val viewBinding: ViewEmojiPageBinding) : RecyclerView.ViewHolder(viewBinding.root)
