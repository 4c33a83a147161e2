/*
 * Plain holder for one city, keyed by a text code rather than a number.
 */
package com.GarteVio.Model;

/**
 * 城市 (GetAllCity).
 */
public class CityModel {

	public String CityCode;
	public String CityName;
}
