/*
 * Parses device information replies received as SMS into LiveData values that a screen observes.
 * processSmsMessage picks one handler by keyword. Each handler reads the text after the first
 * colon of its labelled line and publishes it uppercased. A parsing exception publishes a generic
 * error text through errorMessage instead. Values are set through LiveData.value, so
 * processSmsMessage must be called on the main thread.
 */
package com.draroria.smartfarmerapp.ui.settings.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class DeviceInfoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each private mutable LiveData is written only by the handlers below and is exposed to
     * observers through a read-only getter.
     */
    private val _imei_number = MutableLiveData<String>()
    val imei_number: LiveData<String> get() = _imei_number


    private val _variant_name = MutableLiveData<String>()
    val variant_name: LiveData<String> get() = _variant_name
    private val _factory_version = MutableLiveData<String>()
    val factory_version: LiveData<String> get() = _factory_version

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> get() = _errorMessage

    private val _isDeviceTime = MutableLiveData<String>()
    val isDeviceTime: LiveData<String> get() = _isDeviceTime

    private val _msisdn = MutableLiveData<String>()
    val msisdn: LiveData<String> get() = _msisdn


    /**
     * Keywords are tested in order, and only the first match is handled. A message containing both
     * IMEI NUMBER and MSISDN goes to the device-info handler only, and a message with none of the
     * keywords is ignored.
     */
    fun processSmsMessage(message: String, sender: String) {
        val trimmedMessage = message.trim()

        when {
            trimmedMessage.contains("IMEI NUMBER", ignoreCase = true) ->
                handledeviceInfoMessage(trimmedMessage)

            trimmedMessage.contains("DEVICE Date/Time", ignoreCase = true) -> {
                handledeviceTime(trimmedMessage)
            }

            trimmedMessage.contains("MSISDN", ignoreCase = true) -> {
                handledeviceMSSD(trimmedMessage)
            }
        }
    }

    /**
     * Reads the IMEI, factory version and variant name from one message. A missing IMEI or factory
     * line keeps the previous value, while a missing variant line publishes an empty string.
     */
    private fun handledeviceInfoMessage(message: String) {
        try {
            val lines = message.lines().map { it.trim() }
            // Text in the marker before "IMEI NUMBER*"
            val markerRegex = Regex("\\*([^*]+)IMEI NUMBER\\*")
            val markerMatch = markerRegex.find(message)
            val markerMSISDN = markerMatch?.groups?.get(1)?.value?.trim()

            // IMEI line
            val imeiLine = lines.firstOrNull { it.startsWith("IMEI NUMBER", ignoreCase = true) }
            if (imeiLine != null) {
                // substringAfter returns the whole line when there is no colon. So "IMEI NUMBER:
                // 12ab" gives "12AB", but "IMEI NUMBER 12AB" is published as "IMEI NUMBER 12AB".
                val imei = imeiLine.substringAfter(":").trim().uppercase()
                _imei_number.value = imei
                Log.d("DASHBOARD_VIEWMODEL", "IMEI line found: $imei")
            }

            // Find FACTORY VERSION
            val factoryIndex =
                lines.indexOfFirst { it.startsWith("FACTORY VERSION", ignoreCase = true) }
            if (factoryIndex != -1) {
                val factoryLine = lines[factoryIndex]
                val factoryAfterColon = factoryLine.substringAfter(":").trim()

                // When nothing follows the colon, the version is read from the next line; if the
                // label is on the last line, the version is an empty string.
                val factoryVersion = if (factoryAfterColon.isEmpty() || factoryAfterColon == "/n") {
                    // Take the next line if the same line doesn't have data
                    if (factoryIndex + 1 < lines.size) {
                        lines[factoryIndex + 1].trim().uppercase()
                    } else {
                        ""
                    }
                } else {
                    factoryAfterColon.uppercase()
                }

                _factory_version.value = factoryVersion
                Log.d("DASHBOARD_VIEWMODEL", "factory version line found: $factoryVersion")
            }

            // VARIANT NAME line
            val variantNameLine =
                lines.firstOrNull { it.startsWith("VARIANT NAME", ignoreCase = true) }
            if (variantNameLine != null) {
                val variantName = variantNameLine.substringAfter(":").trim().uppercase()
                _variant_name.value = variantName
                Log.d("DASHBOARD_VIEWMODEL", "variantName line found: $variantName")
            } else {
                _variant_name.value = ""
            }

        } catch (e: Exception) {
            Log.e("ContentValues", "Error parsing STATER CONDITION message: ${e.message}")
            _errorMessage.value = "There is some problem. Please contact to administrator."
        }
    }

    private fun handledeviceTime(message: String) {
        try {
            // Line breaks are removed before the split, so a value on the line after the label is
            // joined to it. Only the first colon separates, so "DEVICE Date/Time: 10:30" gives
            // "10:30".
            val isDateTime =
                message.replace("\n", "").substringAfter(":").trim().uppercase()

            // A blank value leaves the previously published time unchanged.
            if (isDateTime.isNotBlank()) {
                _isDeviceTime.value = isDateTime
                Log.d("DASHBOARD_VIEWMODEL", "Date/Time line found: ${_isDeviceTime.value}")
            }

        } catch (e: Exception) {
            Log.e("ContentValues", "Error parsing STATER CONDITION message: ${e.message}")
            _errorMessage.value = "There is some problem. Please contact to administrator."
        }

    }

    /**
     * Publishes the uppercased text after the first colon of the first line starting with MSISDN;
     * when there is no such line, the previous value stays.
     */
    private fun handledeviceMSSD(message: String) {
        try {
            val lines = message.lines().map { it.trim() }
            // Text in the marker before "MSISDN*"
            val markerRegex = Regex("\\*([^*]+)MSISDN\\*")
            val markerMatch = markerRegex.find(message)
            val markerMSISDN = markerMatch?.groups?.get(1)?.value?.trim()

            // MSISDN line
            val msisdnLine = lines.firstOrNull { it.startsWith("MSISDN", ignoreCase = true) }
            if (msisdnLine != null) {
                val msisdn = msisdnLine.substringAfter(":").trim().uppercase()
                _msisdn.value = msisdn
                Log.d("DASHBOARD_VIEWMODEL", "MSISDN line found: ${_msisdn.value}")
            }

        } catch (e: Exception) {
            Log.e("ContentValues", "Error parsing STATER CONDITION message: ${e.message}")
            _errorMessage.value = "There is some problem. Please contact to administrator."
        }
    }


}
