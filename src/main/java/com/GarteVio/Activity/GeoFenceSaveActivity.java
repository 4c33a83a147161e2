/*
 * Lets the user edit one geofence's name, alarm type and alarm status, then sends it to the server
 * as a create or an update. The caller passes a GeoFenceModel and a type flag in the intent, and
 * onCreate binds the views in getView before SetView fills them from the model. Each row opens a
 * dialog that first stages the choice in an activity field, and copies it into the shared model
 * only when the user confirms. The title-bar button starts AsyncTaskSaveGeofence with the token
 * and device id from the "globalvariable" preferences, and its result picks the toast and whether
 * the refresh flag is set.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.SaveGeofenceDAL;
import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

/**
 * Keeps one mutable GeoFenceModel for the whole screen; the dialogs, SetView and the background
 * save all read or write that same object.
 */
public class GeoFenceSaveActivity extends Activity {
	
	private Context context;
	private ProgressDialog progressDialog;
	private SaveGeofenceDAL saveGeofenceDAL;
	private SharedPreferences globalVariablesp;
	

	//设施电子围栏的模型。Integer 电子围栏类型。-1：没意义，1：新建；其他：修改
	private GeoFenceModel geoFenceModel;
	private Integer GeoFenceType = -1;

	private TextView TitleText, RightText;
	private ImageView BackBtn;
	
	private RelativeLayout GeoFenceName_RelativeLayout, GeoFenceAlarmModel_RelativeLayout, GeoFenceAlarmStatus_RelativeLayout;
	private TextView GeoFence_Name_Text, GeoFence_GeoFenceAlarmModel_Text, GeoFence_GeoFenceAlarmStatus_Text; 

	/**
	 * Replaced by a fresh task on each save click, because an AsyncTask can run only once; the
	 * progress dialog's cancel listener cancels whichever task is current.
	 */
	private AsyncTaskSaveGeofence asyncTaskSaveGeofence;

