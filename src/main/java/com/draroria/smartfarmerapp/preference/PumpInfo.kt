/*
 * Bundles four pump strings into a data class with value equality.
 */
package com.draroria.smartfarmerapp.preference

data class PumpInfo(val number: String, val name: String, val userType: String, val variant: String)
