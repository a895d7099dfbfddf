/*
 * Lets the user pick one of three zones from a radio group, restores any zone already stored in
 * preferences, and moves the hosting flow forward or back. initObj builds the preference helper
 * and a dashboard view model, then wires the listeners, observes the zone view model and restores
 * the saved choice. That order matters because restoring calls check on the radio group, which
 * fires the listener registered just before it. Next calls saveZoneAndNavigate, and the
 * navigateToNext LiveData then drives moveToNextStep. Back sets the dashboard step to 1 and
 * finishes the activity.
 */
package com.draroria.smartfarmerapp.ui.zoneandlanguage.view

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.databinding.FragmentZoneSelectionBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.zoneandlanguage.viewModel.ZoneChangeViewModel

class ZoneChangeFragment : BaseFragment<FragmentZoneSelectionBinding>() {

    private lateinit var preference: PreferencesHelperImpl
    /**
     * Set in initObj. Both step methods reach it through a null-safe let, so they skip the step
     * update while it is null.
     */
    private var dashboardviewModel: DashboardViewmodel? = null
    private val viewModel: ZoneChangeViewModel by viewModels()
    override fun getViewBinding() = FragmentZoneSelectionBinding.inflate(layoutInflater)

    override fun initObj() {
        preference = PreferencesHelperImpl(requireContext())
        val factory = DashboardViewModelFactory(preference)
        // Scoped to this fragment's ViewModelStore, with the factory handing it the preference
        // helper.
        dashboardviewModel = ViewModelProvider(this, factory).get(DashboardViewmodel::class.java)

        binding.bottomLayout.backButtonText.text = getString(R.string.back)
        binding.bottomLayout.nextButtonText.text = getString(R.string.next)
        setupClickListeners()
        observeViewModel()
        loadSavedSelection()

        // With no stored zone, Next stays disabled until a radio button is checked. A stored empty
        // string passes this null test, so Next keeps the state loadSavedSelection left it in.
        if (preference.getSelectedZone() == null) {
            binding.bottomLayout.layoutnext.isEnabled = false
        }

    }


    private fun setupClickListeners() {
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val zoneValue = when (checkedId) {
                R.id.radio_north_west -> "NORTH_WEST"
                R.id.radio_south -> "SOUTH"
                R.id.radio_east -> "EAST"
                else -> ""
            }
            viewModel.setSelectedZone(zoneValue)
            binding.bottomLayout.layoutnext.isEnabled = true
        }

        binding.bottomLayout.layoutback.setOnClickListener {
            moveToPreviousStep()
        }

        binding.bottomLayout.layoutnext.setOnClickListener {
            viewModel.saveZoneAndNavigate()
        }
    }

    private fun observeViewModel() {
        // Only a true value moves on. onNavigationComplete is called after each move.
        viewModel.navigateToNext.observe(this) { shouldNavigate ->
            if (shouldNavigate == true) {
                moveToNextStep()
                viewModel.onNavigationComplete()
            }
        }

        viewModel.selectedZone.observe(this) { _ ->
        }
    }

    private fun loadSavedSelection() {
        val savedZone = preference.getSelectedZone()
        if (!savedZone.isNullOrEmpty()) {
            val radioId = when (savedZone) {
                "NORTH_WEST" -> R.id.radio_north_west
                "SOUTH" -> R.id.radio_south
                "EAST" -> R.id.radio_east
                else -> -1
            }
            // A stored string outside the three known zones gives -1, which clears the selection
            // and disables Next.
            if (radioId != -1) {
                binding.radioGroup.check(radioId)
                // check has already fired the listener with the same value. For example, a saved
                // "SOUTH" checks radio_south, the listener sets "SOUTH" and enables Next, and then
                // these lines repeat both steps.
                viewModel.setSelectedZone(savedZone)
                binding.bottomLayout.layoutnext.isEnabled = true
            } else {
                binding.radioGroup.clearCheck()
                binding.bottomLayout.layoutnext.isEnabled = false
            }
        } else {
            binding.radioGroup.clearCheck()
        }
    }

    private fun moveToNextStep() {
        try {
            // Update the shared step in the dashboard ViewModel, if it was created
            dashboardviewModel?.let { vm ->
                vm.currentStep.value = 2

                Log.d("PUMP_FRAGMENT", "Moving to next step via ViewModel")
            }

            // Then let the hosting activity advance
            val backActivity = activity as? ZoneAndLangActivity
            // The safe cast means a different host activity only gets the error log, and the step
            // does not advance there.
            if (backActivity != null) {
                backActivity.nextStep()
                Log.d("PUMP_FRAGMENT", "Moving to next step via RegistrationActivity")
            } else {
                Log.e("PUMP_FRAGMENT", "RegistrationActivity not found")
            }
        } catch (e: Exception) {
            Log.e("PUMP_FRAGMENT", "Error moving to next step: ${e.message}")
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.problem_occured),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun moveToPreviousStep() {
        try {
            // Update the shared step in the dashboard ViewModel, if it was created
            dashboardviewModel?.let { vm ->
                vm.currentStep.value = 1

                Log.d("PUMP_FRAGMENT", "Moving to previous step via ViewModel")
            }

            // Going back ends the whole hosting activity rather than popping a fragment.
            activity?.finish()
        } catch (e: Exception) {
            Log.e("PUMP_FRAGMENT", "Error moving to next step: ${e.message}")
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.problem_occured),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
