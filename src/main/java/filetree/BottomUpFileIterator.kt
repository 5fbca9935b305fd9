package filetree

import java.io.File

/**
 * Post-order: yields each listed child in turn, then the directory itself, then null. Children are
 * returned as-is, not descended into.
 */
internal class BottomUpFileIterator(file: File) : DirectoryNode(file) {
    private var rootVisited: Boolean = false
    private var children: Array<File>? = null
    private var index: Int = 0

    /** Set when the directory could not be listed, so listing is not retried. */
    private var childrenLoaded = false

    override fun nextFile(): File? {
        if (!childrenLoaded && children == null) { // Retrieve children the first time
            children = file.listFiles()
            if (children == null) {
                // The directory could not be listed.
                childrenLoaded = true
            }
        }

        // The local copy lets the smart cast apply to the mutable property.
        val children = children
        if (children != null && index < children.size) {
            // visit children
            return children[index++]
        } else if (!rootVisited) { // visit root in the end
            rootVisited = true
            return file
        }
        return null
    }
}
