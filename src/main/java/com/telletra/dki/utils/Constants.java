/*
 * Collects the app's fixed values in one class: string keys for passing and storing data, folder
 * names, tab and menu labels, integer request and error codes, HTTP header names, and enums that
 * pair each constant with a numeric id or a MIME type string. Nearly every field is public static
 * final, so each acts as a named literal that any code can read as Constants.NAME. A few static
 * fields are not final, so they form process-wide mutable state that every reader shares. Two of
 * the MIME enums can turn a type string back into a constant through a map filled once, when the
 * enum class initializes.
 */
package com.telletra.dki.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so no instance is needed to read any value here.
 */
public class Constants {
    public static final String APPLICATION_OPENED_ONCE = "application_opened_once";
    /**
     * Holds 32 characters, which is 32 bytes in a single-byte charset and so the 32-byte key
     * length AES-256 needs; encoded as UTF-16 the same string would be 64 bytes.
     */
    public static final String AES256_KEY = "AES256_KEY_PLACEHOLDER_000000000";
    /**
     * Sixteen bytes, the AES block size and so the IV length AES modes such as CBC expect. The
     * field is final but the array is not, so any code holding this reference can change its
     * elements.
     */
    public static final byte[] FIXED_IV_BYTES = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Sixteen characters, so 16 bytes in a single-byte charset, the same length as the IV array
     * above.
     */
    public static final String AES256_NONCE = "NONCE_PLACEHOLDR";
    /**
     * Folder values are the literal directory names, with case and spaces kept; FOLDER_JOB, for
     * example, is "Field Documents", not "Job".
     */
    public static final String FOLDER_DKI = "DKI";
    public static final String FOLDER_VIDEO = "Video";
    public static final String FOLDER_VIDEO_CAPTURE = "VideoCapture";
    public static final String FOLDER_VIDEO_PROCESSING = "VideoProcess";

    public static final String FOLDER_IMAGE_CAPTURE = "ImageCapture";
    public static final String FOLDER_IMAGE_PROCESSING = "ImageProcess";

    public static final String FOLDER_AUDIO = "Audio";
    public static final String FOLDER_TEMP = "TEMP";
    public static final String FOLDER_ATTACHMENT = "Attachment";
    public static final String FOLDER_ATTACHMENT_JOB_NOTE = "jobnote";
    public static final String FOLDER_ATTACHMENT_PURCHASE_ORDER = "purchaseorder";
    public static final String FOLDER_ATTACHMENT_READING = "reading";
    public static final String FOLDER_ATTACHMENT_WORK_ORDER = "workorder";
    public static final String FOLDER_USER = "User";
    public static final String FOLDER_USER_AVATAR = "Avatar";
    public static final String FOLDER_GENERAL = "General";
    public static final String FOLDER_JOB = "Field Documents";
    public static final String FOLDER_ACCOUNTING = "Accounting";
    public static final String FOLDER_XACT_ANALYSIS = "XactAnalysis";
    public static final String FOLDER_EXPORT_Data ="ExportData";

    public static final int MEDIA_BATCH_SIZE = 10;
    /**
     * Evaluates to 3 × 1,048,576 = 3,145,728.
     */
    public static final int VIDEO_BIT_RATE = 1024*1024*3;

    /**
     * UTF-16LE writes two bytes per char, low byte first, with no byte-order mark, so "A" encodes
     * as 0x41 0x00. Charset.forName matches names without regard to case and throws for a name it
     * does not support.
     */
    public static final java.lang.String CHARSET_ENCRYPT = "UTF-16LE";
    public static final java.lang.String CHARSET_DECRYPT = "UNICODE";

    public static final java.lang.String CHARSET_UTF8 = "UTF-8";

    public static final int UPLOAD_MEDIA = 1;


    /**
     * Two distinct codes, 1 and 2, so a switch on them can hold both cases.
     */
    public static final int LAST_UPDATE_WO_INFO_SMALL = 1;
    public static final int LAST_UPDATE_EQUIPMENT_LOG = 2;

    public static final String KEY_TAG = "key_tag";

    /**
     * Keys are matched by their string value, not by the constant name, so any two keys in use
     * together must differ in value.
     */
    public static final String KEY_READINGS_DATA = "key_readings_data";
    public static final String KEY_READINGS_DATA_PSY = "key_readings_data_psy";
    public static final String KEY_READINGS_DATA_PSY_ROOM = "key_readings_data_psy_r";
    public static final String KEY_READINGS_DATA_PSY_BASELINE = "key_readings_data_psy_b";
    public static final String KEY_READINGS_DATA_PSY_FULL = "key_readings_data_psy_full";
    public static final String KEY_READINGS_DATA_INFO = "key_readings_data_info";
    public static final String KEY_PO_DATA = "key_po_data";
    public static final String KEY_WO_DATA = "key_wo_data";
    public static final String KEY_JOB_DATA = "key_job_data";
    public static final String KEY_ROOM_DATA = "key_room_data";
    public static final String KEY_NOTE_DATA = "note_data";

