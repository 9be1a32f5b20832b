/*
 * Shows the user's job list, held by ProjectsActivity, in a RecyclerView and lets the user
 * download, open, unsync, filter and export jobs. Job data comes from the server's small job list
 * call when online, or from the local job list table when offline. Either way it is stored back on
 * the activity and rebound through updateAdapter, which also appends a footer row. Row actions
 * arrive through the JobsAdapter listener methods, and uploads run through the UploadingData
 * singleton, whose thread is polled each second to stop the toolbar refresh spin. Exporting asks
 * for a document tree, then copies the job's internal folder into it on a background thread while
 * a notification shows percent progress.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.DKIApplication;
import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.activity.ProjectsActivity;
import com.telletra.dki.adapter.JobsAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.small_list_response.SmallListRequest;
import com.telletra.dki.model.small_list_response.SmallListResponse;
import com.telletra.dki.model.small_list_response.SmallListResponseData;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class MyJobFragment extends BaseFragment implements View.OnClickListener, JobsAdapter.ItemCommentClickListener, SwipeRefreshLayout.OnRefreshListener, UploadingData.SyncReadyListener {

	/**
	 * Static flag shared across instances; onStart reads it once and resets it to false, so one
	 * request causes at most one offline check.
	 */
	public static Boolean refreshList = false;
	public static final String TAG = MyJobFragment.class.getSimpleName();
	public JobsAdapter projectScreenAdapter;
	/**
	 * Row index of the last tapped row, set in actionRequest and read by callFetchMyjob to decide
	 * whether that job must be added locally or fully downloaded again.
	 */
	private int rowPosition=0;
	private RecyclerView rv_Jobs;
	private CustomTextView tv_no_data_found;
	private Button btn_search_all_jobs;
	private SwipeRefreshLayout swipe_refresh;
	private JobListSchema jobListSchema;
	private View refreshBtn;
	/**
	 * Created on the thread that builds the fragment, so the polling runnable below runs there,
	 * normally the main thread, where touching refreshBtn is allowed.
	 */
	Handler uploadingStatusHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes, so fields such as rowPosition
		// and the export IDs survive a rotation.
		setRetainInstance(true);
		lastUpdate="";
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only acts when the flag was set elsewhere; when offline it stops the swipe spinner and
		// tells the user that no refresh can happen.
		if (refreshList) {
			refreshList = false;

			if (!HelperMethods.checkNetwork(mContext)) {
				swipe_refresh.setRefreshing(false);
				HelperMethods.showToast("Can't refresh while offline", mContext);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recycler_view, container, false);
	}

	public boolean isUserClickOnRow=false;
	/**
	 * Polls the upload thread once per second and re-posts itself while that thread is alive; once
	 * no thread exists or it has finished, it stops the refresh button's rotation, so the spin
	 * lasts as long as the upload does.
	 */
	Runnable uploadingStatusRunnable = new Runnable() {
		@Override
		public void run() {
			if (UploadingData.getInstance().getThread() != null && UploadingData.getInstance().getThread().isAlive()) {
				uploadingStatusHandler.postDelayed(this, 1000);
			} else {
				refreshBtn.clearAnimation();
			}
		}
	};

	@Override
	public void initComponents(View view) {
		if (((ProjectsActivity) mActivity).getMyJobs() != null) {
			for (int i = 0; i < ((ProjectsActivity) (mActivity)).getMyJobs().size(); i++) {
				// A job with a non-empty timestamp counts as already stored on the device, so all
				// three downloaded flags are set before the adapter is built in prepareViews.
				if (!TextUtils.isEmpty(((ProjectsActivity) mActivity).getMyJobs().get(i).getTimeStamp())) {
					(((ProjectsActivity) mActivity).getMyJobs().get(i)).setDownloaded(true);
					(((ProjectsActivity) mActivity).getMyJobs().get(i)).setPhotosDownloaded(true);
					(((ProjectsActivity) mActivity).getMyJobs().get(i)).setInfoDownloaded(true);
				}
			}
		}

		rv_Jobs = view.findViewById(R.id.rv_jobs);
		tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
		btn_search_all_jobs = view.findViewById(R.id.btn_search_all_jobs);
		swipe_refresh = view.findViewById(R.id.swipe_refresh);
		initRefreshBtn();
		// A pending pull-job flag makes the activity refresh its current pager page; the flag is
		// cleared so the refresh happens only once.
		if(Constants.isPullJob) {
			((ProjectsActivity)mActivity ).updateCurrentViewPagerFragment();
			Constants.isPullJob = false;
		}

	}

	@Override
	public void setListener() {
		swipe_refresh.setOnRefreshListener(this);
		btn_search_all_jobs.setOnClickListener(this);
	}

	@Override
	public void prepareViews() {
		swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
		rv_Jobs.setHasFixedSize(true);
		rv_Jobs.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
		// dividerDrawable comes from the base fragment; the layout and divider are set here once,
		// before the first updateAdapter call binds data.
		rv_Jobs.addItemDecoration(new DividerItemDecoration(dividerDrawable));

		updateAdapter(((ProjectsActivity) mActivity).getMyJobs());
	}

	/**
	 * Rebinds the list with a new adapter each call. It changes the passed list in place by
	 * appending a footer item with friendly ID "-1" when the last element is not already a footer.
	 * It also copies the media-downloadable flag from the job details table for each job, footer
	 * included. An empty or null list hides the RecyclerView and shows the search-all-jobs button
	 * instead.
	 */
	public void updateAdapter(ArrayList<JobsData> myJobs) {
		Log.e("MyJobs", "MyJobs OnCreate");

		if(myJobs!= null && !myJobs.isEmpty()) {
			tv_no_data_found.setVisibility(View.GONE);
			rv_Jobs.setVisibility(View.VISIBLE);
			btn_search_all_jobs.setVisibility(View.GONE);

			// The check on the last element keeps repeated calls on the same list from adding a
			// second footer.
			if(!myJobs.get(myJobs.size()-1).isFooter()){
				JobsData jobsData=new JobsData();
				jobsData.setFooter(true);
				jobsData.setFriendlyID("-1");
				myJobs.add(jobsData);
			}

			JobDetailsSchema jobDetailsSchemaHelper=new JobDetailsSchema(mContext);
			for (JobsData jobsData:myJobs){
				// One database lookup per row; when no details row exists the job keeps its
				// current media flag.
				JobsData fullJobDetails=jobDetailsSchemaHelper.fetchJobDetails(mContext,jobsData.getJobID());
				if(fullJobDetails!=null){
					jobsData.setMediaDownloadable(fullJobDetails.getMediaDownloadable());
				}
			}
			jobDetailsSchemaHelper.closeDB();

			projectScreenAdapter = new JobsAdapter(mContext, "My Jobs", this, myJobs);
			// Setting the adapter to null first detaches the old adapter before the new one is
			// attached.
			rv_Jobs.setAdapter(null);
			rv_Jobs.setAdapter(projectScreenAdapter);
			rv_Jobs.invalidate();
		} else {
			tv_no_data_found.setVisibility(View.GONE);
			rv_Jobs.setVisibility(View.GONE);
			btn_search_all_jobs.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a transparent-background confirmation dialog whose title and message put the job's
	 * friendly ID into format strings; confirming dismisses it and starts the download through
	 * jobDownload.
	 */
	private void showDialogDownloadJob(JobsData infoData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view1 = getLayoutInflater().inflate(R.layout.dialog_job_download_confirm, null);
		builder.setView(view1);
		CustomTextView tv_title = view1.findViewById(R.id.tv_title);
		CustomTextView tv_msg = view1.findViewById(R.id.tv_msg);
		CustomButton btn_cancel = view1.findViewById(R.id.btn_cancel);
		CustomButton btn_confirm = view1.findViewById(R.id.btn_confirm);

		AlertDialog dialogConfirm = builder.create();
		dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogConfirm.show();
		dialogConfirm.setCancelable(true);

		tv_title.setText(String.format(mContext.getString(R.string.job_download_selected_title), infoData.getFriendlyID()));
		tv_msg.setText(String.format(mContext.getString(R.string.job_download_selected), infoData.getFriendlyID()));

		btn_cancel.setOnClickListener(view -> dialogConfirm.dismiss());

		btn_confirm.setOnClickListener(view -> {
			dialogConfirm.dismiss();
			// getJobID returns 0 when this job is no longer in the activity's list, so that is the
			// ID passed on in that case.
			jobDownload(getJobID(infoData));
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_search_all_jobs:
                ((ProjectsActivity)mActivity).onGlobalSearch();
				break;
		}
	}

	String lastUpdate;

	@Override
	public void actionRequest(int rowPosition, JobsData infoData, boolean isListEnds) {
		this.rowPosition = rowPosition;

		if (HelperMethods.checkNetwork(mContext)) {
			if (!infoData.isDownloaded() && !infoData.isDownloading()) {
				showDialogDownloadJob(infoData);
			} else if (infoData.isDownloaded() && !infoData.isDownloading()) {
				mCallback = ProjectsActivity.getInstance();
				mCallback.onJobSelected(infoData);
			}
		} else {
			if (!infoData.isDownloaded()) {
				HelperMethods.showGeneralNICToast(mContext);
			}

			try {
				mCallback = ProjectsActivity.getInstance();
				mCallback.onJobSelected(infoData);
			} catch(ClassCastException e) {
				// Rethrows with a message naming the activity instance when it cannot be treated
				// as the selection callback.
				throw new ClassCastException( ProjectsActivity.getInstance().toString()
						+ " must implement OnHeadlineSelectedListener");
			}
		}
	}

	@Override
	public void unSyncRow(int rowPosition, JobsData infoData) {
		int jobId = infoData.getJobID();
		UploadingData.getInstance().setRemoveLocalJobID(jobId, this);
		UploadingData.getInstance().uploadData(null);
		rowPosition = getRealPosition(infoData);
		((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).setDownloaded(false);
		((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).setInfoDownloaded(false);
		((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).setPhotosDownloaded(false);
		updateAdapter(((ProjectsActivity) mActivity).getMyJobs());
	}

	private int exportJobID = 0;
	private String exportJobFriendlyID = "";
	private static final int CREATE_FILE = 1;
	private static final int OPEN_DOCUMENT_TREE = 2;
	@Override
	public void exportMedia(int rowPosition, JobsData jobData) {
		exportJobID = jobData.getJobID();
		exportJobFriendlyID = jobData.getFriendlyID();
		isRootDirectoryFriendlyID = false;
		createFile();
	}

	private void createFile() {
		// Opens the system folder picker and asks for read and persistable URI grants; the result
		// returns to onActivityResult under OPEN_DOCUMENT_TREE.
		Intent intent =  new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		startActivityForResult(intent, OPEN_DOCUMENT_TREE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);

		// Only a successful folder pick is handled; a cancelled picker or another request code
		// does nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == OPEN_DOCUMENT_TREE) {
			if (resultData != null) {
				Uri treeUri = resultData.getData();
				String DocumentPath = treeUri.getPath().toString();
				File myDirectory = new File(DocumentPath);
				// The source is the job's internal folder for exportJobID, set in exportMedia
				// before the picker opened.
				final File externalLocation = HelperMethods.getInternalRootDirectory(mContext, exportJobID);
				final DocumentFile myDocumentFile = DocumentFile.fromTreeUri(mContext, treeUri);
				executorExportMedia(externalLocation, myDocumentFile);
			}
		}
	}

	/**
	 * Collects the directory itself and then, depth first, every file and subdirectory under it
	 * into the given list; a directory that cannot be listed adds only itself.
	 */
	public void listFoldersFiles(File directory, List<File> files) {
		files.add(directory);

		File[] fList = directory.listFiles();
		if (fList != null) {
			for (File file : fList) {
				if (file.isFile()) {
					files.add(file);
				} else if (file.isDirectory()) {
					listFoldersFiles(file, files);
				}
			}
		}
	}

	/**
	 * Posts a notification at 0% and then runs the count and the copy in order on one background
	 * thread. A "Complete" update is posted to the main thread when the copy ends. shutdown right
	 * after execute lets the queued task finish and then ends the thread. On Android O and later
	 * the notification channel is created before notify is called.
	 */
	public void executorExportMedia(File directory, DocumentFile myDocumentFile) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		Intent viewIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		viewIntent.addCategory(Intent.CATEGORY_OPENABLE);
		viewIntent.setType("*/*");
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Tapping the notification opens the system document picker for any file type.
		PendingIntent pendingIntent =
				PendingIntent.getActivity(mContext.getApplicationContext(), 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(mContext, DKIApplication.CHANNEL_ID)
				.setSmallIcon(R.mipmap.dki_logo_new)
				.setContentTitle("Exporting Media")
				.setColor(ContextCompat.getColor(mContext, R.color.transparent))
				.setOngoing(false)
				.setProgress(100, 0, false)
				.setContentText("0%")
				.setOnlyAlertOnce(true)
				.setPriority(NotificationCompat.PRIORITY_LOW);
		Notification notification = notificationBuilder.build();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "Channel human readable title";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(DKIApplication.CHANNEL_ID, name, importance);
			notificationManager.createNotificationChannel(channel);
		}

		notificationManager.notify(NOTIFICATION_ID, notification);

		executor.execute(() -> {
			int fileCount = countFoldersFiles(directory, 0);
			Log.e(TAG, "Files and Folder Count: " + fileCount);
			// The count is taken first so each copied file can be turned into a percentage of the
			// total.
			int exportedCount = exportFoldersFiles(directory, myDocumentFile, fileCount, 0);
			handler.post(() -> {
				notificationBuilder.setContentText("Complete");
				notificationBuilder.setProgress(100, 100, false);
				notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
			});
		});
		executor.shutdown();
	}

	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	/**
	 * One fixed ID, so each progress update replaces the same notification instead of adding new
	 * ones.
	 */
	int NOTIFICATION_ID=10;

	/**
	 * Counts only regular files, recursing into subfolders, to match updateProgress, which
	 * advances once per copied file. For example, 3 files at the top and 2 in a subfolder give 5,
	 * so each file adds 20%.
	 */
	private int countFoldersFiles(File directory, int count) {
		File[] fList = directory.listFiles();
		if (fList != null) {
			for (File file : fList) {
				if (file.isFile()) {
					count++;
				} else if (file.isDirectory()) {
					count = countFoldersFiles(file, count);
				}
			}
		}
		return count;
	}

	/**
	 * Set when the job's root folder has been created under its friendly ID, so a deeper folder
	 * with the same numeric name keeps its own name.
	 */
	boolean isRootDirectoryFriendlyID = false;
	/**
	 * Mirrors the local folder tree into the picked document tree depth first, creating one
	 * directory per local directory and copying each file into it. It returns the running count of
	 * copied files, which is passed down into recursion so the percentage keeps rising across
	 * folders.
	 */
	private int exportFoldersFiles(File directory, DocumentFile dirDocumentFile, int count, int progress) {
		DocumentFile dirTemp;
		// The job's root folder is exported under its friendly ID
		if (!isRootDirectoryFriendlyID && (directory.getName().equals(exportJobID + ""))) {
			isRootDirectoryFriendlyID = true;
			dirTemp = dirDocumentFile.createDirectory(exportJobFriendlyID);
		} else {
			dirTemp = dirDocumentFile.createDirectory(directory.getName());
		}
		File[] fList = directory.listFiles();
		if (fList != null) {
			for (File file : fList) {
				if (file.isFile()) {
					saveFileFolder(file, dirTemp);
					progress = updateProgress(count, progress);
				} else if (file.isDirectory()) {
					progress = exportFoldersFiles(file, dirTemp, count, progress);
				}
			}
		}
		return progress;
	}

	/**
	 * Adds one copied file and converts it to a whole percent of count. With count 5 and progress
	 * 2, it becomes 3 and 3/5*100 gives 60. With no files, this is never called, so count is never
	 * zero here.
	 */
	private int updateProgress(int count, int progress) {
		progress++;
		int currentProgress = (int) ((progress / (double)count) * 100);
		publishProgress(currentProgress);
		Log.e(TAG, "Export Progress: " + currentProgress);
		return progress;
	}

	private void publishProgress(int currentProgress) {
		// Runs on the activity's UI thread because the copy loop calls this from the executor
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public  void run() {
				// Show the current export progress in the notification.
				notificationBuilder.setContentText(currentProgress + "%");
				notificationBuilder.setProgress(100, currentProgress, false);
				notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
			}
		});
	}

	/**
	 * Copies one file byte for byte into a new document of the same name and MIME type under the
	 * target folder, using 4096-byte chunks. If the source stream cannot be opened, nothing is
	 * written and the created target stays empty. Both streams are closed in finally, each in its
	 * own try, so one failing close does not skip the other.
	 */
	private void saveFileFolder(File photoFile, DocumentFile documentSubFile) {
		Uri sourceUri = Uri.fromFile(photoFile);

		String mimeType = HelperMethods.getFileMimeType(mContext, sourceUri);
		String fileName = photoFile.getName();
		DocumentFile newFile = documentSubFile.createFile(mimeType, fileName);
		Uri targetUri = newFile.getUri();
		InputStream in = null;
		OutputStream out = null;

		try {
			in = mContext.getContentResolver().openInputStream(sourceUri);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			out = mContext.getContentResolver().openOutputStream(targetUri);

			byte[] buf = new byte[4096];
			int len;
			if (in != null) {
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
			Log.d(TAG, "File saved - External storage folder");
			out.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (out != null) try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void searchAllFooter(int realPosition, JobsData jobInfo) {
		((ProjectsActivity)mActivity).onGlobalSearch();
	}

	@Override
	public void syncCompleted(List<Integer> jobsId) {
		Log.e(TAG, "SyncCompleted...removeSelfJobCall starting...");
		for(int jobId: jobsId) {
			((ProjectsActivity) mActivity).removeSelfJobCall(jobId);
		}
    }

	@Override
	public void onRefresh() {
		Log.e("Steps Taken", "On Refresh");
		// The work is posted to the UI thread, so the lock only guards the posting, not the
		// refresh itself.
		synchronized (this) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (HelperMethods.checkNetwork(mContext)) {
						// While any job is downloading, the refresh is refused with a toast so the
						// job list is not replaced under a running download.
						if (!((ProjectsActivity) mActivity).isAnyJobDownloading()) {
							swipe_refresh.setRefreshing(false);
							((ProjectsActivity) mActivity).clearSearchView();
							((ProjectsActivity) mActivity).callSmallJobListCall(false);
							btn_search_all_jobs.setVisibility(View.GONE);
						} else {
							swipe_refresh.setRefreshing(false);
							HelperMethods.showDownloadingToast(mContext);
						}
					} else {
						HelperMethods.showGeneralNICToast(mContext);
						swipe_refresh.setRefreshing(false);
						((ProjectsActivity) mActivity).clearSearchView();
						// Offline, the cached list is emptied before the activity reloads it, and
						// the rebind that follows shows whatever list the activity holds at that
						// point.
						if (((ProjectsActivity) mActivity).getMyJobs()!= null) {
							((ProjectsActivity) mActivity).getMyJobs().clear();
						}

						((ProjectsActivity) mActivity).callSmallJobListCall(false);
						updateAdapter(((ProjectsActivity) mActivity).getMyJobs());
						btn_search_all_jobs.setVisibility(View.GONE);
					}

					rv_Jobs.invalidate();
				}
			});
		}
	}

    /**
     * Finds the refresh button in the activity toolbar and makes it visible. A click starts the
     * rotation, runs onRefresh, and starts the upload poll that stops the rotation. The poll is
     * also started once here, so a spin left from earlier is cleared after a second when no upload
     * runs.
     */
    public void initRefreshBtn() {
		refreshBtn = (((BaseActivity) getActivity()).getToolbar()).findViewById(R.id.btn_refresh);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setOnClickListener(view -> {
			Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.clockwise_rotation);
			refreshBtn.startAnimation(rotation);
			onRefresh();
			uploadingStatusHandler.postDelayed(uploadingStatusRunnable, 1000);
		});
		uploadingStatusHandler.postDelayed(uploadingStatusRunnable, 1000);
    }

	/**
	 * Online, it fetches the user's jobs from the server and replaces the activity's list with
	 * them. It then stores the last tapped job locally or checks it for a full download, rebinds
	 * the list, and starts an upload of the server list. Offline, it loads all jobs from the local
	 * table, marks those with a timestamp as downloaded, and rebinds.
	 */
	public void callFetchMyjob() {
		Log.e(TAG, "callSmallJobListCall method started");
		if (HelperMethods.checkNetwork(mContext)) {
			swipe_refresh.setRefreshing(true);
			SmallListRequest request = new SmallListRequest(true, false, false);

			Call<SmallListResponse> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().reJobListSmallResponseCall(getHeaderValue(0), request);
			call.enqueue(new Callback<SmallListResponse>() {
				@Override
				public void onResponse(Call<SmallListResponse> call, Response<SmallListResponse> response) {
					swipe_refresh.setRefreshing(false);
					if (response.isSuccessful()) {
						SmallListResponse apiResponse = response.body();
						if (apiResponse != null) {
							// Runs before the success check, so a server error code can log the
							// user out even when success is false.
							logoutFromApp(apiResponse.getErrorCode());
							if (apiResponse.isSuccess()) {
								if (jobListSchema == null) {
									jobListSchema = new JobListSchema(mContext);
								}

								((ProjectsActivity) (mActivity)).getMyJobs().clear();
								// Kept so the same server list can be handed to the upload once
								// the screen is updated.
								List<JobsData> localUploadingData=apiResponse.getData().getUsersJobs();
								((ProjectsActivity) (mActivity)).setMyJobs(new ArrayList<>());
								((ProjectsActivity) (mActivity)).setMyJobs((ArrayList<JobsData>) apiResponse.getData().getUsersJobs());
								SmallListResponseData newData = new SmallListResponseData(jobListSchema.fetchAllJobs(),
										new ArrayList(),
										new ArrayList(),
										0);
								SmallListResponse nContainer = new SmallListResponse(true, 0, null, newData);
								// When the last tapped row is in range and its job ID is not among
								// the locally stored job IDs, the job is saved with an empty
								// timestamp under the logged-in user's ID.
								if (rowPosition < ((ProjectsActivity) (mActivity)).getMyJobs().size() && !myJobs().contains(((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).getJobID())) {
									((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).setTimeStamp("");
									jobListSchema.addJob(((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition), getLoggedInUser().getData().getUserID());
								} else {
									// Defaults are chosen so that lastDownloaded is not before
									// validatedDate. If either parse fails or the row index is out
									// of range, setFullDownload is never reached.
									Date validatedDate = new Date(2019, 1, 1);
									Date lastDownloaded = new Date(2020, 1, 1);

									SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
									try {
										int jobID = ((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).getJobID();
										JobDetailsSchema jDHelper = new JobDetailsSchema(mContext);
										JobListSchema jLHelper = new JobListSchema(mContext);
										// lastUpdate is the details-table timestamp; if the list
										// table's last-download time is older, the job is marked
										// for a full download.
										lastUpdate = jDHelper.checkJobExists(jobID);

										try {
											validatedDate = serverDateFormat.parse(lastUpdate);
											lastDownloaded = serverDateFormat.parse(jLHelper.getLastUpdated(jobID));
										} catch (Exception e) {
										}
									} catch (IndexOutOfBoundsException e) {
										e.printStackTrace();
									}

									if (lastDownloaded.before(validatedDate)) {
										((ProjectsActivity) (mActivity)).getMyJobs().get(rowPosition).setFullDownload();
									}
								}
								((ProjectsActivity) (mActivity)).setMyJobs(((ProjectsActivity) (mActivity)).getMyJobs());
								updateAdapter(((ProjectsActivity) mActivity).getMyJobs());

								Log.e("Steps Taken", "got Small Jobs (My Jobs)");

								if (getActivity() != null) {
									((ProjectsActivity) getActivity()).count = 0;

									Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.clockwise_rotation);
									refreshBtn.startAnimation(rotation);
									uploadingStatusHandler.postDelayed(uploadingStatusRunnable, 1000);
									UploadingData.getInstance().uploadData(localUploadingData);
								}
							} else {
								// On any failed or empty response the no-data text is shown, but
								// the current list is left as it is.
								tv_no_data_found.setVisibility(View.VISIBLE);
								HelperMethods.showToast(apiResponse.getMessage(), mContext);
							}
						} else {
							tv_no_data_found.setVisibility(View.VISIBLE);
							HelperMethods.showGeneralSWWToast(mContext);
						}
					} else {
						tv_no_data_found.setVisibility(View.VISIBLE);
						HelperMethods.showGeneralSWWToast(mContext);
					}
				}

				@Override
				public void onFailure(Call<SmallListResponse> call, Throwable t) {
					swipe_refresh.setRefreshing(false);
					HelperMethods.showGeneralSWWToast(mContext);
					t.printStackTrace();
				}
			});
		} else {
			swipe_refresh.setRefreshing(false);
			JobListSchema jobListSchemaHelper = new JobListSchema(mContext);
			SmallListResponseData newData = new SmallListResponseData(jobListSchemaHelper.fetchAllJobs(),
					new ArrayList(),
					new ArrayList(),
					0);
			SmallListResponse apiResponse = new SmallListResponse(true, 0, null, newData);

			((ProjectsActivity) (mActivity)).setMyJobs((ArrayList<JobsData>) apiResponse.getData().getUsersJobs());
			for (int i=0;i<((ProjectsActivity) (mActivity)).getMyJobs().size();i++) {
				if (!TextUtils.isEmpty(((ProjectsActivity) mActivity).getMyJobs().get(i).getTimeStamp())) {
					(((ProjectsActivity) mActivity).getMyJobs().get(i)).setDownloaded(true);
					(((ProjectsActivity) mActivity).getMyJobs().get(i)).setPhotosDownloaded(true);
					(((ProjectsActivity) mActivity).getMyJobs().get(i)).setInfoDownloaded(true);
				}
			}
			updateAdapter(((ProjectsActivity) mActivity).getMyJobs());
		}
	}

	/**
	 * Starts the download through the activity's static instance; the boolean passed is false.
	 */
	private void jobDownload(int jobID) {
		ProjectsActivity.projectsActivity.callDownloadJob(jobID, false);
	}

	@Override
	public List<Integer> myJobs() {
		JobListSchema mJobListHelper = new JobListSchema(mContext);
		return mJobListHelper.fetchMyJobs();
	}

	/**
	 * Re-attaches the refresh button, then filters the activity's jobs. A job is kept when it
	 * matches any filter, either by containing the filter's job type or by having its status, and
	 * a job is added only once. A non-empty search term then narrows the result. When no filter is
	 * given, only the search term applies. When the activity's list is empty, nothing is rebound.
	 */
	public void updateUI(List<FilterDataModel> dataModels, String serachTermString) {
		initRefreshBtn();
		if (((ProjectsActivity) mActivity).getMyJobs() != null && !((ProjectsActivity) mActivity).getMyJobs().isEmpty()) {
			if (dataModels.size() > 0) {
				ArrayList<JobsData> finalFilterArray = new ArrayList<>();
				for (JobsData data : ((ProjectsActivity) mActivity).getMyJobs()) {
					for (FilterDataModel dataModel : dataModels) {
						switch (dataModel.getParentType()) {
							case Constants.JOB_TYPE:
								if (data.getJobTypes().contains(dataModel.getChildType()) && !finalFilterArray.contains(data))
									finalFilterArray.add(data);
								break;
							case Constants.STATUS_TYPE:
								if (data.getJobStatus() == dataModel.getChildType() && !finalFilterArray.contains(data)) {
									finalFilterArray.add(data);
								}
								break;
						}
					}
				}

				List<JobsData> filteredData = null;
				// When no job passes the filters the search is skipped and the empty list is
				// bound, which shows the search-all-jobs button.
				if (serachTermString.length() > 0 && !finalFilterArray.isEmpty()) {
					filteredData = sortTermBased(serachTermString, finalFilterArray);
				}

				updateAdapter(filteredData != null ? (ArrayList<JobsData>) filteredData : finalFilterArray);
			} else {
				List<JobsData> filteredData = null;
				if (serachTermString.length() > 0 && ((ProjectsActivity) mActivity).getMyJobs() != null && !((ProjectsActivity) mActivity).getMyJobs().isEmpty()) {
					filteredData = sortTermBased(serachTermString, ((ProjectsActivity) mActivity).getMyJobs());
				}

				updateAdapter(filteredData != null ? (ArrayList<JobsData>) filteredData : ((ProjectsActivity) mActivity).getMyJobs());
			}
		}
	}

	/**
	 * On Android N and later, uses Java streams; earlier versions use the bundled solid stream
	 * library with the same filter.
	 */
	private List<JobsData> sortTermBased(String serachTermString, ArrayList<JobsData> finalFilterArray) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return finalFilterArray.stream().filter(jobsData -> isTermAvailable(serachTermString, jobsData)).collect(Collectors.toList());
		} else {
			return Stream.stream(finalFilterArray).filter(jobsData -> isTermAvailable(serachTermString, jobsData)).collect(ToList.toList());
		}
	}

	/**
	 * True when the term is a substring of any lowercased field, the province name or the status
	 * name. Null fields are skipped. The term is compared as passed, without lowercasing.
	 */
	private boolean isTermAvailable(String serachTermString, JobsData jobsData) {
		return jobsData.getClaimNum() != null && jobsData.getClaimNum().toLowerCase().contains(serachTermString) ||
				jobsData.getFriendlyID() != null && jobsData.getFriendlyID().toLowerCase().contains(serachTermString)
				|| jobsData.getInsuredName() != null && jobsData.getInsuredName().toLowerCase().contains(serachTermString)
				|| jobsData.getInsuredCity() != null && jobsData.getInsuredCity().toLowerCase().contains(serachTermString)
				|| jobsData.getPostalCode() != null && jobsData.getPostalCode().toLowerCase().contains(serachTermString)
				|| jobsData.getInsuredAddress() != null && jobsData.getInsuredAddress().toLowerCase().contains(serachTermString)
				|| jobsData.getInsuredAddress2() != null && jobsData.getInsuredAddress2().toLowerCase().contains(serachTermString)
				|| HelperMethods.getProvince(mContext, jobsData.getInsuredProvince()) != null
				&& HelperMethods.getProvince(mContext, jobsData.getInsuredProvince()).toLowerCase().contains(serachTermString)
				|| HelperMethods.getJobStatus(mContext, jobsData.getJobStatus()) != null
				&& HelperMethods.getJobStatus(mContext, jobsData.getJobStatus()).toLowerCase().contains(serachTermString);
	}

	@Override
	public void onResume() {
		// Redraws the existing rows before super.onResume so flags changed while paused show up.
		if(projectScreenAdapter != null){
			projectScreenAdapter.notifyDataSetChanged();
		}
		super.onResume();
		// Handles a pull-job request that arrived while paused by rebinding from the activity's
		// list and clearing the flag.
		if(Constants.isPullJob){
			updateAdapter(((ProjectsActivity) mActivity).getMyJobs());
			Constants.isPullJob=false;
		}
	}

	/**
	 * Returns the index of the first job with the same ID in the activity's list, or 0 when no job
	 * matches.
	 */
	private int getRealPosition(JobsData jobInfo) {
		int realPosition=0;
		for (int i=0;i<((ProjectsActivity) (mActivity)).getMyJobs().size();i++) {
			if (jobInfo.getJobID() == ((ProjectsActivity) (mActivity)).getMyJobs().get(i).getJobID()) {
				realPosition = i;
				break;
			}
		}
		return realPosition;
	}


	/**
	 * Returns the job's own ID only when that ID is present in the activity's list, otherwise 0.
	 */
	private int getJobID(JobsData jobInfo) {
		int jobID=0;
		for (int i=0;i<((ProjectsActivity) (mActivity)).getMyJobs().size();i++) {
			if (jobInfo.getJobID() == ((ProjectsActivity) (mActivity)).getMyJobs().get(i).getJobID()) {
				jobID = jobInfo.getJobID();
				break;
			}
		}
		return jobID;
	}
}
