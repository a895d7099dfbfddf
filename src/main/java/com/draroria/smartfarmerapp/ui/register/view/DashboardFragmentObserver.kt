/*
 * Forwards each LiveData value to a wrapped one-argument function. equals needs the other object
 * to be both an Observer and a function adapter with an equal delegate, and hashCode uses the same
 * delegate so the two stay consistent.
 */
package com.draroria.smartfarmerapp.ui.register.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to a LiveData Observer; equality follows the wrapped function.
internal class DashboardFragmentObserver(
    private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && this.functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override fun onChanged(value: Any?) {
            function(value)
        }
}
