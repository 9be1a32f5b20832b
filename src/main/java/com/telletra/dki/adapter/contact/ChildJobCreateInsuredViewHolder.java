/*
 * Holds direct references to the widgets of one expanded contact row on the job-creation insured
 * screen: relation, email, and two phone numbers, each paired with an extension field. The
 * constructor looks each widget up once by ID, so the adapter's bind step can change visibility
 * and set text without searching the view tree on every bind.
 */
package com.telletra.dki.adapter.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextInputLayout;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.CoreChildViewHolder;

public class ChildJobCreateInsuredViewHolder extends CoreChildViewHolder {
    public EditText et_relation, et_email;
    public EditText et_phone1, et_phone1_ext, et_phone2, et_phone2_ext;
    public ImageView iv_relation, iv_email, iv_phone1, iv_phone2;
    public CustomTextView tv_relation, tv_email, tv_phone_1, tv_phone_1_ext;
    public CustomTextView tv_phone_2, tv_phone_2_ext;
    public CustomTextInputLayout text_input_relation, text_input_email;
    public CustomTextInputLayout text_input_phone1, text_input_phone1_ext;
    public CustomTextInputLayout text_input_phone2, text_input_phone2_ext;

    /**
     * The view must come from a layout that contains every ID looked up below. findViewById
     * returns null for a missing ID, and the adapter would then fail the first time it touches
     * that field.
     */
    public ChildJobCreateInsuredViewHolder(View view) {
        super(view);
        et_email = view.findViewById(R.id.et_email);
        et_relation = view.findViewById(R.id.et_relation);
        et_phone1 = view.findViewById(R.id.et_phone1);
        et_phone2 = view.findViewById(R.id.et_phone2);
        et_phone1_ext = view.findViewById(R.id.et_phone1_ext);
        et_phone2_ext = view.findViewById(R.id.et_phone2_ext);
        tv_relation = view.findViewById(R.id.tv_relation);
        tv_email = view.findViewById(R.id.tv_email);
        tv_phone_1 = view.findViewById(R.id.tv_phone_1);
        tv_phone_2 = view.findViewById(R.id.tv_phone_2);
        tv_phone_1_ext = view.findViewById(R.id.tv_phone_1_ext);
        tv_phone_2_ext = view.findViewById(R.id.tv_phone_2_ext);

        // These input-layout containers are what the adapter hides or shows. The EditTexts inside
        // them only receive text.
        text_input_relation = view.findViewById(R.id.text_input_relation);
        text_input_email = view.findViewById(R.id.text_input_email);
        text_input_phone1 = view.findViewById(R.id.text_input_phone1);
        text_input_phone2 = view.findViewById(R.id.text_input_phone2);
        text_input_phone1_ext = view.findViewById(R.id.text_input_phone1_ext);
        text_input_phone2_ext = view.findViewById(R.id.text_input_phone2_ext);

        iv_email = view.findViewById(R.id.iv_email);
        iv_phone1 = view.findViewById(R.id.iv_phone1);
        iv_phone2 = view.findViewById(R.id.iv_phone2);

    }

}
