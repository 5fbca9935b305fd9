/*
 * Holds one celebrity entry; headshotNum defaults to 0 when not given.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

data class CelebrityListItem(val uid : String, val headshotNum : Int = 0, val nickName :String, val domainIp : String)