    public static final int CONTACT_INSURED = 1;
    public static final int CONTACT_SITE = 5;
    /**
     * Same number as the HTTP 304 Not Modified status.
     */
    public static final int RESPONSE_CODE_304 = 304;

    /**
     * Tags compare as strings, so TAG_DETAIL ("Detail") and TAG_DETAILS ("Details") never match
     * each other despite the similar names.
     */
    public static final String TAG_DETAIL = "Detail";
    public static final String TAG_PROPERTY = "Property";
    public static final String TAG_LOSS_DETAILS = "Loss Details";

    public static final String TAG_COMPLETED = "Completed";
    public static final String TAG_SCHEDULED = "Scheduled";
    public static final String TAG_CURRENT = "Current";
    public static final String TAG_PREVIOUS = "Previous";

    public static final String TAG_ALL_JOBS = "All Jobs";

    public static final String TAG_DETAILS = "Details";
    public static final String TAG_LOSS_SUMMARY = "Loss Summary";
    public static final String TAG_TEAM_HISTORY = "Team History";
    public static final String TAG_PSYCHROMETRIC = "Psychrometric";
    public static final String TAG_READINGS = "Readings";

    //Queues Tab TAB
    public static final String TAG_SYNC_QUEUE = "Sync";
    public static final String TAG_SYNC_QUEUE_FAIL = "Failed Sync";

    //Side Menu Items
    public static final String TAG_EXTRA_INFORMATION = "Extra Information";
    /**
     * TAG_CAUSE_OF_LOSS and TAG_SUB_COL have different values, "Cause of Loss & Resulting Damage"
     * and "Cause Of Loss", so a check against one never accepts the other.
     */
    public static final String TAG_CAUSE_OF_LOSS = "Cause of Loss & Resulting Damage";
    public static final String TAG_SUB_COL = "Cause Of Loss";
    public static final String TAG_SUB_PRE_EXISTING_DAMAGE = "Pre-Existing Damage";
    public static final String TAG_SUB_SUBROGATION = "Subrogation";
    public static final String TAG_SUB_SALVAGE = "Salvage";
    public static final String TAG_SUB_EMERG_SVS_REPORT = "Emerg. Svs. Report";
    public static final String TAG_ROOM = "Rooms";
    public static final String TAG_STATUES = "Statuses";
    public static final String TAG_APPROVAL = "Approval Details";
    public static final String TAG_MEDIA = "Media";
    public static final String TAG_VIDEOS = "Videos";
    public static final String TAG_PHOTOS = "Photos";
    public static final String TAG_DOCUMENT = "Document";
    public static final String TAG_WORK_ORDER = "Work Orders";
    public static final String TAG_WORK_PURCHASE = "Purchase Orders";
    public static final String TAG_MY_WORK_ORDERS = "My Work Orders";
    public static final String TAG_MY_JOBS = "My Jobs";
    public static final String TAG_OWN_HISTORY = "My History";
    public static final String TAG_JOB_NOTES = "Job Notes";
    public static final String TAG_TIMESHEET = "TimeSheet";
    public static final String TAG_MY_TASKS = "My Tasks";
    public static final String TAG_MY_TIMESHEETS = "My Timesheets";

    public static final String TAG_SUPPLIES = "Supplies";
    public static final String TAG_DEHUMIDIFIER = "Dehumidifier";
    public static final String TAG_EQUIPMENTS = "Equipments";
    public static final String APP_BAR_TITLE = "APP_BAR_TITLE";

    public static final String TAG_PHOTO_SELECT = "Photo Select";

    public static final String TAG_CLAIM_CONTACTS = "Claim Contacts";
    public static final String TAG_INTERNAL_STAFF="Internal Staff";

    public static final String TAG_CUSTOMER_INFORMATION="Customer Information";

    public static final String TAG_CLAIM_INFORMATION="Claim Information";
    /**
     * Has the value "General", the same as FOLDER_GENERAL, so a string comparison cannot tell
     * which of the two constants produced it.
     */
    public static final String TAG_WO_General="General";
    public static final String TAG_PROPERTY_OWNER="Property Owner";
    public static final String TAG_SITE_ACCESS="Site Access";
    public static final String TAG_WO_PEOPLE="People";
    public static final String TAG_WO_Equipment="Equipment";
    public static final String TAG_WO_TASKS="Tasks";
    public static final String TAG_SITE_DETAILS="Site Details";

    public static final String TAG_LOADING = "Loading";
    public static final String APP_VERSION_NAME = "5.3A";

    // KEY RELATED VALUES
    public static final String KEY_ACCESS_CODES = "key_access_codes";
    public static final String KEY_EQUIPMENT_FILTER = "key_equipment_filter";

