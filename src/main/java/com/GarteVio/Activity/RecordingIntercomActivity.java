/*
 * Shows one watch's voice messages and appends new ones as they are pushed. onCreate resolves
 * DeviceID, shows a cancelable spinner and loads the first page with AsyncTaskGetVoiceList. A
 * VoicePush broadcast for the same device fetches that single file with AsyncTaskGetVoiceByFileId
 * and appends it. Both tasks share voiceModelList with the adapter, rerun setVoiceTimeChange and
 * scroll to the last row. The receivers are active only between onResume and onPause; onPause also
 * stops the playback service and the adapter animation.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.GetVoiceByFileIdDAL;
import com.GarteVio.Logic.GetVoiceListDAL;
import com.GarteVio.Model.VoiceModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.NoticeVoiceService;
import com.GarteVio.Util.SysApplication;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.BraraTix.Adapter.VoiceListAdapter;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 录音对讲：手表的语音列表
 */
public class RecordingIntercomActivity extends Activity
{
	/**
	 * Back can cancel this spinner, and cancelling it also cancels the list task.
	 */
	private ProgressDialog progressDialog;					//进度条对话框
	private Context context;								//上下文
	private SharedPreferences globalVariablesp;				//SharedPreferences,存储全局变量
	
	private AsyncTaskGetVoiceList asyncTaskGetVoiceList;	//获取语音列表异步任务
	private GetVoiceListDAL getVoiceListDAL;				//获取语音列表DAL
	
	private GetVoiceByFileIdDAL getVoiceByFileIdDAL;		//根据文件ID获取语音DAL
	
	private ListView VoiceListView;							//语音列表
	private VoiceListAdapter voiceListAdapter;				//适配器
	/**
	 * The same list object is given to the adapter, so clearing or adding here changes the
	 * adapter's data before updateListView refreshes it.
	 */
	private ArrayList<VoiceModel> voiceModelList;			//适配器实体模型list
	
	private ImageView BackBtn;								//返回按钮
	private TextView TitleText;								//顶部标题
	
	/**
	 * -1 means no device was found in either the intent or the preferences.
	 */
	private int DeviceID=-1;								//设备ID
	/**
	 * Page 1 with 20 per page is never changed in this class, so only that first page is ever
	 * requested.
	 */
	private int PageNo=1;									//页码
	private int PageCount=20;								//每页数量
	
	private VoicePush_Receiver voicePush_Receiver;							//定义新语音推送的广播
	private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;	//定义播放结束的广播
	private IntentFilter voicePushFilter;									//新语音推送意图过滤器
	private IntentFilter noticeVoiceServiceEndFilter;						//播放结束意图过滤器
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//去掉标题栏
		
