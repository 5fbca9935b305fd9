/*
 * Draws a small round badge that shows the given text in white 8sp type on a background colour
 * taken from resources.
 */
package com.ixvinix.talrenor.ui.home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrenor.R

@Composable
fun Badge(value: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so any padding it adds sits outside the
    // coloured shape. The 18dp minimum keeps one or two characters inside a circle, while longer
    // text makes the box wider and CircleShape turns it into a pill.
    Box(modifier = modifier
        .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
        .background(colorResource(id = R.color.badge_bg_color),shape = CircleShape),
        contentAlignment = Alignment.Center){
        // Setting lineHeight to the same 8sp as the font keeps the text box short enough to fit
        // inside the 18dp badge, and maxLines keeps it on one row.
        Text(text = value, modifier = Modifier.padding(2.dp),
        color = Color.White, fontSize = 8.sp, maxLines = 1,
            style = TextStyle(lineHeight = 8.sp))
    }
}
