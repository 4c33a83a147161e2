/*
 * Plain holder for the parent user's names, phone and address, all text.
 */
package com.GarteVio.Model;

/**
 * 上级用户/服务商 (GetParentUser).
 */
public class ServiceProvidersModel {

	public String UserName;
	public String FirstName;
	public String CellPhone;
	public String Address;
}