    /**
     * Matching uses the value "key_attahcment_type", not the constant name, so every writer and
     * reader of this key must use exactly that spelling.
     */
    public static final String KEY_ATTACHMENT_TYPE = "key_attahcment_type";
    /**
     * Attachment type codes run 1 to 4 with no repeats; 0 is not one of them.
     */
    public static final int ATTACHMENT_TYPE_READING = 1;
    public static final int ATTACHMENT_TYPE_WORK_ORDER = 2;
    public static final int ATTACHMENT_TYPE_PURCHASE_ORDER = 3;
    public static final int ATTACHMENT_TYPE_NOTE = 4;

    public static final String KEY_ACCESS_NOTES = "key_access_notes";
    public static final String KEY_TEAM_HISTORY = "key_team_history";
    public static final String KEY_SUB_STATUS = "key_sub_status";
    public static final String KEY_JOB_NOTE_FILTER = "key_job_note_filter";
    public static final String KEY_ORDER_FILTER = "key_order_filter";
    public static final String KEY_PROJECTS_FILTER = "key_projects_filter";
    public static final String KEY_CAUSE_OF_LOSS = "key_cause_of_loss";
    public static final String KEY_IS_MY_WORK_ORDERS = "is_my_work_orders";
    public static final String KEY_IS_MY_WORK_ORDERS_COMPLETED = "is_my_work_orders_completed";
    public static final String KEY_CURRENT_PAGE = "key_current_page";
    public static final String KEY_IS_DOCUMENT_EMAIL = "key_is_document_email";
    public static final String KEY_JOB_CREATE_INFO = "key_job_create_info";
    public static final String KEY_WORK_ORDER_INFO = "key_work_order_info";
    public static final String KEY_WORK_ORDER_INFO_EDIT = "key_work_order_info_edit";
    public static final String KEY_PURCHASE_ORDER_INFO = "key_purchase_order_info";
    public static final String KEY_WORK_ORDER = "key_work_order";
    public static final String KEY_PURCHASE_ORDER = "key_purchase_order";
    public static final String KEY_SUB_JOBS = "key_sub_jobs";
    public static final String KEY_SUB_DOCUMENTS = "key_sub_documents";
    public static final String KEY_OWN_HISTORY = "key_own_history";
    public static final String KEY_CONTACT_METHOD = "key_contact_method";
    public static final String KEY_SUPPLIES_FILTER = "key_supplies_filter";
    public static final String KEY_DEHUMEDIFIER_READINGS = "key_dehumedifier_readings";
    public static final String KEY_PSYCHROMETRIC_READING_ROOMS = "key_psychrometric_reading_rooms";
    public static final String KEY_PSYCHROMETRIC_OUTER_READINGS = "key_psychrometric_outer_readings";
    public static final String KEY_PSYCHROMETRIC_ROOM_READINGS = "key_psychrometric_room_readings";
    public static final String KEY_ASSIGNED_INTERNAL_STAFF = "key_assigned_internal_staff";
    public static final String KEY_MY_TEAM = "key_my_team";
    public static final String KEY_MY_ACCOUNT = "key_my_account";
    public static final String KEY_INTERNAL_STAFF = "key_internal_staff";
    public static final String KEY_CLAIM_CONTACTS = "key_claim_contacts";

    public static final String KEY_TASK_COMMENT_LIST = "key_task_comment_list";

    public static final String KEY_TIMESHEET_TASKS = "key_timesheet_tasks";

    public static final String KEY_LEVEL_LIST  = "key_level_list";

    public static final String KEY_LEVEL_ID = "key_level_id";

    public static final String KEY_LEVEL_LIST_UPDATED = "key_level_list_updated";

    public static final String KEY_CLAIM_NUM = "key_claim_num";

    public static final String KEY_TASK_SUGGESTION = "key_task_suggestion";

    public static final String KEY_ROOM_ID = "key_room_id";

    public static final String KEY_SUPPLY_LIST= "key_supply_list";
    public static final String KEY_ACCOUNTING_ITEM_LIST= "key_accounting_item_list";

    public static final String KEY_ADD_ITEM_LIST_LIST= "key_add_item_list_list";

    public static final String KEY_MATERIAL_STANDARDS= "key_material_standards";



    public static final String KEY_UPLOADED_FORM_DATA = "key_upload_form";
    public static final String KEY_ITEM_POSITION = "key_item_position";

    /**
     * The int REQ_ codes cover 1000 through 1026 with each number used once, plus 123, 1222, 1234
     * and 2654. A new code must avoid all of these to stay distinct; 1027 is the next free number
     * in the run.
     */
    public static final int REQ_CODE_WORK_ORDER = 1006;
    public static final int REQ_CODE_PURCHASE_ORDER = 1007;

    public static final int REQ_CAPTURE_MEDIA = 1234;

    public static final String KEY_SELECTED_ROOM = "key_selected_room";

    public static final String PLEASE_SELECT = "Please select...";
    public static final String NA = "N/A";

    public static final String KEY_LEVEL_NAME = "key_level_name";
    public static final String KEY_MAIN_JOB_ID ="key_main_job_id";
    public static final String KEY_SUB_JOB_ID ="key_sub_job_id";

