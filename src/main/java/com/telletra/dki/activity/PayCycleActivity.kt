/*
 * Shows the user's pay dates, which come from three stored ISO timestamps read from shared
 * preferences. prepareViews cuts each timestamp to its date part and writes it to its own text
 * view. It then joins the dates into two periods. The findViewById calls need the
 * activity_pay_cycle layout that onCreate sets.
 */
package com.telletra.dki.activity

import android.os.Bundle
import android.text.format.DateFormat
import com.telletra.dki.R
import com.telletra.dki.components.CustomTextView
import com.telletra.dki.utils.ApplicationSharedPreferences
import java.util.Date

class PayCycleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_cycle)
    }

    override fun initComponents() {
        val paycycle = getString(R.string.menu_pay_cycle)
        initializeToolbar(paycycle,true)
        handleToolbarActions()
    }

    override fun prepareViews() {
        // Each value is read with a null default, so a key that was never written yields null
        // here.
        val payNextDate = ApplicationSharedPreferences.getStringValue(getString(R.string.PREFS_NEXT_PAY),null,mContext)
        val payPreviousDate = ApplicationSharedPreferences.getStringValue(getString(R.string.PREFS_PREVIOUS_PAY),null,mContext)
        val payLastDate = ApplicationSharedPreferences.getStringValue(getString(R.string.PREFS_LAST_PAY),null,mContext)

        // Keep only the date part of the ISO timestamps
        val payNxtDate = (payNextDate ?: "").substringBefore("T")
        // substringBefore returns the whole string when there is no "T", so a value without a time
        // part is shown unchanged. A missing preference shows as an empty string.
        val payPrevDate = (payPreviousDate ?: "").substringBefore("T")
        val payLstDate = (payLastDate ?: "").substringBefore("T")
        findViewById<CustomTextView>(R.id.tv_previous_pay_date).text = payPrevDate
        findViewById<CustomTextView>(R.id.tv_last_pay_date).text = payLstDate
        findViewById<CustomTextView>(R.id.tv_next_pay_date).text = payNxtDate
        // Each period pairs two dates that follow each other: previous to last, then last to next.
        // With nothing stored, each period reads just " To ".
        findViewById<CustomTextView>(R.id.tv_previous_pay_period).text = payPrevDate + " To " + payLstDate
        findViewById<CustomTextView>(R.id.tv_current_pay_period).text = payLstDate + " To " + payNxtDate
    }

    override fun setListener() {

    }

    /**
     * Formats the weekday name, short month, two-digit day and four-digit year one at a time, then
     * joins them as "day, month date, year".
     */
    private fun createHeaderDateText(curDate: Date, today: Boolean): String {
        val day = DateFormat.format("EEEE", curDate) as String
        val date = DateFormat.format("dd", curDate) as String
        val month = DateFormat.format("MMM", curDate) as String
        val year = DateFormat.format("yyyy", curDate) as String
        return "$day, $month $date, $year"
    }
}
