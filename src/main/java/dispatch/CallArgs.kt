package dispatch

import android.os.Handler

/**
 * A call posted to a handler: the handler that runs it, from which the pending runnable is removed
 * once the call is over.
 */
class CallArgs(val handler: Handler)
