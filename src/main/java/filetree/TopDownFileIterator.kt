package filetree

import java.io.File

/**
 * Pre-order: the directory first, then its listed children one per call, then null.
 */
internal class TopDownFileIterator(file: File) : DirectoryNode(file) {
    private var rootVisited: Boolean = false
    private var children: Array<File>? = null
    private var index: Int = 0

    override fun nextFile(): File? {
        if (!rootVisited) { // Visit root on start
            rootVisited = true
            return file
        } else if (children != null && index >= children!!.size) {
            return null
        } else if (children == null) { // First access of a directory: list children
            children = file.listFiles()
            if (children.isNullOrEmpty()) { // Unlistable or empty: nothing more to visit
                return null
            }
        }
        return children!![index++] // Next child
    }
}
