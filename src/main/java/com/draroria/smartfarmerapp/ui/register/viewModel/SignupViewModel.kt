/*
 * Keeps the sign-up form's user type, pump number, pump name and variant type as LiveData, which
 * observers read and only the setters here change.
 */
package com.draroria.smartfarmerapp.ui.register.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draroria.smartfarmerapp.base.BaseViewModel
import com.draroria.smartfarmerapp.ui.register.SignupNavigator

class SignupViewModel : BaseViewModel<SignupNavigator>() {


    private val _userType = MutableLiveData<String>()
    private val _pump_number = MutableLiveData<String>()
    private val _pump_name = MutableLiveData<String>()
    private val _variant_type = MutableLiveData<String>()


    /**
     * Each getter returns the private mutable instance typed as LiveData, so outside code can
     * observe it but cannot assign values.
     */
    val userType:LiveData<String>
        get() = _userType
    val pump_number:LiveData<String>
        get() = _pump_number
    val pump_name:LiveData<String>
        get() = _pump_name
    val variant_type:LiveData<String>
        get() = _variant_type

    /**
     * The setters assign .value, which LiveData allows only on the main thread; observers see each
     * new value at once.
     */
    fun setUserType(userType: String) {
        _userType.value = userType
    }
    fun setVariantType(variant: String) {
        _variant_type.value = variant
    }
    fun setPumpNumber(pumpNumber: String) {
        _pump_number.value = pumpNumber
    }
    fun setPumpName(pumpName: String) {
        _pump_name.value = pumpName
    }
}
