/*
 * Creates a new date picker or Material time picker on each call, using default constructors.
 */
package com.torlelio.nextui.component.dialog

import androidx.annotation.StyleRes
import unnamed.DatePickerDialog
import com.google.android.material.timepicker.MaterialTimePicker as TimePickerDialog

object DateTimePickerFactory {
    fun datePicker(@StyleRes themeResId: Int = 0): DatePickerDialog = DatePickerDialog()

    fun timePicker(@StyleRes themeResId: Int = 0): TimePickerDialog = TimePickerDialog()
}