    public static final String KEY_JOB_PHOTO_MEDIA = "key_job_photo_media";
    public static final String KEY_ROOM_MEDIA = "key_room_media";
    public static final String KEY_ROOM_MEDIA_PHOTOS = "key_room_media_photos";

    //Edit Room Flag
    public static final int REQ_ROOM_EDIT = 1004;
    public static final int REQ_CERTIFICATE_OF_COMPLETION_COMPY = 1001;
    public static final int REQ_CERTIFICATE_OF_COMPLETION_CUST = 1002;
    public static final int REQ_CONTENTS_DISPOSAL_AGREEMENT = 1003;

    public static final int REQ_FOR_CREATE_NOTE = 1005;

    public static final int REQ_ADD_NEW_LINE_ITEM = 1014;

    /**
     * The lowest number in the 1000 to 1026 run of request codes.
     */
    public static final int REQ_HOME_SCREEN_SESSION_LOGOUT_CODE = 1000;

    public static final int REQ_WO_JOB_CLICK = 1025;

    public static final int REQ_ORDER = 1008;

    public static final int REQ_PROJECT_FILTER = 1009;

    public static final int REQ_EQUIPMENT_FILTER = 1011;

    public static final int REQ_JOB_NOTE_FILTER = 1012;

    public static final int REQ_ORDER_FILTER = 1013;

    public static final int REQ_ATTACHMENT_VIEW = 1022;

    public static final int REQ_SUPPLIES_FILTER = 1010;

    public static final String KEY_IS_FROM_ROOM = "key_is_from_room";
    /**
     * KEY_IS_FORM ("key_is_form") and KEY_IS_FROM_ROOM ("key_is_from_room") are separate keys with
     * different values.
     */
    public static final String KEY_IS_FORM = "key_is_form";
    public static final String KEY_IS_XA = "key_is_xa";
    public static final String KEY_IS_SYMB = "key_is_symb";
    public static final String KEY_CREATE_JOB_TITLE = "create_job_title";

    public static final int REQ_CREATE_INFO = 1019;

    public static final int REQ_CREATE_PSY_READING = 1020;
    public static final int REQ_UPLOAD_FORM = 1017;
    public static final int REQ_UPLOAD_FORM_BACKGROUND = 1021;
    public static final int REQ_MEDIA_EDIT = 1016;
    public static final int REQ_FILE_PICKER = 1015;
    public static final int REQ_FOLDER_DOC = 1018;

    public static final String KEY_MEDIA_RESTRICTION_COUNT = "key_media_restriction_count";
    public static final String KEY_MEDIA_RELATIVE_LOCATION_LIST = "key_media_relative_location_list";
    public static final String KEY_MEDIA_PATH_LIST = "key_media_path_list";
    public static final String KEY_MEDIA_FILE_NAME_LIST = "key_media_file_name_list";
    public static final String KEY_MEDIA_SINGLE_FILE_URI = "key_media_single_file_uri";
    public static final String KEY_MEDIA_RELATIVE_PATH = "key_media_relative_path";
    public static final String KEY_MEDIA_CAPTURE_TYPE = "key_media_capture_type";
    public static final String KEY_MEDIA_IS_SINGLE_FILE_URI = "key_media_is_single_file_uri";
    public static final String KEY_MEDIA_MIME_TYPE = "key_media_mime_type";
    public static final String KEY_MEDIA_FILE_NAME = "key_media_file_name";
    public static final String KEY_URI = "key_uri";

    public static final String KEY_IS_MEDIA_SECTION_DIRECT_CAPTURE = "key_media_section_direct_capture";

    public static final String KEY_FRIENDLY_ID = "key_friendly_id";
    /**
     * The only key in this group without the "key_" prefix in its value, so a search by prefix
     * would miss it.
     */
    public static final String SEARCH_KEY_WORD = "search_key_word";

    public static final String KEY_RELOAD_MEDIA_LIST = "key_reload_media_list";
    public static final String KEY_UPLOAD_MEDIA_LIST = "key_upload_media_list";
    public static final String KEY_MEDIA_COUNT = "key_media_count";
    public static final String KEY_FORM_EXISTING_LOCAL_ID = "key_form_existing_local_id";
    public static final String KEY_IS_READING_OFFLINE = "key_is_reading_offline";
    public static final String KEY_DATE = "key_date";

    public static final String KEY_START_DATE = "key_start_date";

    public static final String KEY_END_DATE = "key_end_date";

    /**
     * Its value, "is_current_pay", lacks the "key_" prefix that the nearby date keys carry.
     */
    public static final String KEY_IS_CURRENT_PAY = "is_current_pay";

    public static final String KEY_DB_LEVEL_ID = "key_db_level_id";

    public static final String KEY_DB_ROOM_ID = "key_db_room_id";
    // KEY RELATED VALUES

    //SEEK MEDIA TIME VALUES
    public static final String KEY_SEEK_POSITION = "key_seek_position";


