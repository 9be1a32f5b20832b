/*
 * Shows the signed-in user's notifications in a pull-to-refresh list and lets the adapter report
 * notifications to mark as read. prepareViews ends by calling userNotifications, which fetches the
 * list through Retrofit and passes it to updateAdapter. updateAdapter builds a new
 * NotificationAdapter over that list, and the list is also kept in notificationModels. Because the
 * adapter shows the same Notification objects, the select-all and clear-all buttons set flags on
 * those objects and then redraw the rows. When the adapter calls actionRequest, the ids are copied
 * into integers and sent by reaNotification; if that succeeds, the whole list is fetched again.
 */
package com.telletra.dki.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.adapter.NotificationAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.ReadNotificationRequestModel;
import com.telletra.dki.model.notification.Notification;
import com.telletra.dki.model.notification.NotificationData;
import com.telletra.dki.model.notification.NotificationRequest;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity serves as the adapter's click callback, the handler for the three buttons and the
 * swipe-refresh listener, so each of these paths runs methods on this one instance.
 */
public class NotificationActivity extends BaseActivity implements NotificationAdapter.ItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "NotificationActivity";

    CustomButton btn_select_all, btn_remove, btn_clear_all, btn_move;
    RecyclerView rv_notification;
    CustomTextView tv_no_data_found;
    LinearLayout ll_progress_ribbon;
    /**
     * Stays null until the first successful response. After that it is the same list the adapter
     * displays, so flags changed here show up in the rows once the adapter is notified.
     */
    List<Notification> notificationModels;
    /**
     * Created only in updateAdapter when a non-empty list arrives, so it is null before the first
     * load.
     */
    NotificationAdapter notificationAdapter;
    private SwipeRefreshLayout sr_notification;
    Notification notificationList;
    /**
     * Holds only the ids from the latest actionRequest, because that call clears the list before
     * refilling it.
     */
    ArrayList<Integer> integers = new ArrayList<>();
    private List<Integer> readNotId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }


    @Override
    public void initComponents() {
        initializeToolbar("Notifications", true);
        handleToolbarActions();

        // setListener and prepareViews dereference these views, so these lookups must run before
        // either of those methods.
        rv_notification = findViewById(R.id.rv_notification);
        tv_no_data_found = findViewById(R.id.tv_no_data_found);
        btn_select_all = findViewById(R.id.btn_select_all);
        btn_remove = findViewById(R.id.btn_remove);
        btn_clear_all = findViewById(R.id.btn_clear_all);
        ll_progress_ribbon = findViewById(R.id.ll_progress_ribbon);
        sr_notification = findViewById(R.id.sr_notification);
        btn_move = findViewById(R.id.btn_move);
    }


    @Override
    public void setListener() {
        // All three buttons route to onClick, which tells them apart by view id.
        btn_select_all.setOnClickListener(this);
        btn_remove.setOnClickListener(this);
        btn_clear_all.setOnClickListener(this);
        sr_notification.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        btn_select_all.setVisibility(View.VISIBLE);
        btn_move.setVisibility(View.GONE);

        sr_notification.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        tv_no_data_found.setVisibility(View.GONE);
        // This tells RecyclerView that changes to the items never resize the list itself, so it
        // can skip a full relayout when rows change.
        rv_notification.setHasFixedSize(true);
        rv_notification.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_notification.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        // The list is loaded every time prepareViews runs. Later reloads come from onRefresh or
        // from a successful read request.
        userNotifications();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_all:
                selectAll();
                break;
            case R.id.btn_remove:
                remove();
                break;
            case R.id.btn_clear_all:
                unSelectAll();
                break;
        }
    }

    private void unSelectAll() {
        // Before the first successful load both fields are null, so a tap at that point does
        // nothing.
        if (notificationModels == null || notificationAdapter == null) {
            return;
        }
        for (Notification notification : notificationModels) {
            notification.setSelected(false);
        }
        // The selection flags change on the model objects themselves. Without this call the rows
        // on screen would keep their old checked state.
        notificationAdapter.notifyDataSetChanged();
    }

    private void selectAll() {
        if (notificationModels == null || notificationAdapter == null) {
            return;
        }
        for (Notification notification : notificationModels) {
            notification.setSelected(true);
        }
        notificationAdapter.notifyDataSetChanged();
    }

    private void remove() {
        Log.i(TAG, "actionRequest: " + integers);
    }

    private void userNotifications() {
        if (HelperMethods.checkNetwork(mContext)) {
            // The spinner starts here and both callbacks stop it. Without a network it is
            // stopped, and a toast is shown.
            sr_notification.setRefreshing(true);
            String timeZoneString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            NotificationRequest param = new NotificationRequest("");
            apiInterface.getNotificationDataCall(getHeaderValue(0), param).enqueue(new Callback<NotificationData>() {
                // On Android, Retrofit delivers this callback on the main thread, which is why it
                // can touch the views directly.
                @Override
                public void onResponse(Call<NotificationData> call, Response<NotificationData> response) {
                    sr_notification.setRefreshing(false);
                    if (response.isSuccessful()) {
                        NotificationData resource = response.body();
                        // A successful response with a null body changes nothing on screen apart
                        // from stopping the spinner.
                        if (resource != null) {
                            // This runs before the success check, so it sees the error code of
                            // every non-null body, including failed ones.
                            logoutFromApp(resource.getErrorCode());
                            if (resource.isSuccess()) {
                                // The list is stored before updateAdapter is called, so selectAll
                                // and unSelectAll work on the objects the new adapter shows.
                                notificationModels = resource.getData().getNotifications();
                                updateAdapter(notificationModels);
                            } else {
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                HelperMethods.showToast(resource.getMessage(), mContext);
                            }

                        }
                    } else {
                        // This branch is for a non-2xx HTTP status. The empty label is shown, but
                        // any rows from an earlier load stay on screen.
                        tv_no_data_found.setVisibility(View.VISIBLE);
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<NotificationData> call, Throwable t) {
                    sr_notification.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    tv_no_data_found.setVisibility(View.VISIBLE);
                }
            });
        } else {
            sr_notification.setRefreshing(false);
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Each call replaces the adapter instead of updating it. For example, a refresh that returns 5
     * items attaches a new adapter with 5 rows, and all earlier selection state is dropped.
     */
    private void updateAdapter(List<Notification> combine) {
        // A null or empty list clears the old rows and shows the empty label.
        if (combine == null || combine.isEmpty()) {
            tv_no_data_found.setVisibility(View.VISIBLE);
            // Removing the adapter clears the rows left over from an earlier load.
            rv_notification.setAdapter(null);
        } else {
            tv_no_data_found.setVisibility(View.GONE);
            notificationAdapter = new NotificationAdapter(mContext, this, combine);
            rv_notification.setAdapter(notificationAdapter);
        }
    }

    /**
     * Sends the given ids in one request while a dialog is shown. On success the list is reloaded
     * from the server, so the read state on screen comes from the new response.
     */
    private void reaNotification(ArrayList<Integer> integers) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            ReadNotificationRequestModel param = new ReadNotificationRequestModel(integers);
            apiInterface.readNotification(getHeaderValue(0), param).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.isSuccessful()) {
                        BaseResponse resource = response.body();
                        if (resource != null) {
                            logoutFromApp(resource.getErrorCode());
                            if (resource.isSuccess()) {
                                // A full reload, rather than a local change, updates the read
                                // state of every row.
                                userNotifications();
                            } else {
                                HelperMethods.showToast(resource.getMessage(), mContext);
                            }

                        }
                    }
                    // The dialog is dismissed after every response, including a non-2xx status or
                    // a null body, and neither of those shows a message.
                    dismissDialog();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    HelperMethods.showGeneralNICToast(mContext);
                    t.printStackTrace();
                    dismissDialog();
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }


    @Override
    public void actionRequest(int from, Notification notificationModel, ArrayList<Integer> integers) {
        Log.i(TAG, "actionRequest: " + integers.size());
        notificationList = notificationModel;
        this.integers.clear();
        this.integers.addAll(integers);
        reaNotification(this.integers);
    }

    @Override
    public void onRefresh() {
        // The pull gesture runs the same fetch as the first load. The spinner is stopped by the
        // callbacks, or straight away when there is no network.
        userNotifications();
    }
}
