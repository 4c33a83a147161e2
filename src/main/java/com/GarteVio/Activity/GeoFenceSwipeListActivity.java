/*
 * Shows the current device's geofences in a swipe list. Rows are fetched in the background with
 * the device id and user token from the "globalvariable" preferences. Tapping a row opens the edit
 * screen, a dismiss swipe deletes that fence on the server, and the title's add button opens an
 * empty editor. Fetches start only from the list's scroll listener, guarded by two flags that the
 * fetch task resets, and onResume empties the list when a preference flag asks for a refresh.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.DelGeofenceDAL;
import com.GarteVio.Logic.GetGeofenceListDAL;
import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.Constant;
import com.BraraTix.Adapter.GeoFenceSwipeListAdapter;
import com.PelteRa.GarteVio_Baidu.R;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 电子围栏侧滑列表
 */
public class GeoFenceSwipeListActivity extends Activity {

	private SwipeListView GeoFenceSwipeListView;
	private ArrayList<GeoFenceModel> geoFenceModelList;
	private GeoFenceSwipeListAdapter geoFenceSwipeListAdapter;
	private ProgressDialog progressDialog;
	private TextView TitleText;
	private ImageView BackBtn;
	private ImageView RightBtn;
	/**
	 * Raised by one each time the scroll listener starts a fetch, and set back to 0 in onResume.
	 */
	private int PageNo = 0;
	private int PageCount = 10;
	private LinearLayout listFootView;
	private TextView FootText;
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;
	private GetGeofenceListDAL getGeofenceListDAL;
	private AsyncTaskDelGeofence asyncTaskDelGeofence;
	private DelGeofenceDAL delGeofenceDAL;
	private SharedPreferences globalVariablesp;
	private Context context;
	/**
	 * Position of the row being dismissed; the delete task reads it in onPreExecute, so it must be
	 * set before each execute call.
	 */
	private int DeletePosition = 0;
	/**
	 * False while a fetch is running, so further scroll events do not start a second one; the
	 * fetch task sets it back to true on every outcome.
	 */
	private Boolean CurrentLoadingFinish = true;
	/**
	 * Cleared after any server reply, success or failure, and set again only in onResume, so at
	 * most one reply is loaded per refresh.
	 */
	private Boolean CanLoadingMore = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除程序标题字幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geofence_swipelist_view);
		// Holds the DeviceID, User_Token and GeoFence_Refresh values read below.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;
		// Created up front so that onDestroy and the cancel listener always have a task object to
		// cancel, even before any request has run.
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		getGeofenceListDAL = new GetGeofenceListDAL();
		asyncTaskDelGeofence = new AsyncTaskDelGeofence();
		delGeofenceDAL= new DelGeofenceDAL();
		getView();
	}

	public void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条，这里设置为圆圈形式
		progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText)); // 设置进度条的详细提示信息
		progressDialog.setCancelable(false); // 设置进度条是否可以通过回退键取消（不可取消）
		// If the dialog is cancelled, both tasks the fields currently point at are cancelled.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				asyncTaskDelGeofence.cancel(true);
				asyncTaskGetGeoFenceList.cancel(true);

			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Geofence_Title));

		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();

			}
		});

		RightBtn = (ImageView) findViewById(R.id.Title_ImageView_pading5dp);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setImageResource(R.drawable.add_image);
		RightBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// 最多5个围栏
				if (geoFenceModelList.size() >= 5) {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_SizeFull),
							Toast.LENGTH_SHORT).show();
				} else {
					// 新增围栏
					Intent intent = new Intent(context, GeoFenceEditActivity.class);
					// Type 1 with a new, empty model opens the editor for a new fence; a row tap
					// sends type 2 with the existing model.
					intent.putExtra("GenFenceType", 1);
					GeoFenceModel geoFenceModel = new GeoFenceModel();
					intent.putExtra("GeoFenceModel", geoFenceModel);
					startActivity(intent);
				}

			}
		});

		GeoFenceSwipeListView = (SwipeListView) findViewById(R.id.GeoFenceSwipeListView);

		geoFenceModelList = new ArrayList<GeoFenceModel>();
		geoFenceSwipeListAdapter = new GeoFenceSwipeListAdapter(context, GeoFenceSwipeListView, geoFenceModelList);
		// The footer shows the loading, end or failure text, and it counts in totalItemCount for
		// the scroll check.
		listFootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_foot_view, null);
		FootText = (TextView) listFootView.findViewById(R.id.FootText);
		GeoFenceSwipeListView.addFooterView(listFootView);
		GeoFenceSwipeListView.setAdapter(geoFenceSwipeListAdapter);
		GeoFenceSwipeListView.setSwipeListViewListener(new SwipeListViewListener());
		reload(GeoFenceSwipeListView);

		GeoFenceSwipeListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				try {
					GeoFenceSwipeListView.closeOpenedItems();
				} catch (Exception e) {

				}

				int lastItemid = GeoFenceSwipeListView.getLastVisiblePosition(); // 得到listview中最后一个可见item的索引值

				// listview滑动到底部
				if (lastItemid + 1 == totalItemCount && totalItemCount > 0) {

					if (CurrentLoadingFinish && CanLoadingMore) {
						CurrentLoadingFinish = false;
						FootText.setText(context.getResources().getString(R.string.app_lodingText));
						PageNo = PageNo + 1;
						asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
						// A new task is made for each fetch because an AsyncTask can be executed
						// only once.
						asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
					}
				}
			}

		});

	}

	private void reload(SwipeListView swipeListView) {

		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		// The left offset is four fifths of the screen width, e.g. 1080 px wide gives 1080 * 4 / 5
		// = 864 px.
		swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 4 / 5); // left side offset
		swipeListView.setAnimationTime(0); // Animation time
		swipeListView.setSwipeOpenOnLongPress(false);

	}

	/**
	 * @Description: 异步加载
	 */
	class AsyncTaskGetGeoFenceList extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... s) {

			// Stored in the activity field, so onPostExecute reads the state and list from the
			// same DAL; missing preferences give -1 and an empty token.
			getGeofenceListDAL = new GetGeofenceListDAL();
			String result = getGeofenceListDAL.returnSendGeofenceNew(globalVariablesp.getInt("DeviceID", -1),
					globalVariablesp.getString("User_Token", ""));
			return result;
		}

		protected void onPostExecute(String result) {

			// On NetworkError the loading flag is set again, so the next scroll asks once more.
			if (!result.equals("NetworkError")) {
				// State_10000 means success: the rows are appended, and loading more is switched
				// off, so the footer then shows the end text.
				if (getGeofenceListDAL.returnstate() ==Constant.State_10000
						.intValue()) {
					CurrentLoadingFinish = true;
					FootText.setText(context.getResources().getString(R.string.app_lodingText));
					geoFenceModelList.addAll(getGeofenceListDAL.returnGeoFenceList());
					geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
					CanLoadingMore = false;
					FootText.setText(context.getResources().getString(R.string.app_lodingEndText));
				} else {
					// Any other state also ends loading, showing the failure text in the footer
					// and a toast.
					CurrentLoadingFinish = true;
					CanLoadingMore = false;
					FootText.setText(context.getResources().getString(R.string.app_lodingFailureText));
					Toast.makeText(context,
							context.getResources().getString(R.string.app_lodingFailureText), Toast.LENGTH_SHORT).show();
				}

			} else {
				CurrentLoadingFinish = true;
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * @Description: 异步删除围栏
	 */
	class AsyncTaskDelGeofence extends AsyncTask<Integer, Integer, String> {
		// Replies come back in any order, after later swipes have changed DeletePosition, so each
		// request keeps its own row and DAL.
		private GeoFenceModel geoFenceModel;
		private DelGeofenceDAL delGeofenceDAL;

		protected void onPreExecute() {
			// onPreExecute runs on the calling thread inside executeOnExecutor, so the row is
			// captured before the onDismiss loop moves DeletePosition to the next position.
			geoFenceModel = geoFenceModelList.get(DeletePosition);
		}

		protected String doInBackground(Integer... geofenceID) {

			delGeofenceDAL = new DelGeofenceDAL();
			// The row was taken through DeletePosition when the task started, while the id comes
			// in as the task argument.
			String result = delGeofenceDAL.returnDelGeofence(geoFenceModel,
					geofenceID[0], globalVariablesp.getInt("DeviceID", -1),
					globalVariablesp.getString("User_Token", ""));
			return result;
		}

		protected void onPostExecute(String result) {

			if (!result.equals("NetworkError")) {
				if (delGeofenceDAL.returnstate() == Constant.State_20005.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess),Toast.LENGTH_SHORT).show();
					// The row is removed by object, not by index, so earlier deletions that
					// shifted positions do not remove the wrong row.
					geoFenceModelList.remove(geoFenceModel);
					geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
				}else if(delGeofenceDAL.returnstate() == Constant.State_20006.intValue()){
					Toast.makeText(context, context.getResources().getString(R.string.State_20006),Toast.LENGTH_SHORT).show();
				} 
				else {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure), Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is dismissed after every outcome, including a network error.
			progressDialog.dismiss();
		}
	}

	class SwipeListViewListener extends BaseSwipeListViewListener {

		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
		}

		public void onClosed(int position, boolean fromRight) {
			super.onClosed(position, fromRight);
		}

		public void onClickFrontView(int position) {
			// 修改围栏
			Intent intent = new Intent(context, GeoFenceEditActivity.class);
			intent.putExtra("GenFenceType", 2);
			// The model at the tapped position goes to the editor with type 2.
			intent.putExtra("GeoFenceModel", geoFenceModelList.get(position));
			startActivity(intent);

			super.onClickFrontView(position);
		}

		public void onDismiss(int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				// For each dismissed position, DeletePosition is set first, then the id at the
				// same position is passed, so the row and the id match.
				DeletePosition = position;
				progressDialog.setMessage(context.getResources().getString(R.string.Geofence_DeleteGeofence_Loading));
				progressDialog.show();
				asyncTaskDelGeofence = new AsyncTaskDelGeofence();
				// Each deletion gets its own task and a fresh cached thread pool, so several can
				// be in flight at once.
				asyncTaskDelGeofence.executeOnExecutor(Executors.newCachedThreadPool(), geoFenceModelList.get(position).id);

			}

		}

	}

	// 界面退出时调用
	@Override
	protected void onDestroy() {
		// Only the most recent fetch and delete tasks are cancelled, since each run replaces the
		// field.
		asyncTaskGetGeoFenceList.cancel(true);
		asyncTaskDelGeofence.cancel(true);
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		// When the flag is set, paging and both loading flags are reset and the list is emptied.
		// Once only the footer is left, the scroll listener starts a new fetch.
		if(globalVariablesp.getBoolean("GeoFence_Refresh", false))
		{
			PageNo=0;
			CanLoadingMore = true;
			CurrentLoadingFinish = true;
			geoFenceModelList.clear();
			geoFenceSwipeListAdapter.updateListView(geoFenceModelList);
			// The flag is written back to false with commit, so each time it is set the list is
			// reloaded only once.
			globalVariablesp.edit().putBoolean("GeoFence_Refresh", false).commit();
		}
		super.onResume();
	}
	
	
}
