/*
 * Converts numeric strings to a locale-specific rendering and builds zero-padded timer text,
 * falling back to the original value when input is not a whole number or formatting throws.
 */
package com.draroria.smartfarmerapp.util

import android.icu.text.NumberFormat
import java.util.Locale

fun String.convertToLanguage(lang: String): String {
    return try {
        // The locale is the given language with country IN, so grouping follows that region; input
        // that does not parse as an Int, such as "12.5", is returned unchanged.
        this.toIntOrNull()?.let { NumberFormat.getInstance(Locale(lang,"IN")).format(it) }?:this
    } catch (e: Exception) {
        this
    }
}
fun String.convertPercentageToLanguage(lang: String): String {
    return try {
        // For "45%" the suffix is stripped, 45 is formatted and "%" is appended again, while
        // "45.5%" is returned as is.
        this.removeSuffix("%").toIntOrNull()?.let { NumberFormat.getInstance(Locale(lang,"IN")).format(it)+"%" }?:this
    } catch (e: Exception) {
        this
    }
}
fun defaultTimerFormater(): String {
    return try {
        java.lang.String.format("%02d : %02d : %02d", 0, 0, 0);
    }catch (e : Exception){
        "00 : 00 : 00"
    }
}
fun Int.toLocalString(charCount: Int = 2): String{
    return try {
        // The width is built into the pattern, so 7 with the default width gives "07".
        java.lang.String.format("%0${charCount}d", this);
    }catch (e : Exception){
        this.toString()
    }
}
