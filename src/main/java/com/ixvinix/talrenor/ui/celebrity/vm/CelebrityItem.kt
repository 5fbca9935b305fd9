package com.ixvinix.talrenor.ui.celebrity.vm

/** Data class representing an item in the celebrity data source. */
data class CelebrityItem(
    val uid: String,
    val headshotNum: Int = 0,
    val nickName: String,
    val domainIp: String
)
