/*
 * Creates one composable lambda from HomePageComposableSingleton.INSTANCE when the object first
 * loads, and shares it with every reader.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

import app.home.compose.HomePageComposableSingleton

object `ComposableSingletons$HomePageFragmentKt` {
    @JvmField
    val homePageLambda: ComposableLambda =
        composableLambdaInstance(1667813454, false, HomePageComposableSingleton.INSTANCE)

    /**
     * Returns the same instance as homePageLambda, typed as a plain function of Composer and Int.
     */
    internal fun `getLambda$1667813454`(): Function2<Composer, Int, Any?> = homePageLambda
}
