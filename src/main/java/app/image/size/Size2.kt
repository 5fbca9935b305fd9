package app.image.size

/**
 * A size made of a width and a height dimension.
 * @param width the width dimension.
 * @param height the height dimension.
 */
data class Size2(val width: Dimension, val height: Dimension) {

    override fun toString(): String = "Size(width=$width, height=$height)"

    companion object {
        /**
         * Default size keeps the original value in both dimensions, using the shared
         * OriginalDimension instance for each.
         */
        val DEFAULT = Size2(OriginalDimension.instance, OriginalDimension.instance)
    }
}
