package com.telletra.dki.activity.formactivity;

import com.telletra.dki.R;

/**
 * The structural work authorization form (template 3). Its fields, signatures, draft and submit
 * are those of the emergency form; only the template it loads and saves and its title differ.
 */
public class FormWorkAuthorizationStructuralActivity extends FormWorkAuthorizationEmergencyActivity {

    private static final int FORM_TEMPLATE_ID = 3;

    @Override
    public void initComponents() {
        // DocumentFragment starts forms without a template ID, which would make the parent fall
        // back to the emergency template 2.
        if (mBundle.getInt("key_form_template_id_offline") == 0) {
            mBundle.putInt("key_form_template_id_offline", FORM_TEMPLATE_ID);
        }
        super.initComponents();
    }

    /**
     * The toolbar shows this form's title whatever title the parent passes.
     */
    @Override
    protected void initializeToolbar(String toolbarText, boolean isOverflowMenu) {
        super.initializeToolbar(getString(R.string.title_form_work_authorization_structural), isOverflowMenu);
    }
}
