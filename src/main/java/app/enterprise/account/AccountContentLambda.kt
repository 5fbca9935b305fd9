/*
 * Lays out the account screen as a composable: the fragment's JoinEnterprise and
 * JoinEnterpriseGrid content sits in a full-size column that takes the caller's padding on every
 * side except the bottom.
 */
package app.enterprise.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment

class AccountContentLambda(private val fragment: EnterpriseAccountFragment) {
	@Composable
	operator fun invoke(paddingValues: PaddingValues) {
		// Layout direction follows the current composition, so start and end padding resolve to the
		// correct edges under an RTL locale.
		val layoutDirection = LocalLayoutDirection.current

		// Bottom padding is forced to 0.dp, so the column runs to the bottom edge while start, top
		// and end still keep the caller's insets.
		Column(
			modifier = Modifier
				.padding(
					start = paddingValues.calculateStartPadding(layoutDirection),
					top = paddingValues.calculateTopPadding(),
					end = paddingValues.calculateEndPadding(layoutDirection),
					bottom = 0.dp
				)
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			// Column stacks its children in call order, so JoinEnterprise always sits above the
			// grid.
			fragment.JoinEnterprise()
			fragment.JoinEnterpriseGrid()
		}
	}
}
