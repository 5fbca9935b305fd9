/*
 * Carries a tagged member's text, server nickname and id inside chat text and paints that text in
 * color, leaving measurement unchanged. RefreshTagSpans reads id to drop tags of people no longer
 * in the group.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class TagSpan(
	val text: String, val serverNickName: String, val id: String, val color: Int
) : MetricAffectingSpan() {
	
	override fun updateDrawState(textPaint: TextPaint?) {
		textPaint?.color = color
	}
	
	override fun updateMeasureState(textPaint: TextPaint) {
		// Measuring is left unchanged.
	}
	
}
