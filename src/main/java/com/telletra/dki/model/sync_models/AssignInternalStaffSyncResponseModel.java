package com.telletra.dki.model.sync_models;

import com.telletra.dki.model.BaseResponse;

/**
 * Reply of the staff assign and remove batches. Only the status part of the reply is modelled.
 */
public class AssignInternalStaffSyncResponseModel extends BaseResponse {
}