	//电子围栏警报类型
	private String GeofenceAlarmType = "";
	//电子围栏警报状态
	private String GeofenceAlarmStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geofence_save_view);
		
		// Registers this activity with the SysApplication instance, whose exit2 method runs after
		// a successful save.
		SysApplication.getInstance().addActivity(GeoFenceSaveActivity.this);
 
		// The same preferences supply DeviceID and User_Token to the background save and receive
		// the GeoFence_Refresh flag afterwards.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;
		saveGeofenceDAL = new SaveGeofenceDAL();
		asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();
		
		// The intent key is read exactly as "GenFenceType"; if it is absent the type stays -1,
		// which takes the modify branches below.
		GeoFenceType = getIntent().getIntExtra("GenFenceType", -1);
		// SetView and the click handlers dereference this model without a null check, so the
		// caller must always supply it.
		geoFenceModel = (GeoFenceModel) getIntent()
				.getSerializableExtra("GeoFenceModel");
		
		// getView has to run first, because SetView writes into the text views that getView looks
		// up.
		getView();
		SetView();
	}
	
	public void getView() {
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.app_lodingText));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskSaveGeofence.cancel(true);
			}
		});
		
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.Geofence_Title));
		
		RightText = (TextView) findViewById(R.id.main_title_textview_right);
		RightText.setVisibility(View.VISIBLE);
		RightText.setText(context.getResources().getString(
				R.string.app_Complete));
		RightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The name dialog trims its input, so a name of spaces is stored as "" and blocks
				// the save here.
				if (geoFenceModel.name.equals("")) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_Name_NULL),
							Toast.LENGTH_SHORT).show();
				} else {
					asyncTaskSaveGeofence = new AsyncTaskSaveGeofence();
					// Runs on a new cached thread pool, so the request does not wait behind other
					// tasks on AsyncTask's default serial executor.
					asyncTaskSaveGeofence
							.executeOnExecutor(Executors.newCachedThreadPool());

					// Only type 1 counts as a new fence; every other value shows the modify
					// message.
					if (GeoFenceType == 1) {
						progressDialog
								.setMessage(context.getResources()
										.getString(
												R.string.Geofence_AddGeofence_Loading));
					} else {
						progressDialog
								.setMessage(context.getResources()
										.getString(
												R.string.Geofence_ModifyGeofence_Loading));
					}
					progressDialog.show();
				}
			}
		});
		
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn
		.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		//围栏名称
		GeoFenceName_RelativeLayout = (RelativeLayout) findViewById(R.id.GeoFenceName_RelativeLayout);
		GeoFenceName_RelativeLayout
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog(context.getResources()
						.getString(R.string.Geofence_Name),1);
			}
		});
		GeoFence_Name_Text = (TextView) findViewById(R.id.GeoFence_Name_Text);
		//报警模型
		GeoFenceAlarmModel_RelativeLayout = (RelativeLayout) findViewById(R.id.GeoFenceAlarmModel_RelativeLayout);
		GeoFenceAlarmModel_RelativeLayout
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				AlertDialog(context.getResources()
						.getString(R.string.Geofence_GeofenceType),2);
			}
		});
		GeoFence_GeoFenceAlarmModel_Text = (TextView) findViewById(R.id.GeoFence_GeoFenceAlarmModel_Text);
		//报警状态
		GeoFenceAlarmStatus_RelativeLayout = (RelativeLayout) findViewById(R.id.GeoFenceAlarmStatus_RelativeLayout);
		GeoFenceAlarmStatus_RelativeLayout
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog(context.getResources()
						.getString(R.string.Geofence_GeofenceAlarmStatus),3);
			}
		});
		GeoFence_GeoFenceAlarmStatus_Text = (TextView) findViewById(R.id.GeoFence_GeoFenceAlarmStatus_Text);
	}
	/**
	 * Rewrites the three summary texts from the model and runs again after each confirmed dialog.
	 */
	public void SetView(){
		
		GeoFence_Name_Text.setText(geoFenceModel.name);

		// Matching ignores case, so "in" and "IN" show the same label; a value matching none of
		// the three leaves the previous text in place.
		if (geoFenceModel.AlarmType
				.equalsIgnoreCase("ALL")) {
			GeoFence_GeoFenceAlarmModel_Text.setText(context.getResources()
					.getString(R.string.Geofence_GeofenceType_InOut));
		} else if (geoFenceModel.AlarmType
				.equalsIgnoreCase("IN")) {
			GeoFence_GeoFenceAlarmModel_Text.setText(context.getResources()
					.getString(R.string.Geofence_GeofenceType_In));
		} else if (geoFenceModel.AlarmType
				.equalsIgnoreCase("OUT")) {
			GeoFence_GeoFenceAlarmModel_Text.setText(context.getResources()
					.getString(R.string.Geofence_GeofenceType_Out));
		}

		// Only "0" shows the platform label; any other value, including "", shows the platform
		// plus SMS label.
		if (geoFenceModel.AlarmModel.equals("0")) {
			GeoFence_GeoFenceAlarmStatus_Text.setText(context.getResources()
					.getString(R.string.Geofence_GeofenceAlarmStatus_Platform));
		} else {
			GeoFence_GeoFenceAlarmStatus_Text
					.setText(context
							.getResources()
							.getString(
									R.string.Geofence_GeofenceAlarmStatus_Platform_SMS));
		}
	}

	/**
	 * Builds one dialog from a single shared layout and shows only the control picked by id: 1 for
	 * the name, 2 for the alarm type, 3 for the alarm status.
	 */
	private void AlertDialog(String title, final int id){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context,
				R.layout.geofence_setting_dialog_view, null);

		builder.setTitle(title);
		builder.setView(view);
		
		final EditText Geofence_Name_Edit = (EditText) view.findViewById(R.id.Geofence_Name_Edit);
		if(id == 1){
			Geofence_Name_Edit.setVisibility(View.VISIBLE);
			Geofence_Name_Edit.setText(geoFenceModel.name);
		}

		// 报警类型
		RadioGroup Geofence_AlarmModel_RadioGroup = (RadioGroup) view
				.findViewById(R.id.Geofence_AlarmModel_RadioGroup);
		final RadioButton Geofence_AlarmModel_IN_RadioButton = (RadioButton) view
				.findViewById(R.id.Geofence_AlarmModel_IN_RadioButton);
		final RadioButton Geofence_AlarmModel_OUT_RadioButton = (RadioButton) view
				.findViewById(R.id.Geofence_AlarmModel_OUT_RadioButton);
		final RadioButton Geofence_AlarmModel_INOUT_RadioButton = (RadioButton) view
				.findViewById(R.id.Geofence_AlarmModel_INOUT_RadioButton);

		// The listener is attached before the setChecked calls below, so pre-checking a button
		// also stages its value; for example, a model AlarmType of "out" checks OUT and sets
		// GeofenceAlarmType to "OUT", and confirming without a change stores "OUT".
		Geofence_AlarmModel_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.Geofence_AlarmModel_IN_RadioButton:
					GeofenceAlarmType = "IN";
					break;
				case R.id.Geofence_AlarmModel_OUT_RadioButton:
					GeofenceAlarmType = "OUT";
					break;
				case R.id.Geofence_AlarmModel_INOUT_RadioButton:
					GeofenceAlarmType = "ALL";
					break;
				}
			}
		});

		// If AlarmType matches none of the three, no button is checked and GeofenceAlarmType keeps
		// whatever an earlier dialog left in it, which starts as "".
		if (id == 2) {
			Geofence_AlarmModel_RadioGroup.setVisibility(View.VISIBLE);
			if (geoFenceModel.AlarmType
					.equalsIgnoreCase("IN")) {
				Geofence_AlarmModel_IN_RadioButton.setChecked(true);
			} else if (geoFenceModel.AlarmType
					.equalsIgnoreCase("OUT")) {
				Geofence_AlarmModel_OUT_RadioButton.setChecked(true);
			} else if (geoFenceModel.AlarmType
					.equalsIgnoreCase("ALL")) {
				Geofence_AlarmModel_INOUT_RadioButton.setChecked(true);
			}
		}

		// 报警方式
		RadioGroup Geofence_AlarmStatus_RadioGroup = (RadioGroup) view
				.findViewById(R.id.Geofence_AlarmStatus_RadioGroup);
		final RadioButton Geofence_AlarmStatus_Platform_RadioButton = (RadioButton) view
				.findViewById(R.id.Geofence_AlarmStatus_Platform_RadioButton);
		final RadioButton Geofence_AlarmStatus_Platform_SMS_RadioButton = (RadioButton) view
				.findViewById(R.id.Geofence_AlarmStatus_Platform_SMS_RadioButton);

		// Stages "0" for platform only and "1" for platform plus SMS; the model's AlarmModel takes
		// this value only on confirm.
		Geofence_AlarmStatus_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {


				switch (checkedId) {
				case R.id.Geofence_AlarmStatus_Platform_RadioButton:
					GeofenceAlarmStatus = "0";
					break;
				case R.id.Geofence_AlarmStatus_Platform_SMS_RadioButton:
					GeofenceAlarmStatus = "1";
					break;
				}
			}
		});

		if (id == 3) {
			Geofence_AlarmStatus_RadioGroup.setVisibility(View.VISIBLE);
			// Any value other than "0" checks the SMS button, so a model value of "2" is staged as
			// "1" and saved as "1" when confirmed.
			if (geoFenceModel.AlarmModel.equals("0")) {
				Geofence_AlarmStatus_Platform_RadioButton.setChecked(true);
			} else {
				Geofence_AlarmStatus_Platform_SMS_RadioButton.setChecked(true);
			}
		}

		// 确认按钮的设置
		builder.setPositiveButton(
				context.getResources().getString(R.string.app_Confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Copies only the field that belongs to this dialog's id, so the values
						// staged by the hidden radio groups are ignored.
						if(id == 1){
							geoFenceModel.name = Geofence_Name_Edit.getText().toString().trim();
						}else if(id == 2){
						geoFenceModel.AlarmType = GeofenceAlarmType;
						
						}else if(id == 3){
						geoFenceModel.AlarmModel = GeofenceAlarmStatus;
						}
						SetView();
					}
				});

		// 取消按钮的设置
		builder.setNegativeButton(
				context.getResources().getString(R.string.app_Cancel),
				new DialogInterface.OnClickListener() {

					// Cancel leaves the model untouched; a staged value stays in its activity
					// field until the next dialog of that kind re-stages it.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
	
	/**
	 * Sends the model in the background and reports the outcome on the UI thread.
	 */
	class AsyncTaskSaveGeofence extends AsyncTask<Integer, Integer, String> {
		
		@Override
		protected String doInBackground(Integer... params) {

			// Swaps in a new DAL each run, so returnstate in onPostExecute reads the state of the
			// same instance that made this request.
			saveGeofenceDAL = new SaveGeofenceDAL();
			// Missing preferences fall back to device id 0 and an empty token.
			return saveGeofenceDAL.returnSaveGeofence(geoFenceModel,
					globalVariablesp.getInt("DeviceID", 0),
					globalVariablesp.getString("User_Token", ""), GeoFenceType);
		}

		@Override
		protected void onPostExecute(String resultString) {

			// The literal "NetworkError" result skips the state checks and shows the network
			// message.
			if(!resultString.equals("NetworkError")){
			// Constant.State_20005 is the success branch: it shows a success toast, calls exit2
			// and sets GeoFence_Refresh so that other code reading the flag can reload.
			if (saveGeofenceDAL.returnstate() == Constant.State_20005) {

				if (GeoFenceType == 1) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_AddGeofenceSuccess),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_ModifyGeofenceSuccess),
							Toast.LENGTH_SHORT).show();
				}

				SysApplication.getInstance().exit2();
				globalVariablesp.edit()
				.putBoolean("GeoFence_Refresh", true).commit();

			} else if (saveGeofenceDAL.returnstate() == Constant.State_20006) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.State_20006), Toast.LENGTH_SHORT)
						.show();
			} else {
				if (GeoFenceType == 1) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_AddGeofenceFailure),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Geofence_ModifyGeofenceFailure),
							Toast.LENGTH_SHORT).show();
				}
			}
			}else {
	            Toast.makeText(context,
	                    context.getResources().getString( R.string.app_NetworkError),
	                    Toast.LENGTH_SHORT).show();
	        }
			// Reached on every outcome, so the spinner shown on click is always dismissed.
			progressDialog.dismiss();
		}
	}
}