    // CONSTANT VALUES
    public static final String DEVICE_TYPE = "android";
    private static final String ANDROID = "android";
    /**
     * Selector codes 0 to 4 for five distinct types.
     */
    public static final int JOB_TYPE = 0;
    public static final int STATUS_TYPE = 1;
    public static final int OTHER_TYPE = 2;
    public static final int JOB_NAME_TYPE = 3;
    public static final int DATE_RANGE_TYPE = 4;
    /**
     * Shares the value 1 with STATUS_TYPE, so a switch on these ints cannot hold a case for both,
     * and a comparison cannot tell the two apart.
     */
    public static final int CATEGORY_TYPE = 1;
    /**
     * Audience codes run 1, 2 and then 4 to 13; 3 is not assigned here.
     */
    public static final int AUDIENCE_TYPE_HOME_OWNER = 1;
    public static final int AUDIENCE_TYPE_TEAM = 2;
    public static final int AUDIENCE_TYPE_EMAIL_ADDRESS = 4;
    public static final int AUDIENCE_TYPE_ADJUSTER = 5;
    public static final int AUDIENCE_TYPE_BROKER = 6;
    public static final int AUDIENCE_TYPE_TPA = 7;
    public static final int AUDIENCE_TYPE_INSURER = 8;
    public static final int AUDIENCE_TYPE_PROPERTY_MANAGEMENT = 9;
    public static final int AUDIENCE_TYPE_COMMERCIAL_CLIENT = 10;
    public static final int AUDIENCE_TYPE_PROJECT_MANAGER = 11;
    public static final int AUDIENCE_TYPE_TECHNICIAN = 12;
    public static final int AUDIENCE_TYPE_PROJECT_MANAGER_ASSISTANT = 13;


    //API USE
    public static final String KEY_API_HEADER_CONTENT_TYPE = "Content-Type";
    public static final String KEY_API_HEADER_DEVICE_DUID = "DeviceDuid";
    public static final String KEY_API_HEADER_APP_VERION = "AppVersion";
    public static final String KEY_API_HEADER_PUBLIC_TOKEN = "AuthToken";
    public static final String KEY_API_HEADER_USER_ID = "UserId";
    /**
     * The value sent under KEY_API_HEADER_CONTENT_TYPE; it declares JSON in UTF-8, the same
     * charset as CHARSET_UTF8.
     */
    public static final String VALUE_API_HEADER_CONTENT_TYPE = "application/json;charset=UTF-8";

    /**
     * Part names are case-sensitive and mix styles ("dbID", "JobID", "mediaUp"), so each must
     * match the receiving side exactly as written.
     */
    public static final String PART_MAP_KEY_DBID = "dbID";
    public static final String PART_MAP_KEY_JOBID = "JobID";
    public static final String PART_MAP_KEY_LEVELID = "LevelID";
    public static final String PART_MAP_KEY_ROOMID = "RoomID";
    public static final String PART_MAP_KEY_MEDIAUP = "mediaUp";
    public static final String PART_MAP_KEY_MEDIADESC = "mediaDesc";
    public static final String PART_MAP_KEY_MEDIA_FOLDER = "MediaFolder";
    public static final String PART_MAP_KEY_MEDIA_JOBTYPE = "JobType";

    // USER PERMISSION CONSTANTS
    public static final String TECHNICIANS = "TECHNICIANS";
    public static final String PROJECT_MANAGER = "PROJECT_MANAGER";
    public static final String OTHER_STAFF = "OTHER_STAFF";

    // COMMON MEDIA ITEM MODEL KEY
    public static final String KEY_COMMON_MEDIA_ITEM_MDOEL = "key_common_media_item_model";

    public static final String KEY_SELECTED_MENU_ITEM = "key_selected_menu_item";
    public static final String KEY_SELECTED_DOCUMENT_FOLDER = "key_selected_document_folder";

    /**
     * -1 and 0 are distinct, so a check for -1 does not also match OTHER_EVENT.
     */
    public static final int INDEED_NO_EVENT = -1;
    public static final int OTHER_EVENT = 0;

    /** SESSION **/
    public static final int ERR_CODE_USER_TOKEN_INVALID = 20;
    //Error code for invalid version
    public static final int ERR_CODE_VERSION_IS_INVALID = 21;
    //Error code when user token is expired
    public static final int ERR_CODE_USER_TOKEN_EXPIRED = 22;

    //Error codes for timesheet
    public static final int ERR_CODE_TIME_SHEET = 602;
    /**
     * The two timesheet codes are both in the 600s, while the session codes above are 20 to 22.
     */
    public static final int ERR_CODE_TIME_SHEET_2 = 601;


    /**
     * A string key, unlike the other REQ_ names, which are int codes.
     */
    public static final String REQ_TAP_KEY = "req_tap_key";
    public static final String SIGNATURE_BYTE_ARRAY= "signature_byte_array";

    public static final String FIREBASE_DATABSE_OLD_VERSION = "db_old_version";

