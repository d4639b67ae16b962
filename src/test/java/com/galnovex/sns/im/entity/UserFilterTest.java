/*
 * Checks that UserFilter accepts a listed field and rejects an unlisted one, and that setting
 * USER_LOADED_IN_CUSTOMER to true then lets the unlisted one through.
 */
package com.galnovex.sns.im.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMConfigConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserFilterTest {

	@Test
	public void onlyListedFieldsShowUnlessUsersAreLoadedInCustomer() {
		UserFilter filter = UserFilter.getInstance();
		filter.setAllowShowFeilds(Arrays.asList("name", "email"));
		assertTrue(filter.isAllowShowFeild("email"));
		assertFalse(filter.isAllowShowFeild("phone"));
		// With the preference on, the same filter accepts "phone", which the list left out.
		YYIMPreferenceConfig.getInstance().setBoolean(YYIMConfigConstants.USER_LOADED_IN_CUSTOMER, true);
		assertTrue(filter.isAllowShowFeild("phone"));
	}
}
