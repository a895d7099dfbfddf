/*
 * Pairs a file name with its size, which default to empty and zero.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

data class FileData(
    val fileName: String = "",
    val fileSize: Long = 0L
)
