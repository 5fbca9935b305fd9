/*
 * Implements a ConstraintLayout that holds an icon with a title under it, configured from XML
 * attributes. The init block reads the image, its tint, the text and the text colour once at
 * inflation. setEnabled passes the enabled state to both children, so their state-based drawables
 * and colours can follow it.
 */
package com.ixvinix.talrenor.ui.custom

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.talrenor.R
import com.talrenor.databinding.LayoutImageWithTextBelowBinding

class ImageWithTextBelowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent adds the icon and title directly as children of this
     * layout.
     */
    private val binding = LayoutImageWithTextBelowBinding.inflate(LayoutInflater.from(context), this)

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ImageWithTextBelowLayout,
            0, 0
        )

        // An absent tint or text colour returns null and leaves the child's default. The finally
        // block recycles the array even if a read throws.
        try {
            // 設置圖片
            binding.ivIcon.setImageDrawable(typedArray.getDrawable(R.styleable.ImageWithTextBelowLayout_imageSrc))

            // 設置圖片顏色
            typedArray.getColorStateList(R.styleable.ImageWithTextBelowLayout_tint)
                ?.let { ImageViewCompat.setImageTintList(binding.ivIcon, it) }

            // 設置標題
            binding.tvTitle.text = typedArray.getString(R.styleable.ImageWithTextBelowLayout_android_text)

            // 設置字體顏色
            typedArray.getColorStateList(R.styleable.ImageWithTextBelowLayout_android_textColor)
                ?.let { binding.tvTitle.setTextColor(it) }

        } finally {
            typedArray.recycle()
        }
    }

    // 設置 enable 狀態，並同步更新圖片與標題
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // 設置 ImageView 的啟用狀態
        binding.ivIcon.isEnabled = enabled

        // 設置標題的啟用狀態
        binding.tvTitle.isEnabled = enabled
    }


    fun setText(text:String) {
        binding.tvTitle.text = text
    }
}
