/*
 * Binds a list of WarmModel alarm records to swipe-list rows, showing a type icon and name, the
 * address, the time, an unread marker and a voice button for types 999 and 998. Tapping the voice
 * button stores the row index in Position and starts AsyncTaskGetAudionByName. That task looks for
 * "<ExceptionID>.amr" in the device's voice directory, then chains AsyncNoticeVoiceService. The
 * service task restarts NoticeVoiceService with either the local path or the record's filePath,
 * marks only that row as playing, and refreshes the list. Position, fileAudioName and VoiceType
 * are shared state between the click handler and both tasks.
 */
package com.BraraTix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarteVio.Model.WarmModel;
import com.GarteVio.Util.CaseData;
import com.GarteVio.Util.NoticeVoiceService;
import com.GarteVio.Util.ToolClass;
import com.PelteRa.GarteVio_Baidu.R;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.io.File;
import java.util.List;

public class WarmSwipeListAdapter extends BaseAdapter {

	private SwipeListView swipeListView;

	/**
	 * Replaced by updateListView and indexed by position in getView and in both tasks, so it must
	 * be non-null whenever the adapter is queried.
	 */
	private List<WarmModel> list = null;
	private Context mContext;

	/**
	 * 保存各个参数
	 */
	private SharedPreferences globalVariablesp;

	public WarmSwipeListAdapter(Context mContext,
			SwipeListView swipeListView, List<WarmModel> list) {
		this.mContext = mContext;
		this.list = list;
		this.swipeListView = swipeListView;
		// Supplies the int "DeviceID" (default -1), which is used to build the voice directory and
		// file paths.
		globalVariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// Created up front so that the first click's cancel(true) has an instance to act on.
		asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
	}

