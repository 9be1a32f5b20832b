/*
 * Declares the mobile app's HTTP API as a Retrofit service. String constants build each endpoint
 * path from a subdirectory prefix plus a name, and each method binds one path to a request body
 * type and a response type. Retrofit generates the implementation at runtime. Calling a method
 * only builds a Call; nothing goes over the network until the caller executes or enqueues it.
 * Almost every method takes a header map, whose entries become request headers, and a body object
 * that the client's configured converter serializes. Many single-item endpoints have a batch twin
 * that posts a whole list in one request and returns a sync response model.
 */
package com.telletra.dki.webservice;

import com.telletra.dki.activity.TimesheetPayPeriodRequest;
import com.telletra.dki.activity.red_button.REDInfoResponseModel;
import com.telletra.dki.activity.red_button.REDRequestInfoModel;
import com.telletra.dki.activity.red_button.REDRequestModel;
import com.telletra.dki.activity.work_orders.WorkOrderUtilities;
import com.telletra.dki.model.AttachmentDeleteRequest;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.EmailMedia;
import com.telletra.dki.model.ForgotPasswordRequest;
import com.telletra.dki.model.IDResponseModel;
import com.telletra.dki.model.JobDownloadResponseModel;
import com.telletra.dki.model.Job_audience.JobAudienceResponseModel;
import com.telletra.dki.model.ReadNotificationRequestModel;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.UserDownloadJobListResponse;
import com.telletra.dki.model.UserRequest;
import com.telletra.dki.model.WhatsNew;
import com.telletra.dki.model.WhatsNewResponse;
import com.telletra.dki.model.acessCode.AccessCode;
import com.telletra.dki.model.acessCode.AccessCodeResponseModel;
import com.telletra.dki.model.acessCode.AccessNoteRequest;
import com.telletra.dki.model.acessCode.AccessNoteResponseModel;
import com.telletra.dki.model.add_edit_status.StatusCreateRequest;
import com.telletra.dki.model.add_edit_status.StatusNoteCreateRequest;
import com.telletra.dki.model.add_edit_status.StatusNoteEditRequest;
import com.telletra.dki.model.editJob.EditJobRequestModel;
import com.telletra.dki.model.editJob.JobLanguageRequest;
import com.telletra.dki.model.equipment.EquipmentCheckInResponse;
import com.telletra.dki.model.equipment.EquipmentLogResponseModel;
import com.telletra.dki.model.equipment.EquipmentRequestBatch;
import com.telletra.dki.model.equipment.EquipmentRequestModel;
import com.telletra.dki.model.forms.FormBasicRequest;
import com.telletra.dki.model.forms.FormBasicResponseModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.forms.FormModel.FormTemplateListResponse;
import com.telletra.dki.model.job.CreateStatusNoteResponseModel;
import com.telletra.dki.model.job.CreateStatusResponseModel;
import com.telletra.dki.model.job.JobListSmallResponse;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobStatusUpdateRequestModel;
import com.telletra.dki.model.job.JobTypeSubJobCreate;
import com.telletra.dki.model.job.StatusNote;
import com.telletra.dki.model.job.StatusNoteResponseModel;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.job.StatusUpdateRequestModel;
import com.telletra.dki.model.jobcontacts.ContactDeleteRequest;
import com.telletra.dki.model.jobcontacts.ContactRequest;
import com.telletra.dki.model.jobcontacts.ContactResponse;
import com.telletra.dki.model.jobcontacts.JobContactsRequest;
import com.telletra.dki.model.jobcontacts.JobContactsResponse;
import com.telletra.dki.model.jobcreate.AssignStaffBatchRequest;
import com.telletra.dki.model.jobcreate.JobAssignStaffRequestModel;
import com.telletra.dki.model.jobcreate.JobCreateInfoResponseModel;
import com.telletra.dki.model.jobcreate.JobCreateRequestModel;
import com.telletra.dki.model.login.LoginRequest;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.MediaEmailListResponse;
import com.telletra.dki.model.media.MediaIDResponseModel;
import com.telletra.dki.model.media.MediaLevelRequestModel;
import com.telletra.dki.model.media.MediaLevelResponseModel;
import com.telletra.dki.model.media.MediaSendEmailModel;
import com.telletra.dki.model.media.MediaUploadThirdPartyRequest;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverNotesResponseModel;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverRequestModel;
import com.telletra.dki.model.media.cause_cover_notes.NotesMediaRequestModel;
import com.telletra.dki.model.media.media_delete.MediaDeleteRequestModel;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.media.media_reassign.MediaReassignRequestModel;
import com.telletra.dki.model.new_work_order_response.NewWorkOrderResponse;
import com.telletra.dki.model.notepull.JobNoteRequestModel;
import com.telletra.dki.model.notepull.NotePullResponseModel;
import com.telletra.dki.model.notification.NotificationData;
import com.telletra.dki.model.notification.NotificationRequest;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.model.orders.PurchaseOrderInfoModel;
import com.telletra.dki.model.orders.PurchaseOrderListResponseModel;
import com.telletra.dki.model.orders.PurchaseOrderResponseModel;
import com.telletra.dki.model.orders.UserWorkOrderScheduleModel;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.orders.WorkOrderInfoResponseModel;
import com.telletra.dki.model.orders.WorkOrderListResponseModel;
import com.telletra.dki.model.orders.WorkOrderResponseModel;
import com.telletra.dki.model.reading.DehumidifierCreateRequest;
import com.telletra.dki.model.reading.DryingStandard;
import com.telletra.dki.model.reading.DryingStandardListResponse;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.model.reading.NewReadingBaselineListResponse;
import com.telletra.dki.model.reading.NewReadingBaselineResponse;
import com.telletra.dki.model.reading.NewReadingCreateResponse;
import com.telletra.dki.model.reading.NewReadingRoomListResponse;
import com.telletra.dki.model.reading.ReadingCreateOutSideRequest;
import com.telletra.dki.model.reading.ReadingCreateRequest;
import com.telletra.dki.model.reading.ReadingDehuListResponse;
import com.telletra.dki.model.reading.ReadingDehuResponse;
import com.telletra.dki.model.room.AddEditLevelRequestModel;
import com.telletra.dki.model.room.AddEditLevelResponseModel;
import com.telletra.dki.model.room.AddEditRoomRequestModel;
import com.telletra.dki.model.room.AddEditRoomResponseModel;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.RoomMediaRequestModel;
import com.telletra.dki.model.room.RoomRequestModel;
import com.telletra.dki.model.room.RoomResponseModel;
import com.telletra.dki.model.small_list_response.JobSelfAssignRequest;
import com.telletra.dki.model.small_list_response.JobSelfAssignResponse;
import com.telletra.dki.model.small_list_response.SearchJobRequest;
import com.telletra.dki.model.small_list_response.SearchJobResponse;
import com.telletra.dki.model.small_list_response.SmallListRequest;
import com.telletra.dki.model.small_list_response.SmallListResponse;
import com.telletra.dki.model.sub_details.SubDetailsRequestModel;
import com.telletra.dki.model.sub_details.TechnicianQuestionsSubDetailsResponseModel;
import com.telletra.dki.model.supplies.SupplyCheckInRequest;
import com.telletra.dki.model.supplies.SupplyLogResponseModel;
import com.telletra.dki.model.sync_models.AccessCodeSyncResponseModel;
import com.telletra.dki.model.sync_models.AccessNoteSyncResponseModel;
import com.telletra.dki.model.sync_models.AssignInternalStaffSyncResponseModel;
import com.telletra.dki.model.sync_models.EquipmentSyncResponseModel;
import com.telletra.dki.model.sync_models.JobNoteSyncResponseModel;
import com.telletra.dki.model.sync_models.LevelSyncResponseModel;
import com.telletra.dki.model.sync_models.PurchaseOrderDetailsSyncResponseModel;
import com.telletra.dki.model.sync_models.RoomSyncResponseModel;
import com.telletra.dki.model.sync_models.StatusNoteSyncResponseModel;
import com.telletra.dki.model.sync_models.StatusSyncResponseModel;
import com.telletra.dki.model.sync_models.SupplieSyncResponseModel;
import com.telletra.dki.model.sync_models.WorkOrderSyncResponseModel;
import com.telletra.dki.model.technicianquestions.CompletedReportModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsResponseModel;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryResponseModel;
import com.telletra.dki.model.timesheetentries.TimeSheetPayPeriodResponse;
import com.telletra.dki.model.timesheetentries.TimeStatusListResponseModel;
import com.telletra.dki.model.timesheetentries.TimeStatusResponseModel;
import com.telletra.dki.model.useredit.UserDetailResponse;
import com.telletra.dki.model.useredit.UserEditRequest;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * The prefix has no leading slash, so Retrofit resolves every path built from it relative to
     * the base URL and keeps that URL's own path. For example, a base path of "/app/" plus
     * LOGIN_EXTENSION yields "/app/mobileAPI/login". A leading "/" would instead replace "/app/"
     * and produce "/mobileAPI/login".
     */
    public static final String SUBDIR_MOBILE_API = "mobileAPI/";
    /**
     * A second, independent prefix with different capitalisation from SUBDIR_MOBILE_API. In this
     * interface only GET_WO_MEDIA is built from it.
     */
    public static final String SUBDIR_MOBILE_MEDIA = "MobileMedia/";

    public static final String USER_DOWNLOAD = SUBDIR_MOBILE_API + "userDownload";
    public static final String USER_DOWNLOAD_JOB_LIST = SUBDIR_MOBILE_API + "userDownloadJobList";
    public static final String FORM_TEMPLATE_LIST = SUBDIR_MOBILE_API + "formTemplateList";
    public static final String FORM_TEMPLATE_PULL = SUBDIR_MOBILE_API + "formTemplatePull";
    public static final String FORM_SUBMIT = SUBDIR_MOBILE_API + "formSubmit";
    public static final String JOB_AUDIENCE = SUBDIR_MOBILE_API + "jobAudience";
    public static final String FORGOT_PASSWORD = SUBDIR_MOBILE_API + "forgotPassword";
    public static final String LOGIN_EXTENSION = SUBDIR_MOBILE_API + "login";
    /**
     * The path text ends in a lowercase "small", unlike JOB_FULL_LIST_SMALL and JOB_LIST_SMALL.
     * The string is sent exactly as written, so any rename must match the server's spelling and
     * not the neighbours'.
     */
    public static final String JOB_DOWNLOAD_SMALL = SUBDIR_MOBILE_API + "jobDownloadsmall";
    public static final String JOB_FULL_LIST_SMALL = SUBDIR_MOBILE_API + "jobFullListSmall";
    public static final String JOB_LIST_SMALL = SUBDIR_MOBILE_API + "jobListSmall";
    public static final String GET_TECHNICIAN_QUESTIONS = SUBDIR_MOBILE_API + "getTechnicianQuestions";
    public static final String GET_COMPLETED_REPORT = SUBDIR_MOBILE_API + "getCompletedReport";
    public static final String GET_TECHNICIAN_QUESTIONS_AND_SUB_DOCS = SUBDIR_MOBILE_API + "getTechnicianQuestionsAndSubDocs";
    public static final String SET_TECHNICIAN_QUESTIONS = SUBDIR_MOBILE_API + "setTechnicianQuestions";
    public static final String SET_TECHNICIAN_QUESTIONS_BATCH = SUBDIR_MOBILE_API + "setTechnicianQuestionsBatch";
    /**
     * The constant name says sub details, but the path text is "setSubDocuments". setSubDetails
     * below posts to this path.
     */
    public static final String SET_SUB_DETAILS = SUBDIR_MOBILE_API + "setSubDocuments";
    public static final String LOGOUT_EXTENSION = SUBDIR_MOBILE_API + "logout";

    public static final String CURRENT_MEDIA_IDS = SUBDIR_MOBILE_API + "currentMediaIDs";
    public static final String DELETE_ATTACHMENT = SUBDIR_MOBILE_API + "deleteAttachment";
    public static final String GET_WHATS_NEW_LIST = SUBDIR_MOBILE_API + "getWhatsNewList";
    /**
     * Built from the MobileMedia prefix, so it resolves to "MobileMedia/GetWOMedia" rather than
     * sitting under mobileAPI like the rest.
     */
    public static final String GET_WO_MEDIA = SUBDIR_MOBILE_MEDIA + "GetWOMedia";
    public static final String GET_RED_INFO = SUBDIR_MOBILE_API + "getREDInfo";
    public static final String GET_MARK_WHATS_NEW_READ = SUBDIR_MOBILE_API + "markWhatsNewRead";


    public static final String NOTE_PULL = SUBDIR_MOBILE_API + "notePull";
    public static final String NOTE_CREATE = SUBDIR_MOBILE_API + "noteCreate";
    public static final String NOTE_CREATE_BATCH= SUBDIR_MOBILE_API + "noteCreateBatch";
    public static final String NOTE_MODIFY = SUBDIR_MOBILE_API + "noteModify";
    /**
     * The constant names say "update", but these four paths are the status and status-note
     * create/update batch endpoints. The batch methods below pick insert or edit purely by which
     * of these constants they bind.
     */
    public static final String STATUS_UPDATE_NOTE_INSERT_BATCH = SUBDIR_MOBILE_API + "statusNoteCreateBatch";
    public static final String STATUS_UPDATE_NOTE_EDIT_BATCH = SUBDIR_MOBILE_API + "statusNoteUpdateBatch";
    public static final String STATUS_UPDATE_INSERT_BATCH = SUBDIR_MOBILE_API + "statusCreateBatch";
    public static final String STATUS_UPDATE_EDIT_BATCH = SUBDIR_MOBILE_API + "statusUpdateBatch";

    /**
     * Two methods bind STATUS_CREATE: createStatus and the createStatusNote overload that takes a
     * StatusCreateRequest. Both send the same body type but parse the reply into different
     * response classes.
     */
    public static final String STATUS_CREATE = SUBDIR_MOBILE_API + "statusCreate";
    public static final String STATUS_UPDATE = SUBDIR_MOBILE_API + "statusUpdate";

    public static final String STATUS_NOTE_CREATE = SUBDIR_MOBILE_API + "statusNoteCreate";
    public static final String STATUS_NOTE_UPDATE = SUBDIR_MOBILE_API + "statusNoteUpdate";
    public static final String JOB_STATUS_UPDATE = SUBDIR_MOBILE_API + "jobStatusUpdate";

    public static final String READ_NOTIFICATIONS = SUBDIR_MOBILE_API + "readNotifications";
    /**
     * The path keeps a lowercase "j" in "setjobLanguage". As with every path here, it must match
     * the server character for character.
     */
    public static final String SET_JOB_LANGUAGE = SUBDIR_MOBILE_API + "setjobLanguage";
    public static final String USER_NOTIFICATIONS = SUBDIR_MOBILE_API + "userNotifications";
    public static final String MEDIA_ON_JOB = SUBDIR_MOBILE_API + "mediaOnJob";
    public static final String MEDIA_ON_ROOM = SUBDIR_MOBILE_API + "mediaOnRoom";
    public static final String MEDIA_UPLOAD_NEW = SUBDIR_MOBILE_API + "newMediaUpload";
    public static final String MEDIA_REASSIGN = SUBDIR_MOBILE_API + "mediaReassign";
    public static final String MEDIA_REASSIGN_BATCH = SUBDIR_MOBILE_API + "mediaReassignBatch";
    public static final String MEDIA_SET_COVER_CAUSE = SUBDIR_MOBILE_API + "setMediaCoverCause";
    public static final String MEDIA_SET_COVER_CAUSE_BATCH = SUBDIR_MOBILE_API + "setMediaCoverCauseBatch";
    public static final String MEDIA_SET_NOTE = SUBDIR_MOBILE_API + "setMediaNote";
    public static final String MEDIA_DELETE = SUBDIR_MOBILE_API + "deleteMedia";
    public static final String EMAIL_MEDIA = SUBDIR_MOBILE_API + "emailMedia"; // single api
    public static final String EMAIL_MEDIA_BATCH = SUBDIR_MOBILE_API + "emailMediaBatch";
    public static final String SEND_FOR_SIGNATURE = SUBDIR_MOBILE_API + "sendForSignature";
    public static final String JOB_CREATE_INFO = SUBDIR_MOBILE_API + "jobCreateInfo";
    public static final String CREATE_ACCESS_CODE = SUBDIR_MOBILE_API + "createAccessCode";
    public static final String CREATE_ACCESS_CODE_BATCH = SUBDIR_MOBILE_API + "createAccessCodeBatch";
    public static final String CREATE_RED_FILE = SUBDIR_MOBILE_API + "createREDFile";
    public static final String USER_EDIT = SUBDIR_MOBILE_API + "userEdit";
    public static final String AVATAR_UPLOAD = SUBDIR_MOBILE_API + "avatarUpload";
    public static final String JOB_SELF_REMOVE = SUBDIR_MOBILE_API + "jobRemoveSelf";
    public static final String JOB_TAKEOVER = SUBDIR_MOBILE_API + "jobTakeover";
    public static final String JOB_SELF_ASSIGN = SUBDIR_MOBILE_API + "jobAssignSelf";
    public static final String SEARCH_JOB = SUBDIR_MOBILE_API + "jobSearch";
    public static final String JOB_CONTACTS = SUBDIR_MOBILE_API + "jobContacts";
    public static final String JOB_ASSIGN_STAFF = SUBDIR_MOBILE_API + "jobAssignStaff";
    public static final String JOB_ASSIGN_STAFF_BATCH = SUBDIR_MOBILE_API + "jobAssignStaffBatch";
    public static final String JOB_REMOVE_STAFF = SUBDIR_MOBILE_API + "jobRemoveStaff";
    public static final String JOB_REMOVE_STAFF_BATCH = SUBDIR_MOBILE_API + "jobRemoveStaffBatch";
    public static final String JOB_PULL = SUBDIR_MOBILE_API + "jobPull";
    public static final String SUB_JOB_CREATE = SUBDIR_MOBILE_API + "subJobCreate";
    public static final String JOB_ACCESS_NOTES = SUBDIR_MOBILE_API + "jobAccessNotes";
    public static final String JOB_CREATE= SUBDIR_MOBILE_API + "jobCreate";
    public static final String JOB_EDIT= SUBDIR_MOBILE_API + "jobEdit";
    public static final String CREATE_ACCESS_NOTE = SUBDIR_MOBILE_API+"createAccessNote";
    public static final String CREATE_ACCESS_NOTE_BATCH = SUBDIR_MOBILE_API+"createAccessNoteBatch";
    public static final String JOB_DOWNLOAD = SUBDIR_MOBILE_API+"jobDownload";
    public static final String EQUIPMENT_LOG = SUBDIR_MOBILE_API+"equipmentLog";
    public static final String SUPPLY_LOG = SUBDIR_MOBILE_API+"supplyLog";
    public static final String TIMESHEET_CHECK_IN_BATCH = SUBDIR_MOBILE_API+"timesheetCheckInBatch";
    /**
     * equipmentCheckOut below posts to this check-in path. The method name and the path disagree,
     * so search by constant, not by method name, when tracing the endpoint.
     */
    public static final String EQUIPMENT_CHECK_IN = SUBDIR_MOBILE_API+"equipmentCheckIn";
    public static final String EQUIPMENT_CHECK_IN_BATCH = SUBDIR_MOBILE_API+"equipmentCheckInBatch";
    public static final String READING_PULL = SUBDIR_MOBILE_API+"readingPull";
    /**
     * Shared by editDehumidifier and editReading. Those two send different body types to this one
     * URL.
     */
    public static final String READING_EDIT = SUBDIR_MOBILE_API+"readingEdit";
    public static final String READING_EDIT_BATCH = SUBDIR_MOBILE_API+"readingEditBatch";
    /**
     * Bound by three methods: createDehumidifier, createReading and createOutSideReading. Changing
     * this value moves all three at once.
     */
    public static final String READING_CREATE = SUBDIR_MOBILE_API+"readingCreate";
    public static final String READING_CREATE_BATCH = SUBDIR_MOBILE_API+"readingCreateBatch";
    public static final String ROOM = SUBDIR_MOBILE_API+"room";
    public static final String ROOM_EDIT_BATCH = SUBDIR_MOBILE_API+"roomEditBatch";
    public static final String ROOM_ADD_EDIT = SUBDIR_MOBILE_API+"roomEdit";
    public static final String LEVEL_ADD_EDIT = SUBDIR_MOBILE_API+"levelEdit";
    public static final String LEVEL_EDIT_BATCH = SUBDIR_MOBILE_API+"levelEditBatch";
    public static final String NOTE_MODIFY_BATCH = SUBDIR_MOBILE_API+"noteModifyBatch";
    public static final String SUPPLY_CHECK_IN = SUBDIR_MOBILE_API+"supplyCheckIn";
    public static final String SUPPLY_CHECK_IN_BATCH = SUBDIR_MOBILE_API+"supplyCheckInBatch";
    public static final String FORM_SUBMIT_BATCH = SUBDIR_MOBILE_API+"formSubmitBatch";
    /**
     * The batch paths are "newBaselineReadingBatch" and "newReadingBatch". They pair with
     * NEW_BASELINE_READING and NEW_READING, not with READING_CREATE_BATCH.
     */
    public static final String READING_BASELINE_BATCH = SUBDIR_MOBILE_API+"newBaselineReadingBatch";
    public static final String READING_ROOM_BATCH = SUBDIR_MOBILE_API+"newReadingBatch";
    public static final String TIME_SHEET_PULL= SUBDIR_MOBILE_API+"timesheetPull";
    public static final String NEW_BASELINE_READING = SUBDIR_MOBILE_API+"newBaselineReading";
    public static final String NEW_READING = SUBDIR_MOBILE_API+"newReading";
    public static final String NEW_READING_INFO = SUBDIR_MOBILE_API+"newReadingInfo";
    public static final String NEW_READING_PULL = SUBDIR_MOBILE_API+"newReadingPull";
    /**
     * addOtherUserTimeSheet below posts to this check-in path. TIMESHEET_CHECK_IN_BATCH is its
     * list counterpart.
     */
    public static final String TIME_SHEET_CHECKIN= SUBDIR_MOBILE_API+"timesheetCheckIn";
    public static final String TIME_STATUS= SUBDIR_MOBILE_API+"timeStatus";
    public static final String CONTACT_CURRENT_IDS= SUBDIR_MOBILE_API+"currentContactIDs";
    public static final String CONTACT_DELETE= SUBDIR_MOBILE_API+"contactDelete";
    public static final String CONTACT_EDIT= SUBDIR_MOBILE_API+"contactEdit";
    /**
     * The path text is "deleteReadings", plural, although the constant name reads "new delete
     * reading".
     */
    public static final String NEW_DELETE_READING= SUBDIR_MOBILE_API+"deleteReadings";

    public static final String RESPONSE_DATA = "Data";
    /**
     * From here on, the paths spell out "mobileAPI/" literally instead of using SUBDIR_MOBILE_API.
     * The value is the same today, but these constants would not follow a change to that prefix.
     */
    public static final String USER_WORK_ORDER_SCHEDULE = "mobileAPI/userWOScheduled";
    public static final String WORK_ORDER_LIST = "mobileAPI/workOrderList";
    public static final String WORK_ORDER_INFO_SMALL = "mobileAPI/workOrderInfoSmall";
    /**
     * Bound by both getWorOrderPull and newGetWorOrderPull. The same request goes out either way,
     * and only the response class used to parse the reply differs.
     */
    public static final String WORK_ORDER_PULL = "mobileAPI/workOrderPull";
    public static final String WORK_ORDER_CREATE = "mobileAPI/workOrderCreate";
    public static final String WORK_ORDER_EDIT = "mobileAPI/workOrderEdit";
    public static final String WORK_ORDER_CREATE_BATCH = "mobileAPI/workOrderCreateBatch";
    public static final String WORK_ORDER_EDIT_BATCH = "mobileAPI/workOrderEditBatch";

    public static final String UPLOAD_TO_THIRD_PARTY = "mobileAPI/uploadToThirdParty";
    public static final String PURCHASE_ORDER_INFO = "mobileAPI/purchaseOrderInfo";
    public static final String PURCHASE_ORDER_LIST = "mobileAPI/purchaseOrderList";
    public static final String PURCHASE_ORDER_PULL = "mobileAPI/purchaseOrderPull";
    public static final String PURCHASE_ORDER_CREATE = "mobileAPI/purchaseOrderCreate";
    public static final String PURCHASE_ORDER_CREATE_BATCH = "mobileAPI/purchaseOrderCreateBatch";
    public static final String PURCHASE_ORDER_EDIT = "mobileAPI/purchaseOrderEdit";
    public static final String PURCHASE_ORDER_EDIT_BATCH = "mobileAPI/purchaseOrderEditBatch";
    public static final String GET_PAYPERIOD_TIMESHEETS = "mobileAPI/getPayperiodTimesheets";
    public static final String REMOVE_DRYING_STANDARD = "mobileAPI/removeDryingStandard";
    public static final String REMOVE_DRYING_STANDARD_BATCH = "mobileAPI/removeDryingStandardBatch";
    public static final String SET_DRYING_STANDARD = "mobileAPI/setDryingStandard";
    public static final String SET_DRYING_STANDARD_BATCH = "mobileAPI/setDryingStandardBatch";

    /**
     * These are the standard HTTP status code values. Retrofit's Response.isSuccessful accepts any
     * code from 200 to 299 and fills body() only then, leaving errorBody() for other codes. A test
     * against HTTP_OK alone is therefore narrower than isSuccessful.
     */
    public static final int HTTP_OK = 200;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_INTERNAL_SERVER_ERROR = 500;

    /*
     * WebService Calls
     * */

    @POST(MEDIA_ON_JOB)
    Call<CommonMediaResponseModel> fetchMedia(@HeaderMap Map<String, String> headers, @Body MediaRequestModel mediaRequestModel);

    /**
     * Sends the same MediaRequestModel that fetchMedia sends, but to the current-media-IDs path,
     * and parses the reply as MediaIDResponseModel instead of the full media model.
     */
    @POST(CURRENT_MEDIA_IDS)
    Call<MediaIDResponseModel> fetchCurrentMediaIDs(@HeaderMap Map<String, String> headers, @Body MediaRequestModel mediaRequestModel);

    /**
     * Parses into the same CommonMediaResponseModel as fetchMedia, so job-level and room-level
     * media replies share one response class.
     */
    @POST(MEDIA_ON_ROOM)
    Call<CommonMediaResponseModel> fetchRoomMedia(@HeaderMap Map<String, String> headers, @Body RoomMediaRequestModel roomMediaRequestModel);

    /**
     * Room fetch posts a RoomRequestModel to the "room" path. Room create and edit go through the
     * separate ROOM_ADD_EDIT path below.
     */
    @POST(ROOM)
    Call<RoomResponseModel> fetchRooms(@HeaderMap Map<String, String> headers, @Body RoomRequestModel roomRequestModel);

    /**
     * One path serves both adding and editing a room. The signature does not tell them apart, so
     * anything that separates the two cases has to travel inside the body.
     */
    @POST(ROOM_ADD_EDIT)
    Call<AddEditRoomResponseModel> addEditRoom(@HeaderMap Map<String, String> headers, @Body AddEditRoomRequestModel ep);

    @POST(LEVEL_ADD_EDIT)
    Call<AddEditLevelResponseModel> addEditLevel(@HeaderMap Map<String, String> headers, @Body AddEditLevelRequestModel ep);

    /**
     * The batch body is a list of CommonRoomMedium, not AddEditRoomRequestModel. Single and batch
     * room edits therefore serialize different classes to sibling paths. The whole list goes out
     * as one body, and an empty list is still sent.
     */
    @POST(ROOM_EDIT_BATCH)
    Call<RoomSyncResponseModel> batchAddEditRoom(@HeaderMap Map<String, String> headers, @Body List<CommonRoomMedium> models);

    /**
     * Level batches send a list of RoomLevel, while the single-level call sends
     * AddEditLevelRequestModel.
     */
    @POST(LEVEL_EDIT_BATCH)
    Call<LevelSyncResponseModel> batchAddEditLevel(@HeaderMap Map<String, String> headers, @Body List<RoomLevel> models);

    /**
     * Creating a RED file and fetching RED info parse into the same REDInfoResponseModel, so one
     * handler can process either reply.
     */
    @POST(CREATE_RED_FILE)
    Call<REDInfoResponseModel> createREDInfo(@HeaderMap Map<String, String> headers, @Body REDRequestModel ep);

    @POST(GET_RED_INFO)
    Call<REDInfoResponseModel> fetchREDInfo(@HeaderMap Map<String, String> headers, @Body REDRequestInfoModel redRequestInfoModel);


    /**
     * The body is the generic BaseRequest, which many other methods below also send. Only the path
     * decides which data comes back.
     */
    @POST(NOTE_PULL)
    Call<NotePullResponseModel> getNotPullResponse(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    /**
     * A single note create returns JobNoteSyncResponseModel, the same class as the batch call
     * below. Single and batch note replies can share handling.
     */
    @POST(NOTE_CREATE)
    Call<JobNoteSyncResponseModel> addNote(@HeaderMap Map<String, String> headers, @Body JobNoteRequestModel jobNotesEntity);

    @POST(NOTE_CREATE_BATCH)
    Call<JobNoteSyncResponseModel> batchInsertJobNote(@HeaderMap Map<String, String> headers, @Body List<JobNoteRequestModel> jobNoteRequestModels);

    /**
     * Insert and edit status-note batches have identical signatures, a list of StatusNote. The
     * bound path alone decides which server action runs.
     */
    @POST(STATUS_UPDATE_NOTE_INSERT_BATCH)
    Call<StatusNoteSyncResponseModel> batchInsertJobStatusNote(@HeaderMap Map<String, String> headers, @Body List<StatusNote> statusNotes);

    @POST(STATUS_UPDATE_NOTE_EDIT_BATCH)
    Call<StatusNoteSyncResponseModel> batchEditJobStatusNote(@HeaderMap Map<String, String> headers, @Body List<StatusNote> statusNotes);

    /**
     * The StatusUpdate batches follow the same pattern: identical list bodies, with insert or edit
     * chosen only by the path.
     */
    @POST(STATUS_UPDATE_INSERT_BATCH)
    Call<StatusSyncResponseModel> batchInsertJobStatusUpdate(@HeaderMap Map<String, String> headers, @Body List<StatusUpdate> statusUpdateRequestModels);

    @POST(STATUS_UPDATE_EDIT_BATCH)
    Call<StatusSyncResponseModel> batchEditJobStatusUpdate(@HeaderMap Map<String, String> headers, @Body List<StatusUpdate> statusUpdateRequestModels);

    /**
     * Batch note modification returns only a BaseResponse, unlike batch note creation, which
     * returns a sync model.
     */
    @POST(NOTE_MODIFY_BATCH)
    Call<BaseResponse> batchNoteModify(@HeaderMap Map<String, String> headers, @Body List<JobNoteRequestModel> jobNotesEntity);

    @POST(NOTE_MODIFY)
    Call<BaseResponse> noteModify(@HeaderMap Map<String, String> headers, @Body JobNoteRequestModel jobNotesEntity);

    /**
     * This createStatusNote takes a StatusNoteCreateRequest and posts to STATUS_NOTE_CREATE. Java
     * overload resolution on the body's static type decides whether this one or the
     * StatusCreateRequest overload runs.
     */
    @POST(STATUS_NOTE_CREATE)
    Call<StatusNoteResponseModel> createStatusNote(@HeaderMap Map<String, String> headers, @Body StatusNoteCreateRequest statusNoteCreateRequest);

    @POST(STATUS_NOTE_UPDATE)
    Call<BaseResponse> updateStatusNote(@HeaderMap Map<String, String> headers, @Body StatusNoteEditRequest statusNoteEditRequest);

    /**
     * Status update posts to STATUS_UPDATE and returns only a BaseResponse, while status create
     * returns a dedicated response model.
     */
    @POST(STATUS_UPDATE)
    Call<BaseResponse> updateStatus(@HeaderMap Map<String, String> headers, @Body StatusUpdateRequestModel statusUpdateRequestModel);

    @POST(STATUS_CREATE)
    Call<CreateStatusResponseModel> createStatus(@HeaderMap Map<String, String> headers, @Body StatusCreateRequest statusCreateRequest);

    /**
     * Overload of createStatusNote that takes a StatusCreateRequest and posts to STATUS_CREATE,
     * not STATUS_NOTE_CREATE. It parses the reply as CreateStatusNoteResponseModel. A call passing
     * a bare null body will not compile, because neither overload is more specific.
     */
    @POST(STATUS_CREATE)
    Call<CreateStatusNoteResponseModel> createStatusNote(@HeaderMap Map<String, String> headers, @Body StatusCreateRequest statusCreateRequest);

    /**
     * Job-level status change, separate from the per-status STATUS_UPDATE endpoint above.
     */
    @POST(JOB_STATUS_UPDATE)
    Call<BaseResponse> updateJobStatus(@HeaderMap Map<String, String> headers, @Body JobStatusUpdateRequestModel updateStatusRequest);

    @POST(READ_NOTIFICATIONS)
    Call<BaseResponse> readNotification(@HeaderMap Map<String, String> headers, @Body ReadNotificationRequestModel readNotificationRequestModel);

    /**
     * The what's-new list is requested with a plain BaseRequest. Marking an item read instead
     * posts the WhatsNew object itself as the body.
     */
    @POST(GET_WHATS_NEW_LIST)
    Call<WhatsNewResponse> getWhatsNewList(@HeaderMap Map<String, String> headers, @Body BaseRequest whatsNewRequest);

    @POST(GET_MARK_WHATS_NEW_READ)
    Call<BaseResponse> markWhatsNewRead(@HeaderMap Map<String, String> headers, @Body WhatsNew whatsNew);

    @POST(SET_JOB_LANGUAGE)
    Call<BaseResponse> setJobLanguage(@HeaderMap Map<String, String> headers, @Body JobLanguageRequest jobLanguageRequest);

    /**
     * Notifications are fetched here with a NotificationRequest. Marking them read goes through
     * readNotification with its own request model.
     */
    @POST(USER_NOTIFICATIONS)
    Call<NotificationData> getNotificationDataCall(@HeaderMap Map<String, String> headers, @Body NotificationRequest notificationRequest);

    /**
     * Media deletion and attachment deletion are separate endpoints with separate request models,
     * and both return only a BaseResponse.
     */
    @POST(MEDIA_DELETE)
    Call<BaseResponse> mediaDelete(@HeaderMap Map<String, String> headers, @Body MediaDeleteRequestModel mediaDeleteRequestModel);

    @POST(DELETE_ATTACHMENT)
    Call<BaseResponse> deleteAttachment(@HeaderMap Map<String, String> headers, @Body AttachmentDeleteRequest attachmentDeleteRequest);

    @POST(EMAIL_MEDIA)
    Call<BaseResponse> emailMedia(@HeaderMap Map<String, String> headers, @Body EmailMedia emailMedia);

    /**
     * The batch email call returns MediaEmailListResponse, while the single emailMedia call
     * returns only a BaseResponse.
     */
    @POST(EMAIL_MEDIA_BATCH)
    Call<MediaEmailListResponse> batchEmailMedia(@HeaderMap Map<String, String> headers, @Body List<EmailMedia> emailMedia);

    @POST(UPLOAD_TO_THIRD_PARTY)
    Call<BaseResponse> uploadToThirdParty(@HeaderMap Map<String, String> headers, @Body MediaUploadThirdPartyRequest mediaUploadThirdPartyRequest);

    @POST(JOB_CREATE_INFO)
    Call<JobCreateInfoResponseModel> fetchJobCreateInfo(@HeaderMap Map<String, String> headers);

    @POST(MEDIA_REASSIGN)
    Call<BaseResponse> reassignMedia(@HeaderMap Map<String, String> headers, @Body MediaReassignRequestModel mediaReassignRequestModel);

    /**
     * The batch reassign returns a plain BaseResponse, like the single reassign, so neither
     * reports per-item results through a dedicated model.
     */
    @POST(MEDIA_REASSIGN_BATCH)
    Call<BaseResponse> batchMediaReassign(@HeaderMap Map<String, String> headers, @Body List<MediaReassignRequestModel> mediaReassignRequestModels);

    /**
     * Setting cover/cause singly, in batch, and setting a media note all parse into
     * CauseCoverNotesResponseModel.
     */
    @POST(MEDIA_SET_COVER_CAUSE)
    Call<CauseCoverNotesResponseModel> setCoverCause(@HeaderMap Map<String, String> headers, @Body CauseCoverRequestModel causeCoverRequestModel);

    @POST(MEDIA_SET_COVER_CAUSE_BATCH)
    Call<CauseCoverNotesResponseModel> batchSetCoverCause(@HeaderMap Map<String, String> headers, @Body List<CauseCoverRequestModel> causeCoverRequestModel);

    @POST(MEDIA_SET_NOTE)
    Call<CauseCoverNotesResponseModel> setMediaNotes(@HeaderMap Map<String, String> headers, @Body NotesMediaRequestModel notesMediaRequestModel);

    /**
     * Unlike the avatar upload, this call is not multipart. The whole MediaLevelRequestModel is
     * serialized by the converter as one body.
     */
    @POST(MEDIA_UPLOAD_NEW)
    Call<MediaLevelResponseModel> mediaUploadNew(@HeaderMap Map<String, String> headers, @Body MediaLevelRequestModel mediaLevelRequestModel);

    @POST(SEND_FOR_SIGNATURE)
    Call<BaseResponse> setSendForSignatureForm(@HeaderMap Map<String, String> headers, @Body MediaSendEmailModel mediaSendEmailModel);

    /**
     * Another POST without a body; the template list depends only on the headers sent.
     */
    @POST(FORM_TEMPLATE_LIST)
    Call<FormTemplateListResponse> getFormTemplateList(@HeaderMap Map<String, String> headers);

    /**
     * Login takes no header map, so it carries no per-call headers. Together with forgotPassword
     * and downloadFile, it is one of only three methods here without one.
     */
    @POST(LOGIN_EXTENSION)
    Call<LoginResponse> requestLogin(@Body LoginRequest loginRequest);

    @POST(FORGOT_PASSWORD)
    Call<BaseResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    /**
     * Job creation parses into JobPullModel. So do resJobPullCall, callJobAssign, removeJobAssign
     * and jobTypeSubJobCreate, which lets their replies share one handler.
     */
    @POST(JOB_CREATE)
    Call<JobPullModel> createJob(@HeaderMap Map<String, String> headers, @Body JobCreateRequestModel createRequestModel);

    @POST(JOB_EDIT)
    Call<BaseResponse> editJob(@HeaderMap Map<String, String> headers, @Body EditJobRequestModel editJobRequestModel);

    @POST(USER_DOWNLOAD_JOB_LIST)
    Call<UserDownloadJobListResponse> getUserJobList(@HeaderMap Map<String, String> headers, @Body UserRequest userRequest);

    /**
     * Logout posts an empty body, like the other body-less POSTs here, and relies only on the
     * headers to identify the session.
     */
    @POST(LOGOUT_EXTENSION)
    Call<BaseResponse> resLogoutResponseModelCall(@HeaderMap Map<String, String> headers);

    @POST(FORM_TEMPLATE_PULL)
    Call<FormDataResponseModel> getFormData(@HeaderMap Map<String, String> headers, @Body FormBasicRequest formRequest);

    /**
     * A single form submit is typed as FormSubmitRequest and returns FormBasicResponseModel.
     */
    @POST(FORM_SUBMIT)
    Call<FormBasicResponseModel> setFormData(@HeaderMap Map<String, String> headers, @Body FormSubmitRequest formSubmitRequest);

    /**
     * The batch form submit sends untyped maps. Each map's keys become the field names the
     * converter writes, and each value is serialized by its runtime type. Nothing in the type
     * system checks the entries against FormSubmitRequest.
     */
    @POST(FORM_SUBMIT_BATCH)
    Call<BaseResponse> batchFormSubmit(@HeaderMap Map<String, String> headers, @Body List<Map<String, Object>> formSubmitRequests);

    @POST(JOB_AUDIENCE)
    Call<JobAudienceResponseModel> getJobAudience(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    /**
     * Three download paths (USER_DOWNLOAD, JOB_DOWNLOAD, JOB_DOWNLOAD_SMALL) share the BaseRequest
     * body and the JobDownloadResponseModel reply. The path alone selects the variant.
     */
    @POST(USER_DOWNLOAD)
    Call<JobDownloadResponseModel> getUserDownloaded(@HeaderMap Map<String, String> headers, @Body BaseRequest downloadRequest);

    @POST(JOB_DOWNLOAD)
    Call<JobDownloadResponseModel> getJobDownloaded(@HeaderMap Map<String, String> headers, @Body BaseRequest downloadRequest);

    @POST(JOB_DOWNLOAD_SMALL)
    Call<JobDownloadResponseModel> getJobDownloadSmall(@HeaderMap Map<String, String> headers, @Body BaseRequest downloadRequest);

    /**
     * This call has no body and posts to the full small-list path. The method name mentions
     * JobPullModel, but the reply is parsed as JobListSmallResponse.
     */
    @POST(JOB_FULL_LIST_SMALL)
    Call<JobListSmallResponse> reJobPullModelResponseCall(@HeaderMap Map<String, String> headers);

    /**
     * The filtered small list takes a SmallListRequest body and parses into SmallListResponse.
     */
    @POST(JOB_LIST_SMALL)
    Call<SmallListResponse> reJobListSmallResponseCall(@HeaderMap Map<String, String> headers, @Body SmallListRequest smallListRequest);

    @POST(JOB_CONTACTS)
    Call<JobContactsResponse> resJobContactsCall(@HeaderMap Map<String, String> headers, @Body JobContactsRequest jobContactsRequest);

    @Multipart
    @POST(AVATAR_UPLOAD)
    Call<UserDetailResponse> reMyAccountResponseCall(@HeaderMap Map<String, String> headers, @Part MultipartBody.Part image);


    /**
     * User edit and avatar upload both parse into UserDetailResponse, so one handler can refresh
     * the user's details after either call.
     */
    @POST(USER_EDIT)
    Call<UserDetailResponse> reUserEdit(@HeaderMap Map<String, String> headers, @Body UserEditRequest userEditRequest);

    @POST(JOB_PULL)
    Call<JobPullModel> resJobPullCall(@HeaderMap Map<String, String> headers, @Body BaseRequest onLineRequest);

    @POST(EQUIPMENT_LOG)
    Call<EquipmentLogResponseModel> getEquipmentLogResponseModelCall(@HeaderMap Map<String, String> headers, @Body BaseRequest equipmentLogRequest);

    /**
     * Self-assign and self-remove share the JobSelfAssignRequest body and the
     * JobSelfAssignResponse reply. Only the path decides which action runs.
     */
    @POST(JOB_SELF_ASSIGN)
    Call<JobSelfAssignResponse> resAssignJob(@HeaderMap Map<String, String> headers, @Body JobSelfAssignRequest jobSelfAssignRequestModel);

    @POST(JOB_SELF_REMOVE)
    Call<JobSelfAssignResponse> removeSelfJob(@HeaderMap Map<String, String> headers, @Body JobSelfAssignRequest jobSelfRemoveRequestModel);

    /**
     * Takeover sends a plain BaseRequest and returns only a BaseResponse.
     */
    @POST(JOB_TAKEOVER)
    Call<BaseResponse> resTakeOver(@HeaderMap Map<String, String> headers, @Body BaseRequest takeOverRequest);

    @POST(SEARCH_JOB)
    Call<SearchJobResponse> resSearchJob(@HeaderMap Map<String, String> headers, @Body SearchJobRequest searchJobRequest);

    /**
     * Assign and remove staff share JobAssignStaffRequestModel, and both return the job as
     * JobPullModel. Their batch twins share AssignStaffBatchRequest lists and
     * AssignInternalStaffSyncResponseModel.
     */
    @POST(JOB_ASSIGN_STAFF)
    Call<JobPullModel> callJobAssign(@HeaderMap Map<String, String> headers, @Body JobAssignStaffRequestModel jobAssignStaffRequestModel);

    @POST(JOB_ASSIGN_STAFF_BATCH)
    Call<AssignInternalStaffSyncResponseModel> batchJobAssignStaff(@HeaderMap Map<String, String> headers, @Body List<AssignStaffBatchRequest> assignStaffBatchRequests);

    @POST(JOB_REMOVE_STAFF)
    Call<JobPullModel> removeJobAssign(@HeaderMap Map<String, String> headers, @Body JobAssignStaffRequestModel jobAssignStaffRequestModel);

    @POST(JOB_REMOVE_STAFF_BATCH)
    Call<AssignInternalStaffSyncResponseModel> batchJobRemoveAssignStaff(@HeaderMap Map<String, String> headers, @Body List<AssignStaffBatchRequest> assignStaffBatchRequests);

    /**
     * Returns IDResponseModel, the contact counterpart of fetchCurrentMediaIDs.
     */
    @POST(CONTACT_CURRENT_IDS)
    Call<IDResponseModel> contactCurrentIDs(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    @POST(CONTACT_DELETE)
    Call<BaseResponse> contactDelete(@HeaderMap Map<String, String> headers, @Body ContactDeleteRequest contactDeleteRequest);

    /**
     * Contact edit returns a ContactResponse, while contact delete returns only a BaseResponse.
     */
    @POST(CONTACT_EDIT)
    Call<ContactResponse> contactEdit(@HeaderMap Map<String, String> headers, @Body ContactRequest contactRequest);

    @POST(SUB_JOB_CREATE)
    Call<JobPullModel> jobTypeSubJobCreate(@HeaderMap Map<String, String> headers, @Body JobTypeSubJobCreate jobTypeSubJobCreate);

    /**
     * Access notes are read with a BaseRequest, created singly with AccessNoteRequest, or created
     * in batch with a list of the same type.
     */
    @POST(JOB_ACCESS_NOTES)
    Call<AccessNoteResponseModel> getAccessNote(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    @POST(CREATE_ACCESS_NOTE)
    Call<BaseResponse> createAccessNote(@HeaderMap Map<String, String> headers, @Body AccessNoteRequest accessNoteRequest);

    @POST(CREATE_ACCESS_NOTE_BATCH)
    Call<AccessNoteSyncResponseModel> batchInsertJobAccessNote(@HeaderMap Map<String, String> headers, @Body List<AccessNoteRequest> accessNoteRequests);

    /**
     * The single access-code create posts the AccessCode model itself, and the batch posts a list
     * of it. The single call returns AccessCodeResponseModel; the batch returns the sync model.
     */
    @POST(CREATE_ACCESS_CODE)
    Call<AccessCodeResponseModel> resAccessCode(@HeaderMap Map<String, String> headers, @Body AccessCode accessCode);

    @POST(CREATE_ACCESS_CODE_BATCH)
    Call<AccessCodeSyncResponseModel> batchInsertJobAccessCode(@HeaderMap Map<String, String> headers, @Body List<AccessCode> accessCodes);

    /**
     * Posts to READING_EDIT, the same URL as editReading below. Here the body is
     * DehumidifierCreateRequest and the reply is parsed as ReadingDehuResponse.
     */
    @POST(READING_EDIT)
    Call<ReadingDehuResponse> editDehumidifier(@HeaderMap Map<String, String> headers, @Body DehumidifierCreateRequest dehumidifierCreateRequest);

    @POST(READING_EDIT_BATCH)
    Call<ReadingDehuListResponse> batchDehuReadingEdit(@HeaderMap Map<String, String> headers, @Body List<DehumidifierCreateRequest> dehumidifierCreateRequests);

    /**
     * Posts to READING_CREATE, which createReading and createOutSideReading also use. Each sends a
     * different body class and chooses its own reply type.
     */
    @POST(READING_CREATE)
    Call<ReadingDehuResponse> createDehumidifier(@HeaderMap Map<String, String> headers, @Body DehumidifierCreateRequest dehumidifierCreateRequest);

    @POST(READING_CREATE_BATCH)
    Call<ReadingDehuListResponse> batchDehuReadingCreate(@HeaderMap Map<String, String> headers, @Body List<DehumidifierCreateRequest> dehumidifierCreateRequests);

    /**
     * Baseline readings send NewPsychroReading; room readings send NewPsychroReadingRoom. Each has
     * its own single and batch path with distinct response classes.
     */
    @POST(NEW_BASELINE_READING)
    Call<NewReadingBaselineResponse> newBaselineReading(@HeaderMap Map<String, String> headers, @Body NewPsychroReading newPsychroReading);

    @POST(READING_BASELINE_BATCH)
    Call<NewReadingBaselineListResponse> batchReadingBaseline(@HeaderMap Map<String, String> headers, @Body List<NewPsychroReading> newPsychroReadings);

    @POST(NEW_READING)
    Call<NewReadingCreateResponse> newReading(@HeaderMap Map<String, String> headers, @Body NewPsychroReadingRoom newPsychroReadingRoom);

    @POST(READING_ROOM_BATCH)
    Call<NewReadingRoomListResponse> batchReadingRoom(@HeaderMap Map<String, String> headers, @Body List<NewPsychroReadingRoom> newPsychroReadingRooms);

    /**
     * Second binding of READING_CREATE. It sends a ReadingCreateRequest and reads the reply only
     * as a BaseResponse.
     */
    @POST(READING_CREATE)
    Call<BaseResponse> createReading(@HeaderMap Map<String, String> headers, @Body ReadingCreateRequest readingCreateRequest);

    /**
     * Second binding of READING_EDIT. It uses the same ReadingCreateRequest body class as
     * createReading, but this edit path is shared with editDehumidifier.
     */
    @POST(READING_EDIT)
    Call<BaseResponse> editReading(@HeaderMap Map<String, String> headers, @Body ReadingCreateRequest readingCreateRequest);

    @POST(SET_TECHNICIAN_QUESTIONS)
    Call<BaseResponse> setTechnicianQuestions(@HeaderMap Map<String, String> headers, @Body TechnicalReportRequestModel technicalReportRequestModel);

    @POST(SET_TECHNICIAN_QUESTIONS_BATCH)
    Call<BaseResponse> batchSetTechnicianQuestions(@HeaderMap Map<String, String> headers, @Body List<TechnicalReportRequestModel> technicalReportRequestModel);

    /**
     * Posts to SET_SUB_DETAILS, whose path text is "setSubDocuments". The parameter name echoes
     * the technician-report model, but the body is a SubDetailsRequestModel.
     */
    @POST(SET_SUB_DETAILS)
    Call<BaseResponse> setSubDetails(@HeaderMap Map<String, String> headers, @Body SubDetailsRequestModel technicalReportRequestModel);

    /**
     * The combined technician-questions-and-sub-documents fetch, the plain questions fetch and the
     * completed-report fetch all send a BaseRequest. Each parses into its own model.
     */
    @POST(GET_TECHNICIAN_QUESTIONS_AND_SUB_DOCS)
    Call<TechnicianQuestionsSubDetailsResponseModel> getTechnicianQuestionsAndSubDetails(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    @POST(GET_TECHNICIAN_QUESTIONS)
    Call<TechnicianQuestionsResponseModel> getTechnicianQuestions(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    @POST(GET_COMPLETED_REPORT)
    Call<CompletedReportModel> getCompletedReport(@HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    /**
     * Timesheet pull and addOtherUserTimeSheet send the same TimeSheetEntryRequest class. Pull
     * goes to TIME_SHEET_PULL; the other goes to the check-in path and returns
     * TimeStatusResponseModel.
     */
    @POST(TIME_SHEET_PULL)
    Call<TimeSheetEntryResponseModel> getTimeSheetEntryResponseModel(@HeaderMap Map<String, String> headers, @Body TimeSheetEntryRequest timeSheetEntryRequest);

    @POST(TIME_SHEET_CHECKIN)
    Call<TimeStatusResponseModel> addOtherUserTimeSheet(@HeaderMap Map<String, String> headers, @Body TimeSheetEntryRequest timeSheetEntryRequest);

    @POST(TIMESHEET_CHECK_IN_BATCH)
    Call<TimeStatusListResponseModel> batchTimesheetCheckIn(@HeaderMap Map<String, String> headers, @Body List<TimeSheetEntryRequest> timeSheetEntryRequests);


    /**
     * The body and the reply use the same class, TimeStatusResponseModel. The caller sends an
     * instance and receives a freshly parsed one.
     */
    @POST(TIME_STATUS)
    Call<TimeStatusResponseModel> getTimeStatusResponse(@HeaderMap Map<String, String> headers, @Body TimeStatusResponseModel timeStatusResponseModel);


    /**
     * The request class for pay-period timesheets lives in the activity package rather than the
     * model package used by most bodies here.
     */
    @POST(GET_PAYPERIOD_TIMESHEETS)
    Call<TimeSheetPayPeriodResponse> getPayperiodTimesheets(@HeaderMap Map<String, String> headers, @Body TimesheetPayPeriodRequest timesheetPayPeriodRequest);

    /**
     * Despite the method name, this posts to EQUIPMENT_CHECK_IN. Single calls send
     * EquipmentRequestModel, while the batch below sends a list of the separate
     * EquipmentRequestBatch class.
     */
    @POST(EQUIPMENT_CHECK_IN)
    Call<EquipmentCheckInResponse> equipmentCheckOut(@HeaderMap Map<String, String> headers, @Body EquipmentRequestModel equipmentRequestModel);

    @POST(EQUIPMENT_CHECK_IN_BATCH)
    Call<EquipmentSyncResponseModel> batchEquipmentCheckIn(@HeaderMap Map<String, String> headers, @Body List<EquipmentRequestBatch> equipmentRequestBatches);

    /**
     * Supplies follow the single/batch pattern with one body class, SupplyCheckInRequest. The
     * single create returns BaseResponse, and the batch returns SupplieSyncResponseModel.
     */
    @POST(SUPPLY_CHECK_IN_BATCH)
    Call<SupplieSyncResponseModel> batchInsertSupplies(@HeaderMap Map<String, String> headers, @Body List<SupplyCheckInRequest> onLineInsertSuppliesRequest);

    @POST(SUPPLY_LOG)
    Call<SupplyLogResponseModel> getSupplyLogResponseModelCall(@HeaderMap Map<String, String> headers, @Body BaseRequest notePulRequestModel);

    @POST(SUPPLY_CHECK_IN)
    Call<BaseResponse> createSupplyCheckIn(@HeaderMap Map<String, String> headers, @Body SupplyCheckInRequest onLineRequestModel);

    /**
     * The work order list and the small work-order info call both send a plain BaseRequest and
     * differ only by path and reply class.
     */
    @POST(WORK_ORDER_LIST)
    Call<WorkOrderListResponseModel> getWorkOrderList(@HeaderMap Map<String, String> headers, @Body BaseRequest getWorkOrderListRequest);

    @POST(WORK_ORDER_INFO_SMALL)
    Call<WorkOrderInfoResponseModel> getWorkOrderInfoSmall(@HeaderMap Map<String, String> headers, @Body BaseRequest getWorkOrderListRequest);

    /**
     * getWorOrderPull and newGetWorOrderPull post the same WorkOrderDataModel to WORK_ORDER_PULL.
     * The caller picks the reply's shape by picking the method: WorkOrderResponseModel here,
     * NewWorkOrderResponse below.
     */
    @POST(WORK_ORDER_PULL)
    Call<WorkOrderResponseModel> getWorOrderPull(@HeaderMap Map<String, String> headers, @Body WorkOrderDataModel workOrderListRequest);

    @POST(WORK_ORDER_PULL)
    Call<NewWorkOrderResponse> newGetWorOrderPull(@HeaderMap Map<String, String> headers, @Body WorkOrderDataModel workOrderListRequest);

    @POST
    Call<ResponseBody> getAttachmentMedia(@Url String url, @HeaderMap Map<String, String> headers, @Body BaseRequest baseRequest);

    @Streaming
    @GET
    public Call<ResponseBody> downloadFile(@Url String fileUrl);

    @POST(PURCHASE_ORDER_LIST)
    Call<PurchaseOrderListResponseModel> getPurchaseOrderList(@HeaderMap Map<String, String> headers, @Body BaseRequest notePulRequestModel);

    @POST(PURCHASE_ORDER_PULL)
    Call<PurchaseOrderResponseModel> getPurchaseOrderPull(@HeaderMap Map<String, String> headers, @Body PurchaseOrderDataModel purchaseOrderDataModel);

    @POST(PURCHASE_ORDER_INFO)
    Call<PurchaseOrderInfoModel> getPurchaseOrderInfo(@HeaderMap Map<String, String> headers, @Body BaseRequest notePulRequestModel);

    /**
     * The schedule request and the work-order create/edit calls all send WorkOrderUtilities, a
     * class from the activity package, as the body.
     */
    @POST(USER_WORK_ORDER_SCHEDULE)
    Call<UserWorkOrderScheduleModel> userWorkOrderSchedule(@HeaderMap Map<String, String> headers, @Body WorkOrderUtilities workOrderUtilities);

    /**
     * Work order create and edit parse into WorkOrderResponseModel, the same class getWorOrderPull
     * uses. The batch variants return WorkOrderSyncResponseModel instead.
     */
    @POST(WORK_ORDER_CREATE)
    Call<WorkOrderResponseModel> createNewWorkOrder(@HeaderMap Map<String, String> headers, @Body WorkOrderUtilities workOrderDataModel);

    @POST(WORK_ORDER_CREATE_BATCH)
    Call<WorkOrderSyncResponseModel> batchWorkOrderCreate(@HeaderMap Map<String, String> headers, @Body List<WorkOrderUtilities> workOrderDataModels);

    @POST(WORK_ORDER_EDIT_BATCH)
    Call<WorkOrderSyncResponseModel> batchWorkOrderEdit(@HeaderMap Map<String, String> headers, @Body List<WorkOrderUtilities> workOrderDataModels);

    @POST(WORK_ORDER_EDIT)
    Call<WorkOrderResponseModel> editNewWorkOrder(@HeaderMap Map<String, String> headers, @Body WorkOrderUtilities workOrderDataModels);

    /**
     * Purchase orders mirror work orders. One PurchaseOrderDataModel class serves pull, create and
     * edit, and the batch variants return PurchaseOrderDetailsSyncResponseModel.
     */
    @POST(PURCHASE_ORDER_CREATE)
    Call<PurchaseOrderResponseModel> createPurchaseOrder(@HeaderMap Map<String, String> headers, @Body PurchaseOrderDataModel purchaseOrderDataModel);

    @POST(PURCHASE_ORDER_CREATE_BATCH)
    Call<PurchaseOrderDetailsSyncResponseModel> batchPurchaseOrderCreate(@HeaderMap Map<String, String> headers, @Body List<PurchaseOrderDataModel> purchaseOrderDataModel);

    @POST(PURCHASE_ORDER_EDIT_BATCH)
    Call<PurchaseOrderDetailsSyncResponseModel> batchPurchaseOrderEdit(@HeaderMap Map<String, String> headers, @Body List<PurchaseOrderDataModel> purchaseOrderDataModel);

    @POST(PURCHASE_ORDER_EDIT)
    Call<PurchaseOrderResponseModel> editPurchaseOrder(@HeaderMap Map<String, String> headers, @Body PurchaseOrderDataModel purchaseOrderDataModel);

    /**
     * Removing and setting a drying standard both post the DryingStandard itself. Single calls
     * return BaseResponse, and batch calls return DryingStandardListResponse.
     */
    @POST(REMOVE_DRYING_STANDARD)
    Call<BaseResponse> removeDryingStandard(@HeaderMap Map<String, String> headers, @Body DryingStandard dryingStandard);

    @POST(REMOVE_DRYING_STANDARD_BATCH)
    Call<DryingStandardListResponse> batchRemoveDryingStandard(@HeaderMap Map<String, String> headers, @Body List<DryingStandard> dryingStandard);

    @POST(SET_DRYING_STANDARD)
    Call<BaseResponse> setDryingStandard(@HeaderMap Map<String, String> headers, @Body DryingStandard dryingStandard);

    @POST(SET_DRYING_STANDARD_BATCH)
    Call<DryingStandardListResponse> batchSetDryingStandard(@HeaderMap Map<String, String> headers, @Body List<DryingStandard> dryingStandard);

    /**
     * Third binding of READING_CREATE. It sends ReadingCreateOutSideRequest and reads only a
     * BaseResponse.
     */
    @POST(READING_CREATE)
    Call<BaseResponse> createOutSideReading(@HeaderMap Map<String, String> headers, @Body ReadingCreateOutSideRequest readingCreateRequest);
}
