package com.draroria.smartfarmerapp.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.provider.ContactsContract
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.draroria.smartfarmerapp.R
import java.util.regex.Pattern

class PhoneNumberPickerEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var isContactMode = false
    private var isPhoneMode = false
    private var contactDrawable: Drawable? = null
    private var selectedContactName: String? = null
    private var selectedContactNumber: String? = null
    private var onContactSelectedListener: ((String, String) -> Unit)? = null
    private var onPermissionDeniedListener: (() -> Unit)? = null

    var onContactPickRequest: (() -> Unit)? = null

    private var isSettingText = false

    private var textWatcher: TextWatcher? = null

    // Validation properties
    private var isValidationEnabled = true
    private var _errorTextView: TextView? = null
    private var validationErrorMessage = "Please enter a valid phone number"

    private var onPhoneNumberSelectedListener: ((String) -> Unit)? = null

    companion object {
        private const val TAG = "PhoneNumberPicker"
        /**
         * Request codes the host passes back to handleActivityResult() and
         * handlePermissionResult().
         */
        const val PICK_CONTACT_REQUEST = 1001
        const val PERMISSION_REQUEST_READ_CONTACTS = 1002
    }

    private val phonePattern =
        Pattern.compile("^[+]?[0-9]{10,15}$") // allow leading + (international), no spaces/dashes inside
    private val indianPhonePattern =
        Pattern.compile("^[+]?[91]?[6-9]\\d{9}$") // allow optional leading +, optional single 9 or 1, then number
    private val tenDigitPhonePattern =
        Pattern.compile("^[6-9]\\d{9}$") // exactly 10 digits, starts with 6-9

    init {
        // The watcher is attached after setup, so the initial configuration fires no validation or
        // listener.
        setupEditText()
        setupTextWatcher()
    }

    private fun setupEditText() {
        isFocusableInTouchMode = true
        isFocusable = true
        isClickable = true

        setToNeutralMode()

        // Explicitly set drawable
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_address_book, 0)
        compoundDrawablePadding = 16

        // Only set hint if none exists
        if (hint.isNullOrEmpty()) {
            hint = "Tap icon to select contact or type phone number"
        }
    }

    private fun setToNeutralMode() {
        // Phone-style for both
        inputType = InputType.TYPE_CLASS_PHONE
        maxLines = 1
        setLines(1)
        minLines = 1
        isContactMode = false
        isPhoneMode = false
        // Neutral mode has no length or character filter; only the phone keypad is requested.
        filters = arrayOf()
        Log.d(TAG, "Set to neutral mode")
    }

    private fun setToContactMode() {
        if (isContactMode) return // already in contact mode

        Log.d(TAG, "Switching to contact mode")
        // Set while inputType, lines and filters change, so the text watcher ignores any change
        // events these fire.
        isSettingText = true
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        setLines(2)
        maxLines = 2
        minLines = 2
        isContactMode = true
        isPhoneMode = false
        filters = arrayOf()
        isSettingText = false
    }

    private fun setToPhoneMode() {
        if (isPhoneMode) return

        Log.d(TAG, "Switching to phone mode")
        isSettingText = true

        inputType = InputType.TYPE_CLASS_PHONE
        maxLines = 1
        setLines(1)
        minLines = 1
        hint = "Enter phone number"
        isContactMode = false
        isPhoneMode = true
        // Entering phone mode drops any picked contact, so isValid() and getCleanPhoneNumber()
        // then use the typed text.
        selectedContactName = null
        selectedContactNumber = null
        // Digits only, at most 10. A pasted chunk holding any non-digit is dropped whole, not
        // stripped.
        filters = arrayOf(
            InputFilter.LengthFilter(10),  // max 10 digits
            InputFilter { source, _, _, _, _, _ ->
                if (source.toString().matches(Regex("\\d*"))) null else ""
            })
        isSettingText = false
    }

    private fun setupTextWatcher() {
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isSettingText) return
                val input = s?.toString() ?: ""
                Log.d(TAG, "Text changed: '$input', isContactMode: $isContactMode, isPhoneMode: $isPhoneMode")

                // Only switch to phone mode when actually typing, not during programmatic changes
                if (!isPhoneMode && !isContactMode && input.isNotEmpty()) {
                    Log.d(TAG, "User started typing, switching to phone mode")
                    setToPhoneMode()
                }

                if (isPhoneMode) {
                    // Runs whatever isValidationEnabled is set to.
                    validatePhoneNumberRealTime()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (isSettingText) return
                if (isPhoneMode && s != null) {
                    val raw = s.toString().replace(Regex("[^\\d]"), "")
                    if (raw.length > 10) {
                        // Guards the replace below, which fires this watcher again.
                        isSettingText = true
                        // Keeps the last 10 digits, so a leading country prefix is dropped:
                        // "919876543210" becomes "9876543210".
                        val trimmed = raw.takeLast(10)
                        s.replace(0, s.length, trimmed)
                        setSelection(trimmed.length)

                        // Show validation error for max numbers
                        val errorMessage = resources.getString(R.string.max_numbers)
                        showErrorInTextView(errorMessage)

                        isSettingText = false
                        onTextChangedListener?.invoke(trimmed)
                        // Returning early skips validateInput() and restoreDrawable() for this
                        // change.
                        return
                    }
                }
                if(isValidationEnabled && !isSettingText) {
                    validateInput()
                }
                // Restore the contact icon if it was removed
                restoreDrawable()
                // Trigger the listener with the current text
                val text = s?.toString() ?: ""
                onTextChangedListener?.invoke(text)
            }
        }
        addTextChangedListener(textWatcher)
    }

    private var onTextChangedListener: ((String) -> Unit)? = null

    fun setOnTextChangedListener(listener: (String) -> Unit) {
        onTextChangedListener = listener
    }
    /**
     * Real-time validation for phone number input
     */
    private fun validatePhoneNumberRealTime() {
        val text = text?.toString()?.trim() ?: ""

        when {
            // Clear error if empty
            text.isEmpty() -> {
                showErrorInTextView("")
            }
            // Check if less than 10 digits
            text.length < 10 -> {
                val errorMessage = resources.getString(R.string.phone_valid_msg)
                showErrorInTextView(errorMessage)
            }
            // Check if exactly 10 digits but invalid format
            text.length == 10 -> {
                if (!tenDigitPhonePattern.matcher(text).matches()) {
                    // Ten characters starting 6-9 that still fail the pattern must contain a
                    // non-digit.
                    if (text.matches("^[6-9].*".toRegex())) {
                        // Starts with 6-9 but invalid
                        val errorMessage = resources.getString(R.string.enter_valid_phone)
                        showErrorInTextView(errorMessage)
                    } else {
                        // Invalid starting digit
                        val errorMessage = resources.getString(R.string.valid_phone_error)
                        showErrorInTextView(errorMessage)
                    }
                } else {
                    // Valid 10-digit number
                    showErrorInTextView("")
                }
            }
        }
    }

    /**
     * Show error message in TextView
     */
    private fun showErrorInTextView(message: String) {
        // Does nothing until setErrorTextView() supplies a view. An empty message hides the view.
        _errorTextView?.let { textView ->
            if (message.isEmpty()) {
                textView.text = ""
                textView.visibility = View.GONE
            } else {
                textView.text = message
                textView.visibility = View.VISIBLE
                // Error color
                textView.setTextColor(Color.RED)
            }
        }
    }

    /**
     * Comprehensive validation that handles both contact and phone modes
     */
    private fun validateInput() {
        val currentText = text?.toString()?.trim() ?: ""

        if (currentText.isEmpty()) {
            clearError()
            return
        }

        val isValid = when {
            isPhoneMode -> validatePhoneNumber(currentText)
            isContactMode -> validateContactText(currentText)
            else -> validatePhoneNumber(currentText) // Default validation
        }

        if (!isValid) {
            showValidationError()
        } else {
            clearError()
        }
    }

    /**
     * Validates phone number: after removing non-digit characters, exactly 10 digits starting with 6-9
     */
    private fun validatePhoneNumber(phoneNumber: String): Boolean {
        // Remove any non-digit characters for validation
        val digitsOnly = phoneNumber.replace(Regex("[^\\d]"), "")

        // Check if exactly 10 digits
        if (digitsOnly.isEmpty() || digitsOnly.length != 10) {
            return false
        }

        // Check if starts with valid digits (6-9 for Indian numbers)
        if (digitsOnly.length == 10 && !tenDigitPhonePattern.matcher(digitsOnly).matches()) {
            return false
        }

        // Check the length does not exceed 10 digits
        return digitsOnly.length <= 10
    }

    /**
     * Validates contact text has content and seems like a valid contact
     */
    private fun validateContactText(text: String): Boolean {
        // For contact mode, make sure we have both name and number
        return selectedContactName != null && selectedContactNumber != null
    }

    /**
     * Shows appropriate validation error message
     */
    private fun showValidationError() {
        val errorMessage = when {
            // Ten digits in phone mode can only fail on the first digit (as the real-time check says).
            isPhoneMode && text?.length == 10 -> resources.getString(R.string.valid_phone_error)
            isPhoneMode -> resources.getString(R.string.phone_valid_msg)
            isContactMode -> resources.getString(R.string.contact_selected_valid_msg)
            else -> resources.getString(R.string.please_enter_valid_number)
        }
        // Sets both the EditText's own error and the optional error TextView.
        error = errorMessage
        showErrorInTextView(errorMessage)
    }

    /**
     * Clears existing error from both EditText and TextView
     */
    private fun clearError() {
        error = null
        showErrorInTextView("")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            restoreDrawable()
            if (isTouchOnDrawable(event)) {
                Log.d(TAG, "Contact picker icon clicked")
                // invoke() on a set callback yields Unit, never null, so the built-in picker opens
                // only when no onContactPickRequest is set. Returning true keeps this tap from
                // reaching the normal EditText touch handling.
                onContactPickRequest?.invoke() ?: openContactPicker()
                return true
            }
            // Tapping the text area switches to phone mode for editing
            if (isContactMode) {
                Log.d(TAG, "Switching from contact mode to phone mode for editing")
                clearContactData()
                setToPhoneMode()
                // Runs after setToPhoneMode(), so the watcher sees empty text and shows no error.
                setText("") // clear text so user can type phone number fresh
            } else if (!isPhoneMode && !isContactMode) {
                setToPhoneMode()
            }
        }
        return super.onTouchEvent(event)
    }

    private fun clearContactData() {
        selectedContactName = null
        selectedContactNumber = null
    }

    private fun isTouchOnDrawable(event: MotionEvent): Boolean {
        val drawable = compoundDrawables[2]
        if (drawable != null) {
            val drawableWidth = drawable.intrinsicWidth
            val drawableHeight = drawable.intrinsicHeight
            val drawableX = width - paddingRight - drawableWidth
            val drawableY = (height - drawableHeight) / 2
            return event.x >= drawableX && event.x <= (width - paddingRight) && event.y >= drawableY && event.y <= (drawableY + drawableHeight)
        }
        return false
    }

    private fun openContactPicker() {
        // Needs the FragmentActivity itself as context; any other context shows a toast and stops.
        if (context !is FragmentActivity) {
            val problem_occured = resources.getString(R.string.problem_occured)
            return showError(problem_occured)
        }
        val activity = context as FragmentActivity
        // Without the permission this only asks for it and returns. The host must forward
        // onRequestPermissionsResult to handlePermissionResult(), which reopens the picker once it
        // is granted.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                PERMISSION_REQUEST_READ_CONTACTS
            )
            return
        }
        try {
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            }
            activity.startActivityForResult(intent, PICK_CONTACT_REQUEST)
        } catch (e: Exception) {
            showError("Unable to open contacts: ${e.message}")
        }
    }

    private fun showError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The host activity must forward its onActivityResult here; other request codes, cancels and
     * empty data are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let { contactUri ->
                try {
                    context.contentResolver.query(
                        contactUri, arrayOf(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                        ), null, null, null
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val nameIndex =
                                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                            val numberIndex =
                                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            val contactName = cursor.getString(nameIndex)
                            val phoneNumber = cursor.getString(numberIndex)
                            Log.d(TAG, "Contact selected: $contactName - $phoneNumber")
                            selectedContactName = contactName
                            selectedContactNumber = phoneNumber

                            // Switch to contact mode first, then set text
                            setToContactMode()

                            // Set the formatted text, preventing recursion
                            isSettingText = true
                            val formattedText = "$contactName\n$phoneNumber"
                            setText(formattedText)
                            isSettingText = false
                            clearError()

                            hint = "Contact selected - tap icon to change or tap text to edit"

                            // Only non-digits are removed here; a country prefix stays. "+91
                            // 98765-43210" becomes "919876543210", unlike getCleanPhoneNumber().
                            val cleanNumber = phoneNumber.replace(Regex("[^\\d]"), "")
                            onPhoneNumberSelectedListener?.invoke(cleanNumber)
                            onContactSelectedListener?.invoke(contactName, cleanNumber)
                            Log.d(TAG, "Contact mode set with text: $formattedText")
                        }
                    }
                } catch (e: Exception) {
                    showError("Failed to retrieve phone number: ${e.message}")
                    Log.e(TAG, "Error retrieving contact", e)
                }
            }
        }
    }

    fun setOnContactSelectedListener(listener: (String, String) -> Unit) {
        onContactSelectedListener = listener
    }

    private fun restoreDrawable() {
        if (compoundDrawables[2] == null) { // no drawable at end
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_address_book, 0)
        }
    }

    fun handlePermissionResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_READ_CONTACTS) {
            // An empty grantResults array, as from an interrupted request, is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openContactPicker()
            } else {
                onPermissionDeniedListener?.invoke() ?: showError("Permission required to access contacts")
            }
        }
    }

    /**
     * Enable or disable validation
     */
    fun setValidationEnabled(enabled: Boolean) {
        isValidationEnabled = enabled
        // Turning validation off clears any error already shown.
        if (!enabled) {
            clearError()
        }
    }

    /**
     * Set custom validation error message
     */
    fun setValidationErrorMessage(message: String) {
        validationErrorMessage = message
    }

    /**
     * Set custom error TextView for displaying validation messages
     */
    fun setErrorTextView(textView: TextView?) {
        _errorTextView = textView
    }

    /**
     * Check if current input is valid (useful for form validation)
     */
    fun isValid(): Boolean {
        val currentText = text?.toString()?.trim() ?: ""

        if (currentText.isEmpty()) {
            return false
        }

        return when {
            isPhoneMode -> validatePhoneNumber(currentText)
            isContactMode -> validateContactText(currentText)
            else -> validatePhoneNumber(currentText)
        }
    }

    fun getCleanPhoneNumber(): String? {
        // If in contact mode, return the selected contact number
        if (isContactMode && selectedContactNumber != null) {
            // Clean the stored contact number
            return cleanPhoneNumber(selectedContactNumber!!)
        }

        // If in phone mode, get text from EditText
        if (isPhoneMode) {
            val phoneText = text?.toString()
            return cleanPhoneNumber(phoneText)
        }

        // If in neutral mode, try to parse the text
        val currentText = text?.toString()?.trim() ?: return null

        // Try to clean and return if it looks like a phone number
        val cleaned = cleanPhoneNumber(currentText)
        return if (cleaned != null && cleaned.length >= 10) cleaned else null
    }

    /**
     * Helper function to clean any phone number string
     * Removes all non-digit characters and handles country codes
     */
    private fun cleanPhoneNumber(phoneNumber: String?): String? {
        if (phoneNumber == null) return null

        // Remove all non-digit characters
        var digitsOnly = phoneNumber.replace(Regex("[^\\d]"), "")

        when {
            // Remove leading 91 if number starts with 91 and total is 12 digits
            digitsOnly.startsWith("91") && digitsOnly.length == 12 -> {
                digitsOnly = digitsOnly.substring(2) // Remove 91 prefix
            }
            // Remove leading 910 if number starts with 910 and total is 13 digits
            digitsOnly.startsWith("910") && digitsOnly.length == 13 -> {
                digitsOnly = digitsOnly.substring(3) // Remove 910 prefix
            }
        }

        // Final validation - Indian phone numbers should be 10 digits after cleaning
        return if (digitsOnly.length >= 10) digitsOnly else null
    }

    // Method to reset to initial state
    fun resetToInitialState() {
        Log.d(TAG, "Resetting to initial state")
        // Keeps the watcher from treating the cleared text as typing, which would switch to phone
        // mode.
        isSettingText = true
        clearContactData()
        setToNeutralMode()
        hint = "Tap icon to select contact or type phone number"
        setText("")
        clearError()
        isSettingText = false
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Only more than 10 digits are cut to their first 10. Text with 10 or fewer digits passes
        // through unchanged, non-digits included.
        if (isPhoneMode && text != null) {
            val digitsOnly = text.toString().replace(Regex("[^\\d]"), "")
            if (digitsOnly.length > 10) {
                val trimmed = digitsOnly.substring(0, 10)
                super.setText(trimmed, type)
                return
            }
        }
        super.setText(text, type)
    }

    fun setOnPhoneNumberSelectedListener(listener: (String) -> Unit) {
        onPhoneNumberSelectedListener = listener
    }

    // Returns the current input mode
    fun getCurrentMode(): String {
        return when {
            isContactMode -> "CONTACT_MODE"
            isPhoneMode -> "PHONE_MODE"
            else -> "NEUTRAL_MODE"
        }
    }
}
