/*
 * Parcelable pairing of a timer list with a maxLimit value.
 */
package com.draroria.smartfarmerapp.common.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DailyTimerSheetData(
    val timerList: List<TimerData>,
    val maxLimit: Int
) : Parcelable
