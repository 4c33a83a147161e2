/*
 * Shows a chat-like list of voice clips: a clip whose VoiceFrom is "4" is drawn on the right, any
 * other on the left, with an unread dot while IsRead is "0". Tapping a clip stores its row in
 * Position, sends a read flag for unread left-side clips, and starts a lookup that chooses between
 * a local .amr file and the remote FilePath. That choice flows to a task that restarts
 * NoticeVoiceService and sets IsPlay on the tapped row alone. getView then animates the IsPlay
 * row, and stopAnimation clears it.
 */
package com.BraraTix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.GarteVio.Logic.GetVoiceIsReadDAL;
import com.GarteVio.Model.VoiceModel;
import com.GarteVio.Util.CaseData;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.NoticeVoiceService;
import com.GarteVio.Util.ToolClass;
import com.PelteRa.GarteVio_Baidu.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public class VoiceListAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<VoiceModel> list = null;
	/**
	 * The drawable of the most recently bound playing row; stopAnimation and
	 * AsyncTaskVoiceAnimationPlay both act on whichever drawable it holds at that moment.
	 */
	private AnimationDrawable animationDrawable;
	private SharedPreferences globalVariablesp;
	private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
	private GetVoiceIsReadDAL getVoiceIsReadDAL;
	/**
	 * The bare file name, without .amr, from the latest finished lookup; AsyncNoticeVoiceService
	 * reads it for the IdentityID extra and for the local path.
	 */
	private String fileAudioName="";
	/**
	 * This holds the last tapped row. The file lookup reads it rather than its own arguments, so a
	 * later tap changes the row a pending lookup acts on; a read flag keeps its own row.
	 */
	private int Position=0;
	private String IdentityID="";
	private Integer VoiceType=-1;
	private Long TimestampLong=null;

	public VoiceListAdapter(Context mContext, List<VoiceModel> list) 
	{
		this.mContext = mContext;
		this.list = list;
		getVoiceIsReadDAL=new GetVoiceIsReadDAL();
		globalVariablesp=mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// Created up front so the first tap has an instance to cancel; cancelling a task that
		// never ran has no effect.
		asyncTaskGetAudionByName=new AsyncTaskGetAudionByName();
	}

	public void updateListView(List<VoiceModel> list) 
	{
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ItemView itemView;
		if (convertView == null) 
		{
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voicelist_item_view, null);
			itemView.LeftLinearLayout=(LinearLayout) convertView.findViewById(R.id.LeftLinearLayout);
			itemView.LeftVoiceType = (TextView) convertView.findViewById(R.id.LeftVoiceType);
			itemView.LeftVioceImage=(ImageView) convertView.findViewById(R.id.LeftVioceImage);
			itemView.LeftVoiceLong = (TextView) convertView.findViewById(R.id.LeftVoiceLong);
			itemView.LeftVoice_Unreadred = (ImageView) convertView.findViewById(R.id.LeftVoice_Unreadred);
			itemView.LeftVoiceTime=(TextView) convertView.findViewById(R.id.LeftVoiceTime);
			itemView.RightLinearLayout=(LinearLayout) convertView.findViewById(R.id.RightLinearLayout);
			itemView.RightVoiceType = (TextView) convertView.findViewById(R.id.RightVoiceType);
			itemView.RightVioceImage=(ImageView) convertView.findViewById(R.id.RightVioceImage);
			itemView.RightVoiceLong = (TextView) convertView.findViewById(R.id.RightVoiceLong);
			itemView.RightVoice_Unreadred = (ImageView) convertView.findViewById(R.id.RightVoice_Unreadred);
			itemView.RightVoiceTime=(TextView) convertView.findViewById(R.id.RightVoiceTime);
			convertView.setTag(itemView);
		} 
		else 
		{
			itemView = (ItemView) convertView.getTag();
		}
		// VoiceFrom "4" selects the right-hand layout; any other value selects the left and must
		// parse as an integer for its type label.
		if (list.get(position).VoiceFrom.equals("4"))
		{
			itemView.LeftLinearLayout.setVisibility(View.GONE);
			itemView.RightLinearLayout.setVisibility(View.VISIBLE);
			itemView.RightVoiceType.setText(new CaseData().returnRecordTypeString(mContext, Integer.valueOf(list.get(position).VoiceFrom)));
			itemView.RightVioceImage.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Position is set before the lookup starts, and the argument 4 makes the
					// lookup try the IdentityID file name before the ID.
					Position=position;
					try 
					{
						// Cancelling the earlier lookup keeps its onPostExecute from starting
						// playback after this newer tap.
						asyncTaskGetAudionByName.cancel(true);
					} 
					catch (Exception e) 
					{
					}
					asyncTaskGetAudionByName=new AsyncTaskGetAudionByName();
					asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(), 4);
				}
			});
			// Long is shown followed by two single quotes, so a Long of 5 appears as 5''.
			itemView.RightVoiceLong.setText(list.get(position).Long+"''");
			// An empty VoiceTimeChange hides the time label with GONE; the value must not be null.
			if (list.get(position).VoiceTimeChange.equals(""))
			{
				itemView.RightVoiceTime.setVisibility(View.GONE);
			}
			else
			{
				itemView.RightVoiceTime.setVisibility(View.VISIBLE);
				itemView.RightVoiceTime.setText(list.get(position).VoiceTimeChange);
			}
			// Right-side clips never show the unread dot; INVISIBLE keeps its space in the layout.
			itemView.RightVoice_Unreadred.setVisibility(View.INVISIBLE);
		}
		else
		{
			itemView.LeftLinearLayout.setVisibility(View.VISIBLE);
			itemView.RightLinearLayout.setVisibility(View.GONE);
			itemView.LeftVoiceType.setText(new CaseData().returnRecordTypeString(mContext, Integer.valueOf(list.get(position).VoiceFrom)));
			itemView.LeftVioceImage.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Position=position;
					// Only unread clips send the read request, carrying the clip's ID; the dot
					// clears once the reply arrives, not here.
					if (list.get(position).IsRead.equals("0"))
					{
						new AsyncTaskSetVoiceIsRead().executeOnExecutor(Executors.newCachedThreadPool(), list.get(position).ID);
					}
					
					try 
					{
						asyncTaskGetAudionByName.cancel(true);
					} 
					catch (Exception e) 
					{
					}
					asyncTaskGetAudionByName=new AsyncTaskGetAudionByName();
					// The argument 3 makes the lookup check only the file named after the ID.
					asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(), 3);
				}
			});
			itemView.LeftVoiceLong.setText(list.get(position).Long+"''");
			if (list.get(position).VoiceTimeChange.equals(""))
			{
				itemView.LeftVoiceTime.setVisibility(View.GONE);
			}
			else
			{
				itemView.LeftVoiceTime.setVisibility(View.VISIBLE);
				itemView.LeftVoiceTime.setText(list.get(position).VoiceTimeChange);
			}
			if (list.get(position).IsRead.equals("0"))
			{
				itemView.LeftVoice_Unreadred.setVisibility(View.VISIBLE);
			}
			else
			{
				itemView.LeftVoice_Unreadred.setVisibility(View.INVISIBLE);
			}
		}
		// AsyncNoticeVoiceService leaves IsPlay true only on the tapped row, so that row is the
		// one given the animated background.
		if (list.get(position).IsPlay)
		{
			if (list.get(position).VoiceFrom.equals("4"))
			{
				itemView.RightVioceImage.setBackgroundResource(R.drawable.voice_play_animation);
				// The background is read back after the resource is set, so animationDrawable
				// refers to the drawable instance this view now uses.
				animationDrawable = (AnimationDrawable) itemView.RightVioceImage.getBackground();
			}
			else
			{
				itemView.LeftVioceImage.setBackgroundResource(R.drawable.voice_play_animation_left);
				animationDrawable = (AnimationDrawable) itemView.LeftVioceImage.getBackground();
			}
			// The start happens in the task's onPostExecute, on the UI thread after this getView
			// call returns, and it starts whatever animationDrawable holds at that time.
			new AsyncTaskVoiceAnimationPlay().execute();
		}
		else
		{
			try 
			{
				// Only this row's own animation stops, if the view showed one; another row may
				// still be playing. The catch covers a background that is no animation.
				((AnimationDrawable) (list.get(position).VoiceFrom.equals("4") ? itemView.RightVioceImage : itemView.LeftVioceImage).getBackground()).stop();
			} 
			catch (Exception e) 
			{
			}
			// The still image is set for the side in use, replacing any animation left on a
			// recycled view.
			if (list.get(position).VoiceFrom.equals("4"))
			{
				itemView.RightVioceImage.setBackgroundResource(R.drawable.voice_play3_right);
			}
			else
			{
				itemView.LeftVioceImage.setBackgroundResource(R.drawable.voice_play3_left);
			}
		}
		return convertView;
	}
	
	/**
	 * Stops the shared drawable, clears IsPlay on the row in Position and redraws; before anything
	 * has played, animationDrawable is null and the catch turns the call into a no-op.
	 */
	public void stopAnimation()
	{
		try 
		{
			animationDrawable.stop();
			list.get(Position).IsPlay=false;
			notifyDataSetChanged();
		} 
		catch (Exception e) 
		{
		}
	}
	
	// Checks whether "<fileAudioName>.amr" exists in the device's voice directory
	private Boolean GetAudionByName(String fileAudioName)
	{
		ToolClass toolClass=new ToolClass();
		// The directory depends on the stored DeviceID, which becomes "-1" when none is saved.
		String voiceSecondDirectoryPath = toolClass.getVoiceSecondDirectoryPath(globalVariablesp.getInt("DeviceID", -1)+"");
		File file = new File(voiceSecondDirectoryPath);
		try 
		{
			// The directory is created if it is absent; mkdir creates only the last path level.
			if (!file.exists())
			{
				file.mkdir();
			}
		}
		catch (Exception e) 
		{
		}
		
		try 
		{
			// Names must match exactly with .amr appended, so "123" matches only 123.amr. If
			// listFiles returns null, the loop throws and the catch leads to false.
			File[] childFile = file.listFiles();
			for (File f : childFile) 
			{
				String FileName = f.getName();
				if (FileName.equals(fileAudioName+".amr"))
					{
						Log.i("FileName", f.getName());
						return true;
					}
			}
		} 
		catch (Exception e) 
		{
		}
		return false;
	}
	
	class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean>
	{
		// Its own results: a lookup cancelled by a newer tap still runs, and must not overwrite
		// the newer one's.
		private String fileAudioName="";
		private Integer VoiceType=-1;
		private String IdentityID="";

		@Override
		protected Boolean doInBackground(Integer... params) 
		{
			// For type 4 the lookup tries IdentityID without a trailing .amr, then the ID; for
			// type 3 it tries only the ID. VoiceType 4 means a local file was found, and 3 means
			// the remote URL is used.
			if (params[0]==4)
			{
				// IdentityID must have at least four characters; "abc.amr" becomes "abc", while
				// "abcd" stays unchanged.
				if (list.get(Position).IdentityID.substring(list.get(Position).IdentityID.length()-4, list.get(Position).IdentityID.length()).equals(".amr"))
				{
					IdentityID=list.get(Position).IdentityID.substring(0, list.get(Position).IdentityID.length()-4);
				}
				else
				{
					IdentityID=list.get(Position).IdentityID;
				}
				
				if (GetAudionByName(IdentityID))
				{
					fileAudioName=IdentityID;
					VoiceType=4;
				}
				else
				{
					if (GetAudionByName(list.get(Position).ID+""))
					{
						fileAudioName=list.get(Position).ID+"";
						VoiceType=4;
					}
					else
					{
						// With no local file the ID is still kept as the name, and VoiceType 3
						// makes the service use the row's FilePath instead.
						fileAudioName=list.get(Position).ID+"";
						VoiceType=3;
					}
				}
			}
			else
			{
				fileAudioName=list.get(Position).ID+"";
				if (GetAudionByName(fileAudioName))
				{
					VoiceType=4;
				}
				else
				{
					VoiceType=3;
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The chosen name reaches the adapter field only here, on the UI thread, and playback
			// starts for Position as it reads at this moment.
			VoiceListAdapter.this.fileAudioName=fileAudioName;
			new AsyncNoticeVoiceService().executeOnExecutor(Executors.newCachedThreadPool(), Position,VoiceType);
		}
	}
	
	class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			Intent intent=new Intent(mContext, NoticeVoiceService.class);
			try 
			{
				// Any running playback is stopped before the new start; an exception from the stop
				// is ignored.
				mContext.stopService(intent);
			} 
			catch (Exception e) 
			{
			}
			
			intent.putExtra("IdentityID", fileAudioName);
			if (params[1]==4)
			{
				intent.putExtra("VoiceType", "LocalFile");
				// A local file's path comes from ToolClass for this device and name; type 3 sends
				// the row's FilePath as the URL instead.
				intent.putExtra("URL", new ToolClass().getVoiceFilePath(globalVariablesp.getInt("DeviceID", -1)+"",fileAudioName));
			}
			else if (params[1]==3)
			{
				intent.putExtra("VoiceType", "URL");
				intent.putExtra("URL", list.get(params[0]).FilePath);
			}
			mContext.startService(intent);
			// The loop runs on the worker thread, and the redraw that shows the new IsPlay flags
			// waits for onPostExecute.
			for (int i = 0; i < list.size(); i++) 
			{
				if (i==params[0])
				{
					list.get(i).IsPlay=true;
				}
				else
				{
					list.get(i).IsPlay=false;
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			notifyDataSetChanged();
		}
	}
	
	class AsyncTaskSetVoiceIsRead extends AsyncTask<Integer, Integer, String> 
	{
		// The row tapped for this request and its own DAL, whatever is tapped meanwhile.
		private int Position=VoiceListAdapter.this.Position;
		private GetVoiceIsReadDAL getVoiceIsReadDAL;

		@Override
		protected String doInBackground(Integer... params) {
			getVoiceIsReadDAL=new GetVoiceIsReadDAL();
			// Sends the clip ID with the saved User_Token; onPostExecute then checks the string
			// for NetworkError and reads the DAL's state.
			return getVoiceIsReadDAL.returnSetVoiceIsRead(params[0],globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String resultString) 
		{
			if (!resultString.equals("NetworkError"))
			{
				// Only State_20005 marks the row read, the row whose ID was sent.
				if (getVoiceIsReadDAL.returnstate() == Constant.State_20005)
				{
					list.get(Position).IsRead="1";
					notifyDataSetChanged();
				}
			}
		}
	}
	
	class AsyncTaskVoiceAnimationPlay extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... params) 
		{
			// Does no work; the task exists so that onPostExecute starts the animation later on
			// the UI thread.
			return null;
		}
		

		@Override
		protected void onPostExecute(String resultString) 
		{
			try 
			{
				// Stopping and then starting restarts the animation from its first frame; a null
				// drawable or any other error is ignored.
				animationDrawable.stop();
				animationDrawable.start();
			} 
			catch (Exception e) 
			{
			}
		}
	}

	/**
	 * One holder serves both sides, and getView hides whichever side a row does not use.
	 */
	static final class ItemView
	{
		LinearLayout LeftLinearLayout;
		TextView LeftVoiceType;
		ImageView LeftVioceImage;
		TextView LeftVoiceLong;
		ImageView LeftVoice_Unreadred;
		TextView LeftVoiceTime;
		
		LinearLayout RightLinearLayout;
		TextView RightVoiceType;
		ImageView RightVioceImage;
		TextView RightVoiceLong;
		ImageView RightVoice_Unreadred;
		TextView RightVoiceTime;
	}
}
