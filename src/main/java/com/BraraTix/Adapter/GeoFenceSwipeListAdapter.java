/*
 * Binds GeoFenceModel records to rows of a SwipeListView, showing name, radius, address and an
 * alarm-type label. The radius text is built from two string resources around the whole-meter
 * value, and CaseData turns AlarmType into display text. Each row's Delete view closes that row's
 * swipe with an animation and then asks the SwipeListView to dismiss the same position. Row views
 * are recycled through an ItemView holder kept in the view tag, and updateListView replaces the
 * list and redraws.
 */
package com.BraraTix.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.CaseData;
import com.PelteRa.GarteVio_Baidu.R;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

public class GeoFenceSwipeListAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<GeoFenceModel> list = null;
	/**
	 * Used only by the Delete handler, which addresses rows by their position in this list view.
	 */
	private SwipeListView swipeListView;

	public GeoFenceSwipeListAdapter(Context mContext, SwipeListView swipeListView, List<GeoFenceModel> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.swipeListView = swipeListView;
	}

	public void updateListView(List<GeoFenceModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.geofence_swipelist_item_view, null);
			itemView.GeoFenceName = (TextView) convertView.findViewById(R.id.GeoFenceName);
			itemView.GeoFenceRadius = (TextView) convertView.findViewById(R.id.GeoFenceRadius);
			itemView.GeoFenceAddress = (TextView) convertView.findViewById(R.id.GeoFenceAddress);
			itemView.GeoFenceType = (TextView) convertView.findViewById(R.id.GeoFenceType);
			itemView.Delete=(TextView) convertView.findViewById(R.id.Delete);
			convertView.setTag(itemView);
		} 
		else 
		{
			itemView = (ItemView) convertView.getTag();
		}
		
		itemView.GeoFenceName.setText(list.get(position).name);
		// The int cast truncates toward zero: a radius of 150.7 shows as the Geofence_Radius text,
		// then 150, then the Geofence_Meter text. Multiplying by 1 leaves the value unchanged.
		itemView.GeoFenceRadius.setText(mContext.getResources().getString(
																				R.string.Geofence_Radius)
																		+ (int)(list.get(position).radius * 1)
																		+ mContext.getResources().getString(
																				R.string.Geofence_Meter));
		itemView.GeoFenceAddress.setText(list.get(position).address);
		// A new CaseData is created on each bind just to map AlarmType to its string.
		itemView.GeoFenceType.setText(new CaseData().returnGeoFenceType_String(mContext, list.get(position).AlarmType));
		// Rebound on every getView so that a recycled view's handler uses the position it
		// currently shows, not the one it was first inflated for.
		itemView.Delete.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				// The swipe is closed before dismiss is called, and both calls receive the same
				// row position.
				swipeListView.closeAnimate(position);
				swipeListView.dismiss(position);
			}
		});
		return convertView;

	}

	static final class ItemView{
		TextView GeoFenceName;
		TextView GeoFenceRadius;
		TextView GeoFenceAddress;
		TextView GeoFenceType;
		TextView Delete;
	}
}