    public static final String PREF_NOTIFICATION_ON = "pref_notification_on";
    public static final String PREF_JOB_PULL = "pref_job_pull";
    public static final String PREF_ONLY_WIFI = "pref_only_wifi";
    public static final String PREF_ONLY_MOBILE_DATA = "pref_only_mobile_data";
    public static final String PREF_FILE_SIZE = "pref_file_size";
    public static final String PREF_MY_JOBS = "pref_my_jobs";
    public static final String PREF_MOBILE_PM = "pref_mobile_pm";
    public static final String PREF_MOBILE_TECHNICIAN = "pref_mobile_technician";
    public static final String PREF_MOBILE_MEMBER_ADMIN = "pref_mobile_member_admin";
    public static final String PREF_SMALL_LIST = "pref_small_list";

    public static final int REQ_READING_STANDARDS_LOAD = 1026;

    //CONSTANTS
    public static final int REQ_WHATS_NEW_REFRESH_COUNTER = 1024;
    public static final int REQ_JOB_GLOBAL_SELECTED_DOWNLOAD = 1023;

    /**
     * Outside the 1000 to 1026 run used by most request codes.
     */
    public static final int REQ_FOR_SCANNER = 123;
    public static final java.lang.String SCANNED_DATA = "SCANNED_DATA";
    public static final int REQ_PURCHASE_ORDER = 1222;

    public static final String KEY_NEWLY_UPLOADED_DOC = "key_newly_uploaded_doc";

    //ROOM & CONTENTS COMMENT
    public static final int REQ_ROOM_NOTE = 2654;


    public static final String KEY_FORM_TEMPLATE_ID_OFFLINE = "key_form_template_id_offline";
    public static final String KEY_FORM_ENTRY_ID = "key_form_entry_id";

    public static final String FIREBASE_MESSAGE_DATA = "messageData";

    public static final String FIREBASE_EMAIL = "email";

    /**
     * The separator has a space on each side, so joining "a" and "b" gives "a , b".
     */
    public static final String COMMA_SEPARATOR=" , ";

    public static final String TAG_UNASSIGNED="Unassigned";
    public static final String KEY_INSPECTION_REPORT_FIELDS = "key_inspection_report_fields";

    /**
     * Not final, so any code can reassign this value at runtime, and every later reader sees the
     * new value.
     */
    public static int COL_MAX_AMOUNT = 6;

    /**
     * Not final, like COL_MAX_AMOUNT. These three codes, 0 to 2, reuse the numbers of JOB_TYPE,
     * STATUS_TYPE and OTHER_TYPE, so only context tells the two groups apart.
     */
    public static int FILTER_TYPE_CHECKBOX = 0;
    public static int FILTER_TYPE_DATE = 1;
    public static int FILTER_TYPE_MULTI_SELECT = 2;

    /**
     * PSYCHROMETRIC is 1 and DEHUMIDIFIER is 2, so the pair stays distinct.
     */
    public static final int DEHUMIDIFIER = 2;

    public static final int PSYCHROMETRIC = 1;

    public static final String FOLDER_IMAGE = "Image";
    public static final String FOLDER_DOCUMENTS = "Documents";


    // Enums
    public enum ContainerType {
        /**
         * Ids are 1 to 3 while ordinals are 0 to 2, so JOB.id() returns 3 but JOB.ordinal()
         * returns 2; use id() wherever the numeric code matters.
         */
        LEVEL(1), ROOMS(2), JOB(3);
        /**
         * Set only in the constructor and private, so each constant's id stays fixed.
         */
        private int selection;

        ContainerType(int selection) {
            this.selection = selection;
        }

        public int id() {
            return this.selection;
        }
    }

    public enum MediaType {
        /**
         * Ids match the ordinals 0 to 4 today, but they are set explicitly, so reordering the
         * constants changes ordinal() and leaves id() unchanged.
         */
        IMAGE(0), VIDEO(1), AUDIO(2),VERISK(3),DOCUMENTS(4);
        private int selection;

        MediaType(int selection) {
            this.selection = selection;
        }

        public int id() {
            return this.selection;
        }
    }

    public enum PermissionAction{
        /**
         * Ids skip 7, so ACCESS has ordinal 6 but id 8, and UPLOAD has ordinal 7 but id 9.
         */
        CREATE(1),READ(2),UPDATE(3),DELETE(4),ADMIN(5),LIST(6),ACCESS(8),UPLOAD(9);

        private int selection;

        PermissionAction(int selection) {
            this.selection = selection;
        }

        public int id() {
            return this.selection;
        }


    }

    public enum PermissionModule{
        /**
         * Ids are listed out of order (13, 14, 15, 21, 22, 17, 18, 19, 16, 23) and 20 is absent.
         * No id-to-constant map exists, so finding a module by number means looping over values()
         * and comparing id().
         */
        ADMIN_PANEL(13),DOCUMENT(14),WORK_ORDER(15),ACCOUNTING_FOLDER(21),SYNC_THIRD_PARTY(22),
        NOTE_THIRD_PARTY(17),PHOTO_UPLOAD_THIRD_PARTY(18),DOCUMENT_THIRD_PARTY(19),CONTACTS(16), JOB_TYPE_CREATE(23);
        private int selection;

