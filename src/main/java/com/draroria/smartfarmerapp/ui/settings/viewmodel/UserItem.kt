/*
 * Holds a user's fixed id and type, with a number and display name that can be changed in place.
 */
package com.draroria.smartfarmerapp.ui.settings.viewmodel

data class UserItem(
    val userId: String,
    var number: String,
    var displayName: String,
    val userType: String
 )
