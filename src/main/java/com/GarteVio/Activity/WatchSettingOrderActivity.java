/*
 * Lets the user view and change one watch setting, chosen by the "OrderType" intent extra. That
 * extra decides which layout section is shown, which command code is used and how the chosen
 * values are packed. On start the controls are filled from a setting string cached in shared
 * preferences, and a background query runs only when that cached entry is empty. Radio-group
 * listeners and the activity's onClick copy each selection into string fields such as
 * SOSWarmStatus or LocationGap. Each submit button sends a command code plus those fields joined
 * by commas through a fresh send task. Both task types show the shared progress dialog, report the
 * returned state by toast and dismiss the dialog, and cancelling the dialog cancels the task
 * instances currently held in the fields.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.GetDeviceSettingDAL;
import com.GarteVio.Logic.SendCommandDevicesDAL;
import com.GarteVio.Model.WatchSettingModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.ResolveData;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener itself so the location-gap and screen-dormancy radio buttons can
 * share one handler that turns the clicked button's index into a value string.
 */
public class WatchSettingOrderActivity extends Activity implements OnClickListener {
    /**
     * Holds this activity, so the anonymous listeners and inner task classes can load string
     * resources, build the dialog and show toasts through one reference.
     */
    private Context context;
    /**
     * Replaced by a new instance on every query run; onPostExecute reads state and parameters from
     * whatever instance the field holds when it runs.
     */
    private GetDeviceSettingDAL getDeviceSettingDAL;
    /**
     * Likewise replaced in each send task's doInBackground; its returnstate() is read in
     * onPostExecute after the request returns.
     */
    private SendCommandDevicesDAL sendCommandDevicesDAL;
    /**
     * Preferences file "globalvariable", read for DeviceID, User_Token and the cached setting
     * string whose key is built from the device ID.
     */
    private SharedPreferences globalVariablesp;// 全局变量

    //关于手表设置的Model层
    private WatchSettingModel watchSettingModel;

    /**
     * One dialog serves both query and send tasks; its message is set before each show, so the
     * same dialog reads as loading or sending.
     */
    private ProgressDialog progressDialog;

    // 查询手表设置的异步任务
    private AsyncTaskGetDeviceSetting asyncTaskGetDeviceSetting;
    // 下发手表指令的异步任务
    private AsyncTaskSendCommandToDevices asyncTaskSendCommandToDevices;

    // 主界面
    private ImageView BackBtn;//返回
    private TextView TitleText; //标题
    private ImageView RightBtn;//刷新

    /**
     * Made visible only on the "SOSNumber" screen; on other screens this and the SOS number view
     * fields below are never looked up and stay null.
     */
    private LinearLayout SOSNumber_LinearLayout;//SOS号码
    private Button GetSOSNumber_Btn;//获取SOS

    /**
     * The three boxes are joined in this order, comma-separated, into the payload of command "12",
     * and are filled from the first three comma parts of a cached or queried value.
     */
    private EditText SOSNumber1_Edit;//SOS号码1
    private EditText SOSNumber2_Edit;//SOS号码2
    private EditText SOSNumber3_Edit;//SOS号码3

    private Button SOSNumberSubmit_Btn;

    /**
     * Wired up only on the "SOSWarmType" screen; its two radio groups feed SOSWarmStatus and
     * SOSWarmType.
     */
    private LinearLayout SOSWarmModel_LinearLayout;//SOS报警模式
    private RadioGroup SOSWarmStatus_RadioGroup;
    private RadioButton Open_RadioButton;
    private RadioButton Close_RadioButton;

    private RadioGroup SOSWarmType_RadioGroup;
    private RadioButton SOSWarmType1_RadioButton;
    private RadioButton SOSWarmType2_RadioButton;
    private RadioButton SOSWarmType3_RadioButton;
    private RadioButton SOSWarmType4_RadioButton;

    private Button SOSWarmModelSubmit_Btn;

    /**
     * Shared by the five remind-style order types; only the title, the two label texts and the
     * command code differ between them.
     */
    private LinearLayout Remind_LinearLayout;//提醒
    private TextView RemindStatus_Text;
    private TextView RemindType_Text;

    private RadioGroup RemindStatus_RadioGroup;
    private RadioButton RemindStatusOpen_RadioButton;
    private RadioButton RemindStatusClose_RadioButton;

    private RadioGroup RemindType_RadioGroup;
    private RadioButton RemindType1_RadioButton;
    private RadioButton RemindType2_RadioButton;

    private Button RemindSubmit_Btn;

    /**
     * Wired up only on the "LimitOff" screen; its two buttons set LimitOff to "ON" or "OFF".
     */
    private LinearLayout LimitOff_LinearLayout;
    private RadioGroup LimitOff_RadioGroup;
    private RadioButton LimitOff_RadioButton;
    private RadioButton CancelLimitOff_RadioButton;
    private Button LimitOffSubmit_Btn;

    private LinearLayout LocationGap_LinearLayout;//定位时间间隔
    /**
     * The array and map hold the same eight buttons, with the map key equal to the array index;
     * onClick and the restore chains depend on that index order.
     */
    private RadioButton[] LocationGapRadioButtonList;
    private Map<Integer, RadioButton> LocationGapRadioButtonsMap;
    private Button LocationGapSubmit_Btn;

