/*
 * Holds two boolean flags, PastPay and CurrentPay, each read and written through a plain getter
 * and setter, for a timesheet pay period request.
 */
package com.telletra.dki.activity;

public class TimesheetPayPeriodRequest {

    private boolean PastPay;
    private boolean CurrentPay;



    public boolean isPastPay() {
        return PastPay;
    }

    public void setPastPay(boolean pastPay) {
        this.PastPay = pastPay;
    }

    public boolean isCurrentPay() {
        return CurrentPay;
    }

    public void setCurrentPay(boolean currentPay) {
        this.CurrentPay = currentPay;
    }

}
