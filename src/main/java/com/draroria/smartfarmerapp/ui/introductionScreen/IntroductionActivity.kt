/*
 * Shows the introduction screen with a single button labelled from the get_started string. Tapping
 * the button opens RegistrationActivity and closes this screen.
 */
package com.draroria.smartfarmerapp.ui.introductionScreen

import android.content.Intent
import com.draroria.android.template.ui.mainScreen.view.RegistrationActivity
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.databinding.ActivityIntroScreenBinding

class IntroductionActivity : BaseActivity<ActivityIntroScreenBinding>() {
    override fun getViewBinding(): ActivityIntroScreenBinding {
        return ActivityIntroScreenBinding.inflate(layoutInflater)
    }

    override fun initObj() {
        getBinding().submitButtonLayout.submitButtonText.text = getText(R.string.get_started)
        getBinding().submitButtonLayout.submitButtonLayout.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    RegistrationActivity::class.java
                )
            )
            // Finishing after starting registration takes this screen off the back stack, so
            // pressing Back from registration does not return here.
            finish()
        }
    }
}
