/*
 * Pairs each ValidationStatus with the string resource shown for it. At present every one of the
 * twelve enum constants has an entry.
 */
package com.draroria.smartfarmerapp.util

import com.draroria.smartfarmerapp.R

/**
 * A status added to the enum without an entry here makes a lookup return null rather than a
 * resource id.
 */
object ValidationConstants {
    /**
     * Maps a status to its message resource.
     */
    val validationStatusErrorMap = mapOf(
        ValidationStatus.MASTER_MESSAGE to R.string.master,
        ValidationStatus.USER to R.string.user,
        ValidationStatus.GUEST to R.string.guest,
        ValidationStatus.INVALID_EMAIL to R.string.valid_email,
        ValidationStatus.EMPTY_PASSWORD to R.string.please_enter_password,
        ValidationStatus.INVALID_PASSWORD to R.string.please_enter_valid_password,
        ValidationStatus.EMPTY_FIRSTNAME to R.string.empty_firstname,
        ValidationStatus.EMPTY_LASTNAME to R.string.empty_lastname,
        ValidationStatus.EMPTY_USERNAME to R.string.empty_username,
        ValidationStatus.EMPTY_MOBILENO to R.string.empty_mobile,
        ValidationStatus.EMPTY_CONFIRM_PASSWORD to R.string.empty_confirm_password,
        ValidationStatus.MISMATCHED_PASSWORDS to R.string.password_not_match
    )
}
