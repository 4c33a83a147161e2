/*
 * Turns JSON reply text into single values, model objects and lists of models. Each method parses
 * its string argument with org.json, reads fixed keys and catches JSONException itself by printing
 * the stack trace. A malformed or incomplete reply therefore does not throw JSONException to the
 * caller. Instead the caller gets a sentinel (-1 or an empty string), a model filled only up to
 * the first failing key, or a list holding the elements read before the failure. List methods walk
 * a named array, and single-object methods read the top-level object, a nested object, or the
 * first element of an "arr" array.
 */
package com.GarteVio.Util;

import android.util.Log;

import com.GarteVio.Model.CarBrandModel;
import com.GarteVio.Model.CarBrandTypeModel;
import com.GarteVio.Model.CityModel;
import com.GarteVio.Model.DeviceHistoryModel;
import com.GarteVio.Model.DeviceInfoModel;
import com.GarteVio.Model.DeviceListModel;
import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Model.MessageModel;
import com.GarteVio.Model.ProvinceModel;
import com.GarteVio.Model.ServiceProvidersModel;
import com.GarteVio.Model.ShareModel;
import com.GarteVio.Model.TrackingModel;
import com.GarteVio.Model.UserInfoModel;
import com.GarteVio.Model.UserPushModel;
import com.GarteVio.Model.User_Device_InfoModel;
import com.GarteVio.Model.ViolateModel;
import com.GarteVio.Model.VoiceModel;
import com.GarteVio.Model.WarmModel;
import com.GarteVio.Model.WatchSettingModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields: every method builds its own JSONObject and result, so calls do not affect each
 * other and can come in any order.
 */
public class ResolveData {
	
	/**
	 * Returns the top-level "access_token" value as text. Input that is not a JSON object, or a
	 * reply without the key, both yield the empty string set below, so an empty result cannot be
	 * told apart from a token that really is empty.
	 */
	public String return_access_token(String ResolveString)
	{
		String access_token="";
		  
	        try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 access_token=jsonObjectTemp.getString("access_token");
	        	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        return access_token;
	}
		 /**
		  * Same pattern as return_access_token for "expires_in". The value comes back as text, so
		  * a caller needing a number must convert it and handle the empty string returned on
		  * failure.
		  */
		 public String return_expires_in(String ResolveString)
		 {
			 String expires_in="";
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 expires_in=jsonObjectTemp.getString("expires_in");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 
			 return expires_in;
		 }
		 
		 /**
		  * Reads the capitalised key "State". returnstate below reads lowercase "state";
		  * JSONObject keys are case-sensitive, so calling the wrong one against a reply yields -1.
		  */
		 public int returnState(String ResolveString)
		 {
			 // -1 is both the start value and the failure result, so a reply whose State really is
			 // -1 looks the same as unparsable text or a missing key.
			 int returnState=-1;
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 returnState=jsonObjectTemp.getInt("State");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return returnState;
		 }
		 
		 /**
		  * Lowercase twin of returnState; same -1 failure marker and same behaviour on bad input.
		  */
		 public int returnstate(String ResolveString)
		 {
			 int returnState=-1;
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 returnState=jsonObjectTemp.getInt("state");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return returnState;
		 }
		 
		 /**
		  * The key read is "Type", not the method's name; -1 comes back when it is missing or not
		  * an integer.
		  */
		 public int returnMessagetype(String ResolveString)
		 {
			 int Messagetype=-1;
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 Messagetype=jsonObjectTemp.getInt("Type");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return Messagetype;
		 }
		 
		 /**
		  * Reads the integer "FileID" from the top level; -1 on parse failure or a missing key.
		  */
		 public int returnFileID(String ResolveString)
		 {
			 int FileID=-1;
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 FileID=jsonObjectTemp.getInt("FileID");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return FileID;
		 }
		 
		 /**
		  * Reads the integer "DeviceID" from the top level; -1 on any JSONException.
		  */
		 public int returnDeviceID(String ResolveString)
		 {
			 int DeviceID=-1;
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 DeviceID=jsonObjectTemp.getInt("DeviceID");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return DeviceID;
		 }
		 
		 /**
		  * Returns "ParamList" as text without further parsing; an empty string means the reply
		  * was unreadable or lacked the key.
		  */
		 public String returnParamList(String ResolveString)
		 {
			 String returnParamList="";
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 returnParamList=jsonObjectTemp.getString("ParamList");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return returnParamList;
		 }
		 
