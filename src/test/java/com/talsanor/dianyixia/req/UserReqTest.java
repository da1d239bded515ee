/*
 * Runs MainActivity's start requests in order as whatever visitor Customer holds, since this class
 * has no visitor rule. A device id must come back non-empty. Two visitor requests in a row must
 * give two different positive ids with a session. The upload of installed packages must be
 * answered with 200.
 */
package com.talsanor.dianyixia.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talsanor.dianyixia.AppTestSupport;
import com.talsanor.dianyixia.entity.BaseResp;
import com.talsanor.dianyixia.entity.DeviceResp;
import com.talsanor.dianyixia.entity.UserInfo;
import com.talsanor.dianyixia.entity.UserResp;
import com.talsanor.dianyixia.util.SUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MainActivity's start requests, read as it reads them: the device id (1004), a visitor (1021) and the daily
 * upload of the installed apps (1116, its reply ignored but it must be taken).
 */
@RunWith(RobolectricTestRunner.class)
public class UserReqTest {

	static final String SERVER = AppTestSupport.SERVER.baseUrl();

	@Test
	public void startRequestsGiveADeviceIdAndAVisitor() {
		Reply<DeviceResp> device = new Reply<DeviceResp>();
		GameReq.schDeviceData(device);
		assertFalse(device.get().getDevice().getUniqueID().isEmpty());

		Reply<UserResp> first = new Reply<UserResp>(), second = new Reply<UserResp>();
		UserReq.getVisitorInfo(first);
		// Both requests are sent before either reply is read, so neither request depends on the
		// other.
		UserReq.getVisitorInfo(second);
		assertEquals(200, first.get().getCode());
		UserInfo user = first.get().getUser();
		assertTrue(user.getTalsanorID() > 0);
		assertFalse(user.getSessionID().isEmpty());
		// Each call creates a new visitor, so the second id must differ from the first.
		assertNotEquals(user.getTalsanorID(), second.get().getUser().getTalsanorID());

		Reply<BaseResp> upload = new Reply<BaseResp>();
		// readAllPackage lists the packages installed in the Robolectric environment, and that
		// list is what gets sent.
		UserReq.uploadUserApps(SUtils.readAllPackage(), upload);
		assertEquals(200, upload.get().getCode());
	}
}
