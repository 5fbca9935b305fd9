/*
 * Holds the friend and block lists from the service circle status.
 */
package com.ixvinix.talrenor.ui.celebrity.vm

data class RelationStatus(val friendList: ArrayList<String>, val blockList: ArrayList<String>)
