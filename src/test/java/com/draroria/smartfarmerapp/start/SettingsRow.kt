package com.draroria.smartfarmerapp.start

import android.app.Activity

/** From the app's start: the dashboard's Settings tab, then the row that shows [row]. */
fun Phone.openFromSettings(row: String): Activity {
    launch()
    wait(2500)
    Phone.tap(front(), "Settings")
    wait(500)
    Phone.tap(front(), row)
    wait(500)
    return front()
}
