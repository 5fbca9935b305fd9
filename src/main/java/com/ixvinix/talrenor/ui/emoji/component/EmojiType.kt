/*
 * Defines the emoji keypad categories in declaration order. Each category pairs a raw category
 * name with a tab icon drawable and a label string resource, and setIcon puts both onto a
 * TabLayout tab.
 */
package com.ixvinix.talrenor.ui.emoji.component

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talrenor.R

/**
 * rawName is not the constant's name: Smileys_Emotion carries "Smileys & Emotion", so any string
 * comparison must pick one of the two on purpose.
 */
enum class EmojiType(
    val rawName: String,
    @DrawableRes val icon: Int,
    @StringRes val text: Int
) {
    /**
     * Recently is declared first, so it has ordinal 0 and leads values().
     */
    Recently(
        rawName = "Recently",
        icon = R.drawable.btn_emoji_nav_recent_item,
        text = R.string.recently
    ),

    Smileys_Emotion(
        rawName = "Smileys & Emotion",
        icon = R.drawable.btn_emoji_nav_smileys_emotion_item,
        text = R.string.smily_emotion
    ),

    People_Body(
        rawName = "People & Body",
        icon = R.drawable.btn_emoji_nav_people_body_item,
        text = R.string.people_body
    ),

    Animals_Nature(
        rawName = "Animals & Nature",
        icon = R.drawable.btn_emoji_nav_animals_nature_item,
        text = R.string.animals_nature
    ),

    Food_Drink(
        rawName = "Food & Drink",
        icon = R.drawable.btn_emoji_nav_food_drink_item,
        text = R.string.food_drink
    ),

    Travel_Places(
        rawName = "Travel & Places",
        icon = R.drawable.btn_emoji_nav_travel_place_item,
        text = R.string.travel_places
    ),

    Activities(
        rawName = "Activities",
        icon = R.drawable.btn_emoji_nav_activities_item,
        text = R.string.activities
    ),

    Objects(
        rawName = "Objects",
        icon = R.drawable.btn_emoji_nav_objects_item,
        text = R.string.objects
    ),

    Symbols(
        rawName = "Symbols",
        icon = R.drawable.btn_emoji_nav_symbols_item,
        text = R.string.symbols
    ),

    Flags(
        rawName = "Flags",
        icon = R.drawable.btn_emoji_nav_flags_item,
        text = R.string.flags
    );

    /** Shows this category on its keypad tab: the icon, with the name for accessibility. */
    fun setIcon(view: android.view.View, tab: com.google.android.material.tabs.TabLayout.Tab) {
        // Resource id from the constructor; every entry supplies its own drawable.
        tab.setIcon(icon)
        // The view is used only for its context, to resolve the text resource into a string when
        // called.
        tab.contentDescription = view.context.getString(text)
    }
}
