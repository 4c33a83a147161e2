/*
 * Plain holder for one traffic violation record; every field is text.
 */
package com.GarteVio.Model;

/**
 * 违章记录 (GetViolate).
 */
public class ViolateModel {

	public String date;
	public String area;
	public String act;
	public String code;
	public String fen;
	public String money;
	public String handled;
}
