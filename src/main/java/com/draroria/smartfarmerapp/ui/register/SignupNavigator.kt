/*
 * Callbacks for the sign-up screen: finishing sign-up and handling a possibly null error.
 */
package com.draroria.smartfarmerapp.ui.register

interface SignupNavigator {
    fun signUp()
    fun handleError(throwable: Throwable?)
}
