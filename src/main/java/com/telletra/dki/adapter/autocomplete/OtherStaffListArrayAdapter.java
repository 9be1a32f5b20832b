package com.telletra.dki.adapter.autocomplete;

import android.content.Context;

import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;

import java.util.List;

/**
 * Drop-down adapter over the other staff (project manager assistants) of a new job; rows and
 * matching are those of TechniciansListArrayAdapter, on the full name.
 */
public class OtherStaffListArrayAdapter extends TechniciansListArrayAdapter {

    public OtherStaffListArrayAdapter(Context c, List<CommonInternalStaffItem> otherStaffList) {
        super(c, otherStaffList);
    }
}