        PermissionModule(int selection) {
            this.selection = selection;
        }

        public int id() {
            return this.selection;
        }
    }

    /**
     * A single process-wide flag that starts false and can be set by any code; every reader shares
     * the same field.
     */
    public static boolean isPullJob = false; //Job Pull false

    //Video Extensions
    public enum VideoExtension {
        //Videos
        MPEG("video/mpeg"),
        MP4("video/mp4"),
        MOV("video/mov"),
        FLV("video/x-flv");

        private final String MIME;

        private VideoExtension(String MIME) {
            this.MIME = MIME;
        }

        /**
         * Exact, case-sensitive match on the MIME string: MP4.equalsName("video/mp4") is true,
         * "video/MP4" is false, and null gives false.
         */
        public boolean equalsName(String otherName) {
            return MIME.equals(otherName);
        }

        /**
         * Returns the MIME string, not the constant name, so string concatenation yields
         * "video/mp4" for MP4. name() still returns "MP4", and valueOf expects that name, not the
         * MIME string.
         */
        public String toString() {
            return this.MIME;
        }
    }

    //Audio Extensions
    public enum AudioExtension {
        //Audios
        MID("audio/mid"),
        /**
         * The same constant name as VideoExtension.MPEG but a separate enum type, and it holds the
         * audio MIME string.
         */
        MPEG("audio/mpeg"),
        MP3("audio/mp3"),
        WAV("audio/wav"),
        OGG("audio/ogg"),
        FLAC("audio/flac"),
        BASIC("audio/basic");

        private final String MIME;

        private AudioExtension(String MIME) {
            this.MIME = MIME;
        }

        /**
         * Works like VideoExtension.equalsName, as an exact match with case kept.
         */
        public boolean equalsName(String otherName) {
            return MIME.equals(otherName);
        }

        public String toString() {
            return this.MIME;
        }
    }

    public enum ImageExtension {
        //Images
        BPM("image/bmp"),
        PNG("image/png"),
        JPEG("image/jpeg"),
        /**
         * JPEG and JPG hold different MIME strings, so "image/jpeg" matches only JPEG and
         * "image/jpg" matches only JPG.
         */
        JPG("image/jpg"),
        TIFF("image/tiff"),
        TIF("image/tif"),
        GIF("image/gif");

        private final String MIME;

        private ImageExtension(String MIME) {
            this.MIME = MIME;
        }

        /**
         * Case-sensitive comparison; "image/PNG" does not match PNG.
         */
        public boolean equalsName(String otherName) {
            return MIME.equals(otherName);
        }

        public String toString() {
            return this.MIME;
        }
    }

    public enum UpdateMessageType {
        /**
         * Ids run 4 to 12, with no 1 to 3, so id() and ordinal() differ by 4 for every constant.
         */
        CompleteComm(4),

        ClientComm(5),
        EventComm(6),

        RegionalComm(7),
        ProcurementComm(8),
        MarketingComm(9),
        HRComm(10),
        OperationComm(11),
        GeneralComm(12);

        private int selection;

        UpdateMessageType(int selection) {
            this.selection = selection;
        }

        public int id() {
            return this.selection;
        }
    }

    public enum AttachmentExtension {
        /**
         * "folder" is not a MIME type; it is stored and looked up in the same map as the real
         * ones.
         */
        FLDR("folder"),
        //Adobe PDF Documents
        PDF("application/pdf"),

        //Text Files
        XML("application/xml"),
        RTF("application/rtf"),
        CSV("text/csv"),
        PLAIN("text/plain"),

        //Windows Office Documents
        MSWORD("application/msword"),
        MSEXCEL("application/vnd.ms-excel"),
        MSPOWERPOINT("application/vnd.ms-powerpoint"),

        //Zip Files
        ZIP("application/zip"),
        XZIP("application/x-zip"),

