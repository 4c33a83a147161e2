package com.GarteVio.Logic;

import static org.junit.Assert.assertEquals;


import com.GarteVio.StandInService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the web service down a DAL answers "NetworkError". */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

	@Rule
	public StandInService service = new StandInService();

	@Test
	public void serviceDownGivesNetworkError() throws Exception {
		// The service is stopped right after it starts, so the request below meets a service that
		// is down.
		service.start("{}").stop();
		assertEquals("NetworkError", new GetUserDAL().returnGetUser(1, "t1"));
	}
}
