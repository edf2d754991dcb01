/*
 * Checks that both the account detail DAO and its copy return null, not an empty result, when the
 * database has no rows for user u1 and account 300.
 */
package com.talderix.android.dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailDAOTest {

	@Test
	public void childAccountWithNoRowsGivesNull() {
		assertNull(new AccountDetailDAO(RuntimeEnvironment.getApplication()).getChildAccountDetailInfo("u1", "300"));
	}

	@Test
	public void copyChildAccountWithNoRowsGivesNull() {
		assertNull(new CopyOfAccountDetailDAO(RuntimeEnvironment.getApplication()).getChildAccountDetailInfo("u1", "300"));
	}
}
