/*
 * A LiveData that hands each value set on it to at most one observer, at most once. setValue
 * raises pending, and each wrapped observer passes the value on only if it flips pending from true
 * to false. An observer that registers after a delivery therefore gets nothing. call fires an
 * event carrying null.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.util.Log
import androidx.annotation.MainThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

@StabilityInferred(parameters = 0)
class SingleLiveEvent<T> : MutableLiveData<T>() {
	
	internal val pending = AtomicBoolean(false)
	
	companion object {
	
	}
	
	@MainThread
	override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
		if (hasActiveObservers()) {
			Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
		}
		// Only a value set since the last delivery reaches the observer
		super.observe(owner, Observer<T> { t ->
			if (pending.compareAndSet(true, false)) {
				observer.onChanged(t)
			}
		})
	}
	
	@MainThread
	override fun setValue(t: T?) {
		pending.set(true)
		super.setValue(t)
	}
	
	@MainThread
	fun call() {
		value = null
	}
}
