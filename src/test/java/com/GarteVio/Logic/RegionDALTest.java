package com.GarteVio.Logic;

import static org.junit.Assert.assertEquals;


import com.GarteVio.Model.CityModel;
import com.GarteVio.Model.ProvinceModel;
import com.GarteVio.Model.ViolateModel;
import com.GarteVio.StandInService;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Provinces and their cities; a device's violations in one city. */
@RunWith(RobolectricTestRunner.class)
public class RegionDALTest {

	@Rule
	public StandInService service = new StandInService();

	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1"}],
			 "provinces": [{"Code": "44", "Name": "广东", "cities": [{"Code": "4401", "Name": "广州"},
			                                                       {"Code": "4403", "Name": "深圳"}]},
			               {"Code": "11", "Name": "北京"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "violations": [
			   {"city": "4403", "date": "2014-03-01 08:30", "area": "深南大道", "act": "闯红灯",
			    "code": "1625", "fen": "6", "money": "200", "handled": "0"},
			   {"city": "4401", "date": "2014-03-02 09:00", "area": "环市路", "act": "超速",
			    "code": "1303", "fen": "3", "money": "150", "handled": "1"}]}]}
			""";

	@Test
	public void provincesAndTheCitiesOfOne() throws Exception {
		service.start(DATA);
		GetProvinceDAL getProvinceDAL = new GetProvinceDAL();
		getProvinceDAL.returnGetProvince("t1");
		assertEquals(10000, getProvinceDAL.returnstate());
		ArrayList<ProvinceModel> provinces = getProvinceDAL.returnProvinceModelList();
		assertEquals(2, provinces.size());
		// Provinces keep DATA's order, and the JSON Code and Name are expected on ProvinceCode and
		// ProvinceName.
		assertEquals("44", provinces.get(0).ProvinceCode);
		assertEquals("北京", provinces.get(1).ProvinceName);

		GetAllCityDAL getAllCityDAL = new GetAllCityDAL();
		// Province 44 lists 广州 then 深圳, so index 1 below is city 4403.
		getAllCityDAL.returnGetAllCity("44", "t1");
		assertEquals(10000, getAllCityDAL.returnstate());
		ArrayList<CityModel> cities = getAllCityDAL.returnCityModelList();
		assertEquals(2, cities.size());
		assertEquals("4403", cities.get(1).CityCode);
		assertEquals("深圳", cities.get(1).CityName);
	}

	@Test
	public void violationsOfOneCity() throws Exception {
		service.start(DATA);
		GetViolateDAL getViolateDAL = new GetViolateDAL();
		// Only the 4403 violation is expected back; the 4401 one of the same device is left out by
		// the city code.
		getViolateDAL.returnGetViolate("4403", 7, "t1");
		assertEquals(10000, getViolateDAL.returnstate());
		ArrayList<ViolateModel> violations = getViolateDAL.returnViolateModelList();
		assertEquals(1, violations.size());
		assertEquals("深南大道", violations.get(0).area);
		assertEquals("闯红灯", violations.get(0).act);
		// money and handled stay strings, exactly as DATA gives them.
		assertEquals("200", violations.get(0).money);
		assertEquals("0", violations.get(0).handled);
	}
}
