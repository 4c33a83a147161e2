package com.GarteVio.Logic;

import static org.junit.Assert.assertEquals;


import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Model.MessageModel;
import com.GarteVio.StandInService;
import com.GarteVio.Util.ResolveData;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's exception messages; deleting a geofence by number; setting the SOS numbers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDALTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * SOSNumber starts as "110,," so the SOS test can tell the new value from the old; device 8
	 * has no status and no settings.
	 */
	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1"}],
			 "devices": [
			  {"id": 7, "userID": 1, "sn": "IMEI7", "name": "宝贝", "status": 1,
			   "settings": {"SOSNumber": "110,,"},
			   "geofences": [{"id": 1, "name": "家", "latitude": "22.54", "longitude": "114.05",
			                  "radius": 500, "AlarmType": "IN", "fenceNo": "1", "AlarmModel": "0"},
			                 {"id": 2, "name": "学校", "latitude": "22.55", "longitude": "114.06",
			                  "radius": 300, "AlarmType": "OUT", "fenceNo": "2", "AlarmModel": "1"}],
			   "alarms": [{"NotificationType": 3, "ExceptionID": 31, "Message": "低电报警",
			               "Address": "深圳", "deviceDate": "2014-03-01 08:00:00",
			               "createDate": "2014-03-01 08:00:05", "deleted": "0"}]},
			  {"id": 8, "userID": 1, "sn": "IMEI8", "name": "手表二",
			   "alarms": [{"NotificationType": 1, "ExceptionID": 41, "Message": "SOS",
			               "Address": "", "deviceDate": "2014-03-02 09:00:00",
			               "createDate": "2014-03-02 09:00:02", "deleted": "1"}]}]}
			""";

	@Test
	public void exceptionMessagesOfAllTheUsersDevices() throws Exception {
		service.start(DATA);
		GetExceptionMessageDAL getExceptionMessageDAL = new GetExceptionMessageDAL();
		// Of these arguments only user 1 and the token t1 tie to DATA; the reply is expected to
		// hold the alarms of both of user 1's devices in DATA's order, device 8's deleted one
		// included.
		getExceptionMessageDAL.returnGetExceptionMessage(1, 0, 1, 10, 0, "t1");
		assertEquals(10000, getExceptionMessageDAL.returnstate());
		ArrayList<MessageModel> messages = getExceptionMessageDAL.returnMessageModelList();
		assertEquals(2, messages.size());
		assertEquals(31, messages.get(0).ExceptionID);
		assertEquals("低电报警", messages.get(0).Message);
		// SerialNumber, DeviceID and DeviceName are absent from the alarm records, so they must be
		// taken from the device each alarm sits under.
		assertEquals("IMEI7", messages.get(0).SerialNumber);
		assertEquals(8, messages.get(1).DeviceID);
		assertEquals("手表二", messages.get(1).DeviceName);
		// The deleted flag is the string "1" in DATA but is compared here as the number 1.
		assertEquals(1, messages.get(1).Deleted);
		// DeviceUTCTime is expected to equal the alarm's deviceDate unchanged, not its createDate.
		assertEquals("2014-03-02 09:00:00", messages.get(1).DeviceUTCTime);
	}

	@Test
	public void deleteGeofenceNewRemovesTheFenceOfThatNumber() throws Exception {
		service.start(DATA);
		DeleteGeofenceNewDAL deleteGeofenceNewDAL = new DeleteGeofenceNewDAL();
		// Fence 1 has both id 1 and fenceNo "1" in DATA, so either would match; the fence left
		// must be number 2.
		deleteGeofenceNewDAL.returnDeleteGeofenceNew(7, 1, "t1");
		assertEquals(20005, deleteGeofenceNewDAL.returnstate());

		GetGeofenceListDAL getGeofenceListDAL = new GetGeofenceListDAL();
		getGeofenceListDAL.returnSendGeofenceNew(7, "t1");
		ArrayList<GeoFenceModel> fences = getGeofenceListDAL.returnGeoFenceList();
		assertEquals(1, fences.size());
		assertEquals("2", fences.get(0).fenceNo);
	}

	@Test
	public void sosNumberSetingIsReadBackInTheSettings() throws Exception {
		service.start(DATA);
		SOSNumberSetingDAL sosNumberSetingDAL = new SOSNumberSetingDAL();
		// The numbers keep a trailing comma, and the read-back must give the string back exactly
		// as sent, comma included.
		sosNumberSetingDAL.returnSOSNumberSeting(7, "1", "13800000001,13800000002,", "t1");
		assertEquals(20005, sosNumberSetingDAL.returnstate());

		GetDeviceSettingALLDAL getDeviceSettingALLDAL = new GetDeviceSettingALLDAL();
		// This DAL returns the raw reply text, which ResolveData parses into the settings model to
		// reach SOSNumber.
		String settings = getDeviceSettingALLDAL.returnGetDeviceSettingALL(7, "t1");
		assertEquals("13800000001,13800000002,", new ResolveData().returnWatchSettingModel(settings).SOSNumber);
	}
}
