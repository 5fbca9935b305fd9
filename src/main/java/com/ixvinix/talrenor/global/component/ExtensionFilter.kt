/*
 * Filters file names by suffix: type 0 accepts names ending in .txt and any other type accepts
 * .zip, both case-sensitively.
 */
package com.ixvinix.talrenor.global.component

import java.io.File
import java.io.FilenameFilter

class ExtensionFilter(val filterType: Int) : FilenameFilter {
  override fun accept(dir: File, filename: String): Boolean {
    when (filterType) {
      0 -> return filename.endsWith(".txt", false)
      else -> return filename.endsWith(".zip", false)
    }
  }
}
