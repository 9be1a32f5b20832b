/*
 * Keeps one shared, process-wide copy of a work-order response: the success flag, message, data
 * and error code. getInstance is synchronized and builds a fresh instance whenever the static
 * reference is null. After clear, the next caller therefore gets an object with all fields null.
 */
package com.telletra.dki.activity.work_orders;

import com.telletra.dki.model.new_work_order_response.Data;

public class WorkOrderResponseUtilities {
  private Boolean IsSuccess;
  private String Message;
  private Data Data;
  private Integer ErrorCode;

  private static WorkOrderResponseUtilities singleton = new WorkOrderResponseUtilities();

  public static synchronized WorkOrderResponseUtilities getInstance() {
    if (singleton != null) {
      return singleton;
    }

    singleton = new WorkOrderResponseUtilities();
    return singleton;
  }

  /**
   * Drops only the static reference. Callers that still hold the old instance keep seeing its
   * fields.
   */
  public void clear() {
    singleton = null;
  }

  public Boolean getSuccess() {
    return IsSuccess;
  }

  public void setSuccess(Boolean success) {
    IsSuccess = success;
  }

  public String getMessage() {
    return Message;
  }

  public void setMessage(String message) {
    Message = message;
  }

  public com.telletra.dki.model.new_work_order_response.Data getData() {
    return Data;
  }

  public void setData(com.telletra.dki.model.new_work_order_response.Data data) {
    Data = data;
  }

  public Integer getErrorCode() {
    return ErrorCode;
  }

  public void setErrorCode(Integer errorCode) {
    ErrorCode = errorCode;
  }
}
