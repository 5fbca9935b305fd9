package com.ixvinix.talrenor.ui.more.fragment

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.callbacks.BackIconSettingComposable
import callbacks.BackgroundSettingComposable
import app.callbacks.EmptyComposable

/**
 * The integer is a fixed key for this lambda instance and must not collide with the other keys.
 */
internal val settingLambda1: ComposableLambda = composableLambdaInstance(1964226941, false, BackgroundSettingComposable)

internal val settingLambda2: ComposableLambda = composableLambdaInstance(-1957761827, false, BackIconSettingComposable)

/**
 * The false flag marks these lambdas as not tracked for recomposition of their own content.
 */
internal val settingLambda3: ComposableLambda = composableLambdaInstance(-948016144, false, EmptyComposable)
