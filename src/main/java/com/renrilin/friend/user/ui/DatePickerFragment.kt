/*
 * Shows a date-picker dialog that opens on a given date, or on today, and cannot go past today.
 * The three `show` overloads narrow down step by step: a "yyyy-MM-dd" string becomes a Date, the
 * Date becomes year, zero-based month and day, and those go into the fragment's arguments. The
 * listener is kept only in a field and never in the arguments. On Samsung devices running API
 * 21–22 the dialog is built with a Holo light theme wrapper instead of the fragment's own context.
 */
package com.renrilin.friend.user.ui

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.ContextThemeWrapper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatePickerFragment : DialogFragment() {

    /**
     * Lives only in memory, so a fragment that the system rebuilds has it null, and onCreateDialog
     * then dismisses itself.
     */
    private var onDateSetListener: DatePickerDialog.OnDateSetListener? = null

    companion object {

        /**
         * When a key is missing from the arguments, onCreateDialog falls back to today's value for
         * that field alone.
         */
        private val KEY_YEAR = "YEAR"
        private val KEY_MONTH = "MONTH"
        private val KEY_DAY = "DAY"

        /**
         * 兼容棒棒哒三星
         */
        private val isBrokenSamsungDevice: Boolean
            get() = Build.MANUFACTURER.equals("samsung", ignoreCase = true) && isBetweenAndroidVersions(21, 22)

        /**
         * Both ends count, so (21, 22) is true for API 21 and for API 22.
         */
        private fun isBetweenAndroidVersions(min: Int, max: Int): Boolean {
            return Build.VERSION.SDK_INT in min..max
        }

        /**
         * A year of 0 or less, or a month or day below 0, is left out of the bundle, so passing
         * (-1, -1, -1) opens on today; month is zero-based like Calendar.MONTH.
         */
        fun show(fragmentManager: FragmentManager, presetYear: Int, presetMonth: Int, presetDay: Int, onDateSetListener: DatePickerDialog.OnDateSetListener) {
            val fragment = DatePickerFragment()
            val bundle = Bundle()
            if (presetYear > 0) {
                bundle.putInt(KEY_YEAR, presetYear)
            }
            if (presetMonth >= 0) {
                bundle.putInt(KEY_MONTH, presetMonth)
            }
            if (presetDay >= 0) {
                bundle.putInt(KEY_DAY, presetDay)
            }
            fragment.arguments = bundle
            fragment.setOnDateSetListener(onDateSetListener)

            // commitAllowingStateLoss keeps the call from throwing when it runs after the host's
            // state has been saved.
            fragmentManager.beginTransaction().add(fragment, "DatePicker").commitAllowingStateLoss()
        }

        /**
         * An empty string opens on today, "2000-03-15" opens on year 2000, month index 2, day 15,
         * and a string that fails to parse only prints the stack trace and shows no dialog.
         */
        fun show(fragmentManager: FragmentManager,dateString: String ,onDateSetListener: DatePickerDialog.OnDateSetListener){
            if(!TextUtils.isEmpty(dateString)){
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                try {
                    val birth = format.parse(dateString)
                    show(fragmentManager, birth, onDateSetListener)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }else{
                show(fragmentManager, -1, -1, -1, onDateSetListener)
            }
        }

        /**
         * A null date behaves like an empty string and opens on today.
         */
        fun show(fragmentManager: FragmentManager, date: Date?, onDateSetListener: DatePickerDialog.OnDateSetListener) {
            if (date != null) {
                val calendar = Calendar.getInstance()
                calendar.time = date
                show(fragmentManager, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        onDateSetListener)
            } else {
                show(fragmentManager, -1, -1, -1, onDateSetListener)
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Brought back by the system without the caller's listener: a date picked would go nowhere, so it closes.
        if (onDateSetListener == null) dismissAllowingStateLoss()
        val today = Calendar.getInstance()
        today.time = Date()
        // Each field falls back on its own, so arguments that hold only a year open on that year
        // with today's month and day.
        val year = arguments?.getInt(KEY_YEAR, today.get(Calendar.YEAR))
        val month = arguments?.getInt(KEY_MONTH, today.get(Calendar.MONTH))
        val day = arguments?.getInt(KEY_DAY, today.get(Calendar.DAY_OF_MONTH))

        var datePickerDialogContext: Context? = context
        // Only the devices matched by isBrokenSamsungDevice get the themed wrapper; all others use
        // the fragment's context.
        if (isBrokenSamsungDevice) {
            datePickerDialogContext = ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog)
        }
        val datePickerDialog = DatePickerDialog(datePickerDialogContext, onDateSetListener, year!!, month!!, day!!)

        val datePicker = datePickerDialog.datePicker
        // Built at dialog creation time, so the latest date that can be picked is the current
        // moment.
        val maxCalendar = Calendar.getInstance()
        datePicker.maxDate = maxCalendar.timeInMillis //设置最大值为今天
        return datePickerDialog
    }

    private fun setOnDateSetListener(onDateSetListener: DatePickerDialog.OnDateSetListener?) {
        this.onDateSetListener = onDateSetListener
    }
}
