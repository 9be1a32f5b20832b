/*
 * Callback through which a tab selection is reported as an int status.
 */
package com.telletra.dki.activity.work_orders;

public interface ChangeTabsListener {
    void selectedTab(int status);
}
