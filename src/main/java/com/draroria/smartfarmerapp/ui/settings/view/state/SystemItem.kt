/*
 * Lists five system setting items; each ordinal follows declaration order.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

enum class SystemItem {
    PUMP_MODE,
    ON_TIME_DELAY,
    DAILY_TIMER,
    RETENTIVE_MODE,
    REGISTRATION
}
