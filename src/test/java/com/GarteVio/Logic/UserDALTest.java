package com.GarteVio.Logic;

import static org.junit.Assert.assertEquals;


import com.GarteVio.Model.ServiceProvidersModel;
import com.GarteVio.Model.ShareModel;
import com.GarteVio.Model.UserInfoModel;
import com.GarteVio.StandInService;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user, the user above one (by user or by device), and the shares page by page. */
@RunWith(RobolectricTestRunner.class)
public class UserDALTest {

	@Rule
	public StandInService service = new StandInService();

	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1", "UserName": "张三", "CellPhone": "13800000001",
			            "PrimaryEmail": "zs@example.com", "Sex": 1, "Birthday": "1980-05-01", "parentID": 9},
			           {"userID": 9, "UserName": "代理商", "FirstName": "李", "CellPhone": "075500000000",
			            "Address": "深圳市南山区"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7"}],
			 "shares": [{"ImgUrl": "s1.png", "CreateTime": "2014-03-01", "cnt": "3", "UserID": "1",
			             "UserName": "张三", "ID": "1"},
			            {"ImgUrl": "s2.png", "CreateTime": "2014-03-02", "cnt": "0", "UserID": "1",
			             "UserName": "张三", "ID": "2"}]}
			""";

	@Test
	public void userAndTheUserAboveIt() throws Exception {
		service.start(DATA);
		GetUserDAL getUserDAL = new GetUserDAL();
		getUserDAL.returnGetUser(1, "t1");
		assertEquals(10000, getUserDAL.returnstate());
		UserInfoModel user = getUserDAL.returnUserInfoModel();
		assertEquals("张三", user.UserName);
		assertEquals("13800000001", user.CellPhone);
		assertEquals(1, user.Sex);
		assertEquals("1980-05-01", user.Birthday);

		GetParentUserDAL getParentUserDAL = new GetParentUserDAL();
		// Both numbers match DATA, device 7 and its owner user 1; user 9 can be reached only
		// through user 1's parentID.
		getParentUserDAL.returnGetParentUser(7, 1);
		assertEquals(10000, getParentUserDAL.returnstate());
		ServiceProvidersModel parent = getParentUserDAL.returnServiceProvidersModel();
		// FirstName and Address appear only in user 9's record, so these checks prove the parent's
		// record was read, not user 1's.
		assertEquals("代理商", parent.UserName);
		assertEquals("李", parent.FirstName);
		assertEquals("深圳市南山区", parent.Address);
	}

	@Test
	public void sharesPageByPage() throws Exception {
		service.start(DATA);
		GetShareByAllDAL getShareByAllDAL = new GetShareByAllDAL();
		// Of the two shares, only the one with ID "2" and the later CreateTime is expected back
		// for the arguments 2 and 1.
		getShareByAllDAL.returnGetShareByAll(2, 1, "t1");
		assertEquals(10000, getShareByAllDAL.returnstate());
		ArrayList<ShareModel> shares = getShareByAllDAL.returnShareModelList();
		assertEquals(1, shares.size());
		assertEquals("2", shares.get(0).ID);
		assertEquals("2014-03-02", shares.get(0).CreateTime);
	}
}
