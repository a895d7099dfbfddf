/*
 * Gives fragments a view binding built by the subclass: onCreateView stores it and returns its
 * root, and onViewCreated then runs initObj, so initObj can already use binding. The permission
 * dialog goes through BaseActivity's shared helper with the host activity.
 */
package com.draroria.smartfarmerapp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of every fragment: onCreateView inflates getViewBinding(), onViewCreated calls initObj().
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    lateinit var binding: VB

    abstract fun getViewBinding(): VB

    abstract fun initObj()

    /**
     * Renamed on the JVM because the binding property already has a getBinding() getter, and the
     * two would clash.
     */
    @JvmName("requireBinding")
    fun getBinding(): VB = binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = getViewBinding()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObj()
    }

    fun showPermissionDeniedDialog(title: String, message: String, permission: String) {
        BaseActivity.showPermissionDeniedDialog(requireActivity(), title, message)
    }
}
