/*
 * Takes a device IMEI typed by the user, asks the server through CheckParameterDAL whether it may
 * be added, and on approval opens ActivationDeviceActivity with that IMEI. StartAdd rejects blank
 * input, cancels any running check and starts a new one, so only the latest check reaches
 * onPostExecute. onPause also cancels the running check. The screen expects its launching intent
 * to carry FromType, which it passes on unchanged.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.CheckParameterDAL;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

public class InputIMEIActivity extends Activity {


    private Button StartAdd_Button;
    private EditText IMEI_Edit;
    private TextView LoginName_Tips;
    
    private TextView TittleTxt;
    private ImageView BackBtn;

    
    private Context context;

    /**
     * State code of the most recent check that returned without a network error; it stays -1 until
     * then.
     */
    private int CheckParameterState = -1;
    private AsyncTaskCheckParameter asyncTaskCheckParameter;
    private CheckParameterDAL checkParameterDAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_imei_view);
        // Created here so that onPause and the first StartAdd press can call cancel on it before
        // any check has run.
        asyncTaskCheckParameter = new AsyncTaskCheckParameter();
        checkParameterDAL = new CheckParameterDAL();
        SysApplication.getInstance().addActivity(this);
        context = this;
        getView();

    }

    public void getView() {

        TittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        TittleTxt.setVisibility(View.VISIBLE);
        TittleTxt.setText(context.getResources().getString(R.string.AddDevice_InputIMEI_Title));
        
        BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.back);
        BackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        
        
        StartAdd_Button = (Button) findViewById(R.id.StartAdd_Button);
        StartAdd_Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the blank check and before sending. Spaces alone
                // therefore count as empty, and surrounding spaces never reach the server.
                if(IMEI_Edit.getText().toString().trim().equals("")){
                    Toast.makeText(context,context.getResources().getString(R.string.AddDevice_InputIMEI_NULL),
                            Toast.LENGTH_SHORT).show();
                }else{
                    try{
                        // Cancelling an earlier check means its onPostExecute never runs, so a
                        // slow earlier reply cannot toast or navigate after the new one. Any
                        // exception thrown by cancel is ignored.
                        asyncTaskCheckParameter.cancel(true);
                    }catch (Exception e) {
                        
                    }
                    
                    // A new task is needed for each check, because an AsyncTask instance can be
                    // executed only once.
                    asyncTaskCheckParameter = new AsyncTaskCheckParameter();
                    asyncTaskCheckParameter.executeOnExecutor(Executors.newCachedThreadPool(),IMEI_Edit.getText().toString().trim());
                }
            }
        });

        IMEI_Edit = (EditText) findViewById(R.id.IMEI_Edit);
        IMEI_Edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                }
            }
        });

        LoginName_Tips = (TextView) findViewById(R.id.LoginName_Tips);
        
    }

    

    @Override
    protected void onPause() {
        // Cancels the running check so that its result neither opens the next screen nor toasts
        // after the user has left this one.
        asyncTaskCheckParameter.cancel(true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    
    /**
     * 验证用户是否可以添加该设备
     */
    class AsyncTaskCheckParameter extends AsyncTask<String, Integer, String> {
        // The IMEI this check was sent for, which the edit field may no longer show, and this
        // check's own DAL, which a cancelled earlier check still running cannot overwrite.
        private String IMEI;
        private CheckParameterDAL checkParameterDAL;

        @Override
        protected String doInBackground(String... params) {
            // Kept for onPostExecute, which forwards it as ScanString.
            IMEI = params[0];
            // Recreated per run and stored in the task's field, so onPostExecute reads the state
            // of this same request.
            checkParameterDAL = new CheckParameterDAL();
            return checkParameterDAL.returnCheckParameter(1,params[0]);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // NetworkError is the DAL's result for a failed request; otherwise the state code
            // picks the outcome.
            if (!resultString.equals("NetworkError")) {
                CheckParameterState = checkParameterDAL.returnstate();
                // If the check is approved but FromType is neither AddDevice nor Register, the
                // user stays on this screen with no message.
                if (checkParameterDAL.returnstate() == Constant.State_10000.intValue()) {
                    // The launching intent must carry FromType. Only AddDevice and Register lead
                    // on, and the value is forwarded unchanged. ScanString is the checked IMEI.
                    if(getIntent().getStringExtra("FromType").equals("AddDevice")){
                        Intent intent = new Intent(context,ActivationDeviceActivity.class);
                        intent.putExtra("FromType", "AddDevice");
                        intent.putExtra("ScanString", IMEI);
                        startActivity(intent);
                    }else if(getIntent().getStringExtra("FromType").equals("Register")){
                        Intent intent = new Intent(context,ActivationDeviceActivity.class);
                        intent.putExtra("FromType", "Register");
                        intent.putExtra("ScanString", IMEI);
                        startActivity(intent);
                    }
                }else if(checkParameterDAL.returnstate() == 10008){
                    Toast.makeText(context,context.getResources().getString(R.string.AddDevice_IMEI_EnterError),
                            Toast.LENGTH_SHORT).show();
                }else if(checkParameterDAL.returnstate() == 10009){
                    Toast.makeText(context,context.getResources().getString(R.string.AddDevice_IMEI_10009),
                            Toast.LENGTH_SHORT).show();
                }else if(checkParameterDAL.returnstate() == 10010){
                    Toast.makeText(context,context.getResources().getString(R.string.AddDevice_IMEI_10010),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // A network failure only shows a toast, and the user can press StartAdd again to
                // retry.
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }



}
