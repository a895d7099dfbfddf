/*
 * Display states of a timer. setTimerState assigns every one of them except BLOCKONGOING.
 */
package com.draroria.smartfarmerapp.common.data

enum class TimerState {
    PAST,
    ONGOING,
    UPCOMING,
    NORMAL,
    BLOCKONGOING,
}
