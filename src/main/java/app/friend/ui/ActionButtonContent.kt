/*
 * Renders an action button's inner content as a centred column: a drawable icon padded by 8dp
 * above an 11sp, medium-weight, centred label, both loaded from the resource ids the instance
 * holds.
 */
package app.friend.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ActionButtonContent(@DrawableRes val iconRes: Int, @StringRes val labelRes: Int) {

    /**
     * Declared as an operator extension on RowScope, so an instance can be called like a function
     * only where a RowScope receiver is in scope, such as a Row's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.padding(8.dp))
            Text(
                text = stringResource(labelRes),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
}
