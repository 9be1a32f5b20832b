package com.telletra.dki;

import com.telletra.dki.activity.BaseActivity;

/**
 * Skeleton for a new screen; each BaseActivity hook is left empty.
 */
class CodeTemplate extends BaseActivity {

    @Override
    public void initComponents() {
        //Init view here
    }

    @Override
    public void setListener() {
        //Set onclick listener here
    }


    @Override
    public void prepareViews() {

    }
}
