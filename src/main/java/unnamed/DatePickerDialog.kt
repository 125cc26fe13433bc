/*
 * Names Material's date picker with a Long selection as DatePickerDialog.
 */
package unnamed

import com.google.android.material.datepicker.MaterialDatePicker

typealias DatePickerDialog = MaterialDatePicker<Long>
