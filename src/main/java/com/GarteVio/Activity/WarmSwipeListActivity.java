/*
 * Shows a device's alert messages in a swipeable, paged list and sends read, delete and clear-all
 * requests for them. Pages are fetched by AsyncTaskGetGeoFenceList when the scroll listener sees
 * the footer row reached. PageNo, CurrentLoadingFinish and CanLoadingMore are shared between that
 * listener, the task result and onPause. Taps, swipes and the trash button each start an
 * AsyncTaskDeleteWarnInfo that copies ClickMark and DeletePosition when it is constructed, so
 * callers set those two fields first. The receiver, registered in onResume and unregistered in
 * onPause, clears the playing flag of the row whose voice playback ended.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.DeleteWarnInfoDAL;
import com.GarteVio.Logic.GetWarnListDAL;
import com.GarteVio.Model.WarmModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.NoticeVoiceService;
import com.BraraTix.Adapter.WarmSwipeListAdapter;
import com.PelteRa.GarteVio_Baidu.R;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class WarmSwipeListActivity extends Activity
{
	
	private ProgressDialog progressDialog;					//进度条对话框
	private Context context;								//上下文
	private SharedPreferences globalVariablesp;				//SharedPreferences,存储全局变量
	
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;//获取告警信息列表异步任务
	private GetWarnListDAL getWarnListDAL;							//获取告警信息列表DAL
	
	private AsyncTaskDeleteWarnInfo asyncTaskDeleteWarnInfo;		//删除告警信息异步任务
	private DeleteWarnInfoDAL deleteWarnInfoDAL;					//删除告警信息DAL
	
	private SwipeListView SwipeListView;					//告警信息SwipeListView
	private WarmSwipeListAdapter warmSwipeListAdapter;		//适配器
	private ArrayList<WarmModel> warmModelList;				//适配器实体模型list
	
	private ImageView BackBtn,RightImage;					//顶部按钮
	private TextView TitleText;								//顶部标题
	
	private TextView FootText;								//ListFootView文本
	private LinearLayout listFootView;						//ListFootView视图
	
	/**
	 * Taken from the launching intent, else from the saved preferences; it stays -1 only if
	 * neither holds one.
	 */
	private int DeviceID=-1;								//设备ID
	/**
	 * Starts at 0 and is raised before every request, so the first page asked for is 1. It is
	 * lowered again when a request fails on the network or is cancelled, and reset to 0 after a
	 * clear-all.
	 */
	private int PageNo=0;									//页码
	private int PageCount=10;								//每页数量
	
	/**
	 * Row index copied by the next delete task; -1 marks a clear-all request that has no single
	 * row.
	 */
	private int DeletePosition=0;							//要删除告警的位置
	/**
	 * Either "Click" for a tap that only marks the row, or "Delete" for a removal; read when a
	 * delete task is created.
	 */
	private String ClickMark="";							//标识是点击了，还是删除
	
	/**
	 * False while a page request is in flight, so the scroll listener starts at most one at a
	 * time.
	 */
	private Boolean CurrentLoadingFinish=true;				//标识当前页是否加载完成
	/**
	 * Turned off once a page comes back shorter than PageCount or the server reports failure; only
	 * a successful clear-all turns it back on.
	 */
	private Boolean CanLoadingMore=true;					//标识是否可以加载更多
	
	private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;	//定义播放结束的广播
	private IntentFilter filter;											//意图过滤器
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);			
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//去掉标题栏
		
		setContentView(R.layout.warm_swipelist_view);		//设置界面
		// Besides the fallback DeviceID, this store supplies the User_Token sent with every list
		// and delete request.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);	//创建全局变量sharedpreference对象
		context=this;										//获取上下文
		
		//获取设备ID
		try
		{
			 DeviceID=getIntent().getIntExtra("DeviceID", -1);
		}
		catch(Exception e)
		{
			DeviceID=globalVariablesp.getInt("DeviceID", -1);
		}
		// An intent without the extra yields -1, which falls back to the stored device.
		if(DeviceID==-1)
		{
			DeviceID=globalVariablesp.getInt("DeviceID", -1);
		}
		
		asyncTaskGetGeoFenceList=new AsyncTaskGetGeoFenceList();	//创建获取告警信息列表异步任务
		getWarnListDAL=new GetWarnListDAL();						//创建获取告警信息列表DAL
		
		asyncTaskDeleteWarnInfo=new AsyncTaskDeleteWarnInfo();		//创建删除告警信息异步任务
		deleteWarnInfoDAL=new DeleteWarnInfoDAL();					//创建删除告警信息DAL
		
		// Only the end-of-playback action passes; the filter is used each time onResume registers
		// the receiver.
		filter = new IntentFilter();//创建意图过滤器
		filter.addAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");	//指定广播地址
		noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();//创建播放结束广播
		
		getView();									//初始化控件
	}
	
	//初始化控件
	public void getView()
	{
		//加载对话框
		progressDialog=new ProgressDialog(context);				//创建进度条对话框
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条风格
		progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));		//设置进度条文字
		progressDialog.setCancelable(false);					//设置进度条不可撤销
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				asyncTaskGetGeoFenceList.cancel(true);			//取消获取告警信息列表异步任务
				asyncTaskDeleteWarnInfo.cancel(true);			//取消删除告警信息异步任务
			}
		});
		
		//获取头部控件
		TitleText=(TextView)findViewById(R.id.main_title_textview_center);	//获取标题
		TitleText.setVisibility(View.VISIBLE);								//设置标题可见
		TitleText.setText(context.getResources().getString(R.string.Message_Title));		//设置标题文字
		RightImage=(ImageView)findViewById(R.id.main_title_button_right);	//获取右侧按钮
		RightImage.setVisibility(View.VISIBLE);								//设置右侧按钮可见
		RightImage.setImageResource(R.drawable.rabish);						//设置右侧按钮图片
		RightImage.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				//清空告警信息
				TipsAlertDialog(context.getResources().getString(R.string.Message_EmptyTips));
			}
		});
		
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
		
		SwipeListView=(SwipeListView)findViewById(R.id.SwipeListView);		//获取SwipeListView
		warmModelList=new ArrayList<WarmModel>();							//创建适配器实体模型
		
		warmSwipeListAdapter=new WarmSwipeListAdapter(context, SwipeListView, warmModelList);//创建适配器
		
		//添加ListView底部加载视图
		listFootView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.listview_foot_view, null);//获取SwipeListView底部视图
		FootText=(TextView)listFootView.findViewById(R.id.FootText);
		// The footer is added before setAdapter, which older Android versions require.
		SwipeListView.addFooterView(listFootView);
		
		SwipeListView.setAdapter(warmSwipeListAdapter);							//设置适配器
		SwipeListView.setSwipeListViewListener(new SwipeListViewListener());	//设置滑动监听
		reload(SwipeListView);													
		
		//ListView滑动监听
		SwipeListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				//关闭选择项
				try 
				{
					// Any scroll closes rows left swiped open; errors from the widget are ignored.
					SwipeListView.closeOpenedItems();
				}
				catch (Exception e) 
				{
				}
				//获取最后一个可见Item的位置
				int lastItemid=SwipeListView.getLastVisiblePosition();
				//如果滑动到最后一项,并且当前页已加载完成且可以加载更多,开始加载下一页
				if((lastItemid+1)==totalItemCount&&totalItemCount>0&&CurrentLoadingFinish&&CanLoadingMore)
				{
					// Reached when the footer is the last visible row. With the list empty,
					// totalItemCount is 1 (the footer) and the last visible position 0, so this
					// branch also fetches page 1. The flag set here blocks repeat calls while that
					// request runs.
					CurrentLoadingFinish=false;
					FootText.setText(context.getResources().getString(R.string.app_lodingText));
					PageNo=PageNo+1;											//页码+1
					asyncTaskGetGeoFenceList=new AsyncTaskGetGeoFenceList();
					// A fresh task is built because an AsyncTask instance can be executed only
					// once.
					asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
				}
			}
		});
	}
	
	//弹出确认删除告警信息提示框
	public void TipsAlertDialog(String TipsString)  
    {
		//对话框按钮事件
		AlertDialog.Builder builder=new AlertDialog.Builder(context);		//获取对话框
		builder.setCancelable(false);										//设置对话框不可取消
		builder.setMessage(TipsString);										
		builder.setTitle(context.getResources().getString(R.string.app_Tips));							//设置标题
		//设置确定按钮
		builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm), new DialogInterface.OnClickListener()  
		{  
		    @Override  
		    public void onClick(DialogInterface dialog, int which)  
		    {  
		    	// A clear-all: DeletePosition -1 makes the task skip the row lookup and, on
		    	// success, reset paging and empty the list. The third argument is 1 here, against
		    	// 2 for a tap and 0 for a swipe.
		    	ClickMark="Delete";
		    	DeletePosition=-1;
		    	progressDialog.show();
		    	asyncTaskDeleteWarnInfo=new AsyncTaskDeleteWarnInfo();
		    	asyncTaskDeleteWarnInfo.executeOnExecutor(Executors.newCachedThreadPool(), DeviceID,0,1);				//执行删除告警信息异步任务
		    }  
		});  
		//设置取消按钮
		builder.setNegativeButton(context.getResources().getString(R.string.app_Cancel), new DialogInterface.OnClickListener()  
		{  
		    @Override  
		    public void onClick(DialogInterface dialog, int which)  
		    {  
		    	
		    }  
		});  
		//弹出对话框
		builder.create().show();
		builder.create().dismiss();
    }
	
	//设置滑动控件参数
	private void reload(SwipeListView swipeListView) 
	{
		swipeListView.setSwipeActionLeft(0);
		// Leaves four fifths of the screen width as the offset; on a 1080-pixel-wide screen that
		// is 1080 * 4 / 5 = 864 pixels.
		swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 4 / 5);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeCloseAllItemsWhenMoveList(true);	//是否在listview移动的时候 关闭所有打开的子项
		swipeListView.setSwipeOpenOnLongPress(false);	// 如果设置为true，在长按时，会打开选项
	}
	
	//监听滑动控件事件
	class SwipeListViewListener extends BaseSwipeListViewListener 
	{
		@Override
		public void onOpened(int position, boolean toRight) 
		{
			super.onOpened(position, toRight);
		}
		
		@Override
		public void onClosed(int position, boolean fromRight) 
		{
			super.onClosed(position, fromRight);
		}
		
		@Override
		public void onClickFrontView(int position) 
		{
			// A tap sends the marking request without the progress dialog and opens
			// WarmLocationActivity with the row's model at once, not waiting for the reply; a
			// failed reply is silent.
			ClickMark="Click";
			DeletePosition=position;
			asyncTaskDeleteWarnInfo=new AsyncTaskDeleteWarnInfo();
	    	asyncTaskDeleteWarnInfo.executeOnExecutor(Executors.newCachedThreadPool(), DeviceID,warmModelList.get(position).ExceptionID,2);				//执行删除告警信息异步任务
			Intent intent=new Intent(context,WarmLocationActivity.class);
			intent.putExtra("WarmModel", warmModelList.get(position));
			startActivity(intent);
			super.onClickFrontView(position);
		}
		
		@Override
		public void onDismiss(int[] reverseSortedPositions) 
		{
			for (int position : reverseSortedPositions) 
			{
				ClickMark="Delete";
				// Each delete task keeps the row and mark stored here when it is created.
				DeletePosition=position;
				progressDialog.show();
				asyncTaskDeleteWarnInfo=new AsyncTaskDeleteWarnInfo();
		    	// onPreExecute runs inside executeOnExecutor on this thread, so each task resolves
		    	// its row object before the next iteration changes DeletePosition. The first
		    	// argument is 0 here, not DeviceID.
		    	asyncTaskDeleteWarnInfo.executeOnExecutor(Executors.newCachedThreadPool(),0,warmModelList.get(position).ExceptionID,0);
			}
		}
	}
	
	//内部异步类_获取告警信息列表
	class AsyncTaskGetGeoFenceList extends AsyncTask<String, Integer, String> 
	{
		@Override
		protected String doInBackground(String... params) 
		{
			getWarnListDAL=new GetWarnListDAL();
			// Arguments are device, page, page size, a fixed 0 and the stored token; onPostExecute
			// reads the state and rows back from getWarnListDAL.
			return getWarnListDAL.returnGetWarnList(DeviceID,PageNo,PageCount,0,globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			// The DAL reports a transport failure as the literal string "NetworkError"; any other
			// string means the server answered.
			if (!resultString.equals("NetworkError")) 
			{
				if (getWarnListDAL.returnstate() == Constant.State_10000) 
				{
					CurrentLoadingFinish=true;
					FootText.setText(context.getResources().getString(R.string.app_lodingText));
					warmModelList.addAll(getWarnListDAL.returnWarmModelList());
					warmSwipeListAdapter.updateListView(warmModelList);					//更新列表内容
					
					// A page shorter than PageCount is taken as the last one: asking for 10 and
					// getting 7 stops paging and shows the end text. A full page of 10 allows one
					// more request, which may come back empty and then stops.
					if(PageCount>getWarnListDAL.returnWarmModelList().size())
					{
						CanLoadingMore=false;
						FootText.setText(context.getResources().getString(R.string.app_lodingEndText));
					}
				}
				else
				{
					// A server-side failure ends paging for this screen; the page number is not
					// rolled back.
					CurrentLoadingFinish=true;
					CanLoadingMore=false;
					FootText.setText(context.getResources().getString(R.string.app_lodingFailureText));
					Toast.makeText(context, context.getResources().getString(R.string.app_lodingFailureText), Toast.LENGTH_SHORT).show();
				}
			} 
			else 
			{
				// The page was not loaded: the next scroll to the end asks for it again.
				CurrentLoadingFinish=true;
				PageNo=PageNo-1;
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	//内部异步任务类_删除告警信息
	@SuppressWarnings("deprecation")
	class AsyncTaskDeleteWarnInfo extends AsyncTask<Integer, Integer, String>
	{
		// Replies come back in any order, after later taps and swipes have changed the activity's
		// fields, so each request keeps its own mark, row and DAL.
		private String ClickMark=WarmSwipeListActivity.this.ClickMark;
		private int DeletePosition=WarmSwipeListActivity.this.DeletePosition;
		private WarmModel warmModel;
		private DeleteWarnInfoDAL deleteWarnInfoDAL;
		
		@Override
		protected void onPreExecute()
		{
			// Resolved on the UI thread before the request is sent, so a later removal uses the
			// object rather than an index that may have shifted; it is null for a clear-all.
			warmModel=DeletePosition!=-1?warmModelList.get(DeletePosition):null;
		}
		
		@Override
		protected String doInBackground(Integer... params) 
		{
			deleteWarnInfoDAL=new DeleteWarnInfoDAL();
			// The three integers are passed through in the order the caller gave them, followed by
			// the stored token.
			return deleteWarnInfoDAL.returnDeleteWarnInfo(params[0],params[1],params[2], globalVariablesp.getString("User_Token", ""));
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String resultString) 
		{
			if (!resultString.equals("NetworkError")) 
			{
				// State_20005 is treated as success for all three kinds of request; any other
				// state counts as failure.
				if (deleteWarnInfoDAL.returnstate() == Constant.State_20005)
				{
					if(DeletePosition!=-1)
					{
						// A tap only sets deleted to "1" on the row; onResume redraws the list
						// when the user comes back from the detail screen.
						if(ClickMark.equals("Click"))
						{
							//如果是点击事件，只做标记，不删除list
							warmModel.deleted="1";
						}
						else
						{
							// Removes the row the request was sent for, wherever it stands now.
							warmModelList.remove(warmModel);
							warmSwipeListAdapter.updateListView(warmModelList);// 更新显示的列表
							Toast.makeText(context, context.getResources().getString(R.string.Message_DeleteMessageSuccess), Toast.LENGTH_SHORT).show();
						}
					}
					else 
					{
						//清空所有状态，重新加载列表
						PageNo=0;
						// With the list emptied and paging re-enabled, the footer is again the
						// last row, so the scroll check can fetch from page 1.
						CanLoadingMore=true;
						CurrentLoadingFinish=true;
						warmModelList.clear();
						warmSwipeListAdapter.updateListView(warmModelList);// 更新显示的列表
						Toast.makeText(context, context.getResources().getString(R.string.Message_DeleteMessageSuccess), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					//点击事件失败时不提示
					if(!ClickMark.equals("Click"))
					{
						Toast.makeText(context, context.getResources().getString(R.string.Message_DeleteMessageFailure), Toast.LENGTH_SHORT).show();
					}
				}
			} 
			else
			{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Dismissed for every outcome, including a tap, where the dialog was never shown.
			progressDialog.dismiss();			//关闭进度条
		}
	}
	
	//暂停事件
	@Override
	protected void onPause() 
	{
		// Pairs with registerReceiver in onResume, so the receiver is active only while the screen
		// is in the foreground.
		unregisterReceiver(noticeVoiceServiceEnd_Receiver);		//注销播放结束广播
		
		try 
		{
			// Stops any page load still running when the screen leaves the foreground. That page
			// is asked for again when the list is shown next.
			asyncTaskGetGeoFenceList.cancel(true);
			// A cancelled AsyncTask does not run onPostExecute, so without this reset the flag
			// would stay false and no further page would load.
			if(!CurrentLoadingFinish)
			{
				CurrentLoadingFinish=true;
				PageNo=PageNo-1;
			}
		}
		catch (Exception e)
		{

	    }
		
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
		
		super.onPause();
	}
	
	//恢复进入事件
	@Override
	protected void onResume() 
	{
		// The adapter refresh picks up rows that a tap marked as deleted before the detail screen
		// was opened.
		registerReceiver(noticeVoiceServiceEnd_Receiver, filter);///注册播放结束广播
		//刷新适配器
		warmSwipeListAdapter.updateListView(warmModelList);
		
		super.onResume();
	}
	
	/**自定义广播   
     * 接受NoticeVoiceService服务的广播。 
     */  
    public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)
        {  
        	// Only the first row whose ExceptionID, as text, equals the VoiceIdentityID extra has
        	// IsPlay cleared; VoiceURL is only logged.
        	if(intent.getAction().equals("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End"))
        	{
        		Log.i("mediaPlayer", "VoiceURL="+intent.getStringExtra("VoiceURL"));
        		
        		//设置适配器的播放状态
        		for(int i=0;i<warmModelList.size();i++)
        		{
        			WarmModel warmModel=warmModelList.get(i);
        			//如果得到的ID相等，那么修改适配器的状态
        			if(intent.getStringExtra("VoiceIdentityID").equals(warmModel.ExceptionID+""))
        			{
        				warmModel.IsPlay=false;
        				warmModelList.set(i, warmModel);
        				Log.i("mediaPlayer", "SameVoiceURL="+intent.getStringExtra("VoiceURL"));
        				break;
        			}
        		}
        		
        		//更新列表
        		Log.i("mediaPlayer", "接收到播放结束，更新列表");
        		// The adapter is refreshed even when no row matched.
        		warmSwipeListAdapter.updateListView(warmModelList);
        		
        	}
        }  
    } 
}
