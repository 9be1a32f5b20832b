/*
 * Callback that task rows use to report which button was pressed at which list position.
 */
package com.telletra.dki.activity.work_orders;

public interface TaskInterface {
  void taskButtonPressed(int position, int action);
}