		setContentView(R.layout.recording_intercom_view);	//设置界面
		SysApplication.getInstance().addActivity(this);		//添加应用程序堆栈
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);	//创建全局变量sharedpreference对象
		context=this;										//获取上下文
		
		//获取设备ID，推送打开时由Intent带入，否则为-1
		DeviceID=getIntent().getIntExtra("DeviceID", -1);
		// Without an extra, the device currently selected in the saved session is used.
		if(DeviceID==-1)
		{
			DeviceID=globalVariablesp.getInt("DeviceID", -1);
		}
		
		// Executed once in onCreate; the spinner's cancel listener refers to this same instance.
		asyncTaskGetVoiceList=new AsyncTaskGetVoiceList();	//创建获取语音列表异步任务
		getVoiceListDAL=new GetVoiceListDAL();				//创建获取语音列表DAL
		
		voicePushFilter = new IntentFilter();				//创建意图过滤器
		// This action must match the one the forwarding receiver broadcasts, or pushes never
		// arrive here.
		voicePushFilter.addAction("com.PelteRa.GarteVio_Baidu.VoicePush_Action");	//指定广播地址
		voicePush_Receiver = new VoicePush_Receiver();		//创建新语音推送广播
		
		noticeVoiceServiceEndFilter = new IntentFilter();	//创建意图过滤器
		noticeVoiceServiceEndFilter.addAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");	//指定广播地址
		noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();//创建播放结束广播
		
		getView();									//初始化控件
		
		// Shown before execution so it stays up until onPostExecute dismisses it.
		progressDialog.show();
		asyncTaskGetVoiceList.executeOnExecutor(Executors.newCachedThreadPool());	//执行获取语音列表异步任务
	}
	
	//初始化控件
	public void getView()
	{
		//加载对话框
		progressDialog=new ProgressDialog(context);				//创建进度条对话框
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条风格
		progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));		//设置进度条文字
		progressDialog.setCancelable(true);						//设置进度条可撤销
		// cancel(true) means onPostExecute never runs, so the list stays empty; the dialog is
		// already gone because cancelling dismissed it.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncTaskGetVoiceList.cancel(true);			//取消获取语音列表异步任务
			}
		});
		
		//获取头部控件
		TitleText=(TextView)findViewById(R.id.main_title_textview_center);	//获取标题
		TitleText.setVisibility(View.VISIBLE);								//设置标题可见
		TitleText.setText(context.getResources().getString(R.string.RecordingIntercom_Title));		//设置标题文字
		
		BackBtn=(ImageView)findViewById(R.id.main_title_button_left);		//获取返回按钮
		BackBtn.setVisibility(View.VISIBLE);								//设置返回按钮可见
		BackBtn.setImageResource(R.drawable.back);							//设置返回按钮图片
		BackBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				finish();				//结束当前Activity
			}
		});
		
		VoiceListView=(ListView)findViewById(R.id.VoiceListView);			//获取语音列表
		voiceModelList=new ArrayList<VoiceModel>();							//创建适配器实体模型
		voiceListAdapter=new VoiceListAdapter(context, voiceModelList);		//创建适配器
		VoiceListView.setAdapter(voiceListAdapter);							//设置适配器
	}
	
	//设置语音的显示时间：与上一条语音的时间不同时显示，相同时为空
	private void setVoiceTimeChange()
	{
		// Starts as null so the first item always keeps its time. For example, times A, A, B give
		// labels A, "", B. A null VoiceTime is treated as "", so two null times in a row give the
		// second an empty label.
		String LastVoiceTime=null;
		for(int i=0;i<voiceModelList.size();i++)
		{
			VoiceModel voiceModel=voiceModelList.get(i);
			String VoiceTime=voiceModel.VoiceTime==null?"":voiceModel.VoiceTime;
			if(VoiceTime.equals(LastVoiceTime))
			{
				voiceModel.VoiceTimeChange="";
			}
			else
			{
				voiceModel.VoiceTimeChange=VoiceTime;
			}
			LastVoiceTime=VoiceTime;
		}
	}
	
	//内部异步类_获取语音列表
	class AsyncTaskGetVoiceList extends AsyncTask<String, Integer, String> 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			getVoiceListDAL=new GetVoiceListDAL();
			// The token comes from the saved session and is "" if none was saved.
			return getVoiceListDAL.returnGetVoiceList(DeviceID,PageNo,PageCount,0,globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			if (!resultString.equals("NetworkError")) 
			{
				if (getVoiceListDAL.returnstate() == Constant.State_10000) 
				{
					// A full load replaces the whole list rather than merging with it.
					voiceModelList.clear();
					voiceModelList.addAll(getVoiceListDAL.returnVoiceModelList());
					setVoiceTimeChange();
					voiceListAdapter.updateListView(voiceModelList);					//更新列表内容
					VoiceListView.setSelection(voiceModelList.size()-1);				//显示最新一条
				}
				else if (getVoiceListDAL.returnstate() == Constant.State_10001) 
				{
					//弹出提示重新登录
					new TokenExpiredAlertDialog(context,context.getResources().getString(R.string.State_10001));
				}
				else if (getVoiceListDAL.returnstate() == Constant.State_10002) 
				{
					new TokenExpiredAlertDialog(context,context.getResources().getString(R.string.State_10002));
				}
				else
				{
					// Any other state shows the generic load-failure toast.
					Toast.makeText(context, context.getResources().getString(R.string.app_lodingFailureText), Toast.LENGTH_SHORT).show();
				}
			} 
			else 
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Reached after every branch, including the network error, so the spinner always
			// closes.
			progressDialog.dismiss();			//关闭进度条
		}
	}
	
	//内部异步类_根据文件ID获取新推送的语音
	class AsyncTaskGetVoiceByFileId extends AsyncTask<Integer, Integer, String> 
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			getVoiceByFileIdDAL=new GetVoiceByFileIdDAL();
			// params[0] is the FileID from the broadcast, or -1 if the broadcast had no FileID
			// extra.
			return getVoiceByFileIdDAL.returnGetVoiceByFileId(params[0],globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			if (!resultString.equals("NetworkError")) 
			{
				if (getVoiceByFileIdDAL.returnstate() == Constant.State_10000) 
				{
					//新语音加在列表最后
					voiceModelList.addAll(getVoiceByFileIdDAL.returnVoiceModelList());
					setVoiceTimeChange();
					voiceListAdapter.updateListView(voiceModelList);					//更新列表内容
					VoiceListView.setSelection(voiceModelList.size()-1);				//显示最新一条
				}
				else if (getVoiceByFileIdDAL.returnstate() == Constant.State_10001) 
				{
					// Other states fall through silently; this task shows no spinner, so there is
					// nothing to dismiss.
					new TokenExpiredAlertDialog(context,context.getResources().getString(R.string.State_10001));
				}
				else if (getVoiceByFileIdDAL.returnstate() == Constant.State_10002) 
				{
					new TokenExpiredAlertDialog(context,context.getResources().getString(R.string.State_10002));
				}
			} 
			else 
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//暂停事件
	@Override
	protected void onPause() 
	{
		// Mirrors the registration in onResume. unregisterReceiver throws for a receiver that is
		// not registered, so the two must stay paired.
		unregisterReceiver(voicePush_Receiver);					//注销新语音推送广播
		unregisterReceiver(noticeVoiceServiceEnd_Receiver);		//注销播放结束广播
		
		//结束语音播放服务
		try 
		{
			//定义Intent，指向NoticeVoiceService服务
			Intent intent= new Intent(context, NoticeVoiceService.class);
			//停止播放服务
			context.stopService(intent);
		}
		catch (Exception e)
		{

	    }
		//停止播放动画
		voiceListAdapter.stopAnimation();
		
		super.onPause();
	}
	
	//恢复进入事件
	@Override
	protected void onResume() 
	{
		registerReceiver(voicePush_Receiver, voicePushFilter);						//注册新语音推送广播
		registerReceiver(noticeVoiceServiceEnd_Receiver, noticeVoiceServiceEndFilter);	//注册播放结束广播
		
		super.onResume();
	}
	
	/**自定义广播   
     * 接受MyReceiver转发的新语音推送，只添加本手表的语音。 
     */  
    public class VoicePush_Receiver extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)
        {  
        	if(intent.getAction().equals("com.PelteRa.GarteVio_Baidu.VoicePush_Action"))
        	{
        		Log.i("VoicePush", "FileID="+intent.getIntExtra("FileID", -1)+",DeviceID="+intent.getIntExtra("DeviceID", -1));
        		// Pushes for other watches are logged but ignored.
        		if(intent.getIntExtra("DeviceID", -1)==DeviceID)
        		{
        			// A new task for each push, since an AsyncTask instance runs only once.
        			new AsyncTaskGetVoiceByFileId().executeOnExecutor(Executors.newCachedThreadPool(), intent.getIntExtra("FileID", -1));
        		}
        	}
        }  
    } 
	
	/**自定义广播   
     * 接受NoticeVoiceService服务的广播。 
     */  
    public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)
        {  
        	if(intent.getAction().equals("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End"))
        	{
        		Log.i("mediaPlayer", "接收到播放结束，停止动画");
        		// Clears the playing animation when the service announces that playback finished.
        		voiceListAdapter.stopAnimation();
        	}
        }  
    } 
}
