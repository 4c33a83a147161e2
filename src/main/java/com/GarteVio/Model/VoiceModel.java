/*
 * Plain holder for one voice clip; IsRead, VoiceFrom and VoiceTimeChange start with text defaults
 * and IsPlay starts false.
 */
package com.GarteVio.Model;

/**
 * 语音 (GetVoiceList, GetVoiceByFileId). IsPlay and VoiceTimeChange belong to the list.
 */
public class VoiceModel {

	public int ID;
	public String IdentityID;
	public String FilePath;
	public String IsRead = "";
	public String VoiceTime;
	public String Long;
	public String VoiceFrom = "0";
	public String VoiceTimeChange = "";
	public boolean IsPlay;
}
