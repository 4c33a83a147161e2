/*
 * Plain holder for one province: a text code and a name.
 */
package com.GarteVio.Model;

/**
 * 省份 (GetProvince).
 */
public class ProvinceModel {

	public String ProvinceCode;
	public String ProvinceName;
}
