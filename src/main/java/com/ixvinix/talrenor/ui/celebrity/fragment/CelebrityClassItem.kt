/*
 * Holds one celebrity class: its numeric id and decoded display name.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

data class CelebrityClassItem ( val id:Int, val name:String)
