/*
 * Fragment for the inspection form that inflates the media view-pager layout. Its BaseFragment
 * lifecycle hooks are empty, so it adds no views, listeners or data of its own.
 */
package com.telletra.dki.fragment.InspectionForm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telletra.dki.R;
import com.telletra.dki.fragment.BaseFragment;

public class SelectPhotoFragment extends BaseFragment {
    public SelectPhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_media_view_pager_layout, container, false);

    }

    @Override
    public void initComponents(View view) {

    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void setListener() {

    }
}