		 /**
		  * Reads the integer "loginType"; -1 on failure, as with the other integer readers here.
		  */
		 public int returnloginType(String ResolveString)
		 {
			 int loginType=-1;
			 
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 loginType=jsonObjectTemp.getInt("loginType");
	        	 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			 return loginType;
		 }
		 
		 /**
		  * Reads the lowercase key "user_token"; the empty string is the failure result, as in
		  * return_access_token.
		  */
		 public String returnUser_Token(String ResolveString)
		 {
			 String user_token="";
			 try {
	        	 JSONObject jsonObjectTemp = new JSONObject(ResolveString);
	        	 user_token=jsonObjectTemp.getString("user_token");
	        	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
			
			 return user_token;
		 }
		 /**
		  * Reads the "userInfo" entry of a reply: the value is fetched as text and parsed a second
		  * time into its own object, then four fields are copied in order. A missing key ends the
		  * try block, so fields after it keep whatever UserInfoModel gives them by default, while
		  * fields before it stay filled.
		  */
		 public UserInfoModel returnUserModel(String dataStr)
		 {
			
			 UserInfoModel userInfoModel=new UserInfoModel();
			 
			        try {
			        	 JSONObject jsonObject=new JSONObject(dataStr);
			        	 // Re-parsing means the "userInfo" text must itself be valid JSON; if it
			        	 // is not, the new JSONObject throws and no field is set.
			        	 JSONObject jsonObjectTemp=new JSONObject(jsonObject.getString("userInfo"));
			        	 userInfoModel.userID=jsonObjectTemp.getInt("userID");
			        	 userInfoModel.userName=jsonObjectTemp.getString("userName");
			        	 userInfoModel.loginName=jsonObjectTemp.getString("loginName");
			        	 userInfoModel.timeZone=jsonObjectTemp.getString("timeZone");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return userInfoModel;
		 }
		 
		 /**
		  * Fills the profile fields of UserInfoModel (UserName, CellPhone, PrimaryEmail, Sex,
		  * Birthday), which are different fields from those returnUserModel sets. Values come from
		  * the first element of "arr", and any later elements are ignored.
		  */
		 public UserInfoModel returnUserInfoModel(String dataStr)
		 {
			 UserInfoModel userInfoModel=new UserInfoModel();
			 
		        try {
		        	 
		      
		        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
		        	 JSONArray jsonArray = jsonObjectTemp.getJSONArray("arr");
		        	 // An empty "arr" makes getJSONObject(0) throw, so an unfilled model comes
		        	 // back rather than an exception.
		        	 jsonObjectTemp = jsonArray.getJSONObject(0);
		        	 userInfoModel.UserName=jsonObjectTemp.getString("UserName");
		        	 userInfoModel.CellPhone=jsonObjectTemp.getString("CellPhone");
		        	 userInfoModel.PrimaryEmail=jsonObjectTemp.getString("PrimaryEmail");
		        	 userInfoModel.Sex=jsonObjectTemp.getInt("Sex");
		        	 userInfoModel.Birthday=jsonObjectTemp.getString("Birthday");	 
		        	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return userInfoModel;
		 }
		 
		 /**
		  * Reads four text fields straight from the top-level object, with no wrapper array. They
		  * are read in order, so a missing "CellPhone" leaves CellPhone and Address unset while
		  * UserName and FirstName stay filled.
		  */
		 public ServiceProvidersModel returnServiceProvidersModel(String dataStr)
		 {
			 ServiceProvidersModel serviceProvidersModel=new ServiceProvidersModel();
			 
		        try {
		           
		      
		        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
		        	
		        	 serviceProvidersModel.UserName=jsonObjectTemp.getString("UserName");
		        	 serviceProvidersModel.FirstName=jsonObjectTemp.getString("FirstName");
		        	 serviceProvidersModel.CellPhone=jsonObjectTemp.getString("CellPhone");
		        	 serviceProvidersModel.Address=jsonObjectTemp.getString("Address");
		        
						} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return serviceProvidersModel;
		 }
		 
		 /**
		  * Same nesting pattern as returnUserModel, using the "deviceInfo" key.
		  * returnDeviceInfoModel below fills the car fields of the same model class from a reply
		  * shaped as an "arr" array.
		  */
		 public DeviceInfoModel returnDeviceModel(String dataStr)
		 {
			
			 DeviceInfoModel deviceInfoModel=new DeviceInfoModel();
			 
			        try {
			        	 JSONObject jsonObject=new JSONObject(dataStr);
			        	 // The nested value is read as text and parsed again, so it must hold JSON
			        	 // object text or this line throws before any field is set.
			        	 JSONObject jsonObjectTemp=new JSONObject(jsonObject.getString("deviceInfo"));
			        	 deviceInfoModel.deviceID=jsonObjectTemp.getInt("deviceID");
			        	 deviceInfoModel.userID=jsonObjectTemp.getInt("userID");
			        	 deviceInfoModel.deviceName=jsonObjectTemp.getString("deviceName");
			        	 deviceInfoModel.timeZone=jsonObjectTemp.getString("timeZone");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return deviceInfoModel;
		 }
		 
		 /**
		  * Each setting sits in its own try/catch(Exception), so a missing or mistyped key skips
		  * only that field. For example, a reply holding only "Timing" and "SOSNumber" sets those
		  * two and leaves the other eight as the model's defaults. The outer catch fires only when
		  * the text itself is not a JSON object.
		  */
		 public WatchSettingModel returnWatchSettingModel(String dataStr)
		 {
			 
			
			 WatchSettingModel watchSettingModel=new WatchSettingModel();
			 
			        try {
			           
			      
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
			        	 
			        		 try
			        		 {watchSettingModel.Timing=jsonObjectTemp.getString("Timing");}catch(Exception e){}
			        		 try
			        		 {watchSettingModel.LCDTime=jsonObjectTemp.getString("LCDTime");}catch(Exception e){}
			        		 try{watchSettingModel.SOSNumber=jsonObjectTemp.getString("SOSNumber");}catch(Exception e){}
			        		 try{watchSettingModel.Pwrlimit=jsonObjectTemp.getString("Pwrlimit");}catch(Exception e){}
			        		 try{watchSettingModel.SOSAlarm=jsonObjectTemp.getString("SOSAlarm");}catch(Exception e){}
			        		 try{watchSettingModel.ChangeCard=jsonObjectTemp.getString("ChangeCard");}catch(Exception e){}
			        		 try{watchSettingModel.LowPower=jsonObjectTemp.getString("LowPower");}catch(Exception e){}
			        		 try{watchSettingModel.PowerOn=jsonObjectTemp.getString("PowerOn");}catch(Exception e){}
			        		 try{watchSettingModel.PowerOff=jsonObjectTemp.getString("PowerOff");}catch(Exception e){}
			        		 try{watchSettingModel.BlindZone=jsonObjectTemp.getString("BlindZone");}catch(Exception e){}
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				
			 return watchSettingModel;
		 }
		 
		 /**
		  * Uses the same per-field guards as returnWatchSettingModel, so any subset of the five
		  * keys may be present; Sex must be an integer or it alone is skipped.
		  */
		 public User_Device_InfoModel returnUser_Device_InfoModel(String dataStr)
		 {
			
			 User_Device_InfoModel user_Device_InfoModel=new User_Device_InfoModel();
			 
			        try {
			        	 
			
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
			        	
			        	
			        	 try{user_Device_InfoModel.AvatarImage=jsonObjectTemp.getString("AvatarImage");}catch(Exception e){}
			        	 try{user_Device_InfoModel.UserName=jsonObjectTemp.getString("UserName");}catch(Exception e){}
			        	 try{user_Device_InfoModel.Sex=jsonObjectTemp.getInt("Sex");}catch(Exception e){}
			        	 try{user_Device_InfoModel.Phone=jsonObjectTemp.getString("Phone");}catch(Exception e){}
			        	 try{user_Device_InfoModel.Address=jsonObjectTemp.getString("Address");}catch(Exception e){}
			      
						} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return user_Device_InfoModel;
		 }

		 /**
		  * Builds one GeoFenceModel per element of "arr", in array order. Because each field has
		  * its own guard, an element with missing keys is still added. Only an element that is not
		  * an object ends the loop, and the models added before it are kept.
		  */
		 public ArrayList<GeoFenceModel> returnGeoFenceList(String dataStr)
		 {
			ArrayList<GeoFenceModel> geoFenceModelList=new ArrayList<GeoFenceModel>();
			        try {
			        	GeoFenceModel geoFenceModel;
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);

			        	 // A reply without "arr" throws here, so an empty list comes back; callers
			        	 // cannot tell this apart from a reply whose array is empty.
			        	 JSONArray jsonArray = jsonObjectTemp.getJSONArray("arr");
			        	
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							geoFenceModel=new GeoFenceModel();
							try{ geoFenceModel.id=jsonObjectTemp.getInt("id");}catch(Exception e){}
							try{geoFenceModel.name=jsonObjectTemp.getString("name");}catch(Exception e){}
							try{geoFenceModel.latitude=jsonObjectTemp.getString("latitude");}catch(Exception e){}
							try{geoFenceModel.longitude=jsonObjectTemp.getString("longitude");}catch(Exception e){}
							// The keys are "Olat" and "Olng" with a lowercase l, while the fields
							// are OLat and OLng; renaming the keys to match the fields would make
							// these reads fail silently.
							try{geoFenceModel.OLat=jsonObjectTemp.getString("Olat");}catch(Exception e){}
							try{geoFenceModel.OLng=jsonObjectTemp.getString("Olng");}catch(Exception e){}
							// radius is read as a double, unlike the coordinates here, which stay
							// as text.
							try{geoFenceModel.radius=jsonObjectTemp.getDouble("radius");}catch(Exception e){}
							try
							{geoFenceModel.AlarmType=jsonObjectTemp.getString("AlarmType");}catch(Exception e){}
							try{geoFenceModel.fenceNo=jsonObjectTemp.getString("fenceNo");}catch(Exception e){}
							try{geoFenceModel.AlarmModel=jsonObjectTemp.getString("AlarmModel");}catch(Exception e){}
							try{geoFenceModel.address=jsonObjectTemp.getString("address");}catch(Exception e){}
							geoFenceModelList.add(geoFenceModel);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

			 return geoFenceModelList;

		 }

		 /**
		  * Builds one DeviceListModel per element of "arr" with per-field guards, so an element
		  * lacking keys is still listed with the keys it has. The list keeps array order.
		  */
		 public ArrayList<DeviceListModel> returnDeviceList(String dataStr)
		 {
			 // Logged on every call before parsing, under the tag "WebServiceObject".
			 Log.i("WebServiceObject", "returnDeviceList------------------->");
			ArrayList<DeviceListModel> deviceList=new ArrayList<DeviceListModel>();
			        try {
			        	DeviceListModel deviceStatus;
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
			        	
			        	 JSONArray jsonArray = jsonObjectTemp.getJSONArray("arr");
			        	
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							deviceStatus=new DeviceListModel();
							try{deviceStatus.avatarImage=jsonObjectTemp.getString("avatarImage");}catch(Exception e){}
							try{deviceStatus.id=jsonObjectTemp.getInt("id");}catch(Exception e){}
							try{deviceStatus.name=jsonObjectTemp.getString("name");}catch(Exception e){}
							try{deviceStatus.car=jsonObjectTemp.getString("car");}catch(Exception e){}
							try{deviceStatus.status=jsonObjectTemp.getInt("status");}catch(Exception e){}
							try{deviceStatus.icon=jsonObjectTemp.getString("icon");}catch(Exception e){}
							try{deviceStatus.latitude=jsonObjectTemp.getString("latitude");}catch(Exception e){}
							try{deviceStatus.longitude=jsonObjectTemp.getString("longitude");}catch(Exception e){}
							try{deviceStatus.acc=jsonObjectTemp.getInt("acc");}catch(Exception e){}
							try{deviceStatus.course=jsonObjectTemp.getInt("course");}catch(Exception e){}
							try{deviceStatus.isShowAcc=jsonObjectTemp.getInt("isShowAcc");}catch(Exception e){}
							try{deviceStatus.type=jsonObjectTemp.getString("type");}catch(Exception e){}
							try{deviceStatus.typeValue=jsonObjectTemp.getString("typeValue");}catch(Exception e){}
							try{deviceStatus.isCarDevice=jsonObjectTemp.getInt("isCarDevice");}catch(Exception e){}
							try{deviceStatus.sn=jsonObjectTemp.getString("sn");}catch(Exception e){}

							deviceList.add(deviceStatus);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

			 return deviceList;

		 }

		 /**
		  * Walks the "devices" array rather than "arr" and reads every key with no per-field
		  * guard, so the first element missing any of its ten keys ends the whole loop. That
		  * element is not added, since the add comes after the last field. For example, if element
		  * 3 of 10 lacks "stm", the returned list holds elements 0 to 2.
		  */
		 public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr)
		 {
			ArrayList<DeviceHistoryModel> deviceHistoryModelList=new ArrayList<DeviceHistoryModel>();
			        try {
			        	DeviceHistoryModel deviceHistory;
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
			        	
			        	 JSONArray jsonArray = jsonObjectTemp.getJSONArray("devices");
			        	
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							deviceHistory=new DeviceHistoryModel();
							deviceHistory.date=jsonObjectTemp.getString("date");
							deviceHistory.lat=jsonObjectTemp.getString("lat");
							deviceHistory.lng=jsonObjectTemp.getString("lng");
							deviceHistory.s=jsonObjectTemp.getString("s");
							deviceHistory.c=jsonObjectTemp.getString("c");
							deviceHistory.stop=jsonObjectTemp.getString("stop");
							deviceHistory.stm=jsonObjectTemp.getString("stm");
							deviceHistory.i=jsonObjectTemp.getString("i");
							// id is the only integer read here; a non-numeric id ends the loop
							// just as a missing key would.
							deviceHistory.id=jsonObjectTemp.getInt("id");
							deviceHistory.dataType=jsonObjectTemp.getString("dataType");
							deviceHistoryModelList.add(deviceHistory);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

			 return deviceHistoryModelList;

		 }
		 
		 /**
		  * Reads car details from the first element of "arr", in strict order. A missing key
		  * leaves it and every later field unset: without "Color", CarInfoID through CarFrameID
		  * are filled while Color through ModelID are not. BrandID, TypeID and ModelID must be
		  * integers.
		  */
		 public DeviceInfoModel returnDeviceInfoModel(String dataStr)
		 {
			 DeviceInfoModel deviceInfoModel=new DeviceInfoModel();
			 
			        try {
			        	 
			
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
			        	 JSONArray jsonArray = jsonObjectTemp.getJSONArray("arr");
			        	 jsonObjectTemp = jsonArray.getJSONObject(0);
			        	 deviceInfoModel.CarInfoID=jsonObjectTemp.getInt("CarInfoID");
			        	 deviceInfoModel.CarNumber=jsonObjectTemp.getString("CarNumber");
			        	 deviceInfoModel.EngineID=jsonObjectTemp.getString("EngineID");
			        	 deviceInfoModel.CarFrameID=jsonObjectTemp.getString("CarFrameID");
			        	
			        	 deviceInfoModel.Color=jsonObjectTemp.getString("Color");
			        	 deviceInfoModel.CarName=jsonObjectTemp.getString("CarName");
			        	 deviceInfoModel.CarStyle=jsonObjectTemp.getString("CarStyle");
			        	 deviceInfoModel.CarModel=jsonObjectTemp.getString("CarModel");
			        	 deviceInfoModel.BrandID=jsonObjectTemp.getInt("BrandID");
			        	 deviceInfoModel.TypeID=jsonObjectTemp.getInt("TypeID");
			        	 deviceInfoModel.ModelID=jsonObjectTemp.getInt("ModelID");	 
		        	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return deviceInfoModel;
		 }
		 
		 /**
		  * Reads a flat top-level object with no wrapper and no per-field guard, so all 21 keys
		  * are needed to fill the model. Fields are set in order up to the first missing or
		  * mistyped key; for example, a reply without "icon" fills the first ten fields and leaves
		  * icon through unEmsCount unset. dataType is read as an integer here.
		  */
		 public TrackingModel returnTracking(String dataStr)
		 {
			 TrackingModel trackingMod=new TrackingModel();
			 
			        try {
			        	 JSONObject jsonObjectTemp;
			        	     jsonObjectTemp = new JSONObject(dataStr);
							trackingMod.id=jsonObjectTemp.getInt("id");
							trackingMod.name=jsonObjectTemp.getString("name");
							trackingMod.deviceUtcDate=jsonObjectTemp.getString("deviceUtcDate");
							trackingMod.latitude=jsonObjectTemp.getString("latitude");
							trackingMod.longitude=jsonObjectTemp.getString("longitude");
							
							trackingMod.Olat=jsonObjectTemp.getString("Olat");
							trackingMod.Olng=jsonObjectTemp.getString("Olng");
							trackingMod.speed=jsonObjectTemp.getString("speed");
							trackingMod.course=jsonObjectTemp.getInt("course");
							trackingMod.isStop=jsonObjectTemp.getInt("isStop");
							
							trackingMod.icon=jsonObjectTemp.getString("icon");
							trackingMod.distance=jsonObjectTemp.getString("distance");
							
							trackingMod.acc=jsonObjectTemp.getInt("acc");
							trackingMod.status=jsonObjectTemp.getInt("status");
							trackingMod.lastCommunication=jsonObjectTemp.getString("lastCommunication");
							trackingMod.isShowDataType=jsonObjectTemp.getInt("isShowDataType");
							trackingMod.dataType=jsonObjectTemp.getInt("dataType");
							trackingMod.isShowSpeed=jsonObjectTemp.getInt("isShowSpeed");
							trackingMod.isShowBattery=jsonObjectTemp.getInt("isShowBattery");
							trackingMod.Battery=jsonObjectTemp.getString("Battery");
							trackingMod.unEmsCount=jsonObjectTemp.getString("unEmsCount");
			        	 
						} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				 
				
			 return trackingMod;
		 }
		 
		 /**
		  * Reads the "CarBrand" array into Code and Name pairs, with Code required to be an
		  * integer. One element missing either key ends the loop, keeping the brands read before
		  * it.
		  */
		 public ArrayList<CarBrandModel> returnCarBrandModelList(String resultString)
		 {
			 CarBrandModel carBrandModel;
			 ArrayList<CarBrandModel> carBrandModelList=new ArrayList<CarBrandModel>();
			 
			        try {
			        	 JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	 jsonArray = jsonObjectTemp.getJSONArray("CarBrand");
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							carBrandModel=new CarBrandModel();
							carBrandModel.Code=jsonObjectTemp.getInt("Code");
							carBrandModel.Name=jsonObjectTemp.getString("Name");
							carBrandModelList.add(carBrandModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return carBrandModelList;
		 }
		 
		 /**
		  * Reads the "Province" array; the generic keys "Code" and "Name" go into ProvinceCode and
		  * ProvinceName. Code is read as text here, unlike the integer Code of car brands. A bad
		  * element ends the loop, keeping earlier ones.
		  */
		 public ArrayList<ProvinceModel> returnProvinceModelList(String resultString)
		 {
			 ProvinceModel provinceModel;
			 ArrayList<ProvinceModel> provinceModelList=new ArrayList<ProvinceModel>();
			 
			        try {
			        	JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	  
			        	 jsonArray = jsonObjectTemp.getJSONArray("Province");
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							provinceModel=new ProvinceModel();
							provinceModel.ProvinceCode=jsonObjectTemp.getString("Code");
							provinceModel.ProvinceName=jsonObjectTemp.getString("Name");
							provinceModelList.add(provinceModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return provinceModelList;
		 }
		 
		 /**
		  * Same shape as returnProvinceModelList, reading the "City" array into CityCode and
		  * CityName as text.
		  */
		 public ArrayList<CityModel> returnCityModelList(String resultString)
		 {
			 CityModel cityModel;
			 ArrayList<CityModel> cityModelList=new ArrayList<CityModel>();
			 
			        try {
			        	JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	  
			        	 jsonArray = jsonObjectTemp.getJSONArray("City");
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							cityModel=new CityModel();
							cityModel.CityCode=jsonObjectTemp.getString("Code");
							cityModel.CityName=jsonObjectTemp.getString("Name");
							cityModelList.add(cityModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return cityModelList;
		 }
		 
		 /**
		  * Same Code and Name pairs as returnCarBrandModelList, with an integer Code, but the
		  * array key is "arr" rather than "CarBrand".
		  */
		 public ArrayList<CarBrandTypeModel> returnCarBrandTypeModelList(String resultString)
		 {
			 CarBrandTypeModel carBrandTypeModel;
			 ArrayList<CarBrandTypeModel> brandTypeModelList=new ArrayList<CarBrandTypeModel>();
			 
			        try {
			        	JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	  
			        	 jsonArray = jsonObjectTemp.getJSONArray("arr");
						for(int i=0;i<jsonArray.length();i++)
						{
							jsonObjectTemp=jsonArray.getJSONObject(i);
							carBrandTypeModel=new CarBrandTypeModel();
							carBrandTypeModel.Code=jsonObjectTemp.getInt("Code");
							carBrandTypeModel.Name=jsonObjectTemp.getString("Name");
							brandTypeModelList.add(carBrandTypeModel);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return brandTypeModelList;
		 }
		 
		 
		 /**
		  * Reads the "lists" array and requires all seven keys as text in each element. The first
		  * element lacking one ends the loop, and the models before it are returned.
		  */
		 public ArrayList<ViolateModel> returnViolateModelList(String resultString)
		 {
			 ViolateModel violateModel;
			 ArrayList<ViolateModel> violateModelList=new ArrayList<ViolateModel>();
			 
			        try {
			            
			      
			        	 JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	 jsonArray = jsonObjectTemp.getJSONArray("lists");

						for(int i=0;i<jsonArray.length();i++)
						{
							
							jsonObjectTemp=jsonArray.getJSONObject(i);
							violateModel=new ViolateModel();
							violateModel.date=jsonObjectTemp.getString("date");
							violateModel.area=jsonObjectTemp.getString("area");
							violateModel.act=jsonObjectTemp.getString("act");
							violateModel.code=jsonObjectTemp.getString("code");
							violateModel.fen=jsonObjectTemp.getString("fen");
							violateModel.money=jsonObjectTemp.getString("money");
							violateModel.handled=jsonObjectTemp.getString("handled");
							violateModelList.add(violateModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return violateModelList;
		 }
		 
		 /**
		  * Reads "arr" with all six keys required. The ID and UserID values are kept as text, so
		  * the model's numeric meaning, if any, is left to callers.
		  */
		 public ArrayList<ShareModel> returnShareModelList(String resultString)
		 {
			 ShareModel shareModel;
			 ArrayList<ShareModel> shareModelList=new ArrayList<ShareModel>();
			 
			        try {
			        	 JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	 jsonArray = jsonObjectTemp.getJSONArray("arr");
						for(int i=0;i<jsonArray.length();i++)
						{
							
							jsonObjectTemp=jsonArray.getJSONObject(i);
							shareModel=new ShareModel();
							shareModel.ImgUrl=jsonObjectTemp.getString("ImgUrl");
							shareModel.CreateTime=jsonObjectTemp.getString("CreateTime");
							shareModel.cnt=jsonObjectTemp.getString("cnt");
							shareModel.UserID=jsonObjectTemp.getString("UserID");
							shareModel.UserName=jsonObjectTemp.getString("UserName");
							shareModel.ID=jsonObjectTemp.getString("ID");
							shareModelList.add(shareModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return shareModelList;
		 }
		 
		 /**
		  * Reads "arr" with twelve required keys and no per-field guard. ExceptionID, DeviceID,
		  * NotificationType and Deleted must be integers, so a text value in any of them ends the
		  * loop at that element.
		  */
		 public ArrayList<MessageModel> returnMessageModelList(String resultString)
		 {
			 MessageModel messageModel;
			 ArrayList<MessageModel> messageModelList=new ArrayList<MessageModel>();
			 
			        try {
			        	 JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	 jsonArray = jsonObjectTemp.getJSONArray("arr");
						for(int i=0;i<jsonArray.length();i++)
						{
							
							jsonObjectTemp=jsonArray.getJSONObject(i);
							messageModel=new MessageModel();
							messageModel.ExceptionID=jsonObjectTemp.getInt("ExceptionID");
							messageModel.DeviceID=jsonObjectTemp.getInt("DeviceID");
							messageModel.SerialNumber=jsonObjectTemp.getString("SerialNumber");
							messageModel.Created=jsonObjectTemp.getString("Created");
							messageModel.NotificationType=jsonObjectTemp.getInt("NotificationType");
							messageModel.Message=jsonObjectTemp.getString("Message");
							messageModel.ClearDate=jsonObjectTemp.getString("ClearDate");
							messageModel.Note=jsonObjectTemp.getString("Note");
							messageModel.Address=jsonObjectTemp.getString("Address");
							messageModel.DeviceName=jsonObjectTemp.getString("DeviceName");
							messageModel.Deleted=jsonObjectTemp.getInt("Deleted");
							messageModel.DeviceUTCTime=jsonObjectTemp.getString("DeviceUTCTime");
							messageModelList.add(messageModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return messageModelList;
		 }
		 
		 /**
		  * Reads "arr" with a guard on each key, so every object element is added even when keys
		  * are missing. The fields deleted and dataType are text here, whereas MessageModel's
		  * Deleted is an integer.
		  */
		 public ArrayList<WarmModel> returnWarmModelList(String resultString)
		 {
			 WarmModel warmModel;
			 ArrayList<WarmModel> warmModelList=new ArrayList<WarmModel>();
			 
			        try {
			        	 JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	 jsonArray = jsonObjectTemp.getJSONArray("arr");
						for(int i=0;i<jsonArray.length();i++)
						{
							
							jsonObjectTemp=jsonArray.getJSONObject(i);
							warmModel=new WarmModel();
							try{warmModel.NotificationType=jsonObjectTemp.getInt("NotificationType");}catch(Exception e){}
							try{warmModel.ExceptionID=jsonObjectTemp.getInt("ExceptionID");}catch(Exception e){}
							try{warmModel.Message=jsonObjectTemp.getString("Message");}catch(Exception e){}
							try{warmModel.Address=jsonObjectTemp.getString("Address");}catch(Exception e){}
							try{warmModel.deviceDate=jsonObjectTemp.getString("deviceDate");}catch(Exception e){}
							try{warmModel.createDate=jsonObjectTemp.getString("createDate");}catch(Exception e){}
							try{warmModel.filePath=jsonObjectTemp.getString("filePath");}catch(Exception e){}
							try{warmModel.longitude=jsonObjectTemp.getString("longitude");}catch(Exception e){}
							try{warmModel.latitude=jsonObjectTemp.getString("latitude");}catch(Exception e){}
							try{warmModel.baiduLng=jsonObjectTemp.getString("baiduLng");}catch(Exception e){}
							try{warmModel.baiduLat=jsonObjectTemp.getString("baiduLat");}catch(Exception e){}
							try{warmModel.dataType=jsonObjectTemp.getString("dataType");}catch(Exception e){}
							try{warmModel.deleted=jsonObjectTemp.getString("deleted");}catch(Exception e){}
							warmModelList.add(warmModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return warmModelList;
		 }

		 /**
		  * Reads "arr" with per-field guards, so each object element yields a model even when keys
		  * are missing.
		  */
		 public ArrayList<VoiceModel> returnVoiceModelList(String resultString)
		 {
			 VoiceModel voiceModel;
			 ArrayList<VoiceModel> voiceModelList=new ArrayList<VoiceModel>();
			 
			        try {
			        	 JSONArray jsonArray;
			        	 JSONObject jsonObjectTemp = new JSONObject(resultString);
			        	 jsonArray = jsonObjectTemp.getJSONArray("arr");
						for(int i=0;i<jsonArray.length();i++)
						{
							
							jsonObjectTemp=jsonArray.getJSONObject(i);
							voiceModel=new VoiceModel();
							
							try{voiceModel.ID=jsonObjectTemp.getInt("ID");}catch(Exception e){}
							try{voiceModel.IdentityID=jsonObjectTemp.getString("IdentityID");}catch(Exception e){}
							try{voiceModel.FilePath=jsonObjectTemp.getString("FilePath");}catch(Exception e){}
							try{voiceModel.IsRead=jsonObjectTemp.getString("IsRead");}catch(Exception e){}
							// VoiceTime is stored raw first and then replaced by the result of
							// ToolClass.getStringToCal. If that conversion throws, the catch
							// leaves the raw text in place rather than clearing it.
							try{voiceModel.VoiceTime=jsonObjectTemp.getString("VoiceTime");
							voiceModel.VoiceTime=new ToolClass().getStringToCal(voiceModel.VoiceTime);
							}catch(Exception e){}
							try{voiceModel.Long=jsonObjectTemp.getString("Long");}catch(Exception e){}
							try{voiceModel.VoiceFrom=jsonObjectTemp.getString("VoiceFrom");}catch(Exception e){}
							
							// inserted at the front, so the result is in reverse order of the array
							voiceModelList.add(0,voiceModel);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        
			 return voiceModelList;
		 }
		 /**
		  * Reads six top-level keys in order with no per-field guard, so a missing key leaves it
		  * and the later ones unset. For example, without "Sound", IsPush and Shock are filled
		  * while Sound through EndTime are not. StartTime and EndTime stay as text.
		  */
		 public UserPushModel returnUserPushModel(String dataStr)
		 {
			
			 UserPushModel userPushModel=new UserPushModel();
			 
			        try {
			        	 JSONObject jsonObjectTemp = new JSONObject(dataStr);
			        	 // IsPush, Shock, Sound and AllDayPush must be integers; a text value such
			        	 // as "1" in the reply may throw depending on the org.json implementation,
			        	 // ending the fill early.
			        	 userPushModel.IsPush=jsonObjectTemp.getInt("IsPush");
			        	 userPushModel.Shock=jsonObjectTemp.getInt("Shock");
			        	 userPushModel.Sound=jsonObjectTemp.getInt("Sound");
			        	 userPushModel.AllDayPush=jsonObjectTemp.getInt("AllDayPush");
			        	 userPushModel.StartTime=jsonObjectTemp.getString("StartTime");
			        	 
			        	 userPushModel.EndTime=jsonObjectTemp.getString("EndTime");
							

					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
				
				
			 return userPushModel;
		 }
}
