package com.GarteVio.Logic;

import static org.junit.Assert.assertEquals;


import com.GarteVio.Model.CarBrandModel;
import com.GarteVio.Model.CarBrandTypeModel;
import com.GarteVio.Model.DeviceInfoModel;
import com.GarteVio.StandInService;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car info and its update; car brands and their types. */
@RunWith(RobolectricTestRunner.class)
public class CarDALTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * Device 7 is user 1's, whose token t1 every call passes; its car names brand 3 and type 31,
	 * and only brand 3 lists any types.
	 */
	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1"}],
			 "carBrands": [{"Code": 3, "Name": "大众", "types": [{"Code": 31, "Name": "帕萨特"}]},
			               {"Code": 4, "Name": "丰田"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "status": 1,
			   "car": {"CarInfoID": 70, "CarNumber": "粤B12345", "EngineID": "E1", "CarFrameID": "F1",
			           "Color": "白", "CarName": "大众", "CarStyle": "轿车", "CarModel": "2013",
			           "BrandID": 3, "TypeID": 31, "ModelID": 5}}]}
			""";

	@Test
	public void updateCarInfoIsReadBackByGetCarInfo() throws Exception {
		service.start(DATA);
		GetCarInfoDAL getCarInfoDAL = new GetCarInfoDAL();
		getCarInfoDAL.returnGetCarInfo(7, "t1");
		assertEquals(10000, getCarInfoDAL.returnstate());
		DeviceInfoModel car = getCarInfoDAL.returnDeviceInfoModel();
		assertEquals(70, car.CarInfoID);
		assertEquals("粤B12345", car.CarNumber);
		assertEquals(5, car.ModelID);

		UpdateCarInfoDAL updateCarInfoDAL = new UpdateCarInfoDAL();
		// Brand 4 is passed in place of 3 and no car name is sent, yet the read-back expects
		// CarName 丰田, so the name must follow the brand ID.
		updateCarInfoDAL.returnUpdateCarInfo(7, "黑", "粤B54321", "F2", "E2", 4, "t1");
		assertEquals(20005, updateCarInfoDAL.returnstate());

		// The same DAL instance is reused, so its getters must give this second reply, not the
		// model kept from the first call.
		getCarInfoDAL.returnGetCarInfo(7, "t1");
		car = getCarInfoDAL.returnDeviceInfoModel();
		assertEquals("黑", car.Color);
		assertEquals("粤B54321", car.CarNumber);
		assertEquals("F2", car.CarFrameID);
		assertEquals("E2", car.EngineID);
		assertEquals("丰田", car.CarName);
		assertEquals(4, car.BrandID);
	}

	@Test
	public void brandsAndTheTypesOfOne() throws Exception {
		service.start(DATA);
		GetCarBrandDAL getCarBrandDAL = new GetCarBrandDAL();
		getCarBrandDAL.returnGetCarBrand("t1");
		assertEquals(10000, getCarBrandDAL.returnstate());
		ArrayList<CarBrandModel> brands = getCarBrandDAL.returnCarBrandModelList();
		// Brands are expected in DATA's order: code 3 first, 丰田 second.
		assertEquals(2, brands.size());
		assertEquals(3, brands.get(0).Code);
		assertEquals("丰田", brands.get(1).Name);

		GetCarBrandTypeDAL getCarBrandTypeDAL = new GetCarBrandTypeDAL();
		// Brand 3 is the only brand with types in DATA, so exactly its one type, 31 帕萨特, must come
		// back.
		getCarBrandTypeDAL.returnGetCarBrandType(3, "t1");
		assertEquals(10000, getCarBrandTypeDAL.returnstate());
		ArrayList<CarBrandTypeModel> types = getCarBrandTypeDAL.returnCarBrandTypeModelList();
		assertEquals(1, types.size());
		assertEquals(31, types.get(0).Code);
		assertEquals("帕萨特", types.get(0).Name);
	}
}
