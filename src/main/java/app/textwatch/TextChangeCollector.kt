/*
 * Turns an EditText's content into a cold Flow of strings. Each collection emits the current text,
 * then registers its own watcher that sends the text after every change and removes it when
 * collection ends.
 */
package app.textwatch

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart

class TextChangeCollector(
    private val editText: EditText
) {

    // emits the current text first, then every change
    fun textChanges(): Flow<String> = callbackFlow {

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // trySend does not suspend; a null Editable is sent as an empty string.
                trySend(s?.toString() ?: "")
            }
        }

        editText.addTextChangedListener(watcher)

        awaitClose {
            editText.removeTextChangedListener(watcher)
        }
    }.onStart {
        emit(editText.text?.toString() ?: "")
    }
}
