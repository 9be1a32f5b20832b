/*
 * Caches the widgets of one expanded contact row in the general contacts list: relation, email and
 * five phone slots. Email and each phone slot have a label, an input layout, an EditText and a tap
 * icon. ContactsAdapter fills these for each contact, mapping slots 1 to 5 to phone, cell, work,
 * fax and pager. It also attaches tap listeners to the email and phone EditTexts and icons.
 */
package com.telletra.dki.adapter.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextInputLayout;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.CoreChildViewHolder;

public class ChildViewHolder extends CoreChildViewHolder {
    public EditText et_relation, et_email;
    public EditText et_phone1, et_phone2, et_phone3, et_phone4, et_phone5;
    public ImageView iv_relation, iv_email, iv_phone1, iv_phone2, iv_phone3;
    public ImageView iv_phone4, iv_phone5;
    public CustomTextView tv_relation, tv_email, tv_phone_1, tv_phone_2, tv_phone_3, tv_phone_4, tv_phone_5;
    public CustomTextInputLayout text_input_relation, text_input_email;
    public CustomTextInputLayout text_input_phone1, text_input_phone2, text_input_phone3, text_input_phone4, text_input_phone5;

    /**
     * Each ID must exist in the inflated row layout. A missing one leaves its field null, and the
     * adapter's bind step would then throw when it touches that field.
     */
    public ChildViewHolder(View view) {
        super(view);
        et_email = view.findViewById(R.id.et_email);
        et_relation = view.findViewById(R.id.et_relation);
        et_phone1 = view.findViewById(R.id.et_phone1);
        et_phone2 = view.findViewById(R.id.et_phone2);
        et_phone3 = view.findViewById(R.id.et_phone3);
        et_phone4 = view.findViewById(R.id.et_phone4);
        et_phone5 = view.findViewById(R.id.et_phone5);
        tv_relation = view.findViewById(R.id.tv_relation);
        tv_email = view.findViewById(R.id.tv_email);
        tv_phone_1 = view.findViewById(R.id.tv_phone_1);
        tv_phone_2 = view.findViewById(R.id.tv_phone_2);
        tv_phone_3 = view.findViewById(R.id.tv_phone_3);
        tv_phone_4 = view.findViewById(R.id.tv_phone_4);
        tv_phone_5 = view.findViewById(R.id.tv_phone_5);

        text_input_relation = view.findViewById(R.id.text_input_relation);
        text_input_email = view.findViewById(R.id.text_input_email);
        text_input_phone1 = view.findViewById(R.id.text_input_phone1);
        text_input_phone2 = view.findViewById(R.id.text_input_phone2);
        text_input_phone3 = view.findViewById(R.id.text_input_phone3);
        text_input_phone4 = view.findViewById(R.id.text_input_phone4);
        text_input_phone5 = view.findViewById(R.id.text_input_phone5);

        // The adapter gives each of these icons the same click action as the matching EditText, so
        // tapping either one reports the same event.
        iv_email = view.findViewById(R.id.iv_email);
        iv_phone1 = view.findViewById(R.id.iv_phone1);
        iv_phone2 = view.findViewById(R.id.iv_phone2);
        iv_phone3 = view.findViewById(R.id.iv_phone3);
        iv_phone4 = view.findViewById(R.id.iv_phone4);
        iv_phone5 = view.findViewById(R.id.iv_phone5);
    }

}
