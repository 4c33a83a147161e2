/*
 * Shows and edits the profile tied to the stored device. On creation it fetches the user record in
 * the background and fills the name, sex, phone, IMEI and avatar views, and the refresh button
 * repeats that fetch. The name and phone rows open a dialog that only rewrites the on-screen text,
 * and the avatar row opens a popup to take a photo or pick one from the gallery. Either image goes
 * through the system crop activity, and the cropped result is shown and kept as Base64. Submit
 * sends the current texts, SexInt and that string in a second background task, and both tasks
 * share one progress dialog whose cancel stops them.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.GetUserInfoDAL;
import com.GarteVio.Logic.UpdateUserInfoDAL;
import com.GarteVio.Model.User_Device_InfoModel;
import com.GarteVio.Util.CircularImage;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.PelteRa.GarteVio_Baidu.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class DeviceInformationActivity extends Activity {

	private TextView TitleText;
	private ImageView BackBtn,RightBtn;
	private ProgressDialog progressDialog;
	private Context context;
	private RelativeLayout Head_RelativeLayout,Name_RelativeLayout,Phone_RelativeLayout;
	private CircularImage Head_Image;
	private TextView Name_Text,IMEI_Text,Phone_Text;
	private Spinner Sex_Spinner;
	private Button Submit_Button;
	/**
	 * Preferences file "globalvariable", read for DeviceID, User_Token and DeviceIMEI; nothing
	 * here writes to it.
	 */
	private SharedPreferences globalVariablesp;
	
	private FinalBitmap finalBitmap;
	private File picture;
	/**
	 * Stays empty until a crop result arrives, so a submit without picking a new picture sends an
	 * empty string for the image.
	 */
	private String ImageBase64String="";//上传图片的Base64编码
	
	private UpdateUserInfoDAL updateUserInfoDAL;
	/**
	 * Reassigned on every Submit click, so the cancel listener always targets the most recent
	 * update task.
	 */
	private AsyncTaskUpdateUserInfo asyncTaskUpdateUserInfo;
	
	private GetUserInfoDAL getUserInfoDAL;
	private AsyncTaskGetUserInfo asyncTaskGetUserInfo;
	
	private PopupWindow SelectPicturePopupWindow;//选择图片的菜单
	
	/**
	 * Holds an empty model until the first successful fetch replaces it; the edit dialogs prefill
	 * from this object, not from the on-screen text.
	 */
	private User_Device_InfoModel user_Device_InfoModel;
	
	/**
	 * NONE is compared against resultCode; Activity.RESULT_CANCELED is 0, so a cancelled camera,
	 * gallery or crop screen is ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	/**
	 * Set when the camera is launched and read again in onActivityResult to rebuild the same file
	 * path the camera wrote to.
	 */
	private String ImageName="";//图片的名称全程
	private int SexInt=0;//0女 1男
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_information_view);
		
		// Same preferences name and mode as used for the reads below, so DeviceID and User_Token
		// come from whatever the rest of the app stored there.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		
		context=this;
		
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.login_title_image);
		finalBitmap.configLoadfailImage(R.drawable.login_title_image);
		
		// getView must run before the tasks start, because it creates progressDialog, which is
		// shown just below and dismissed in each task's onPostExecute.
		getView();
		
		updateUserInfoDAL=new UpdateUserInfoDAL();
		asyncTaskUpdateUserInfo = new AsyncTaskUpdateUserInfo();
		
		user_Device_InfoModel=new User_Device_InfoModel();
		
		getUserInfoDAL=new GetUserInfoDAL();
		asyncTaskGetUserInfo=new AsyncTaskGetUserInfo();
		
		// The fetch starts immediately and the spinner dialog is shown until its onPostExecute
		// dismisses it.
		asyncTaskGetUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	public void getView () {
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));
		progressDialog.setCancelable(true);
		// Cancelling the dialog cancels both tasks; one may never have been started, and
		// cancelling it then has no effect beyond marking it cancelled.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncTaskGetUserInfo.cancel(true);
				asyncTaskUpdateUserInfo.cancel(true);
			}
		});
		
		TitleText=(TextView)findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.DeviceInformation_Title));
		
		BackBtn=(ImageView)findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RightBtn=(ImageView)findViewById(R.id.main_title_button_right);
		RightBtn.setImageResource(R.drawable.refresh_btn);
		RightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取用户信息
				asyncTaskGetUserInfo = new AsyncTaskGetUserInfo();
				asyncTaskGetUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		});
		
		Head_RelativeLayout=(RelativeLayout)findViewById(R.id.Head_RelativeLayout);
		Head_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingPopupWindow();
			}
		});
		Head_Image=(CircularImage)findViewById(R.id.Head_Image);
		
		Name_RelativeLayout=(RelativeLayout)findViewById(R.id.Name_RelativeLayout);
		Name_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog(1);
			}
		});
		
		Name_Text=(TextView)findViewById(R.id.Name_Text);
		
		Sex_Spinner=(Spinner)findViewById(R.id.Sex_Spinner);
		// Woman is added first and male second, so the spinner position equals the SexInt
		// encoding, 0 for woman and 1 for man.
		ArrayList<String> SexItemList=new ArrayList<String>();
		
		SexItemList.add(context.getResources().getString(R.string.DeviceInformation_Sex_Woman));
		SexItemList.add(context.getResources().getString(R.string.DeviceInformation_Sex_Male));
		
		ArrayAdapter<String> SexArrAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,SexItemList);
		SexArrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		Sex_Spinner.setAdapter(SexArrAdapter);
		
		Sex_Spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Also fires when SetView calls setSelection, so SexInt follows the fetched value
				// as well as user choices.
				SexInt=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		
		Phone_RelativeLayout=(RelativeLayout)findViewById(R.id.Phone_RelativeLayout);
		Phone_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog(2);
			}
		});
		
		Phone_Text=(TextView)findViewById(R.id.Phone_Text);
		
		IMEI_Text=(TextView)findViewById(R.id.IMEI_Text);
		
		Submit_Button=(Button)findViewById(R.id.Submit_Button);
		Submit_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fresh task per submit for the same one-shot AsyncTask reason as the refresh
				// button.
				asyncTaskUpdateUserInfo = new AsyncTaskUpdateUserInfo();
				asyncTaskUpdateUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		});
	}
	
	public void SettingPopupWindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
        View layout = inflater.inflate(R.layout.select_picture_popview, null, true);      
        
        Button Photograph_Button=(Button)layout.findViewById(R.id.Photograph_Button);
        Button SelectImage_Button=(Button)layout.findViewById(R.id.SelectImage_Button);
        Button Cancel_Button=(Button)layout.findViewById(R.id.Cancel_Button);
        
        Photograph_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getStringToday yields 14 digits, so ImageName becomes a slash, 14 digits and
				// ".jpg", 19 characters, placed in the external storage root.
				ImageName="/"+getStringToday()+".jpg";
				Intent  intent= new Intent("android.media.action.IMAGE_CAPTURE"); 
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),ImageName))); 
                // The camera writes the full photo to the EXTRA_OUTPUT file; onActivityResult
                // reads it back from the same path.
                startActivityForResult(intent,PHOTOHRAPH); 
				SelectPicturePopupWindow.dismiss();
			}
		});
        
        SelectImage_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,null);  
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
                // A gallery pick returns the chosen image's content URI in the result intent,
                // which onActivityResult passes to the crop step.
                startActivityForResult(intent,PHOTOZOOM); 
				SelectPicturePopupWindow.dismiss();
			}
		});
       
        Cancel_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectPicturePopupWindow.dismiss();
			}
		});
       
        // The last argument makes the popup focusable, and the BitmapDrawable background together
        // with outside touch lets a tap outside the popup dismiss it.
        SelectPicturePopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 
        SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());  
        SelectPicturePopupWindow.setFocusable(true);
        SelectPicturePopupWindow.setTouchable(true);
        SelectPicturePopupWindow.setOutsideTouchable(true);
	    SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);  
	    SelectPicturePopupWindow.update();  
	}
	
	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        //结果码不等于取消时候 
        if (resultCode != NONE) { 
            // This branch runs before the null check because a capture with EXTRA_OUTPUT may
            // return no intent; the image is found through ImageName instead.
            if (requestCode == PHOTOHRAPH) { 
                File picture = new File(Environment.getExternalStorageDirectory() + ImageName);
                startPhotoZoom(Uri.fromFile(picture));
            } 
            // Gallery and crop results need the intent, so without one both remaining branches are
            // skipped.
            if (data == null) 
                return; 
            if (requestCode == PHOTOZOOM) { 
                 startPhotoZoom(data.getData()); 
            } 
            // The crop result carries the bitmap in the "data" extra because startPhotoZoom asks
            // for return-data.
            if (requestCode == PHOTORESOULT) { 
                //处理结果 
                Bundle extras = data.getExtras(); 
                if (extras != null) { 
                    Bitmap photo = extras.getParcelable("data"); 
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream); 
                    ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray());
                    Head_Image.setImageBitmap(photo); 
                    // The Base64 string is only stored here; it is sent later, when Submit starts
                    // the update task.
                    ImageBase64String=bitmaptoString(photo,80);
                } 
            } 
             // super is called only for results that were not cancelled, since cancelled results
             // skip the whole block.
             super.onActivityResult(requestCode, resultCode, data); 
        } 
  }
	
	//Android自带的裁剪功能
	public void startPhotoZoom(Uri uri) { 
        // Camera and gallery images both end here, so every avatar is cropped before use.
        Intent intent = new Intent("com.android.camera.action.CROP"); 
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED); 
        intent.putExtra("crop", "true"); 
        // aspectX aspectY 是宽高的比例 
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1); 
        //outputX,outputY 是剪裁图片的宽高 
        intent.putExtra("outputX", 100); 
        intent.putExtra("outputY", 100); 
        // Returning the bitmap inside the result intent keeps it small enough for an extra, given
        // the 100x100 size.
        intent.putExtra("return-data", true); 
        startActivityForResult(intent, PHOTORESOULT); 
  }
	
	/**
	  * 获取现在时间
	  * 
	  * @return返回字符串格式 yyyyMMddHHmmss
	  */
	public static String getStringToday() {
			Date currentTime = new Date();
			// A new formatter per call, using the default locale and time zone; two photos within
			// the same second get the same name.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateString = formatter.format(currentTime);
			return dateString;
	}
	
	public String bitmaptoString(Bitmap bitmap,  int bitmapQuality){
	    //将Bitmap转换成字符串
	    String string=null;
	    ByteArrayOutputStream bStream=new ByteArrayOutputStream();
	    // PNG is lossless, so Android ignores the quality argument and the 80 passed in has no
	    // effect on the output.
	    bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
	    byte[] bytes=bStream.toByteArray();
	    // Base64.DEFAULT inserts line breaks in the output, and that string is sent as is to the
	    // update call.
	    string=Base64.encodeToString(bytes, Base64.DEFAULT);
	    return string;
	}
	
	/**
	 * ID 1 edits the name and ID 2 the phone; any other value shows an untitled dialog with
	 * neither field visible, and confirming it changes nothing.
	 */
	public void AlertDialog (final int ID){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// One layout holds both edit fields; only the field matching ID is made visible.
		View view = View.inflate(context, R.layout.guardian_information_dialog_view, null);
		builder.setView(view);
		
		final EditText Name_Edit=(EditText)view.findViewById(R.id.Name_Edit);
		final EditText Phone_Edit=(EditText)view.findViewById(R.id.Phone_Edit);
		
		if (ID==1) {
			builder.setTitle(context.getResources().getString(R.string.DeviceInformation_Name));
			Name_Edit.setVisibility(View.VISIBLE);
			Name_Edit.setText(user_Device_InfoModel.UserName);
		}else if (ID==2) {
			builder.setTitle(context.getResources().getString(R.string.DeviceInformation_Phone));
			Phone_Edit.setVisibility(View.VISIBLE);
			Phone_Edit.setText(user_Device_InfoModel.Phone);
		}
		
		builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	
                      // Confirm only updates the TextView; the model keeps the fetched value, and
                      // the update task later reads the TextViews.
                      switch (ID) {
                                case 1:
                                	Name_Text.setText(Name_Edit.getText().toString().trim());
                                	break;
                                case 2:
                                	Phone_Text.setText(Phone_Edit.getText().toString().trim());
                                	break;
                                            
                       }

            }
		});
		builder.setNegativeButton(context.getResources().getString(R.string.app_Cancel), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
    });
		builder.create().show();
	}
	
	public void SetView () {
		Name_Text.setText(user_Device_InfoModel.UserName);
		// The IMEI comes from preferences, not from the fetched model.
		IMEI_Text.setText(globalVariablesp.getString("DeviceIMEI", ""));
		Phone_Text.setText(user_Device_InfoModel.Phone);
		// Any Sex value other than 0 selects the second entry, so unexpected codes display as
		// male.
		if (user_Device_InfoModel.Sex==0) {
			Sex_Spinner.setSelection(0);
		}else {
			Sex_Spinner.setSelection(1);
		}
		
		// FinalBitmap loads the avatar URL asynchronously, showing the placeholder set in onCreate
		// while loading and if loading fails.
		finalBitmap.display(Head_Image, user_Device_InfoModel.AvatarImage);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//获取用户信息
	class AsyncTaskGetUserInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			// A new DAL per run; onPostExecute reads the state from this same instance through the
			// shared field.
			getUserInfoDAL=new GetUserInfoDAL();
			
			// A missing DeviceID is sent as -1 and a missing token as an empty string.
			return getUserInfoDAL.returnGetUserInfo(globalVariablesp.getInt("DeviceID", -1),1,globalVariablesp.getString("User_Token", ""));	
		}
		
		protected void onPostExecute(String result) {
			
			// "NetworkError" is the DAL's return value for a failed request; any other string
			// means the server answered, and the state code decides the outcome.
			if (!result.equals("NetworkError")) {
				
				// Only State_10000 replaces the model and refreshes the views; any other state
				// keeps the current screen and shows a failure toast.
				if (getUserInfoDAL.returnstate()==Constant.State_10000) {
					user_Device_InfoModel=getUserInfoDAL.returnUser_Device_InfoModel();
					SetView();
				}else {
					Toast.makeText(context, context.getResources().getString(R.string.DeviceInformation_GetFilure), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
    		
			// Runs on every path, so the spinner always closes once the task finishes normally.
			progressDialog.dismiss();
		}
	}
	
	//修改用户信息
	class AsyncTaskUpdateUserInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			updateUserInfoDAL=new UpdateUserInfoDAL();
			
			// Name and phone are read from the TextViews, so dialog edits are sent even though the
			// model was never updated.
			return updateUserInfoDAL.returnUpdateUserInfo(globalVariablesp.getInt("DeviceID", -1),1,Name_Text.getText().toString().trim(), SexInt, Phone_Text.getText().toString().trim(), "", ImageBase64String, globalVariablesp.getString("User_Token", ""));	
		}
		
		protected void onPostExecute(String result) {
			
			if (!result.equals("NetworkError")) {
    			
				// Only State_20005 counts as saved and closes the screen; State_10001 and
				// State_10002 open the token-expired dialog, and anything else shows a save
				// failure toast.
				if (updateUserInfoDAL.returnstate()==Constant.State_20005) {
					
					Toast.makeText(context, context.getResources().getString(R.string.DeviceInformation_SaveSuccess), Toast.LENGTH_SHORT).show();
					finish();
				}else if (updateUserInfoDAL.returnstate()==Constant.State_10001) {
					//当token过期时提示用户重新登录
					new TokenExpiredAlertDialog(context, context.getResources().getString(R.string.State_10001));
				}else if (updateUserInfoDAL.returnstate()==Constant.State_10002) {
					//当token过期时提示用户重新登录
					new TokenExpiredAlertDialog(context, context.getResources().getString(R.string.State_10002));
				}else {
					Toast.makeText(context, context.getResources().getString(R.string.DeviceInformation_SaveFilure), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
    		
			// Dismissed on every outcome, including after finish has been called on success.
			progressDialog.dismiss();
		}
	}
	
}
