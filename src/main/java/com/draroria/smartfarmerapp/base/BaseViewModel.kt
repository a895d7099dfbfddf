package com.draroria.smartfarmerapp.base

import androidx.lifecycle.ViewModel

/** Base of the navigator-style view models; N is the screen's navigator interface. */
abstract class BaseViewModel<N> : ViewModel() {
    var navigator: N? = null
}
