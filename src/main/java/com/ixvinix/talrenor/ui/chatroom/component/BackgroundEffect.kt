/*
 * Defines chat background effects, each pairing trigger keywords with an animation JSON file; a
 * message gets an effect when that effect's canApply returns true.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import app.chat.Message2 as Message
import java.time.LocalDate
import java.time.Month

abstract class BackgroundEffect(
    val keywords: List<String>,
    val animationJson: String,
    ) {

    object XMAS: BackgroundEffect(
        keywords = listOf("聖誕", "耶誕" ,"Christmas", "Xmas", "X'mas"),
        animationJson = "snow_santa.json",
    ) {
        /**
         * Uses the device's local date. For example, "Merry XMAS" applies on December 24 but not
         * on December 26. A message with null text never applies, and text starting with the fixed
         * greeting prefix applies on any date.
         */
        override fun canApply(msg: Message): Boolean {
            val isXMASDate = LocalDate.now().let { now ->
                now.month == Month.DECEMBER && now.dayOfMonth in 21..25 //from 12/21 to 12/25
            }
            val hasKeyword = keywords.any {
                msg.text?.contains(it, ignoreCase = true) == true
            }
            val hasMServiceChecker = msg.text?.startsWith("祝m+聖誕快樂") == true
            return (isXMASDate && hasKeyword) || hasMServiceChecker
        }
    }

    abstract fun canApply(msg: Message): Boolean
}
