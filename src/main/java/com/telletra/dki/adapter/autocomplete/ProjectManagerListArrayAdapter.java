package com.telletra.dki.adapter.autocomplete;

import android.content.Context;

import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;

import java.util.List;

/**
 * Drop-down adapter over the project managers of a new job; rows and matching are those of
 * TechniciansListArrayAdapter, on the full name.
 */
public class ProjectManagerListArrayAdapter extends TechniciansListArrayAdapter {

    public ProjectManagerListArrayAdapter(Context c, List<CommonInternalStaffItem> projectManagerList) {
        super(c, projectManagerList);
    }
}
