/*
 * Pairs the friend and block lists read from ChatRoomManager.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

data class ServiceCircleStatusList(
        val friendList: ArrayList<String>,
        val blockList: ArrayList<String>
)
