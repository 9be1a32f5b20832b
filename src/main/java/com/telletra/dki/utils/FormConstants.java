/*
 * Holds shared int and String constants: value-type codes, three state codes, display labels,
 * numbered form identifiers and numbered field identifiers. The numeric groups reuse the same
 * small numbers, so 4 is TYPE_BOOLEAN, completion_certificate or insured_name depending on which
 * group the caller compares against. Each value only has meaning within its own group. Some values
 * also repeat within one group, as noted below.
 */
package com.telletra.dki.utils;

public class FormConstants {
    /**
     * 1 - String
     * 2 - Integer
     */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    /**
     * Codes 3 to 7 continue the sequence begun by TYPE_STRING, with LINE_ITEM_OBJECT taking 7
     * right after TYPE_INT_ARRAY.
     */
    public static final int TYPE_DECIMAL = 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_DATE_TIME = 5;
    public static final int TYPE_INT_ARRAY = 6;
    public static final int LINE_ITEM_OBJECT = 7;

    /**
     * The number at the end of each of these three names repeats its value: 0, 1 and 2.
     */
    public static final int VALUE_SENT_0 = 0;

    public static final int NO_VALUE_SENT_1 = 1;
    public static final int EDITABLE_2 = 2;

    /**
     * These labels are plain text, so compare them with equals rather than ==. DATE_ZZSIGNED and
     * DATE_SIGNED hold the same text, so both match the same label.
     */
    public static final String CLAIM_NUMBER = "Claim Number";
    public static final String POLICY_NUMBER = "Policy Number";
    public static final String INSURED_NAME = "Insured Name";
    public static final String INSURED_EMAIL = "Insured Email";
    public static final String INSURED_PHONE = "Insured Phone";
    public static final String ADJUSTER = "Adjuster";
    public static final String CHANGES_LINE_ITEMS = "Changes Line Items";
    public static final String ORIGINAL_ESTIMATE_LINE_ITEMS = "Original Estimate Line Items";
    public static final String HEADER_TEXT = "Header Text";
    public static final String FOOTER_TEXT = "Footer Text";
    public static final String TERMS_CONDITIONS = "Terms And Conditions";
    public static final String DATE_ZZSIGNED = "Date signed";
    public static final String WARRANTY_YEARS = "Warranty Years";
    public static final String MEMBER_COMPANY = "Member Company";
    public static final String JOB_NUMBER = "Job Number";
    public static final String INSURANCE_COMPANY = "Insurance Company";
    public static final String BROKERAGE = "Brokerage";
    public static final String DATE_SIGNED = "Date signed";
    public static final String CUSTOMER_SIGNATURE = "Customer Signature";
    public static final String CUSTOMER_NAME = "Customer Name (Print)";
    public static final String COMPANY_SIGNATURE = "Company Signature";
    public static final String COMPANY_NAME = "Company Name (Print)";
    public static final String COMMENTS = "Comments";

    public static final String INSURED_ADDRESS = "Insured Address";
    public static final String MEMBER_LOGO = "Member Logo";

/**
 * Form identifiers run from 1 here up to 14 at original_estimate_line_items, with no gaps.
 */
public static final int inspection_report = 1;
public static final int work_authorization_emergency=2;
    public static final int work_authorization_structural=3;
    public static final int completion_certificate=4;
    public static final int contents_disposal=5;

    public static final int workmanship_warranty=6;
    public static final int change_order_form=7;
    public static final int work_authorization_comercial=8;
    /**
     * Numbers 9 to 14 extend the same unbroken run, so these names share the range of the form
     * codes above them.
     */
    public static final int insurance_company=9;
    public static final int adjuster=10;
    public static final int claim_number=11;
    public static final int policy_number=12;
    public static final int terms_and_conditions=13;
    public static final int original_estimate_line_items=14;



    /**
     * brokerage is 8, the same as work_authorization_comercial. Both cannot be separate cases in
     * one switch, and a bare 8 cannot tell them apart.
     */
    public static final int brokerage=8;



    /**
     * photo_report equals terms_and_conditions (13) and inspection_report_2 equals claim_number
     * (11), with the same effect as brokerage above.
     */
    public static final int photo_report=13;
public static final int inspection_report_2=11;

    //basic info
    public static final int job_number=2;
    public static final int member_company=3;
    public static final int insured_name=4;
    public static final int insured_address=5;
    public static final int insured_phone=6;
    public static final int insured_email=7;
    public static final int changes_line_items=19;
    public static final int report_details=32;
    public static final int include_psychrometric_readings=34;
    public static final int include_technician_report=35;
    public static final int warranty_years=31;

    public static final int completion_date=37;
    public static final int comments=24;


    public static final int customer_signature=25;
    /**
     * This has the same text as CUSTOMER_SIGNATURE, so the two strings compare equal with equals.
     */
    public static final String customer_signature_string = "Customer Signature";
    /**
     * At 98, signature_type is well above every other field identifier, the highest of which is
     * 90.
     */
    public static final int signature_type=98;
    public static final int customer_name_print=26;
    public static final int company_signature=28;
    public static final int company_name_print=29;

    public static final int date_signed=27;
    public static final int date_signed_company=30;

    //include room notes
    public static final int include_room_notes=39;


    public static final int selected_photos = 40;
    public static final int include_photo_notes = 41;


//    cover sheet
    public static final int header_text=42;
    public static final int footer_text=43;
    public static final int deductible=44;


    /**
     * Values in this block are out of order, for example 49, then 52, then 51, so adjacent lines
     * do not hold adjacent numbers.
     */
    public static final int loss_description=33;
    public static final int cover_photo=47;
public static final int tax_rate=45;
public static final int date_received=49;
public static final int inspection_date=52;
public static final int loss_date=51;
public static final int contact_date=50;
public static final int evidence_description=62;
public static final int evidence_condition=63;
    public static final int evidence_collected_by=64;
    public static final int evidence_collected_on=65;
    public static final int cause_of_loss=54;
    public static final int cause_of_loss_comments=58;
    public static final int cause_of_loss_photo=55;
    public static final int job_size=59;
    public static final int loss_type_class=74;

    public static final int  loss_type=48;
    public static final int  insured_city=53;
    public static final int  insured_postal=56;
    public static final int  insured_province=57;
    public static final int  usage_type=77;
    public static final int  building_age=76;
    public static final int  sq_footage=75;
    public static final int  construction_type=78;
    public static final int  property_description=80;
    public static final int  occupancy=79;





    public static final int include_evidence=67;
    public static final int include_unrelated=66;
    public static final int loss_type_category=60;
    public static final int unrelated_damage_comments=61;
public static final int prepared_by=68;
    public static final int virtual_tour_link=46;

    /**
     * The loss location fields take the consecutive run 69 to 72, one above prepared_by at 68.
     */
    public static final int loss_address=69;
    public static final int loss_city=70;
    public static final int loss_province=71;
    public static final int loss_postal=72;
    public static final int work_auth_obtained=73;
    public static final int include_salvage=81;
    public static final int include_approval_details=85;
    public static final int salvage_condition=82;
    public static final int type_of_residence=83;
public static final int approval_details=87;
    public static final int project_manager_name=88;
    public static final int project_manager_phone=89;
    public static final int project_manager_email=90;

    /**
     * smoke_category takes 86, between include_approval_details at 85 and approval_details at 87.
     */
    public static final int smoke_category=86;
}
