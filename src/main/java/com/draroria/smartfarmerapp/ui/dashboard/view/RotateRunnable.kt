/*
 * Spins an image one turn per run, reposting itself every 700 ms until the shared counter reaches
 * the limit.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

import android.os.Handler
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class RotateRunnable(
    private val imageView: ImageView,
    private val count: Ref.IntRef,
    private val repeatCount: Int,
    private val handler: Handler
) : Runnable {
    override fun run() {
        imageView.animate()
            .rotationBy(360f)
            .setDuration(700)
            .setInterpolator(LinearInterpolator())
            .start()

        // The postfix increment tests the old value, so a counter starting at 0 with a limit of 2
        // gives three turns.
        if (count.element++ < repeatCount) {
            handler.postDelayed(this, 700)
        } else {
            imageView.isEnabled = true
        }
    }
}
