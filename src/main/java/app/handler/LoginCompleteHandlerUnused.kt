package app.handler

// Out of the build: the last step of LoginCompleteHandler.handle, a background runnable of kind 2
// of a shrinker-merged class (androidx.profileinstaller.c) that exists nowhere in the tree, so what
// it ran is unknown.
import android.content.Context

object LoginCompleteHandlerUnused {
    fun run(context: Context) {
            // Started on a plain background thread, so this work runs without holding up the
            // handler's return.
            val runnable = androidx.profileinstaller.c(context, 2)
            val thread = Thread(runnable)
            thread.start()
    }
}
