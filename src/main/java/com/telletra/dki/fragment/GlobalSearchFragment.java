/*
 * Lists jobs returned by a server-side job search. When the view is created it reads an optional
 * "search_key_word" argument and, if the network is available, runs the search at once; each
 * editor action in the search field runs it again with the trimmed text. Every successful response
 * rebuilds the list adapter from the found jobs and ProjectsActivity.myJobs, and shows "No Data
 * Found." when nothing matches. The base-class progress dialog is shown while a request runs and
 * closed when it answers or fails.
 */
package com.telletra.dki.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.ProjectsActivity;
import com.telletra.dki.adapter.GlobalSearchAdapter;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.small_list_response.SearchJobRequest;
import com.telletra.dki.model.small_list_response.SearchJobResponse;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.MyCustomTextWatcher;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GlobalSearchFragment extends BaseFragment implements GlobalSearchAdapter.ItemSearchClickListener {
    private GlobalSearchAdapter globalSearchAdapter;
    private RecyclerView rvGlobalSearch;
    /**
     * Defaults to empty, so an initial search without the argument sends an empty keyword.
     */
    private String searchKeyWord = "";
    private EditText et_search_view;
    private TextView tvPlaceHolder;
    private ImageView filterImg;
    private ImageView imgClosed;
    /**
     * Holds the body of the latest successful HTTP response.
     */
    SearchJobResponse searchJobResponse;
    private TextView toolbar;
    ArrayList<JobsData> jobDetailLocalList = new ArrayList<>();

    @Override
    public void initComponents(View rootView) {
        rvGlobalSearch = rootView.findViewById(R.id.rvGlobalSearch);
        et_search_view = rootView.findViewById(R.id.et_search_view);
        tvPlaceHolder = rootView.findViewById(R.id.tv_place_holder);
        filterImg = rootView.findViewById(R.id.iv_filter);
        imgClosed = rootView.findViewById(R.id.imgClosed);
        toolbar =rootView.findViewById(R.id.toolbar1);

        // The filter icon is never shown here; the clear button stays hidden until text is typed.
        filterImg.setVisibility(View.GONE);
        imgClosed.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        searchListener();
    }

    @Override
    public void prepareViews() {
        // Reads getArguments directly rather than mBundle, keeping the empty default when the key
        // is absent.
        if (getArguments().getString("search_key_word") != null) {
            searchKeyWord = getArguments().getString("search_key_word");
        }
        tvPlaceHolder.setText("Search Jobs");
        tvPlaceHolder.setTextColor(ContextCompat.getColor(mContext, R.color.uvv_gray));
        toolbar.setText("Projects");
        // Offline at startup only shows a toast and leaves the list empty.
        if (HelperMethods.checkNetwork(mContext)) {
            searchJob(searchKeyWord);
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_global_search, container, false);
    }

    /**
     * Each call builds a new adapter that replaces the old one.
     */
    private void rvSetUp(ArrayList<JobsData> jobsData) {

        globalSearchAdapter = new GlobalSearchAdapter(ProjectsActivity.myJobs, mContext, GlobalSearchFragment.this, jobsData);

        rvGlobalSearch.setHasFixedSize(true);
        rvGlobalSearch.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The count check adds the divider only once; without it every new search would stack
        // another divider.
        if (rvGlobalSearch.getItemDecorationCount() == 0) {
            rvGlobalSearch.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        }

        rvGlobalSearch.setLayoutManager(new LinearLayoutManager(mContext));
        rvGlobalSearch.setAdapter(globalSearchAdapter);
    }

    private void searchListener() {
        et_search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as search, done or enter, runs a search and consumes the
                // event; searchJob itself does nothing offline.
                searchJob(et_search_view.getText().toString().trim());
                return true;
            }
        });

        et_search_view.addTextChangedListener(new MyCustomTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                // The clear button follows the total length of the text, so it stays shown while
                // any text remains.
                if (charSequence.length() >= 1) {
                    imgClosed.setVisibility(View.VISIBLE);
                } else {
                    imgClosed.setVisibility(View.GONE);
                }
            }
        });

        imgClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_search_view.getText().toString().trim().length() > 0) {
                    // Clearing the text fires the watcher with an empty text, which hides the clear
                    // button.
                    et_search_view.getText().clear();
                }
            }
        });

    }

    private void searchJob(String searchText) {
        // Offline here does nothing at all, with no toast, unlike prepareViews.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            SearchJobRequest searchJobRequest = new SearchJobRequest(searchText);
            // Header type 0 adds the JSON content type to the auth headers.
            HelperMethods.getAppClassInstance(mContext).getApiInterface().resSearchJob(getHeaderValue(0), searchJobRequest).enqueue(new Callback<SearchJobResponse>() {
                @Override
                public void onResponse(Call<SearchJobResponse> call, Response<SearchJobResponse> response) {
                    // The dialog is dismissed first so it closes on every response path.
                    dismissDialog();
                    if (response.isSuccessful()) {
                        searchJobResponse = response.body();
                        if (searchJobResponse.getIsSuccess()) {
                            // The placeholder is hidden, then shown again with the empty-result
                            // message, and the keyboard hidden, only when no jobs are found.
                            tvPlaceHolder.setVisibility(View.GONE);
                            rvSetUp(searchJobResponse.getData().getFoundJobs());

                            if (searchJobResponse.getData().getFoundJobs().isEmpty()) {
                                tvPlaceHolder.setVisibility(View.VISIBLE);
                                tvPlaceHolder.setText("No Data Found.");
                                tvPlaceHolder.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                                HelperMethods.hideKeyboard(mActivity);
                            }
                        } else {
                            // When the body reports failure, the toast shows the HTTP status
                            // message, not text from the body.
                            HelperMethods.showToast(response.message(), mContext);
                        }

                    } else {
                        HelperMethods.showToast(response.message(), mContext);

                    }
                }

                @Override
                public void onFailure(Call<SearchJobResponse> call, Throwable t) {
                    // A failed call only closes the dialog and shows nothing to the user.
                    dismissDialog();
                }
            });
        }
    }

    @Override
    public void rowClick(int position, JobsData jobsData, boolean isProject) {

    }

    @Override
    public void unSyncRowSearch(int position, JobsData jobsData) {

    }
}
