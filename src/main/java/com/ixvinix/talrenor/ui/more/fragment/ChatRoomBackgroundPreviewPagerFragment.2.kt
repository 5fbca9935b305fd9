package com.ixvinix.talrenor.ui.more.fragment

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import app.callbacks.BackIconComposable
import callbacks.BackgroundPreviewComposable

/**
 * Each composable is wrapped once at file level with a fixed key, so every use shares one instance
 * and its key stays stable across recompositions.
 */
internal val previewLambda1: ComposableLambda = composableLambdaInstance(-1074702977, false, BackgroundPreviewComposable)

internal val previewLambda2: ComposableLambda = composableLambdaInstance(-305409825, false, BackIconComposable)
