package com.ixvinix.talrenor.global.component

/** Fixed names the screens share. */
object StaticElement {
    /** The app folder (Context.getDir) of the 800-pixel head shots the enterprise profile shows. */
    const val HEAD_SHOT_FOLDER_SIZE_800 = "headshot_800"
}
