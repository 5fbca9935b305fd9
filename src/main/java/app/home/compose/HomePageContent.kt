/*
 * Lays out the home page in Compose: a white, full-size column holding a gradient header with the
 * fragment's setting and profile areas, above a scrolling body with its more-function and
 * main-function areas. The class only arranges these areas; the fragment draws each one as a
 * composable. The order of the calls sets the order of the areas on screen.
 */
package app.home.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.LayoutDirection
import com.talrenor.R
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment

class HomePageContent(private val fragment: HomePageFragment) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Only the start, top and end of the given padding are applied, and the bottom inset is
        // left out. Start and end are resolved as left-to-right whatever the device's layout
        // direction.
        Column(
            modifier = Modifier.padding(
                start = paddingValues.calculateStartPadding(LayoutDirection.Ltr),
                top = paddingValues.calculateTopPadding(),
                end = paddingValues.calculateEndPadding(LayoutDirection.Ltr)
            ).fillMaxSize().background(colorResource(id = R.color.white)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            colorResource(id = R.color.colorPrimary),
                            colorResource(id = R.color.profile_gradient_center),
                            colorResource(id = R.color.colorPrimary2),
                        )
                    )
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                fragment.SettingArea()
                fragment.ProfileArea()
            }
            // weight(1f) gives this column the height left over after the header. That bounded
            // height lets verticalScroll scroll the function areas while the header stays in
            // place.
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                fragment.MoreFunctionArea()
                fragment.MainFunctionArea()
            }
        }
    }
}
