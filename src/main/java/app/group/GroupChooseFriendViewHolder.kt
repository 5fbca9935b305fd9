/*
 * Holds the views of one friend row taken from its view binding, plus a mutable user id that stays
 * empty until a caller assigns it.
 */
package app.group

import android.widget.CheckBox
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.databinding.AdapterChildGroupChooseFriendBinding

class GroupChooseFriendViewHolder(binding: AdapterChildGroupChooseFriendBinding) {
    val topText: TextView = binding.topText
    val image: ShapeableImageView = binding.image
    val downText: TextView = binding.downText
    val rightText: TextView = binding.rightText
    val checkBox: CheckBox = binding.checkBox
    var userId = ""
}
