/*
 * Loads one job's psychrometric readings from the local database and lists them. It adds a
 * Celsius/Fahrenheit toggle and a button to the material standards screen. prepareViews takes the
 * job id and a standards list from the bundle, loads readings through ReadingBaselineSchema, and
 * checks through ReadingMaterialStandardsJobSchema whether the job has standards, showing a notice
 * when it has none. The unit buttons flag every loaded reading and redraw the list. A swipe
 * refresh repeats both database reads, and returning from the standards screen repeats the
 * standards check.
 */
package com.telletra.dki.fragment.TabLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.readings.ReadingMaterialStandardActivity;
import com.telletra.dki.adapter.NewPsychrometricAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class NewPsychrometricFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewPsychrometricAdapter.ItemClickListener, View.OnClickListener {

    RadioButton celsiusBtnPsy, fahrenheitBtnPsy;
    Button btn_material_standards;
    TextView tv_no_material_standards;
    /**
     * Job whose readings and standards are queried. It stays 0 if the bundle lacks
     * "key_main_job_id".
     */
    private int jobId;
    private NewPsychrometricAdapter psychrometricAdapter;
    List<NewPsychroReading> readingPsychroList;
    private RecyclerView rv_readings_data;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Standards given to each new adapter. They are set only from the bundle, so refreshes reuse
     * the same list.
     */
    private List<NewMaterialStandardsList> materialStandardsLists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_psychrometric, container, false);
    }


    @Override
    public void initComponents(View view) {
        rv_readings_data = view.findViewById(R.id.rv_readings);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found_readings);
        swipe_refresh = view.findViewById(R.id.swipe_refresh_readings);
        celsiusBtnPsy = view.findViewById(R.id.celsiusBtnPsy);
        fahrenheitBtnPsy = view.findViewById(R.id.fahrenheitBtnPsy);
        btn_material_standards = view.findViewById(R.id.btn_material_standards);
        tv_no_material_standards = view.findViewById(R.id.tv_no_material_standards);
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
        btn_material_standards.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_material_standards) {
            // mBundle is replaced rather than added to, so the launched activity receives only the
            // job id.
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobId);
            // The request code REQ_READING_STANDARDS_LOAD lets onActivityResult recognise the
            // return.
            startDesireIntent(ReadingMaterialStandardActivity.class, mContext, true, Constants.REQ_READING_STANDARDS_LOAD, mBundle);
        }
    }

    @Override
    public void prepareViews() {
        tv_no_data_found.setText(getString(R.string.no_data_found));
        swipe_refresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        // mBundle must be non-null here. Both keys are read before the two loads below because
        // each query uses jobId.
        if (mBundle.containsKey("key_material_standards")) {
            materialStandardsLists = mBundle.getParcelableArrayList("key_material_standards");
        }
        if (mBundle.containsKey("key_main_job_id")) {
            jobId = mBundle.getInt("key_main_job_id");
        }

        setJobStandardsText();
        loadPsychroReadingsData();

        // These listeners are attached after the first load, so the setChecked call in that load
        // does not trigger them. If the readings or the adapter are null, the loop or the notify
        // throws and the exception is caught with nothing changed.
        celsiusBtnPsy.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                try {
                    for (NewPsychroReading readingPsych : readingPsychroList) {
                        readingPsych.setFerToCel(true);
                    }
                    psychrometricAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fahrenheitBtnPsy.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                try {
                    for (NewPsychroReading readingPsych : readingPsychroList) {
                        readingPsych.setFerToCel(false);
                    }
                    psychrometricAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The reload runs synchronously, so the indicator clears as soon as both reads finish.
        swipe_refresh.setRefreshing(true);
        setJobStandardsText();
        loadPsychroReadingsData();
        swipe_refresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the standards notice is refreshed on return, whatever the resultCode, and the
        // readings list is left as it was.
        if (requestCode == Constants.REQ_READING_STANDARDS_LOAD) {
            setJobStandardsText();
        }
    }

    private void setJobStandardsText() {
        ReadingMaterialStandardsJobSchema standardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
        List<NewMaterialStandardsList> readingStandardList = standardsJobSchema.fetchReadingMaterialDataList(jobId);
        // The database is closed before the result is used. The notice shows when the list is null
        // or empty.
        standardsJobSchema.closeDB();
        if (readingStandardList != null && readingStandardList.size() > 0) {
            tv_no_material_standards.setVisibility(View.GONE);
        } else {
            tv_no_material_standards.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void actionRequest(NewPsychroReading data) {

    }

    public void updateAdapter() {
        // Only a non-null list gets a new adapter; otherwise the previous adapter is reused.
        if (readingPsychroList != null) {
            psychrometricAdapter = new NewPsychrometricAdapter(mContext, readingPsychroList, materialStandardsLists, jobId);
        }
        ((SimpleItemAnimator) rv_readings_data.getItemAnimator()).setSupportsChangeAnimations(false);
        // Resets the unit to Fahrenheit on every load. If that button was not already checked and
        // listeners are attached, its listener runs and clears the flag on every newly loaded
        // reading.
        fahrenheitBtnPsy.setChecked(true);
        rv_readings_data.setLayoutManager(new LinearLayoutManager(mContext));

        rv_readings_data.setAdapter(psychrometricAdapter);
        rv_readings_data.setHasFixedSize(true);
        tv_no_data_found.setVisibility(View.GONE);
        rv_readings_data.setVisibility(View.VISIBLE);
    }

    public void loadPsychroReadingsData() {
        ReadingBaselineSchema baselineSchema = new ReadingBaselineSchema(mContext);
        readingPsychroList = baselineSchema.fetchPsychroReadingList(jobId);
        baselineSchema.closeDB();
        // A null result shows the no-data text. A non-null empty list still goes to updateAdapter,
        // which shows the list and hides that text.
        if (readingPsychroList != null) {
            updateAdapter();
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_readings_data.setVisibility(View.GONE);
        }
    }
}
