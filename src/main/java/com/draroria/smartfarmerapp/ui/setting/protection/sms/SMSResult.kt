/*
 * Outcome of a send: success with an optional id, failure with an optional exception, or a timeout
 * with its limit in milliseconds.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

sealed class SMSResult {
    data class Success(val messageId: String? = null) : SMSResult()
    data class Failure(val exception: Exception? = null) : SMSResult()
    data class Timeout(val timeoutMs: Long) : SMSResult()
}