	/**
	 * 更新ListView
	 * 
	 * @param list 新的数据列表
	 */
	public void updateListView(List<WarmModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ItemView itemView;
		// The holder is built once per inflated row and kept as the view's tag. Recycled rows
		// reuse it, so every field below must be reset on each call.
		if (view == null) {
			itemView = new ItemView();

			view = LayoutInflater.from(mContext).inflate(
					R.layout.warm_swipelist_item_view, null);

			itemView.WarmMark_Image = (ImageView) view
					.findViewById(R.id.WarmMark_Image);
			itemView.Warm_Unreadred = (ImageView) view
					.findViewById(R.id.Warm_Unreadred);
			itemView.WarmName = (TextView) view.findViewById(R.id.WarmName);
			itemView.WarmAddress = (TextView) view
					.findViewById(R.id.WarmAddress);
			itemView.WarmVioce = (ImageView) view.findViewById(R.id.WarmVioce);
			itemView.WarmTime = (TextView) view.findViewById(R.id.WarmTime);
			itemView.Delete = (TextView) view.findViewById(R.id.Delete);

			view.setTag(itemView);
		} else {
			itemView = (ItemView) view.getTag();
		}

		// 根据类型在图片中获得ID
		itemView.WarmMark_Image
				.setImageResource(new CaseData().returnNotificationTypeIconID(
						this.mContext, list.get(position).NotificationType));
		// 设置各个字段名称
		itemView.WarmName.setText(new CaseData()
				.returnNotificationTypeString(mContext,
						list.get(position).NotificationType));
		itemView.WarmAddress.setText(list.get(position).Address);
		itemView.WarmTime.setText(list.get(position).createDate);

		// 类型为999或998时，显示录音按钮
		if (list.get(position).NotificationType == 999
				|| list.get(position).NotificationType == 998) {
			itemView.WarmVioce.setVisibility(View.VISIBLE);
		} else {
			itemView.WarmVioce.setVisibility(View.INVISIBLE);
		}

		// 设置监听事件
		itemView.WarmVioce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read later by the background task; if taps come quickly, the last one wins.
				Position = position;
				try {
					// An AsyncTask instance can run only once, so the old one is cancelled and a
					// fresh one is created for every tap.
					asyncTaskGetAudionByName.cancel(true);
				} catch (Exception e) {
				}
				asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
				asyncTaskGetAudionByName.execute();
			}

		});

		// IsPlay is set by AsyncNoticeVoiceService, and the pressed icon marks the row now
		// playing.
		if (list.get(position).IsPlay) {
			itemView.WarmVioce.setImageResource(R.drawable.voice_press);
		} else {
			itemView.WarmVioce.setImageResource(R.drawable.voice);
		}

		itemView.Delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the swiped-open row before dismissing it at the same position.
				swipeListView.closeAnimate(position);

				swipeListView.dismiss(position);
			}
		});

		// A deleted value of "0" shows the unread marker. Any other value removes it with GONE.
		if (list.get(position).deleted.equals("0")) {
			itemView.Warm_Unreadred.setVisibility(View.VISIBLE);
		} else {
			itemView.Warm_Unreadred.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	static final class ItemView {
		ImageView WarmMark_Image, Warm_Unreadred;
		TextView WarmName, WarmAddress;
		ImageView WarmVioce;
		TextView WarmTime, Delete;
	}

	/************************************************************************************/
	// 云端播放 和 本地播放的处理
	// 本地播放就自动优先播放 本地录音

	private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
	/**
	 * Set from the tapped record's ExceptionID and passed to the service as IdentityID.
	 */
	private String fileAudioName = "";
	/**
	 * 4 means a local file was found and 3 means play from the URL; it stays -1 until the first
	 * lookup.
	 */
	private Integer VoiceType = -1;
	private int Position = 0;

	/**
	 * 根据ExceptionID去查找本地音频文件
	 * 
	 * @param AudioName 音频文件名（不含扩展名）
	 * @return 本地存在该.amr文件时返回true
	 */
	private Boolean GetAudionByName(String AudioName) {

		ToolClass toolClass = new ToolClass();
		// A missing DeviceID becomes the string "-1".
		String DeviceID = String.valueOf(globalVariablesp.getInt("DeviceID", -1));
		String DirectoryName = toolClass.getVoiceSecondDirectoryPath(DeviceID);
		File dir = new File(DirectoryName);
		
		try {
			// mkdir creates only the last directory level.
			if (!dir.exists())
				dir.mkdir();
		} catch (Exception e) {
		}
		
		// 判断有没有这个声音文件
		try {
			// listFiles returns null if the directory is absent. The loop then throws, the
			// exception is caught, and the method returns false.
			File[] ChildrenAudios = dir.listFiles();
			for (File file : ChildrenAudios) {
				// Exact match only; for example, ExceptionID 1203 matches "1203.amr".
				if (file.getName().equals(AudioName+".amr")) {
					Log.i("FileName", file.getName());
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	class AsyncTaskGetAudionByName extends
			AsyncTask<Integer, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			fileAudioName = String.valueOf(list.get(Position).ExceptionID);
			// 根据它找本地的录音文件
			if (GetAudionByName(fileAudioName)) {// 如果能找到，则URL 设置为LocalFile
				VoiceType = 4;
			} else {// 如果能找不到，找网络，VoiceType 设置为URL
				VoiceType = 3;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread and passes Position as params[0] and VoiceType as params[1].
			new AsyncNoticeVoiceService().execute(Position, VoiceType);
		}
	}

	/**
	 * 语音播放
	 * 
	 */
	class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			Intent i = new Intent(mContext, NoticeVoiceService.class);
			try {
				// Stops any current playback before starting the new one.
				mContext.stopService(i);
			} catch (Exception e) {
			}
			i.putExtra("IdentityID", fileAudioName);
			// For 4, the path is built from DeviceID and fileAudioName; for 3, the record's remote
			// filePath is used.
			if (params[1] == 4) {
				i.putExtra("VoiceType", "LocalFile");
				i.putExtra("URL", new ToolClass().getVoiceFilePath(String.valueOf(
						globalVariablesp.getInt("DeviceID", -1)),
						fileAudioName));

			} else if (params[1] == 3) {
				i.putExtra("VoiceType", "URL");
				i.putExtra("URL", list.get(params[0]).filePath);// 传进去一个filePath
			}
			mContext.startService(i);

			// Leaves exactly one row marked as playing. The list changes here off the UI thread
			// and is redrawn in onPostExecute.
			for (int j = 0; j < list.size(); j++) {// 标记正在播放的项
				if (j == params[0]) {
					list.get(j).IsPlay = true;
				} else {
					list.get(j).IsPlay = false;
				}

			}
			return "";
		}

		@Override
		protected void onPostExecute(String unused) {
			notifyDataSetChanged();
		}
	}
}
