/*
 * Declares the work-order, purchase-order, media and job-list endpoints as Retrofit calls,
 * resolved against the base URL of whichever client builds the proxy. Most of them are POSTs that
 * take caller-supplied headers and a JSON body; one GET takes neither. Each returns an unexecuted
 * Call, so the caller chooses between execute and enqueue.
 */
package com.telletra.dki.webservice;

import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.model.orders.PurchaseOrderInfoModel;
import com.telletra.dki.model.orders.PurchaseOrderListResponseModel;
import com.telletra.dki.model.orders.PurchaseOrderResponseModel;
import com.telletra.dki.model.orders.WorkOrderInfoResponseModel;
import com.telletra.dki.model.orders.WorkOrderListResponseModel;
import com.telletra.dki.model.small_list_response.SmallListRequest;
import com.telletra.dki.model.small_list_response.SmallListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/*
 *  Retrofit interface class that uses @GET and @POST calls with their relative service paths,
 *  getting JSON responses parsed to Java objects by the Gson converter.
 *
 *  */
public interface MockApiInterface {

    /**
     * Each header map entry becomes a request header, and the BaseRequest body is serialized by
     * the client's Gson converter.
     */
    @POST("mobileAPI/workOrderList")
    Call<WorkOrderListResponseModel> getWorkOrderList(@HeaderMap Map<String, String> map,@Body BaseRequest body);
    @POST("mobileAPI/mediaOnJob")
    Call<CommonMediaResponseModel> fetchMedia(@HeaderMap Map<String, String> map, @Body MediaRequestModel body);
    @POST("mobileAPI/jobListSmall")
    Call<SmallListResponse> reJobListSmallResponseCall(@HeaderMap Map<String, String> map, @Body SmallListRequest body);
    /**
     * Takes no header map and no body, so the request carries only what the client itself adds.
     */
    @GET("mobileAPI/workOrderInfoSmall")
    Call<WorkOrderInfoResponseModel> getWorkOrderInfoSmall();
    @POST("mobileAPI/purchaseOrderList")
    Call<PurchaseOrderListResponseModel> getPurchaseOrderList(@HeaderMap Map<String, String> map, @Body BaseRequest body);
    /**
     * Takes the same header map and BaseRequest body as the two list calls; only the path and
     * response type differ.
     */
    @POST("mobileAPI/purchaseOrderInfo")
    Call<PurchaseOrderInfoModel> getPurchaseOrderInfo(@HeaderMap Map<String, String> map, @Body BaseRequest body);
    @POST("mobileAPI/purchaseOrderPull")
    Call<PurchaseOrderResponseModel> getPurchaseOrderPull(@HeaderMap Map<String, String> map, @Body PurchaseOrderDataModel body);
}
