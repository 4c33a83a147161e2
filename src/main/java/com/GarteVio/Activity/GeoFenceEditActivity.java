/*
 * Lets the user place a geofence on a map and size its radius, starting from a fence model passed
 * in with the intent. onCreate reads the intent and the stored car position, getView binds widgets
 * and overlays, the car marker is drawn, and setView pushes the model's radius into the seek bar
 * and starts an address lookup. Seek bar changes and map taps write into the shared geoFenceModel
 * and call drawPoint to rebuild the circle and marker, and taps also restart the background
 * address lookup. The save button hands the edited model to GeoFenceSaveActivity.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.GarteVio.Logic.GetAddressByLatlngDAL;
import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.Executors;

public class GeoFenceEditActivity extends Activity {

	private MapView mapView = null;
	private MapController mapController = null;

	private ItemOverlay itemOverlay;
	private GraphicsOverlay CirclegraphicsOverlay;
	private CarLocationOverlay carLocationOverlay;

	/**
	 * This is the map view's own overlay list, so adding an overlay to it is what makes the
	 * overlay appear on the map.
	 */
	private List<Overlay> overlayList;

	public GetAddressByLatlngDAL getAddressByLatlngDAL;
	public AsyncGetAddressByLatlng asyncGetAddressByLatlng;

	private TextView TitleText;
	private ImageView BackBtn;

	private SharedPreferences globalVariablesp;
	private Context context;

	private Button SettingSafeZone_Btn;

	private TextView Address_TextView;

	private GeoFenceModel geoFenceModel;

	/**
	 * Read from the "GenFenceType" extra. A value of 1 means a new fence is being added; any other
	 * value, including -1 when the extra is absent, shows the modify title.
	 */
	private Integer GeoFenceType = -1;

	private ImageView seekbar_add_Btn;
	private ImageView seekbar_minus_Btn;
	private SeekBar radiusSeekBar;

	private TextView CurrentRadiusText;
	private TextView MaxRadiusText;
	private TextView MinRadiusText;

	/**
	 * Mirrors the seek bar position in 100 m steps. The plus and minus buttons keep it between 1
	 * and 50, which is 100 to 5000 m.
	 */
	private Integer Progress = 0;

	private GeoPoint CarLocationGeoPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geofence_edit_view);
		SysApplication.getInstance().addActivity(this);

		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;

		asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
		getAddressByLatlngDAL = new GetAddressByLatlngDAL();

		// The extra key is spelled "GenFenceType" and is passed on under the same key at the save
		// button, so both spellings must stay in step.
		GeoFenceType = this.getIntent().getIntExtra("GenFenceType", -1);
		geoFenceModel = (GeoFenceModel) this.getIntent().getSerializableExtra(
				"GeoFenceModel");

		// A new fence starts centred on the car's last stored position, so the first drawing sits
		// on the car.
		if (GeoFenceType == 1) {
			geoFenceModel.latitude = globalVariablesp.getString("Latitude", "");
			geoFenceModel.longitude = globalVariablesp
					.getString("Longitude", "");
		}

		// getView must run before addCarLocationMark and setView, because both use the map
		// controller and the widgets it assigns.
		getView();

		// GeoPoint takes integer microdegrees, so a latitude of 31.2304 becomes 31230400.
		CarLocationGeoPoint = new GeoPoint(
				(int) (Double.parseDouble(globalVariablesp.getString(
						"Latitude", "")) * 1E6),
				(int) (Double.parseDouble(globalVariablesp.getString(
						"Longitude", "")) * 1E6));
		addCarLocationMark(CarLocationGeoPoint);

		// setView comes last because setProgress can fire onProgressChanged, which redraws from
		// the model's coordinates set above.
		setView();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	public void getView() {
		mapView = (MapView) this.findViewById(R.id.BaiduMapView);
		mapController = mapView.getController();
		mapController.setZoom(14);
		overlayList = mapView.getOverlays();

		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		overlayList.add(CirclegraphicsOverlay);

		itemOverlay = new ItemOverlay(getResources().getDrawable(
				R.drawable.geofence_mark), mapView);
		overlayList.add(itemOverlay);

		CurrentRadiusText = (TextView) this.findViewById(R.id.CurrentRadiusText);

		MaxRadiusText = (TextView) this.findViewById(R.id.MaxRadiusText);
		// The limit labels show 5000 and 100 metres, matching steps 1 to 50 of 100 m each as
		// enforced by the buttons and onProgressChanged.
		MaxRadiusText.setText(5000
				+ context.getResources().getString(
						R.string.Geofence_Meter));

		MinRadiusText = (TextView) this.findViewById(R.id.MinRadiusText);
		MinRadiusText.setText(100
				+ context.getResources().getString(
						R.string.Geofence_Meter));

		SettingSafeZone_Btn = (Button) this
				.findViewById(R.id.SettingSafeZone_Btn);
		SettingSafeZone_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The save screen gets the model as edited here, with any radius or centre changed
				// by the seek bar or by taps.
				Intent intent = new Intent(context, GeoFenceSaveActivity.class);
				intent.putExtra("GenFenceType", GeoFenceType);
				intent.putExtra("GeoFenceModel", geoFenceModel);
				startActivity(intent);
			}
		});

		Address_TextView = (TextView) this.findViewById(R.id.Address_TextView);

		seekbar_add_Btn = (ImageView) this.findViewById(R.id.seekbar_add_Btn);
		seekbar_add_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cap of 50 steps gives at most 5000 m. setProgress then fires
				// onProgressChanged, which updates the radius and redraws.
				if (Progress < 50) {
					Progress++;
					radiusSeekBar.setProgress(Progress);
				}
			}
		});

		seekbar_minus_Btn = (ImageView) this
				.findViewById(R.id.seekbar_minus_Btn);
		seekbar_minus_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at step 1, so the button can never bring the radius below 100 m.
				if (Progress > 1) {
					Progress--;
					radiusSeekBar.setProgress(Progress);
				}
			}
		});

		radiusSeekBar = (SeekBar) this.findViewById(R.id.radiusSeekBar);
		radiusSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Progress 0 is pushed back to 1 so the radius never falls under 100 m.
						// The nested setProgress call re-enters this listener with 1, and both
						// passes end at 100 m.
						if (progress <= 1) {
							radiusSeekBar.setProgress(1);
							progress = 1;
						}
						Progress = progress;
						// each seek bar step is 100 metres
						geoFenceModel.radius = progress * 100.0;
						// For progress 7 the radius is 700.0, and the label reads 700 followed by
						// the meter string.
						CurrentRadiusText.setText((int) (geoFenceModel.radius * 1.0) + context.getResources().getString(
								R.string.Geofence_Meter));
						drawPoint();
					}
				});

		TitleText = (TextView) this
				.findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		if (GeoFenceType == 1)
			TitleText.setText(context.getResources().getString(
					R.string.Geofence_AddGeofence));
		else
			TitleText
					.setText(context.getResources().getString(R.string.Geofence_ModifyGeofence));

		BackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setView() {
		// Integer division drops the remainder: a radius of 1250 gives step 12 and a label of
		// 1200.
		radiusSeekBar.setProgress((int) (geoFenceModel.radius / 100));
		CurrentRadiusText.setText(((int) (geoFenceModel.radius / 100) * 100)
				+ context.getResources().getString(
						R.string.Geofence_Meter));

		// Looks up the address for the model's current centre. onPostExecute writes the result
		// into Address_TextView.
		asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
		asyncGetAddressByLatlng.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Rebuilds the fence drawing from geoFenceModel alone: it clears the marker and circle
	 * overlays, then adds a new circle and marker at the model's centre. Errors while clearing are
	 * ignored, so a failed clear does not stop the redraw.
	 */
	private void drawPoint() {

		try {
			itemOverlay.removeAll();
		} catch (Exception e) {
		}

		try {
			CirclegraphicsOverlay.removeAll();
		} catch (Exception e) {
		}

		mapView.refresh();

		// Model coordinates are decimal strings, so they are converted back to microdegrees here.
		GeoPoint geoPoint = new GeoPoint((int) (Double
				.parseDouble(geoFenceModel.latitude) * 1E6),
				(int) (Double.parseDouble(geoFenceModel.longitude) * 1E6));

		// The radius is passed as whole 100 m steps and drawCircle multiplies it back, so a radius
		// of 1250 is drawn as a 1200 m circle.
		CirclegraphicsOverlay.setData(drawCircle(geoPoint,
				(int) (geoFenceModel.radius / 100)));

		Drawable drawable = getResources().getDrawable(R.drawable.geofence_mark);
		OverlayItem overlayItem = new OverlayItem(geoPoint, null, null);
		overlayItem.setMarker(drawable);
		itemOverlay.addItem(overlayItem);

		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);

		mapView.refresh();
	}

	/**
	 * Builds a circle graphic from a radius given in 100 m steps. Its fill colour has alpha 140
	 * out of 255, so the map stays visible beneath it.
	 */
	public Graphic drawCircle(GeoPoint geoFenceCenter, int radiusInt) {
		Log.v("GeoFancePoint", geoFenceCenter + "");
		Geometry circle = new Geometry();
		circle.setCircle(geoFenceCenter, radiusInt * 100);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		circleColor.alpha = 140;
		circleSymbol.setSurface(circleColor, 1, 3);
		Graphic circleGraphic = new Graphic(circle, circleSymbol);
		return circleGraphic;
	}

	/**
	 * The car marker lives in its own overlay and is added once. drawPoint never clears this
	 * overlay, so the car stays shown while the fence moves. The map is centred on the car here,
	 * and any later drawPoint recentres it on the fence.
	 */
	private void addCarLocationMark(GeoPoint geoPoint) {
		carLocationOverlay = new CarLocationOverlay(getResources().getDrawable(
				R.drawable.trackingonline_gps), mapView);
		OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
		carLocationOverlay.addItem(overlayItem);
		mapView.getOverlays().add(carLocationOverlay);
		mapView.refresh();
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}

	/**
	 * Tapping the car marker returns true, while taps at a map point return false, so this overlay
	 * does not claim them.
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {

		public CarLocationOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			super.onTap(p, mapView);
			return false;
		}

		@Override
		protected boolean onTap(int index) {
			return true;
		}
	}

	/**
	 * Holds the fence marker. A tap at map point p moves the fence centre there, redraws it and
	 * restarts the address lookup.
	 */
	private class ItemOverlay extends ItemizedOverlay<OverlayItem> {

		public ItemOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Microdegrees are turned back into decimal strings, so 31230400 becomes "31.2304".
			geoFenceModel.latitude = String.valueOf(p.getLatitudeE6() / 1E6);
			geoFenceModel.longitude = String.valueOf(p.getLongitudeE6() / 1E6);

			drawPoint();

			// An AsyncTask can run only once, so every lookup creates a new instance. The one
			// before it is cancelled, so an older answer cannot replace this point's address.
			asyncGetAddressByLatlng.cancel(true);
			asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
			asyncGetAddressByLatlng.executeOnExecutor(Executors.newCachedThreadPool());

			super.onTap(p, mapView);
			return false;
		}

		@Override
		protected boolean onTap(int index) {
			return true;
		}
	}

	/**
	 * Reads the model's current coordinates and the saved "User_Token" on a background thread, and
	 * ignores its parameters. onPostExecute runs on the UI thread, where it is allowed to touch
	 * the text view.
	 */
	public class AsyncGetAddressByLatlng extends
			AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Each run builds its own GetAddressByLatlngDAL instance.
			getAddressByLatlngDAL = new GetAddressByLatlngDAL();
			return getAddressByLatlngDAL.returnGetAddressByLatlng(
					geoFenceModel.latitude, geoFenceModel.longitude,
					globalVariablesp.getString("User_Token", ""), "Baidu");
		}

		@Override
		protected void onPostExecute(String result) {
			// When the result is "NetworkError", the previously shown address is left unchanged.
			if (!result.equals("NetworkError"))
				Address_TextView.setText(result);
		}
	}
}
