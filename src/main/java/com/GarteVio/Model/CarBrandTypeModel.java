/*
 * Plain holder for one car model type: numeric code and name.
 */
package com.GarteVio.Model;

/**
 * 车辆型号 (GetCarBrandType).
 */
public class CarBrandTypeModel {

	public int Code;
	public String Name;
}
