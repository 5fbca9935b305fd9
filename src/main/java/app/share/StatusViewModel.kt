package app.share

import android.content.Context
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference

/**
 * The main screen's view model (made by ApplicationViewModelFactory); it holds the application
 * context weakly so the status checks run without keeping a screen alive.
 */
class StatusViewModel(val contextRef: WeakReference<Context>) : ViewModel()
