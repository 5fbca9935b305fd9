package app.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.databinding.AdapterTutorialItemBinding

/**
 * Pages of the tutorial: one image a page. Tapping the image of the last page ends the tutorial
 * through the same listener as the skip button.
 */
class ImageAdapter(
    private val images: IntArray,
    private val lastPageClickListener: View.OnClickListener,
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    class ImageViewHolder(val binding: AdapterTutorialItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(AdapterTutorialItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.binding.imageView.setImageResource(images[position])
        holder.binding.imageView.setOnClickListener(if (position == images.size - 1) lastPageClickListener else null)
    }

    override fun getItemCount(): Int = images.size
}
