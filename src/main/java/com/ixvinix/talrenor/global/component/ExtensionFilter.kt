package com.ixvinix.talrenor.global.component

import text.StringUtils2
import java.io.File
import java.io.FilenameFilter

class ExtensionFilter(val filterType: Int) : FilenameFilter {
  override fun accept(dir: File, filename: String): Boolean {
    when (filterType) {
      0 -> return StringUtils2.endsWith(filename, ".txt", false)
      else -> return StringUtils2.endsWith(filename, ".zip", false)
    }
  }
}
