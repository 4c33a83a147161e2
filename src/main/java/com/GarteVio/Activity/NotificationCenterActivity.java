/*
 * Lets the signed-in user or device view and change its push settings. onCreate reads the login
 * type and id from the "globalvariable" preferences, then starts one AsyncUserPushDAL request with
 * Type 2. A successful reply fills userPushModel, sets the four CheckSwitchButtons and time
 * labels, and clears isFirst. After that, each switch change writes a preference and the model and
 * sends the whole model with Type 1, and each picked time writes the model and sends it with the
 * current Type. All tasks read the activity's shared mutable fields on their worker thread, and
 * the switch listeners also start or stop push through SysApplication.
 */
package com.GarteVio.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.GarteVio.Logic.UserPushDAL;
import com.GarteVio.Model.UserPushModel;
import com.GarteVio.Util.CheckSwitchButton;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.Calendar;
import java.util.concurrent.Executors;

public class NotificationCenterActivity extends Activity
{
	private TextView TitleText;
	private ImageView BackBtn;
	private CheckSwitchButton NewsCheckSwitchButton;
	private CheckSwitchButton SoundCheckSwitchButton;
	private CheckSwitchButton ShockCheckSwitchButton;
	private CheckSwitchButton NoDisturbCheckSwitchButton;	
	private Context context;
	private ProgressDialog progressDialog;
	private AsyncUserPushDAL asyncUserPushDAL;
	private UserPushDAL userPushDAL;
	private UserPushModel userPushModel;
	private SysApplication sysApplication;
	private RelativeLayout StarTime_RelativeLayout;
	private RelativeLayout EndTime_RelativeLayout;
	private TextView StarTime_TextView;
	private TextView EndTime_TextView;
	/**
	 * Request kind passed to the DAL: 2 for the load in onCreate, set to 1 by every switch
	 * listener and never reset, so picker requests after any switch change also send 1.
	 */
	private int Type=2;
	/**
	 * User or device id chosen in onCreate from LoginType; -1 if that preference is missing, 0 if
	 * the login type matches neither constant.
	 */
	private int Id;
	/**
	 * 1 for a user login, 2 for a device login, left 0 otherwise; sent with every request.
	 */
	private int LoginType;
	/**
	 * True until the first reply with State_10000; while true, switch listeners update the model
	 * and preferences but start no request, so switch states applied from that reply are not sent
	 * back. If the first load fails, switch changes never reach the server in this activity, while
	 * picked times still do.
	 */
	private boolean isFirst=true;
	private SharedPreferences globalVariablesp;
	private StartTimePickerFragment startTimePickerFragment;
	private EndTimePickerFragment endTimePickerFragment;
	/**
	 * Last start hour and minute; these defaults are replaced by the current time in onCreate, and
	 * each picker opening or choice writes them back, so the next opening starts at the last
	 * choice.
	 */
	private  int startHour=22;
	private  int startMinute=0;
	private int endHour=8;
	private int endMinute=0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notificationcenter_view);
		// Holds the login type, ids, User_Token and the switch states written by the listeners.
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context=this;
		sysApplication=(SysApplication)getApplicationContext();
		// LoginType and Id come from the same stored login type, so a value matching neither
		// constant leaves both at 0.
		if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User)
		{
			LoginType=1;
		}
		else if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_Device)
		{
			LoginType=2;
		}
		if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User)
		{
			Id=globalVariablesp.getInt("UserID", -1);
		}
		else if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_Device)
		{
			Id=globalVariablesp.getInt("DeviceID", -1);
		}
		userPushDAL=new UserPushDAL();
		asyncUserPushDAL=new AsyncUserPushDAL();
		userPushModel=new UserPushModel();
		// Both pickers open at the current time, e.g. 14:35 when opened at 14:35, until the user
		// picks one.
		final Calendar c=Calendar.getInstance();
        startHour=c.get(Calendar.HOUR_OF_DAY);
        startMinute=c.get(Calendar.MINUTE);
        endHour=c.get(Calendar.HOUR_OF_DAY);
        endMinute=c.get(Calendar.MINUTE);
		// Must run before the first task, whose reply writes to the views found here.
		getView();
		// An AsyncTask runs only once, so each request builds a new instance; a new cached pool
		// per call runs it at once rather than behind other tasks on the default serial executor.
		asyncUserPushDAL=new AsyncUserPushDAL();
		asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
    }
    /**
     * Finds the views and attaches all listeners; the listeners run only later, so the time labels
     * can be looked up after the listener that reads them is set.
     */
    private void getView()
	{
    	progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface arg0)
			{

			}
		});
		TitleText=(TextView)findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Notificationcenter_Title));
		BackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				finish();
			}
		});
		NewsCheckSwitchButton=(CheckSwitchButton)findViewById(R.id.NewsCheckSwitchButton);
		// Stores the choice, marks the request as an update and, unless still loading, sends the
		// whole model; then stops push when turned off or starts it under a tag such as U42 for
		// UserID 42 or D7 for DeviceID 7, ignoring any failure.
		NewsCheckSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				//开关状态的改变处理
				globalVariablesp.edit().putBoolean("NewsswitchOpen", isChecked).commit();
				Type=1;
				if(isChecked)
				{
					userPushModel.IsPush=1;
				}
				else
				{
					userPushModel.IsPush=0;
				}
				if(!isFirst)
				{
					asyncUserPushDAL=new AsyncUserPushDAL();
					asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				}
				try
				{
					Log.i("isChecked", "isChecked="+isChecked);
					if(!isChecked)
					{
						sysApplication.stopJPush();
					}
					else
					{
						// Any login type other than the user one falls back to the device tag.
						if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User)
						{
							sysApplication.initJPush("U"+globalVariablesp.getInt("UserID", -1));
						}
						else
						{
							sysApplication.initJPush("D"+globalVariablesp.getInt("DeviceID", -1));
						}
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		});
		SoundCheckSwitchButton=(CheckSwitchButton)findViewById(R.id.SoundCheckSwitchButton);
		// Same flow as the news switch, but push is started again with the same tag whether the
		// switch turns on or off.
		SoundCheckSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				globalVariablesp.edit().putBoolean("SoundswitchOpen", isChecked).commit();
				//开关状态的改变处理
				Type=1;
				if(isChecked)
				{
					userPushModel.Sound=1;
				}
				else
				{
					userPushModel.Sound=0;
				}
				if(!isFirst)
				{
					asyncUserPushDAL=new AsyncUserPushDAL();
					asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				}
				try
				{
					if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User)
					{
						sysApplication.initJPush("U"+globalVariablesp.getInt("UserID", -1));
					}
					else
					{
						sysApplication.initJPush("D"+globalVariablesp.getInt("DeviceID", -1));
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		});
		ShockCheckSwitchButton=(CheckSwitchButton)findViewById(R.id.ShockCheckSwitchButton);
		// Same as the sound switch apart from the preference key and the Shock field.
		ShockCheckSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				globalVariablesp.edit().putBoolean("ShockswitchOpen", isChecked).commit();
				//开关状态的改变处理
				Type=1;
				if(isChecked)
				{
					userPushModel.Shock=1;
				}
				else
				{
					userPushModel.Shock=0;
				}
				if(!isFirst)
				{
					asyncUserPushDAL=new AsyncUserPushDAL();
					asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				}
				try
				{
					if(globalVariablesp.getInt("LoginType", -1)==Constant.LoginType_User)
					{
						sysApplication.initJPush("U"+globalVariablesp.getInt("UserID", -1));
					}
					else
					{
						sysApplication.initJPush("D"+globalVariablesp.getInt("DeviceID", -1));
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		});
		NoDisturbCheckSwitchButton=(CheckSwitchButton)findViewById(R.id.NoDisturbCheckSwitchButton);
		// Turning on sends AllDayPush 0 with the times currently shown and reveals both time rows;
		// turning off sends AllDayPush 1 with empty times.
		NoDisturbCheckSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				globalVariablesp.edit().putBoolean("NoDisturswitchOpen", isChecked).commit();
				//开关状态的改变处理
				Type=1;
				if(isChecked)
				{
					userPushModel.AllDayPush=0;
					// Times come from the labels, so they hold whatever the layout, the last reply
					// or the last pick put there.
					userPushModel.StartTime=StarTime_TextView.getText().toString().trim();
					userPushModel.EndTime=EndTime_TextView.getText().toString().trim();
					StarTime_RelativeLayout.setVisibility(View.VISIBLE);
					EndTime_RelativeLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					userPushModel.AllDayPush=1;
					userPushModel.StartTime="";
					userPushModel.EndTime="";
				}
				if(!isFirst)
				{
					asyncUserPushDAL=new AsyncUserPushDAL();
					asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				}
				// Only turning the switch on calls setPushTime, with fixed arguments rather than
				// the picked times; any exception is ignored.
				if(isChecked)
				{
					try
		      		{
		      			sysApplication.setPushTime(6,23);
		      		}
		      		catch(Exception ex)
		      		{
		      			
		      		}
				}
			}
		});
		StarTime_RelativeLayout=(RelativeLayout)findViewById(R.id.StarTime_RelativeLayout);
		EndTime_RelativeLayout=(RelativeLayout)findViewById(R.id.EndTime_RelativeLayout);
		StarTime_TextView=(TextView)findViewById(R.id.StarTime_TextView);
		StarTime_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// A new fragment per tap, seeded with the last start time.
				startTimePickerFragment = new StartTimePickerFragment(startHour,startMinute);
				startTimePickerFragment.show(getFragmentManager(), "startTimePickerFragment");
			}
		});
		EndTime_TextView=(TextView)findViewById(R.id.EndTime_TextView);
		EndTime_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				endTimePickerFragment = new EndTimePickerFragment(endHour,endMinute);
				endTimePickerFragment.show(getFragmentManager(), "endTimePickerFragment");
			}
		});
	}
    /**
     * Sends the current settings in the background, then on the UI thread either shows a toast for
     * an error state or applies a successful reply to the model and switches.
     */
    class AsyncUserPushDAL extends AsyncTask<String, Integer, String>
	{
		// Each request's own DAL: two switches toggled quickly run two requests at once.
		private UserPushDAL userPushDAL;

		@Override
		protected String doInBackground(String... params)
		{
			userPushDAL=new UserPushDAL();
			// Activity and model fields are read here on the worker thread when the task runs, so
			// a change made while it waits is included.
			return userPushDAL.returnUserPushDAL(Type, Id, LoginType, userPushModel.IsPush, userPushModel.Sound, userPushModel.Shock, userPushModel.AllDayPush, userPushModel.StartTime, userPushModel.EndTime,globalVariablesp.getString("User_Token",""));
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Any result other than the NetworkError string goes on to the state the DAL holds
			// after the call.
			if(!"NetworkError".equals(result))
			{
				// Each listed error state shows its own message; an unlisted state shows nothing
				// and leaves isFirst unchanged.
				if(userPushDAL.returnstate()==Constant.State_10001)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_State_10001), Toast.LENGTH_SHORT).show();
				}
				else if(userPushDAL.returnstate()==Constant.State_10002)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_State_10002), Toast.LENGTH_SHORT).show();
				}
				else if(userPushDAL.returnstate()==Constant.State_10004)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_State_10004), Toast.LENGTH_SHORT).show();
				}
				else if(userPushDAL.returnstate()==Constant.State_20001)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_State_20001), Toast.LENGTH_SHORT).show();
				}
				else if(userPushDAL.returnstate()==Constant.State_20004)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_State_20004), Toast.LENGTH_SHORT).show();
				}
				else if(userPushDAL.returnstate()==Constant.State_20005)
				{
					Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_State_20005), Toast.LENGTH_SHORT).show();
				}
				else if(userPushDAL.returnstate()==Constant.State_10000)
				{
					// The reply's model replaces the local one, so later requests send the
					// server's values for any field not changed since.
					userPushModel=userPushDAL.returnUserPushModel();
					try
					{
						// Values other than 0 or 1 leave the switch as it is; each field has its
						// own try so one failure does not stop the rest.
						if(userPushModel.IsPush==0)
						{
							NewsCheckSwitchButton.setChecked(false);
						}
						else if(userPushModel.IsPush==1)
						{
							NewsCheckSwitchButton.setChecked(true);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					try
					{
						if(userPushModel.Sound==0)
						{
							SoundCheckSwitchButton.setChecked(false);
						}
						else if(userPushModel.Sound==1)
						{
							SoundCheckSwitchButton.setChecked(true);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					try
					{
						if(userPushModel.Shock==0)
						{
							ShockCheckSwitchButton.setChecked(false);
						}
						else if(userPushModel.Shock==1)
						{
							ShockCheckSwitchButton.setChecked(true);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					try
					{
						// The reply's times are shown before the switch is checked, because its
						// listener copies the labels into the model.
						if(userPushModel.AllDayPush==0)
						{
							StarTime_TextView.setText(userPushModel.StartTime);
							EndTime_TextView.setText(userPushModel.EndTime);
							StarTime_RelativeLayout.setVisibility(View.VISIBLE);
							EndTime_RelativeLayout.setVisibility(View.VISIBLE);
							NoDisturbCheckSwitchButton.setChecked(true);
						}
						else if(userPushModel.AllDayPush==1)
						{
							NoDisturbCheckSwitchButton.setChecked(false);
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					// Cleared only after the switches are applied, so listeners fired by those
					// setChecked calls send no request.
					isFirst=false;
				}
			}
			else
			{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
		}
        
	}
    @Override
    protected void onResume() {
    	super.onResume();
    }
    /**
     * The pickers are inner classes, which the system cannot rebuild after a rotation or a
     * restore, so an open one is closed rather than saved with the screen.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	if (startTimePickerFragment != null) startTimePickerFragment.dismissAllowingStateLoss();
    	if (endTimePickerFragment != null) endTimePickerFragment.dismissAllowingStateLoss();
    	// Runs the queued dismissals now so the pickers are gone before the fragment state is
    	// saved.
    	getFragmentManager().executePendingTransactions();
    	super.onSaveInstanceState(outState);
    }
    /**
     * Opens a 24-hour TimePickerDialog for the start time and sends the chosen value.
     */
    @SuppressLint("ValidFragment")
	public class StartTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    	int thisHour=0;
    	int thisMinute=0;
         public StartTimePickerFragment(int h, int m) 
         {  
             this.thisHour = h;  
             this.thisMinute = m;
         }
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		// Copies the seed into startHour and startMinute before building the dialog.
    		startHour=thisHour;
    		startMinute=thisMinute;
    		return new TimePickerDialog(context, this, startHour, startMinute, true);
    	}

    	/**
    	 * Zero-pads to HH:mm, e.g. 7 and 5 become 07:05 while 22 and 30 stay 22:30, shows it,
    	 * stores it in the model, then sends a request whatever isFirst and the switch state are.
    	 */
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    		startHour=hourOfDay;
    		startMinute=minute;
    		String strHour ="";
    		String strMinute ="";
    		if(startHour<10)
    		{
    			strHour="0"+startHour;
    		}
    		else
    		{
    			strHour=""+startHour;
    		}
    		if(startMinute<10)
    		{
    			strMinute="0"+startMinute;
    		}
    		else
    		{
    			strMinute=""+startMinute;
    		}
    		StarTime_TextView.setText(strHour+":"+strMinute);
    		userPushModel.StartTime=strHour+":"+strMinute;
    		asyncUserPushDAL=new AsyncUserPushDAL();
    		asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
    	}
    }
    /**
     * Same flow as StartTimePickerFragment, writing the end fields, label and EndTime.
     */
    @SuppressLint("ValidFragment")
	public class EndTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    	int thisHour=0;
    	int thisMinute=0;
         public EndTimePickerFragment(int h, int m) 
         {  
             this.thisHour = h;  
             this.thisMinute = m;
         }
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		endHour=thisHour;
    		endMinute=thisMinute;
    		return new TimePickerDialog(context, this, endHour, endMinute, true);
    	}

    	/**
    	 * Same padding, e.g. 8 and 0 become 08:00.
    	 */
    	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    		endHour=hourOfDay;
    		endMinute=minute;
    		String strHour ="";
    		String strMinute ="";
    		if(endHour<10)
    		{
    			strHour="0"+endHour;
    		}
    		else
    		{
    			strHour=""+endHour;
    		}
    		if(endMinute<10)
    		{
    			strMinute="0"+endMinute;
    		}
    		else
    		{
    			strMinute=""+endMinute;
    		}
    		EndTime_TextView.setText(strHour+":"+strMinute);
    		userPushModel.EndTime=strHour+":"+strMinute;
    		asyncUserPushDAL=new AsyncUserPushDAL();
    		asyncUserPushDAL.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
    	}
    }
}
