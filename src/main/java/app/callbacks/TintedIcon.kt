package app.callbacks

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * material3's Icon for the Java composable lambdas: its JVM name is mangled (Icon-ww6aTOc, for
 * the Color argument), which Java cannot call, so the tint comes here as Color's raw value.
 */
@Composable
fun TintedIcon(painter: Painter, contentDescription: String?, modifier: Modifier?, tint: Long) {
    Icon(painter, contentDescription, modifier ?: Modifier, Color(tint.toULong()))
}
