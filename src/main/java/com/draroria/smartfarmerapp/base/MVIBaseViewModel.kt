/*
 * Keeps the screen state in a StateFlow that setState rewrites, and queues one-time effects in a
 * channel read as a flow.
 */
package com.draroria.smartfarmerapp.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Model-view-intent base: the screen sends intents (I) to processIntent(), reads the state (S)
 * and takes one-time effects (E).
 */
abstract class MVIBaseViewModel<I, S, E>(initialState: S) : ViewModel() {

    protected val _state = MutableStateFlow(initialState)
    val state: StateFlow<S> = _state.asStateFlow()

    /**
     * Buffered, so sendEffect returns without waiting for a collector until the buffer is full;
     * receiveAsFlow gives each effect to one collector only.
     */
    private val _effect = Channel<E>(Channel.BUFFERED)
    val effect: Flow<E> = _effect.receiveAsFlow()

    abstract fun processIntent(intent: I)

    protected fun setState(reduce: S.(S) -> S) {
        // The current state is both receiver and argument of the reducer, so it may use either.
        _state.value = _state.value.reduce(_state.value)
    }

    protected suspend fun sendEffect(effect: E) {
        _effect.send(effect)
    }
}
