package com.draroria.smartfarmerapp.ui.setting.protection

import com.draroria.smartfarmerapp.util.UiText

/** One choice of a radio setting: the label shown and the raw value the pump takes ("1"/"0"). */
data class RadioOptionKey(val label: UiText, val value: String)
