/*
 * Loads the signed-in user's guardian name, phone and address from the server, lets the user edit
 * each one in a dialog, and sends all three back on Submit. onCreate builds the views and the
 * shared progress dialog in getView, then starts the load task. A successful load replaces
 * user_Device_InfoModel and fills the three text views through SetView. Dialog edits change only
 * those text views, so nothing is saved until Submit reads them and starts the update task. Both
 * tasks read UserID and User_Token from the globalvariable preferences, and each closes the same
 * progress dialog when it finishes.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.GetUserInfoDAL;
import com.GarteVio.Logic.UpdateUserInfoDAL;
import com.GarteVio.Model.User_Device_InfoModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

public class GuardianInformationActivity extends Activity {

    /**
     * Preferences file holding UserID and User_Token, which both tasks read on their background
     * threads.
     */
    private SharedPreferences globalVariablesp;

    private TextView TitleText;
    private ImageView BackBtn;
    
    
    /**
     * Starts as an empty model and is replaced only when a load succeeds. The edit dialogs prefill
     * from this model, not from the text views, so a value confirmed earlier but not reloaded
     * since is not shown in the dialog again.
     */
    private User_Device_InfoModel user_Device_InfoModel;
    
    /**
     * Displayed values; Submit sends exactly what these views show.
     */
    private TextView Name_Text,Phone_Text,Address_Text;
    
    private RelativeLayout Name_RelativeLayout,Phone_RelativeLayout,Address_RelativeLayout;
    
    private Button Submit_Button;
    
    
    

    /**
     * One dialog shared by the load and by every update; it is shown as each task starts and
     * dismissed in that task's onPostExecute.
     */
    private ProgressDialog progressDialog;

    private Context context;

    private AsyncTaskGetUserInfo asyncTaskGetUserInfo;
    private GetUserInfoDAL getUserInfoDAL;
    
    
    /**
     * An AsyncTask can run only once, so Submit replaces this with a new task per click. The
     * instance made in onCreate keeps the field non-null for the dialog's cancel listener.
     */
    private AsyncTaskUpdateUserInfo asyncTaskUpdateUserInfo;
    private UpdateUserInfoDAL updateUserInfoDAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guardian_information_view);
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;
        // Must run before the dialog is shown below, since getView creates progressDialog.
        getView();

        
        
        updateUserInfoDAL = new UpdateUserInfoDAL();
        asyncTaskUpdateUserInfo = new AsyncTaskUpdateUserInfo();
        
        user_Device_InfoModel = new User_Device_InfoModel();
        getUserInfoDAL = new GetUserInfoDAL();
        asyncTaskGetUserInfo = new AsyncTaskGetUserInfo();
        // The load passes no parameters, because the task reads the user ID and token itself.
        asyncTaskGetUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
        // Blocks Submit until the load is in; the load's onPostExecute closes it.
        progressDialog.show();
    }

    public void getView() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));
        progressDialog.setCancelable(false);
        // Cancels both tasks if the dialog is ever cancelled. Cancelled tasks skip onPostExecute,
        // so their results are then never applied.
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncTaskGetUserInfo.cancel(true);
                asyncTaskUpdateUserInfo.cancel(true);
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_center);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Setting_GuardianInformation));

        BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.back);
        BackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        Name_Text = (TextView) findViewById(R.id.Name_Text);
        Phone_Text = (TextView) findViewById(R.id.Phone_Text);
        Address_Text = (TextView) findViewById(R.id.Address_Text);
        
        
        Submit_Button = (Button) findViewById(R.id.Submit_Button);
        Submit_Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made per click because an AsyncTask can be executed only once. The
                // three trimmed texts become params[0], params[1] and params[2], in the order
                // name, phone, address.
                asyncTaskUpdateUserInfo = new AsyncTaskUpdateUserInfo();
                asyncTaskUpdateUserInfo.executeOnExecutor(Executors.newCachedThreadPool(), Name_Text.getText().toString().trim(),
                        Phone_Text.getText().toString().trim(), Address_Text.getText().toString().trim());
                progressDialog.show();
            }
        });
        
        Name_RelativeLayout = (RelativeLayout) findViewById(R.id.Name_RelativeLayout);
        Name_RelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog(1);
            }
        });
        Phone_RelativeLayout = (RelativeLayout) findViewById(R.id.Phone_RelativeLayout);
        Phone_RelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog(2);
            }
        });
        Address_RelativeLayout = (RelativeLayout) findViewById(R.id.Address_RelativeLayout);
        Address_RelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog(3);
            }
        });
        
    }
    
    
    /**
     * ID picks the field: 1 is name, 2 is phone, 3 is address. The dialog layout holds all three
     * edit fields, and only the chosen one is made visible and prefilled from the loaded model.
     * With any other ID no field is shown, and Confirm changes nothing.
     */
    public void AlertDialog(final int ID){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.guardian_information_dialog_view, null);
        builder.setView(view);

        final EditText Name_Edit  = (EditText) view.findViewById(R.id.Name_Edit);
        final EditText Phone_Edit  = (EditText) view.findViewById(R.id.Phone_Edit);
        final EditText Address_Edit  = (EditText) view.findViewById(R.id.Address_Edit);
        
        if (ID == 1){
            builder.setTitle(context.getResources().getString(R.string.GuardianInformation_Name));
            Name_Edit.setVisibility(View.VISIBLE);
            Name_Edit.setText(user_Device_InfoModel.UserName);
        }else if(ID == 2){
            builder.setTitle(context.getResources().getString(R.string.GuardianInformation_Phone));
            Phone_Edit.setVisibility(View.VISIBLE);
            Phone_Edit.setText(user_Device_InfoModel.Phone);
        }else if(ID == 3){
            builder.setTitle(context.getResources().getString(R.string.GuardianInformation_Address));
            Address_Edit.setVisibility(View.VISIBLE);
            Address_Edit.setText(user_Device_InfoModel.Address);
        }
        
        builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm copies the trimmed edit into the matching text view only; the
                        // server is updated only when Submit is pressed. Cancel just closes the
                        // dialog.
                        switch(ID){
                        case 1:
                            Name_Text.setText(Name_Edit.getText().toString().trim());
                            break;
                        case 2:
                            Phone_Text.setText(Phone_Edit.getText().toString().trim());
                            break;
                        case 3:
                            Address_Text.setText(Address_Edit.getText().toString().trim());
                            break;
                        }
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.app_Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }
    
    
    
    /**
     * Called only after a successful load; it copies the model's three values into the text views.
     */
    public void SetView(){
        Name_Text.setText(user_Device_InfoModel.UserName);
        Phone_Text.setText(user_Device_InfoModel.Phone);
        Address_Text.setText(user_Device_InfoModel.Address);
    }

    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    class AsyncTaskGetUserInfo extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            getUserInfoDAL = new GetUserInfoDAL();
            // UserID falls back to -1 and User_Token to an empty string when the preferences lack
            // them.
            return getUserInfoDAL.returnGetUserInfo(globalVariablesp.getInt("UserID", -1), 0, globalVariablesp.getString("User_Token", ""));
        }

        @Override
        protected void onPostExecute(String resultString) {
            // The DAL signals a failed request with the string NetworkError. Otherwise its state
            // code decides, and State_10000 means the user info is ready to take from the DAL.
            if (!resultString.equals("NetworkError")) {
                if(getUserInfoDAL.returnstate() == Constant.State_10000.intValue()){
                    user_Device_InfoModel = getUserInfoDAL.returnUser_Device_InfoModel();
                    SetView();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.GuardianInformation_GetFilure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every path, which unblocks the screen whether or not the load
            // succeeded.
            progressDialog.dismiss();
        }
    }
    
    
    
    
    class AsyncTaskUpdateUserInfo extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // A fresh DAL per run, stored in the field so that onPostExecute reads this request's
            // state.
            updateUserInfoDAL = new UpdateUserInfoDAL();
            // The values sent are the displayed views', read by Submit on the main thread, so a
            // field confirmed in the dialog is saved as shown, trimmed.
            return updateUserInfoDAL.returnUpdateUserInfo(globalVariablesp.getInt("UserID", -1), 0, 
                    params[0], 1,
                    params[1],
                    params[2],"",globalVariablesp.getString("User_Token", ""));
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // State_20005 means the values were saved. State_10001 and State_10002 open the
                // token-expired dialog with their own messages, and any other state is reported as
                // a save failure. The text views keep the submitted values in every case.
                if (updateUserInfoDAL.returnstate() == Constant.State_20005.intValue()) {
                    Toast.makeText(context, context.getResources().getString(R.string.GuardianInformation_SaveSuccess), Toast.LENGTH_SHORT).show();
                }else if (updateUserInfoDAL.returnstate() == Constant.State_10001.intValue()) {
                    new TokenExpiredAlertDialog(context, context.getResources().getString(R.string.State_10001));
                }else if (updateUserInfoDAL.returnstate() == Constant.State_10002.intValue()) {
                    new TokenExpiredAlertDialog(context, context.getResources().getString(R.string.State_10002));
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.GuardianInformation_SaveFilure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }
    
    
    
}
