/*
 * Callback interface with a single no-argument getTeamId method.
 */
package com.telletra.dki.activity.work_orders;

public interface GetTeamIDListener {
    public void getTeamId();
}
