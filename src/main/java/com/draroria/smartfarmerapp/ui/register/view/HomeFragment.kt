/*
 * Gives BaseFragment a FragmentHomeBinding inflated with the fragment's own layout inflater;
 * initObj does no work.
 */
package com.draroria.smartfarmerapp.ui.register.view

import androidx.appcompat.app.AppCompatActivity
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.databinding.FragmentHomeBinding

/**
 * mActivity defaults to null, so the fragment can be built with no arguments.
 */
class HomeFragment(private val mActivity: AppCompatActivity? = null) : BaseFragment<FragmentHomeBinding>() {
    override fun getViewBinding(): FragmentHomeBinding {
        return FragmentHomeBinding.inflate(layoutInflater)
    }

    override fun initObj() {
    }
}
