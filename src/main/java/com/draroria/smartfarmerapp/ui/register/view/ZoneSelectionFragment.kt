/*
 * Lets the user pick one of three zones in a registration step, restores a stored choice, and
 * moves the host activity forward or back. initObj creates the preference helper and a dashboard
 * view model, then wires the listeners and observers and restores the saved zone. The next button
 * stays disabled until a zone is checked. Pressing next asks ZoneSelectionViewModel to save; once
 * its navigateToNext LiveData turns true, the fragment advances the step and resets that flag.
 */
package com.draroria.smartfarmerapp.ui.register.view

import android.util.Log
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.draroria.android.template.ui.mainScreen.view.RegistrationActivity
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.databinding.FragmentZoneSelectionBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.register.viewModel.ZoneSelectionViewModel

class ZoneSelectionFragment : BaseFragment<FragmentZoneSelectionBinding>() {
    private val viewModel: ZoneSelectionViewModel by viewModels()
    private var dashboardviewModel: DashboardViewmodel? = null
    /**
     * Assigned first thing in initObj; loadSavedSelection and the null check below read it, so
     * moving them earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var preference : PreferencesHelperImpl

    override fun getViewBinding(): FragmentZoneSelectionBinding {
        return FragmentZoneSelectionBinding.inflate(layoutInflater)
    }
    override fun initObj() {

        preference = PreferencesHelperImpl(requireContext())
        val factory = DashboardViewModelFactory(preference)
        // Scoped to this fragment and built through a factory that receives the preference helper.
        dashboardviewModel = ViewModelProvider(this, factory).get(DashboardViewmodel::class.java)
        binding.bottomLayout.backButtonText.text = getString(R.string.back)
        binding.bottomLayout.nextButtonText.text = getString(R.string.next)

        // Listeners are attached before the restore, so radioGroup.check in loadSavedSelection
        // also fires the checked-change listener and reaches setSelectedZone twice with the same
        // value.
        setupClickListeners()
        observeViewModel()
        loadSavedSelection()


        // Runs after the restore; a null stored zone keeps next disabled, while an unrecognized
        // stored value was already disabled inside loadSavedSelection.
        if (preference.getSelectedZone() == null) {
            binding.bottomLayout.layoutnext.isEnabled = false
        }
    }

    private fun setupClickListeners() {
        // Radio Group change listener
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val zone = when (checkedId) {
                // These zone keys must match the strings mapped back to radio ids in
                // loadSavedSelection, or a saved choice would not be restored.
                R.id.radio_north_west -> "NORTH_WEST"
                R.id.radio_south -> "SOUTH"
                R.id.radio_east -> "EAST"
                else -> ""
            }
            viewModel.setSelectedZone(zone)

            // Any checked-state change enables next, whichever id arrived.
            binding.bottomLayout.layoutnext.isEnabled = true
        }

        binding.bottomLayout.layoutback.setOnClickListener {
            moveToPreviousStep()
        }

        binding.bottomLayout.layoutnext.setOnClickListener {
            // No navigation happens here; it follows from the navigateToNext observer once the
            // view model sets the flag.
            viewModel.saveZoneAndNavigate()
        }
    }

    private fun observeViewModel() {
        // Observe navigation
        viewModel.navigateToNext.observe(this) { shouldNavigate ->
            if (shouldNavigate) {
                moveToNextStep()
                // Resets the flag so a redelivered true value does not advance the step a second
                // time.
                viewModel.onNavigationComplete()
            }
        }

        // Observe selected zone
        viewModel.selectedZone.observe(this) { _ ->
        }
    }

    private fun loadSavedSelection() {
        val savedZone = preference.getSelectedZone()

        // Null or empty leaves the group cleared without changing the button state.
        if (!savedZone.isNullOrEmpty()) {
            val radioButtonId = when (savedZone) {
                "NORTH_WEST" -> R.id.radio_north_west
                "SOUTH" -> R.id.radio_south
                "EAST" -> R.id.radio_east
                else -> -1
            }

            // A stored string that matches none of the three keys maps to -1 and takes the
            // clearing path.
            if (radioButtonId != -1) {
                binding.radioGroup.check(radioButtonId)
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
            // Updates both the shared step value and the host activity; a null view model is
            // skipped and a host other than RegistrationActivity is only logged.
            dashboardviewModel?.let { viewModel ->
                viewModel.currentStep.value = 2
                Log.d("PUMP_FRAGMENT", "Moving to next step via ViewModel")
            }

            val activity = activity as? RegistrationActivity
            if (activity != null) {
                activity.nextStep()
                Log.d("PUMP_FRAGMENT", "Moving to next step via RegistrationActivity")
            } else {
                Log.e("PUMP_FRAGMENT", "RegistrationActivity not found")
            }

        } catch (e: Exception) {
            // Any exception is logged and reported with a short toast instead of propagating out
            // of the click handler.
            Log.e("PUMP_FRAGMENT", "Error moving to next step: ${e.message}")
            Toast.makeText(requireContext(), resources.getString(R.string.problem_occured), Toast.LENGTH_SHORT).show()
        }
    }

    private fun moveToPreviousStep() {
        try {
            dashboardviewModel?.let { viewModel ->
                viewModel.currentStep.value = 2
                Log.d("PUMP_FRAGMENT", "Moving to previous step via ViewModel")
            }
            val activity = activity as? RegistrationActivity
            if (activity != null) {
                // Mirrors moveToNextStep but asks the activity for the previous step.
                activity.previousStep()
                Log.d("PUMP_FRAGMENT", "Moving to prevois step via RegistrationActivity")
            } else {
                Log.e("PUMP_FRAGMENT", "RegistrationActivity not found")
            }

        } catch (e: Exception) {
            Log.e("PUMP_FRAGMENT", "Error moving to next step: ${e.message}")
            Toast.makeText(requireContext(), resources.getString(R.string.problem_occured), Toast.LENGTH_SHORT).show()
        }
    }

}