        //Open Office Documents
        OXFDOCUMENT("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        OXFPRESENTATION("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        OXFSHEET("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),

        //Images
        BPM("image/bmp"),
        PNG("image/png"),
        JPEG("image/jpeg"),
        JPG("image/jpg"),
        TIFF("image/tiff"),
        TIF("image/tif"),
        GIF("image/gif"),

        //Videos
        MPEG("video/mpeg"),
        MP4("video/mp4"),
        MOV("video/mov"),
        FLV("video/x-flv"),

        //Audios
        MID("audio/mid"),
        /**
         * Named MPEG_AUDIO because MPEG already holds "video/mpeg" in this enum, and constant
         * names must be unique within an enum. Its MIME "audio/mpeg" is distinct, so both go into
         * the lookup map.
         */
        MPEG_AUDIO("audio/mpeg"),
        MP3("audio/mp3"),
        WAV("audio/wav"),
        OGG("audio/ogg"),
        FLAC("audio/flac"),
        BASIC("audio/basic");



        private final String MIME;

        private AttachmentExtension(String MIME) {
            this.MIME = MIME;
        }

        /**
         * Enum constants are built before this map is initialized, so the constructor must not
         * touch it. The static block below runs after this line in textual order, so the map
         * exists when the block fills it; moving that block above this line would make it write to
         * a null field.
         */
        private static final Map<String, AttachmentExtension> lookup
                = new HashMap<String, AttachmentExtension>();

        public boolean equalsName(String otherName) {
            return MIME.equals(otherName);
        }

        public String toString() {
            return this.MIME;
        }

        /**
         * Exact, case-sensitive map lookup. get("audio/mpeg") returns MPEG_AUDIO and get("folder")
         * returns FLDR, while an unknown or differently cased string, or null, returns null.
         */
        public static AttachmentExtension get(String selection) {
            return lookup.get(selection);
        }

        static {
            // Keys come from toString(), so they are the MIME strings. Each MIME here is unique;
            // if two constants shared one, the later constant would overwrite the earlier in the
            // map.
            for (AttachmentExtension env : AttachmentExtension.values()) {
                lookup.put(env.toString(), env);
            }
        }
    }

    public enum DocumentExtension {
        FLDR("folder"),
        //Adobe PDF Documents
        PDF("application/pdf"),

        //Text Files
        XML("application/xml"),
        RTF("application/rtf"),
        CSV("text/csv"),
        PLAIN("text/plain"),

        //Windows Office Documents
        MSWORD("application/msword"),
        MSEXCEL("application/vnd.ms-excel"),
        MSPOWERPOINT("application/vnd.ms-powerpoint"),

        //Zip Files
        ZIP("application/zip"),
        XZIP("application/x-zip"),

        //Open Office Documents
        OXFDOCUMENT("application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        OXFPRESENTATION("application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        OXFSHEET("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");


        /**
         * Unlike in AttachmentExtension, the map is declared before MIME, but it is still
         * initialized after all constants and before the static block.
         */
        private static final Map<String, DocumentExtension> lookup
                = new HashMap<String, DocumentExtension>();

        /**
         * Public, so callers can read MIME directly as well as through toString().
         */
        public final String MIME;

        private DocumentExtension(String MIME) {
            this.MIME = MIME;
        }

        public String toString() {
            return this.MIME;
        }

        /**
         * Covers only the document types and "folder", so an image or audio MIME string returns
         * null here even though AttachmentExtension.get resolves it.
         */
        public static DocumentExtension get(String selection) {
            return lookup.get(selection);
        }

        static {
            // Fills the map once, when the class initializes, keyed by each constant's MIME
            // string.
            for (DocumentExtension env : DocumentExtension.values()) {
                lookup.put(env.toString(), env);
            }
        }

        /**
         * Returns the same HashMap that get() reads, not a copy, so entries a caller adds or
         * removes change later get() results. HashMap gives no iteration order.
         */
        public static Map<String, DocumentExtension> getLookups() {
            return lookup;
        }

    }

    /**
     * The private field below is also named TYPE, so inside this enum the bare name TYPE refers to
     * that field.
     */
    public enum TYPE {

        SETTING("Settings"),
        ADDNOTE("AddNote"),
        EMAIL("Email"),
        PHONE("Phone"),
        AUDIO("Audio"),
        TAKEOVER("TAKE OVER"),
        NOTES("Notes"),
        ITEMVIEW("ItemView"),
        CLOSE("Close");


        private final String TYPE;

        private TYPE(String TYPE) {
            this.TYPE = TYPE;
        }

        /**
         * Exact match on the stored label, so TAKEOVER.equalsName("TAKE OVER") is true and
         * TAKEOVER.equalsName("TAKEOVER") is false.
         */
        public boolean equalsName(String otherName) {
            return TYPE.equals(otherName);
        }

        /**
         * Returns the label, so TAKEOVER prints as "TAKE OVER", with a space, and SETTING as
         * "Settings".
         */
        public String toString() {
            return this.TYPE;
        }
    }

    /**
     * These constants declare no fields, so each carries only its name and ordinal. Adding or
     * reordering constants changes ordinal() for those after the change.
     */
    public enum DATEFORMAT {
        DDMMYY,
        DDMMYYT,
        MMDDYYYY,
        T, Ta,
        T24Hours,
        T12Hours,
        DDMMYYT24Hours,
        DDMMYYT12Hours,
        DDMMMYYYYSHHMM,
        DDMMMYYYYSHHMM_ENGLISH,
        DDMMMYYYYSHHMMSS_ENGLISH,
        DDMMMYYYYSHHMM_NO_LOCALE,
        DDMMMYYYYSHHMMa,
        DDMMYYT24HoursNB,
        DDMMMYYY,
        YYYYMMDDTHHMMSS,
        YYYYMMDD,
        YYYYMMDDHHMMA

    }

}