    private LinearLayout ScreenDormancy_LinearLayout;//息屏时间
    /**
     * Same array-plus-map pairing for six buttons, where index 0 stands for "10" and index 5 for
     * "60".
     */
    private RadioButton[] ScreenDormancyRadioButtonList;
    private Map<Integer, RadioButton> ScreenDormancyRadioButtonsMap;
    private Button ScreenDormancySubmit_Btn;

    /**
     * Command code sent with queries. It is set per screen in getView, and the get-SOS-number
     * button changes it to "12", so later refreshes on that screen also query with "12".
     */
    private String OrderType = "";
    /**
     * Values the submit handlers join into payloads. They start empty, so submitting before any
     * selection or restore sends empty parts, e.g. "," for the SOS alarm.
     */
    private String SOSWarmStatus = "";
    private String SOSWarmType = "";
    private String RemindStatus = "";
    private String RemindType = "";
    private String LimitOff = "";
    private String LocationGap = "";
    /**
     * Starts at "10", the value of the first screen-dormancy button, so submitting without any
     * click or restore sends "10".
     */
    private String ScreenDormancy = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the framework rejects window features requested
        // after the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity的标题
        setContentView(R.layout.watch_settingorder_view);
        globalVariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);

        context = this;

        // Creating the initial task instances here gives the dialog's cancel listener non-null
        // objects to cancel before any button has been pressed.
        asyncTaskGetDeviceSetting = new AsyncTaskGetDeviceSetting();
        getDeviceSettingDAL = new GetDeviceSettingDAL();

        asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
        sendCommandDevicesDAL = new SendCommandDevicesDAL();

        // getView reads the intent and preferences and may start the first query, so it has to run
        // after the preferences and DAL fields are assigned.
        getView();
    }

    /**
     * 初始化界面
     */
    public void getView() {
        // Built before any section is wired so that every branch, and the cache check at the end,
        // can show it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));
        // Cancelable, so a back press while waiting dismisses the dialog and fires the listener
        // below.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Reads both fields at cancel time, so it reaches the most recently started tasks.
                // A cancelled AsyncTask delivers onCancelled instead of onPostExecute, so no
                // result toast appears for it.
                asyncTaskSendCommandToDevices.cancel(true);
                asyncTaskGetDeviceSetting.cancel(true);
            }
        });
        //标题
        TitleText = (TextView) findViewById(R.id.main_title_textview_center);
        TitleText.setVisibility(View.VISIBLE);
        //标题左边
        BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.back);
        BackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题右边
        RightBtn = (ImageView) findViewById(R.id.main_title_button_right);
        RightBtn.setImageResource(R.drawable.refresh_btn);
        // Refresh queries again with whatever OrderType currently holds, so on the SOS number
        // screen it uses "13" until the get button has switched it to "12".
        RightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new instance is needed for each run because an AsyncTask can be executed only
                // once; calling execute again on a used task throws.
                asyncTaskGetDeviceSetting = new AsyncTaskGetDeviceSetting();
                // Every call builds a new cached thread pool, so the task runs on its own pool
                // thread instead of the shared serial executor. The empty argument array matches a
                // doInBackground that takes no parameters.
                asyncTaskGetDeviceSetting.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                // The message is set before show, because the same dialog may have last shown the
                // sending text.
                progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Loading));
                progressDialog.show();
            }
        });
        // Every branch compares the same "OrderType" extra. Only the matching section's views are
        // looked up and given listeners.
        if (getIntent().getStringExtra("OrderType").equals("SOSNumber")) {
            // "13" is the code used for this screen's first query; the get button below switches
            // the code to "12".
            OrderType = "13";
            TitleText.setText(context.getResources().getString(R.string.WatchSetting_SOSNumber));
            SOSNumber_LinearLayout = (LinearLayout) findViewById(R.id.SOSNumber_LinearLayout);
            SOSNumber_LinearLayout.setVisibility(View.VISIBLE);
            GetSOSNumber_Btn = (Button) findViewById(R.id.GetSOSNumber_Btn);
            GetSOSNumber_Btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switches the stored query code before starting the task, because
                    // doInBackground reads OrderType when it runs; the value stays "12" for later
                    // refreshes.
                    OrderType = "12";
                    asyncTaskGetDeviceSetting = new AsyncTaskGetDeviceSetting();
                    asyncTaskGetDeviceSetting.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Loading));
                    progressDialog.show();

                }
            });
            SOSNumber1_Edit = (EditText) findViewById(R.id.SOSNumber1_Edit);
            SOSNumber2_Edit = (EditText) findViewById(R.id.SOSNumber2_Edit);
            SOSNumber3_Edit = (EditText) findViewById(R.id.SOSNumber3_Edit);

            SOSNumberSubmit_Btn = (Button) findViewById(R.id.SOSNumberSubmit_Btn);
            SOSNumberSubmit_Btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
                    // The payload is the three trimmed boxes joined by commas, e.g. " 123 ", empty
                    // and "456" give "123,,456"; the command code is "12".
                    asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                            "12", SOSNumber1_Edit.getText().toString().trim() + "," + SOSNumber2_Edit.getText().toString().trim() + "," + SOSNumber3_Edit.getText().toString().trim()});
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Sending));
                    progressDialog.show();
                }
            });
        } else if (getIntent().getStringExtra("OrderType").equals("SOSWarmType")) {
            // "2" is only the query code here; the submit button below also sends "2".
            OrderType = "2";
            TitleText.setText(context.getResources().getString(R.string.WatchSetting_SOSWarmModel));
            SOSWarmModel_LinearLayout = (LinearLayout) findViewById(R.id.SOSWarmModel_LinearLayout);
            SOSWarmModel_LinearLayout.setVisibility(View.VISIBLE);
            SOSWarmStatus_RadioGroup = (RadioGroup) findViewById(R.id.SOSWarmStatus_RadioGroup);
            Open_RadioButton = (RadioButton) findViewById(R.id.Open_RadioButton);
            Close_RadioButton = (RadioButton) findViewById(R.id.Close_RadioButton);
            // Registered before the restore step at the end of getView. RadioGroup reports checked
            // changes made by setChecked as well as taps, which is how restored values reach
            // SOSWarmStatus without a separate assignment.
            SOSWarmStatus_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int checkId) {

                    switch (checkId) {
                        case R.id.Open_RadioButton:
                            SOSWarmStatus = "ON";
                            break;
                        case R.id.Close_RadioButton:
                            SOSWarmStatus = "OFF";
                            break;
                    }
                }
            });
            SOSWarmType_RadioGroup = (RadioGroup) findViewById(R.id.SOSWarmType_RadioGroup);
            SOSWarmType1_RadioButton = (RadioButton) findViewById(R.id.SOSWarmType1_RadioButton);
            SOSWarmType2_RadioButton = (RadioButton) findViewById(R.id.SOSWarmType2_RadioButton);
            SOSWarmType3_RadioButton = (RadioButton) findViewById(R.id.SOSWarmType3_RadioButton);
            SOSWarmType4_RadioButton = (RadioButton) findViewById(R.id.SOSWarmType4_RadioButton);
            // The four type buttons map to "0" through "3" in layout order; the restore chains use
            // the same mapping in reverse.
            SOSWarmType_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int checkId) {
                    switch (checkId) {
                        case R.id.SOSWarmType1_RadioButton:
                            SOSWarmType = "0";
                            break;
                        case R.id.SOSWarmType2_RadioButton:
                            SOSWarmType = "1";
                            break;
                        case R.id.SOSWarmType3_RadioButton:
                            SOSWarmType = "2";
                            break;
                        case R.id.SOSWarmType4_RadioButton:
                            SOSWarmType = "3";
                            break;
                    }
                }
            });

            SOSWarmModelSubmit_Btn = (Button) findViewById(R.id.SOSWarmModelSubmit_Btn);
            SOSWarmModelSubmit_Btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
                    // The payload is status then type, e.g. Open and the third type button give
                    // "ON,2"; an untouched status leaves the first part empty, e.g. ",2".
                    asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                            "2", SOSWarmStatus + "," + SOSWarmType});
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Sending));
                    progressDialog.show();
                }
            });
        } else if (getIntent().getStringExtra("OrderType").equals("ChangingCard") ||
                getIntent().getStringExtra("OrderType").equals("LowPower") ||
                getIntent().getStringExtra("OrderType").equals("Blind") ||
                getIntent().getStringExtra("OrderType").equals("Boot") ||
                getIntent().getStringExtra("OrderType").equals("Shutdown")) {
            // The label views are looked up before the type check, because every one of the five
            // branches writes to them.
            RemindStatus_Text = (TextView) findViewById(R.id.RemindStatus_Text);
            RemindType_Text = (TextView) findViewById(R.id.RemindType_Text);
            if (getIntent().getStringExtra("OrderType").equals("ChangingCard")) {
                OrderType = "3";
                TitleText.setText(context.getResources().getString(R.string.WatchSetting_ChangingCard));
                // Each label is the setting's name followed by a shared status or type suffix
                // string, so one layout serves all five settings.
                RemindStatus_Text.setText(context.getResources().getString(R.string.WatchSetting_ChangingCard) + context.getResources().getString(R.string.WatchSetting_RemindStatus));
                RemindType_Text.setText(context.getResources().getString(R.string.WatchSetting_ChangingCard) + context.getResources().getString(R.string.WatchSetting_RemindType));
            } else if (getIntent().getStringExtra("OrderType").equals("LowPower")) {
                OrderType = "7";
                TitleText.setText(context.getResources().getString(R.string.WatchSetting_LowPower));
                RemindStatus_Text.setText(context.getResources().getString(R.string.WatchSetting_LowPower) + context.getResources().getString(R.string.WatchSetting_RemindStatus));
                RemindType_Text.setText(context.getResources().getString(R.string.WatchSetting_LowPower) + context.getResources().getString(R.string.WatchSetting_RemindType));
            } else if (getIntent().getStringExtra("OrderType").equals("Blind")) {
                OrderType = "14";
                TitleText.setText(context.getResources().getString(R.string.WatchSetting_Blind));
                RemindStatus_Text.setText(context.getResources().getString(R.string.WatchSetting_Blind) + context.getResources().getString(R.string.WatchSetting_RemindStatus));
                RemindType_Text.setText(context.getResources().getString(R.string.WatchSetting_Blind) + context.getResources().getString(R.string.WatchSetting_RemindType));
            } else if (getIntent().getStringExtra("OrderType").equals("Boot")) {
                OrderType = "8";
                TitleText.setText(context.getResources().getString(R.string.WatchSetting_Boot));
                RemindStatus_Text.setText(context.getResources().getString(R.string.WatchSetting_Boot) + context.getResources().getString(R.string.WatchSetting_RemindStatus));
                RemindType_Text.setText(context.getResources().getString(R.string.WatchSetting_Boot) + context.getResources().getString(R.string.WatchSetting_RemindType));
            } else if (getIntent().getStringExtra("OrderType").equals("Shutdown")) {
                OrderType = "9";
                TitleText.setText(context.getResources().getString(R.string.WatchSetting_Shutdown));
                RemindStatus_Text.setText(context.getResources().getString(R.string.WatchSetting_Shutdown) + context.getResources().getString(R.string.WatchSetting_RemindStatus));
                RemindType_Text.setText(context.getResources().getString(R.string.WatchSetting_Shutdown) + context.getResources().getString(R.string.WatchSetting_RemindType));
            }

            // From here the code is the same for all five remind-style types; only OrderType, set
            // just above, tells them apart.
            Remind_LinearLayout = (LinearLayout) findViewById(R.id.Remind_LinearLayout);
            Remind_LinearLayout.setVisibility(View.VISIBLE);
            RemindStatus_RadioGroup = (RadioGroup) findViewById(R.id.RemindStatus_RadioGroup);
            RemindStatusOpen_RadioButton = (RadioButton) findViewById(R.id.RemindStatusOpen_RadioButton);
            RemindStatusClose_RadioButton = (RadioButton) findViewById(R.id.RemindStatusClose_RadioButton);
            // As with the SOS groups, this listener also fires when restore code calls setChecked,
            // so RemindStatus picks up the cached or queried value.
            RemindStatus_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int checkId) {
                    switch (checkId) {
                        case R.id.RemindStatusOpen_RadioButton:
                            RemindStatus = "ON";
                            break;
                        case R.id.RemindStatusClose_RadioButton:
                            RemindStatus = "OFF";
                            break;
                    }
                }
            });
            RemindType_RadioGroup = (RadioGroup) findViewById(R.id.RemindType_RadioGroup);
            RemindType1_RadioButton = (RadioButton) findViewById(R.id.RemindType1_RadioButton);
            RemindType2_RadioButton = (RadioButton) findViewById(R.id.RemindType2_RadioButton);
            // Two type buttons map to "0" and "1"; any other stored type checks neither button and
            // leaves RemindType as it was.
            RemindType_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup arg0, int checkId) {
                    switch (checkId) {
                        case R.id.RemindType1_RadioButton:
                            RemindType = "0";
                            break;
                        case R.id.RemindType2_RadioButton:
                            RemindType = "1";
                            break;
                    }
                }
            });

            RemindSubmit_Btn = (Button) findViewById(R.id.RemindSubmit_Btn);
            RemindSubmit_Btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
                    // Unlike the other submit buttons, this one sends the OrderType field, so the
                    // code matches whichever of the five types set it; a payload looks like
                    // "OFF,1".
                    asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                            OrderType, RemindStatus + "," + RemindType});
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Sending));
                    progressDialog.show();
                }
            });


        } else if (getIntent().getStringExtra("OrderType").equals("LimitOff")) {
            OrderType = "1";
            TitleText.setText(context.getResources().getString(R.string.WatchSetting_LimitOff));
            LimitOff_LinearLayout = (LinearLayout) findViewById(R.id.LimitOff_LinearLayout);
            LimitOff_LinearLayout.setVisibility(View.VISIBLE);
            LimitOff_RadioGroup = (RadioGroup) findViewById(R.id.LimitOff_RadioGroup);
            LimitOff_RadioButton = (RadioButton) findViewById(R.id.LimitOff_RadioButton);
            CancelLimitOff_RadioButton = (RadioButton) findViewById(R.id.CancelLimitOff_RadioButton);
            // Fires for taps and for the restore step's setChecked, keeping LimitOff in line with
            // the checked button.
            LimitOff_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkId) {
                    switch (checkId) {
                        case R.id.LimitOff_RadioButton:
                            LimitOff = "ON";
                            break;
                        case R.id.CancelLimitOff_RadioButton:
                            LimitOff = "OFF";
                            break;
                    }

                }
            });
            LimitOffSubmit_Btn = (Button) findViewById(R.id.LimitOffSubmit_Btn);
            LimitOffSubmit_Btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
                    // The payload is the single value "ON" or "OFF", or an empty string if nothing
                    // was chosen or restored.
                    asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                            "1", LimitOff});
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Sending));
                    progressDialog.show();
                }
            });

        } else if (getIntent().getStringExtra("OrderType").equals("LocationGap")) {
            OrderType = "6";
            TitleText.setText(context.getResources().getString(R.string.WatchSetting_LocationGap));
            LocationGap_LinearLayout = (LinearLayout) findViewById(R.id.LocationGap_LinearLayout);
            LocationGap_LinearLayout.setVisibility(View.VISIBLE);
            // Eight buttons in ascending interval order. Their positions must match both the case
            // numbers in onClick and the value chains in the restore code.
            LocationGapRadioButtonList = new RadioButton[8];
            LocationGapRadioButtonList[0] = (RadioButton) findViewById(R.id.LocationGap_Close_RadioButton);
            LocationGapRadioButtonList[1] = (RadioButton) findViewById(R.id.LocationGap_30_RadioButton);
            LocationGapRadioButtonList[2] = (RadioButton) findViewById(R.id.LocationGap_40_RadioButton);
            LocationGapRadioButtonList[3] = (RadioButton) findViewById(R.id.LocationGap_50_RadioButton);
            LocationGapRadioButtonList[4] = (RadioButton) findViewById(R.id.LocationGap_60_RadioButton);
            LocationGapRadioButtonList[5] = (RadioButton) findViewById(R.id.LocationGap_80_RadioButton);
            LocationGapRadioButtonList[6] = (RadioButton) findViewById(R.id.LocationGap_100_RadioButton);
            LocationGapRadioButtonList[7] = (RadioButton) findViewById(R.id.LocationGap_120_RadioButton);
            LocationGapRadioButtonsMap = new HashMap<Integer, RadioButton>();
            // Clicks go to this activity's onClick rather than a RadioGroup listener, and the map
            // lets onClick find a button's index from its view ID.
            for (int i = 0; i < LocationGapRadioButtonList.length; i++) {
                LocationGapRadioButtonList[i].setOnClickListener(this);
                LocationGapRadioButtonsMap.put(i, LocationGapRadioButtonList[i]);
            }
            LocationGapSubmit_Btn = (Button) findViewById(R.id.LocationGapSubmit_Btn);
            LocationGapSubmit_Btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
                    // Sends "6" with LocationGap, which holds the last clicked or restored value.
                    asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                            "6", LocationGap});
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Sending));
                    progressDialog.show();
                }
            });

        } else if (getIntent().getStringExtra("OrderType").equals("ScreenDormancy")) {
            OrderType = "10";
            TitleText.setText(context.getResources().getString(R.string.WatchSetting_ScreenDormancy));
            ScreenDormancy_LinearLayout = (LinearLayout) findViewById(R.id.ScreenDormancy_LinearLayout);
            ScreenDormancy_LinearLayout.setVisibility(View.VISIBLE);
            // Six buttons, where index 0 corresponds to "10" and each following index adds ten up
            // to "60".
            ScreenDormancyRadioButtonList = new RadioButton[6];
            ScreenDormancyRadioButtonList[0] = (RadioButton) findViewById(R.id.ScreenDormancy_NotClose_RadioButton);
            ScreenDormancyRadioButtonList[1] = (RadioButton) findViewById(R.id.ScreenDormancy_20Second_RadioButton);
            ScreenDormancyRadioButtonList[2] = (RadioButton) findViewById(R.id.ScreenDormancy_30Second_RadioButton);
            ScreenDormancyRadioButtonList[3] = (RadioButton) findViewById(R.id.ScreenDormancy_40Second_RadioButton);
            ScreenDormancyRadioButtonList[4] = (RadioButton) findViewById(R.id.ScreenDormancy_50Second_RadioButton);
            ScreenDormancyRadioButtonList[5] = (RadioButton) findViewById(R.id.ScreenDormancy_60Second_RadioButton);

            ScreenDormancyRadioButtonsMap = new HashMap<Integer, RadioButton>();
            // Same registration as the location-gap buttons: onClick handles the selection and the
            // map gives each button's index.
            for (int i = 0; i < ScreenDormancyRadioButtonList.length; i++) {
                ScreenDormancyRadioButtonList[i].setOnClickListener(this);
                ScreenDormancyRadioButtonsMap.put(i, ScreenDormancyRadioButtonList[i]);
            }
            ScreenDormancySubmit_Btn = (Button) findViewById(R.id.ScreenDormancySubmit_Btn);
            ScreenDormancySubmit_Btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
                    // Sends "10" with ScreenDormancy, which is never empty because of its "10"
                    // default.
                    asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{
                            "10", ScreenDormancy});
                    progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Sending));
                    progressDialog.show();
                }
            });
        }

        // The key is the device ID followed by "WatchSetting", e.g. DeviceID 42 gives
        // "42WatchSetting", and a missing ID gives "-1WatchSetting". An absent or empty entry
        // starts a server query; otherwise the cached string fills the controls with no request.
        if (globalVariablesp.getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", "").
                equals("")) {
            // The query reads OrderType at run time, so it uses the code set by the matching
            // branch above.
            asyncTaskGetDeviceSetting = new AsyncTaskGetDeviceSetting();
            asyncTaskGetDeviceSetting.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
            progressDialog.setMessage(context.getResources().getString(R.string.WatchSetting_Loading));
            progressDialog.show();
        } else {
            // Every restore branch builds a WatchSettingModel from the cached string and reads the
            // model field that belongs to this screen.
            if (getIntent().getStringExtra("OrderType").equals("SOSNumber")) {
                ResolveData resolveData = new ResolveData();
                watchSettingModel = resolveData.returnWatchSettingModel(globalVariablesp.
                        getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", ""));
                // SOSNumber is split on commas. With only two parts, e.g. "111,222", reading
                // list[2] throws, and the catch leaves the third box empty after the first two are
                // filled.
                String[] list = watchSettingModel.SOSNumber.split(",");
                try {
                    SOSNumber1_Edit.setText(list[0]);
                    SOSNumber2_Edit.setText(list[1]);
                    SOSNumber3_Edit.setText(list[2]);
                } catch (Exception e) {
                }
            } else if (getIntent().getStringExtra("OrderType").equals("SOSWarmType")) {
                ResolveData resolveData = new ResolveData();
                watchSettingModel = resolveData.returnWatchSettingModel(globalVariablesp.
                        getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", ""));
                // E.g. "ON,3" checks Open and the fourth type button. Any first part other than
                // "ON" checks Close, and an unknown second part checks no type button.
                String[] list = watchSettingModel.SOSAlarm.split(",");
                try {
                    if (list[0].equals("ON")) {
                        Open_RadioButton.setChecked(true);
                    } else {
                        Close_RadioButton.setChecked(true);
                    }
                    if (list[1].equals("0")) {
                        SOSWarmType1_RadioButton.setChecked(true);
                    } else if (list[1].equals("1")) {
                        SOSWarmType2_RadioButton.setChecked(true);
                    } else if (list[1].equals("2")) {
                        SOSWarmType3_RadioButton.setChecked(true);
                    } else if (list[1].equals("3")) {
                        SOSWarmType4_RadioButton.setChecked(true);
                    }
                } catch (Exception e) {
                }
            } else if (getIntent().getStringExtra("OrderType").equals("ChangingCard") ||
                    getIntent().getStringExtra("OrderType").equals("LowPower") ||
                    getIntent().getStringExtra("OrderType").equals("Blind") ||
                    getIntent().getStringExtra("OrderType").equals("Boot") ||
                    getIntent().getStringExtra("OrderType").equals("Shutdown")) {
                ResolveData resolveData = new ResolveData();
                watchSettingModel = resolveData.returnWatchSettingModel(globalVariablesp.
                        getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", ""));
                // Picks the model field for this order type; all five fields share the
                // "status,type" layout.
                String[] list = null;
                if (getIntent().getStringExtra("OrderType").equals("ChangingCard")) {
                    list = watchSettingModel.ChangeCard.split(",");
                } else if (getIntent().getStringExtra("OrderType").equals("LowPower")) {
                    list = watchSettingModel.LowPower.split(",");
                } else if (getIntent().getStringExtra("OrderType").equals("Blind")) {
                    list = watchSettingModel.BlindZone.split(",");
                } else if (getIntent().getStringExtra("OrderType").equals("Boot")) {
                    list = watchSettingModel.PowerOn.split(",");
                } else if (getIntent().getStringExtra("OrderType").equals("Shutdown")) {
                    list = watchSettingModel.PowerOff.split(",");
                }
                try {
                    // Same rule as the SOS alarm: "ON" checks the open button and anything else
                    // checks close. Only "0" and "1" select a type.
                    if (list[0].equals("ON")) {
                        RemindStatusOpen_RadioButton.setChecked(true);
                    } else {
                        RemindStatusClose_RadioButton.setChecked(true);
                    }
                    if (list[1].equals("0")) {
                        RemindType1_RadioButton.setChecked(true);
                    } else if (list[1].equals("1")) {
                        RemindType2_RadioButton.setChecked(true);
                    }
                } catch (Exception e) {
                }
            } else if (getIntent().getStringExtra("OrderType").equals("LimitOff")) {
                ResolveData resolveData = new ResolveData();
                watchSettingModel = resolveData.returnWatchSettingModel(globalVariablesp.
                        getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", ""));
                // Only the first comma part is read; anything other than "ON" selects the cancel
                // button.
                String[] list = watchSettingModel.Pwrlimit.split(",");
                try {
                    if (list[0].equals("ON")) {
                        LimitOff_RadioButton.setChecked(true);
                    } else {
                        CancelLimitOff_RadioButton.setChecked(true);
                    }
                } catch (Exception e) {
                }
            } else if (getIntent().getStringExtra("OrderType").equals("LocationGap")) {
                ResolveData resolveData = new ResolveData();
                watchSettingModel = resolveData.returnWatchSettingModel(globalVariablesp.
                        getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", ""));
                String[] list = watchSettingModel.Timing.split(",");
                try {
                    // Assigned directly because setChecked does not call onClick, so these buttons
                    // would otherwise leave LocationGap unset. A value outside the eight, e.g.
                    // "90", is still stored but checks no button.
                    LocationGap=list[0];
                    if (list[0].equals("0")) {
                        LocationGapRadioButtonsMap.get(0).setChecked(true);
                    } else if (list[0].equals("30")) {
                        LocationGapRadioButtonsMap.get(1).setChecked(true);
                    } else if (list[0].equals("40")) {
                        LocationGapRadioButtonsMap.get(2).setChecked(true);
                    } else if (list[0].equals("50")) {
                        LocationGapRadioButtonsMap.get(3).setChecked(true);
                    } else if (list[0].equals("60")) {
                        LocationGapRadioButtonsMap.get(4).setChecked(true);
                    } else if (list[0].equals("80")) {
                        LocationGapRadioButtonsMap.get(5).setChecked(true);
                    } else if (list[0].equals("100")) {
                        LocationGapRadioButtonsMap.get(6).setChecked(true);
                    } else if (list[0].equals("120")) {
                        LocationGapRadioButtonsMap.get(7).setChecked(true);
                    }
                } catch (Exception e) {
                }
            } else if (getIntent().getStringExtra("OrderType").equals("ScreenDormancy")) {
                ResolveData resolveData = new ResolveData();
                watchSettingModel = resolveData.returnWatchSettingModel(globalVariablesp.
                        getString(globalVariablesp.getInt("DeviceID", -1) + "WatchSetting", ""));
                String[] list = watchSettingModel.LCDTime.split(",");
                try {
                    // Assigned directly for the same reason; e.g. "30" stores "30" and checks the
                    // button at index 2.
                    ScreenDormancy = list[0];
                    if (list[0].equals("10")) {
                        ScreenDormancyRadioButtonsMap.get(0).setChecked(true);
                    } else if (list[0].equals("20")) {
                        ScreenDormancyRadioButtonsMap.get(1).setChecked(true);
                    } else if (list[0].equals("30")) {
                        ScreenDormancyRadioButtonsMap.get(2).setChecked(true);
                    } else if (list[0].equals("40")) {
                        ScreenDormancyRadioButtonsMap.get(3).setChecked(true);
                    } else if (list[0].equals("50")) {
                        ScreenDormancyRadioButtonsMap.get(4).setChecked(true);
                    } else if (list[0].equals("60")) {
                        ScreenDormancyRadioButtonsMap.get(5).setChecked(true);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Receives clicks only from the location-gap or screen-dormancy buttons registered in getView.
     * It checks the clicked button and unchecks all the others, so the group acts as a single
     * choice.
     */
    @Override
    public void onClick(View v) {
        if (getIntent().getStringExtra("OrderType").equals("LocationGap")) {
            // The map keys run from 0 to size minus 1, because they were filled from array
            // indexes, so get(i) finds a button for every i.
            for (int i = 0; i < LocationGapRadioButtonsMap.size(); i++) {
                // Matches by view ID, e.g. clicking the "50" button hits i = 3 and sets
                // LocationGap to "50"; every non-matching button is unchecked in the else branch.
                if (LocationGapRadioButtonsMap.get(i).getId() == v.getId()) {
                    LocationGapRadioButtonsMap.get(i).setChecked(true);
                    switch (i) {
                        case 0:
                            LocationGap = "0";
                            break;
                        case 1:
                            LocationGap = "30";
                            break;
                        case 2:
                            LocationGap = "40";
                            break;
                        case 3:
                            LocationGap = "50";
                            break;
                        case 4:
                            LocationGap = "60";
                            break;
                        case 5:
                            LocationGap = "80";
                            break;
                        case 6:
                            LocationGap = "100";
                            break;
                        case 7:
                            LocationGap = "120";
                            break;
                    }
                } else {
                    LocationGapRadioButtonsMap.get(i).setChecked(false);
                }
            }
        } else if (getIntent().getStringExtra("OrderType").equals("ScreenDormancy")) {
            // Same scan for the six dormancy buttons, e.g. clicking the last one hits i = 5 and
            // stores "60".
            for (int i = 0; i < ScreenDormancyRadioButtonsMap.size(); i++) {
                if (ScreenDormancyRadioButtonsMap.get(i).getId() == v.getId()) {
                    ScreenDormancyRadioButtonsMap.get(i).setChecked(true);
                    switch (i) {
                        case 0:
                            ScreenDormancy = "10";
                            break;
                        case 1:
                            ScreenDormancy = "20";
                            break;
                        case 2:
                            ScreenDormancy = "30";
                            break;
                        case 3:
                            ScreenDormancy = "40";
                            break;
                        case 4:
                            ScreenDormancy = "50";
                            break;
                        case 5:
                            ScreenDormancy = "60";
                            break;
                    }
                } else {
                    ScreenDormancyRadioButtonsMap.get(i).setChecked(false);
                }
            }
        }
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
     * 查询手表设置的异步任务
     */
    class AsyncTaskGetDeviceSetting extends AsyncTask<String, Integer, String> {

        /**
         * Runs on a worker thread. DeviceID, the current OrderType and User_Token are all read at
         * run time, and the raw response string is passed to onPostExecute.
         */
        @Override
        protected String doInBackground(String... params) {
            getDeviceSettingDAL = new GetDeviceSettingDAL();
            return getDeviceSettingDAL.returnGetDeviceSetting(
                    globalVariablesp.getInt("DeviceID", -1), OrderType, globalVariablesp.getString("User_Token", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the response that marks a failed request. Any other response means
            // state and parameters can be read from the DAL instance held in the field.
            if (!result.equals("NetworkError")) {
                int state = getDeviceSettingDAL.returnstate();
                // Only State_10000 carries parameters. The comma-separated list is applied to this
                // screen's controls with the same rules as the cached restore in getView.
                if (state == Constant.State_10000) {
                    // On the SOS number screen, e.g. "111,222,333" fills the three boxes in order.
                    String[] list = getDeviceSettingDAL.returnParamList().split(",");
                    if (getIntent().getStringExtra("OrderType").equals("SOSNumber")) {
                        try {
                            SOSNumber1_Edit.setText(list[0]);
                            SOSNumber2_Edit.setText(list[1]);
                            SOSNumber3_Edit.setText(list[2]);
                        } catch (Exception e) {
                        }
                    } else if (getIntent().getStringExtra("OrderType").equals("SOSWarmType")) {
                        try {
                            // Setting the radio buttons here also updates SOSWarmStatus and
                            // SOSWarmType through the group listeners.
                            if (list[0].equals("ON")) {
                                Open_RadioButton.setChecked(true);
                            } else {
                                Close_RadioButton.setChecked(true);
                            }
                            if (list[1].equals("0")) {
                                SOSWarmType1_RadioButton.setChecked(true);
                            } else if (list[1].equals("1")) {
                                SOSWarmType2_RadioButton.setChecked(true);
                            } else if (list[1].equals("2")) {
                                SOSWarmType3_RadioButton.setChecked(true);
                            } else if (list[1].equals("3")) {
                                SOSWarmType4_RadioButton.setChecked(true);
                            }
                        } catch (Exception e) {
                        }
                    } else if (getIntent().getStringExtra("OrderType").equals("ChangingCard") ||
                            getIntent().getStringExtra("OrderType").equals("LowPower") ||
                            getIntent().getStringExtra("OrderType").equals("Blind") ||
                            getIntent().getStringExtra("OrderType").equals("Boot") ||
                            getIntent().getStringExtra("OrderType").equals("Shutdown")) {
                        try {
                            if (list[0].equals("ON")) {
                                RemindStatusOpen_RadioButton.setChecked(true);
                            } else {
                                RemindStatusClose_RadioButton.setChecked(true);
                            }
                            if (list[1].equals("0")) {
                                RemindType1_RadioButton.setChecked(true);
                            } else if (list[1].equals("1")) {
                                RemindType2_RadioButton.setChecked(true);
                            }
                        } catch (Exception e) {
                        }
                    } else if (getIntent().getStringExtra("OrderType").equals("LimitOff")) {
                        try {
                            if (list[0].equals("ON")) {
                                LimitOff_RadioButton.setChecked(true);
                            } else {
                                CancelLimitOff_RadioButton.setChecked(true);
                            }
                        } catch (Exception e) {
                        }
                    } else if (getIntent().getStringExtra("OrderType").equals("LocationGap")) {
                        try {
                            // Assigned directly for the same reason as in the cached restore,
                            // since onClick does not run for setChecked.
                            LocationGap=list[0];
                            if (list[0].equals("0")) {
                                LocationGapRadioButtonsMap.get(0).setChecked(true);
                            } else if (list[0].equals("30")) {
                                LocationGapRadioButtonsMap.get(1).setChecked(true);
                            } else if (list[0].equals("40")) {
                                LocationGapRadioButtonsMap.get(2).setChecked(true);
                            } else if (list[0].equals("50")) {
                                LocationGapRadioButtonsMap.get(3).setChecked(true);
                            } else if (list[0].equals("60")) {
                                LocationGapRadioButtonsMap.get(4).setChecked(true);
                            } else if (list[0].equals("80")) {
                                LocationGapRadioButtonsMap.get(5).setChecked(true);
                            } else if (list[0].equals("100")) {
                                LocationGapRadioButtonsMap.get(6).setChecked(true);
                            } else if (list[0].equals("120")) {
                                LocationGapRadioButtonsMap.get(7).setChecked(true);
                            }
                        } catch (Exception e) {
                        }
                    } else if (getIntent().getStringExtra("OrderType").equals("ScreenDormancy")) {
                        try {
                            ScreenDormancy = list[0];
                            if (list[0].equals("10")) {
                                ScreenDormancyRadioButtonsMap.get(0).setChecked(true);
                            } else if (list[0].equals("20")) {
                                ScreenDormancyRadioButtonsMap.get(1).setChecked(true);
                            } else if (list[0].equals("30")) {
                                ScreenDormancyRadioButtonsMap.get(2).setChecked(true);
                            } else if (list[0].equals("40")) {
                                ScreenDormancyRadioButtonsMap.get(3).setChecked(true);
                            } else if (list[0].equals("50")) {
                                ScreenDormancyRadioButtonsMap.get(4).setChecked(true);
                            } else if (list[0].equals("60")) {
                                ScreenDormancyRadioButtonsMap.get(5).setChecked(true);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (state == Constant.State_20004) {
                    // State_20004 and the final fallback branch show the same query-failure
                    // message.
                    Toast.makeText(context, context.getResources().getString(R.string.app_OrderGetFailure), Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_20005) {
                    // State_20005 shows the query-success message but leaves the controls
                    // unchanged, since only State_10000 reaches the parameter list.
                    Toast.makeText(context, context.getResources().getString(R.string.app_OrderGetSuccess), Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_20006) {
                    Toast.makeText(context, context.getResources().getString(R.string.State_20006), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_OrderGetFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Every path of onPostExecute reaches this line, so the dialog closes after success,
            // an error state or a network failure alike.
            progressDialog.dismiss();
        }
    }

    /**
     * 下发手表指令的异步任务
     */
    class AsyncTaskSendCommandToDevices extends AsyncTask<String, Integer, String> {

        /**
         * Expects params[0] as the command code and params[1] as the payload, as every submit
         * button passes. DeviceID and User_Token are read when the task runs.
         */
        @Override
        protected String doInBackground(String... params) {
            sendCommandDevicesDAL = new SendCommandDevicesDAL();
            return sendCommandDevicesDAL.returnSendCommandToDevices(
                    globalVariablesp.getInt("DeviceID", -1), params[0], params[1], globalVariablesp.getString("User_Token", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            // Uses the same "NetworkError" response check as the query task before reading state
            // from the DAL.
            if (!result.equals("NetworkError")) {
                int state = sendCommandDevicesDAL.returnstate();
                // Only three states get their own message; any other state value shows the
                // send-failure text.
                if (state == Constant.State_20004) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_OrderSendFailure), Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_20005) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_OrderSendSuccess), Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_20006) {
                    Toast.makeText(context, context.getResources().getString(R.string.State_20006), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_OrderSendFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, so the sending dialog closes once a result or network error has
            // been reported.
            progressDialog.dismiss();
        }
    }
}
