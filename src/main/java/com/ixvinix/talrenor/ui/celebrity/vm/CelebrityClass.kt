package com.ixvinix.talrenor.ui.celebrity.vm

/** Data class representing a celebrity category. */
data class CelebrityClass(
    val id: Int,
    val name: String
)
