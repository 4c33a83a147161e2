/*
 * Serializable holder for one geofence; a new one starts with an empty name, IN alarm type, mode
 * "0" and radius 500, five 100 m slider steps.
 */
package com.GarteVio.Model;

import java.io.Serializable;

/**
 * 电子围栏 (SendGeofenceNew). A fresh model opens the add screen, so the texts it compares start non-
 * null and the radius at a slider step (100 m each).
 */
public class GeoFenceModel implements Serializable {

	/**
	 * Fixed so a serialized copy reads back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public String name = "";
	public String latitude;
	public String longitude;
	public String OLat;
	public String OLng;
	public double radius = 500;
	public String AlarmType = "IN";
	public String fenceNo;
	public String AlarmModel = "0";
	public String address;
}
