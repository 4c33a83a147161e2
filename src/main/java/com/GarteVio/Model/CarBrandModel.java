/*
 * Plain holder for one car brand: a numeric code and a name.
 */
package com.GarteVio.Model;

/**
 * 车辆品牌 (GetCarBrand).
 */
public class CarBrandModel {

	public int Code;
	public String Name;
}
