/*
 * Writes lists under keys that differ only by type or only by category id, then reads them back,
 * also through a second CommonService, to show that the store is keyed by both and persists beyond
 * one instance. The second test shows that deleting one type leaves the others alone.
 */
package com.talsanor.dianyixia.db.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talsanor.dianyixia.config.CommonDBType;

/**
 * The cache rule the category screens rest on: a list stored under a type and a category id is read
 * back under that key only, so one category's first page never shows in another's.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {

	@Test
	public void keepsOneCategorysListApartFromAnothers() {
		CommonService service = new CommonService(RuntimeEnvironment.getApplication());
		// Two keys share a type with different ids; two share id 1 with different types.
		service.insert(CommonDBType.CG_GAMECENTER, 1, new ArrayList<String>(Arrays.asList("a1", "a2")));
		service.insert(CommonDBType.CG_GAMECENTER, 2, new ArrayList<String>(Arrays.asList("b1")));
		service.insert(CommonDBType.CG_APPS, 1, new ArrayList<String>(Arrays.asList("c1")));

		assertEquals(Arrays.asList("a1", "a2"), (List<?>) service.getListData(CommonDBType.CG_GAMECENTER, 1));
		assertEquals(Arrays.asList("b1"), (List<?>) service.getListData(CommonDBType.CG_GAMECENTER, 2));
		assertEquals(Arrays.asList("c1"), (List<?>) service.getListData(CommonDBType.CG_APPS, 1));
		// An id never written reads back as null, not as an empty list.
		assertNull(service.getListData(CommonDBType.CG_GAMECENTER, 3));
		// The type alone is a separate key from the type-and-id keys, so it reads null even though
		// the ids hold data.
		assertNull(service.getListData(CommonDBType.CG_GAMECENTER));

		// insert replaces what is under the same key; another instance reads the same store.
		service.insert(CommonDBType.CG_GAMECENTER, 1, new ArrayList<String>(Arrays.asList("a3")));
		// A fresh instance reads the same values, so the data does not live in the instance.
		CommonService other = new CommonService(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("a3"), (List<?>) other.getListData(CommonDBType.CG_GAMECENTER, 1));
		assertEquals(Arrays.asList("b1"), (List<?>) other.getListData(CommonDBType.CG_GAMECENTER, 2));
	}

	@Test
	public void commonDeleteDataClearsTheWholeType() {
		CommonService service = new CommonService(RuntimeEnvironment.getApplication());
		service.insert(CommonDBType.TYPE_OF_HISTORY_DATA, new ArrayList<String>(Arrays.asList("h")));
		// A second type is stored so the delete can be shown to leave it untouched.
		service.insert(CommonDBType.HOME_CATEGORY, new ArrayList<String>(Arrays.asList("k")));
		assertEquals(Arrays.asList("h"), (List<?>) service.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA));

		service.commonDeleteData(CommonDBType.TYPE_OF_HISTORY_DATA);
		assertNull(service.commonGetListData(CommonDBType.TYPE_OF_HISTORY_DATA));
		// Data stored with insert(type, list) reads back through getListData(type) as well as
		// commonGetListData.
		assertEquals(Arrays.asList("k"), (List<?>) service.getListData(CommonDBType.HOME_CATEGORY));
	}
}
