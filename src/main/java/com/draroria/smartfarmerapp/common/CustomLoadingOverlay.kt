/*
 * Inflates a full-size loading layout into a FrameLayout and controls it as one unit. show makes
 * both the container and the inner overlay visible, sets the header and percentage text, and
 * starts the loader image when it is an AnimationDrawable. hide stops that animation and collapses
 * both views. The overlay starts visible with the dimmed background, and toggleTransparentMode
 * swaps that background for a transparent one.
 */
package com.draroria.smartfarmerapp.common

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.databinding.LoadingOverlayBinding

class CustomLoadingOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LoadingOverlayBinding =
        LoadingOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        visibility = View.VISIBLE
        binding.loadingOverlay.visibility = View.VISIBLE

        toggleTransparentMode(false)
    }

    /**
     * Holds the loader drawable started by show so that hide can stop it; it stays null if the
     * image is not an AnimationDrawable.
     */
    private var animation: android.graphics.drawable.AnimationDrawable? = null

    fun toggleTransparentMode(isTransparent: Boolean) {
        val colorRes = if (isTransparent) {
            android.R.color.transparent
        } else {
            R.color.kardia_dim_overlay
        }
        binding.loadingOverlay.background = ColorDrawable(ContextCompat.getColor(context, colorRes))
    }

    fun show(message: String? = null, percentage: String? = null) {

        // A null message keeps the previous header, whereas a null percentage clears the
        // percentage text to an empty string.
        binding.loadingOverlay.visibility = View.VISIBLE
        // Show the overlay
        visibility = View.VISIBLE

        // Update header text if provided
        message?.let {
            binding.header.text = it
        }

        // Update percentage text, clearing it if not provided
        binding.percentage.text = percentage ?: ""

        // Start the loader animation
        val drawable = binding.loaderImage.drawable
        if (drawable is android.graphics.drawable.AnimationDrawable) {
            animation = drawable
            drawable.start()
        }
    }

    fun hide() {
        // Stop any running animation
        animation?.stop()

        // Hide the overlay
        visibility = View.GONE

        binding.loadingOverlay.visibility = View.GONE
    }

    fun setPercentage(percentage: String) {
        binding.percentage.text = percentage
    }

    fun setMessage(message: String) {
        binding.header.text = message
    }

    fun addTransparentBackgroundColor() {
    }
}
