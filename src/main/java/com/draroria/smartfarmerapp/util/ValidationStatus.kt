/*
 * Lists validation outcomes and account roles, each keyed to a message resource in
 * ValidationConstants.
 */
package com.draroria.smartfarmerapp.util

enum class ValidationStatus {
    MASTER_MESSAGE,
    USER,
    GUEST,
    INVALID_EMAIL,
    EMPTY_PASSWORD,
    INVALID_PASSWORD,
    EMPTY_CONFIRM_PASSWORD,
    MISMATCHED_PASSWORDS,
    EMPTY_FIRSTNAME,
    EMPTY_LASTNAME,
    EMPTY_USERNAME,
    EMPTY_MOBILENO,
}
