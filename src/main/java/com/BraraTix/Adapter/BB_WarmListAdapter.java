/*
 * Binds a list of WarmModel records to rows showing message, address and creation date, with a
 * voice icon shown only for NotificationType 999. Rows are recycled through an ItemView holder
 * kept in the view tag. Tapping the icon stops any running NoticeVoiceService and starts it again
 * with the row's filePath as the URL extra. updateListView replaces the whole list and redraws.
 */
package com.BraraTix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarteVio.Model.WarmModel;
import com.GarteVio.Util.NoticeVoiceService;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.List;

public class BB_WarmListAdapter extends BaseAdapter 
{
	private Context mContext;
	/**
	 * Stored by reference and read directly by getCount and getView, so it must be non-null before
	 * the list view first asks the adapter for data.
	 */
	private List<WarmModel> list = null;

	public BB_WarmListAdapter(Context mContext, List<WarmModel> list) 
	{
		super();
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<WarmModel> list) 
	{
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() 
	{
		return this.list.size();
	}

	public Object getItem(int position) 
	{
		return this.list.get(position);
	}

	/**
	 * The position doubles as the ID, so IDs follow row order and change when updateListView
	 * brings a new list.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ItemView itemView;
		// A null convertView means no recycled row, so the layout is inflated and its views are
		// looked up once into the tag; a recycled row reuses those lookups.
		if (convertView == null) 
		{
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.warm_list_item_view, null);
			itemView.WarmName = (TextView) convertView.findViewById(R.id.WarmName);
			itemView.WarmAddress = (TextView) convertView.findViewById(R.id.WarmAddress);
			itemView.WarmVioce = (ImageView) convertView.findViewById(R.id.WarmVioce);
			itemView.WarmTime = (TextView) convertView.findViewById(R.id.WarmTime);
			convertView.setTag(itemView);
		}
		else 
		{
			itemView = (ItemView) convertView.getTag();
		}
		itemView.WarmName.setText(this.list.get(position).Message);
		itemView.WarmAddress.setText(this.list.get(position).Address);
		itemView.WarmTime.setText(this.list.get(position).createDate);
		// Only type 999 shows the icon; any other type uses GONE, so the icon takes no space in
		// the row.
		if (this.list.get(position).NotificationType==999)
		{
			itemView.WarmVioce.setVisibility(View.VISIBLE);
		}
		else
		{
			itemView.WarmVioce.setVisibility(View.GONE);
		}
		// The listener is set on every bind, even while the icon is hidden, so a recycled row's
		// listener always uses its current position.
		itemView.WarmVioce.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				Intent intent=new Intent(mContext, NoticeVoiceService.class);
				try 
				{
					// Any running instance is stopped before the new start, and an exception from
					// the stop is swallowed so the start still happens.
					mContext.stopService(intent);
				} 
				catch (Exception e) 
				{
				}
				intent.putExtra("URL", list.get(position).filePath);
				mContext.startService(intent);
			}
		});
		return convertView;

	}

	static final class ItemView
	{
		TextView WarmName;
		TextView WarmAddress;
		ImageView WarmVioce;
		TextView WarmTime;
	}
}
