/*
 * Checks the content provider directly through the app's ContentResolver under Robolectric. A
 * partial update of user, reminder and shopping slot 2 must leave the columns it did not send as
 * they were. Health records written to one user's table must not show up in another user's table.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthShoppingRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthUserRecord;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Writes one column of row 2 under base, sending the value as its toString text (150f becomes
	 * "150.0"). It then returns that row as read back through Screens.rows, so each caller sees
	 * what the provider actually kept.
	 */
	private ContentValues updateOneField(Uri base, String key, Object value) {
		Uri slot = ContentUris.withAppendedId(base, 2);
		ContentValues one = new ContentValues();
		one.put(key, value.toString());
		resolver.update(slot, one, null, null);
		return Screens.rows(slot, null).get(0);
	}

	@Test
	public void updatesKeepUnsentFieldsAndStayWithinOneUser() {
		Screens.addUser(2, "Ann", "female");
		ContentValues user = updateOneField(EasyHealthUserRecord.CONTENT_URI, "weight", 150f);
		assertEquals("Ann", user.getAsString("name"));
		assertEquals("female", user.getAsString("sex"));

		updateOneField(EasyHealthReminderRecord.CONTENT_URI, "name", "Pills");
		updateOneField(EasyHealthReminderRecord.CONTENT_URI, "shoppingId", "3");
		ContentValues reminder = updateOneField(EasyHealthReminderRecord.CONTENT_URI, "onOffFlag", 1);
		assertEquals("Pills", reminder.getAsString("name"));
		assertEquals("3", reminder.getAsString("shoppingId"));
		// deleteFlag is never sent for this reminder row, yet it must read back as 0.
		assertEquals(0, (int) reminder.getAsInteger("deleteFlag"));

		updateOneField(EasyHealthShoppingRecord.CONTENT_URI, "name", "Pharmacy");
		assertEquals("Pharmacy", updateOneField(EasyHealthShoppingRecord.CONTENT_URI, "website", "pharmacy.example").getAsString("name"));

		ContentValues record = new ContentValues();
		record.put("userName", "Ann");
		record.put("data1", 100f);
		resolver.insert(EasyHealthRecord.CONTENT_URI_USER1, record);
		// The same values go into both per-user tables, so the update below, which has no
		// selection, can be shown to change only the first table.
		resolver.insert(EasyHealthRecord.CONTENT_URI_USER2, record);
		record.put("data1", 200f);
		resolver.update(EasyHealthRecord.CONTENT_URI_USER1, record, null, null);
		assertEquals(100f, Screens.rows(EasyHealthRecord.CONTENT_URI_USER2, null).get(0).getAsFloat("data1"), 0.01);

		// This insert goes through the general record URI with a user column. The row that the
		// returned URI points to keeps the 200 that data1 now holds.
		record.put("user", "user3");
		Uri inserted = resolver.insert(EasyHealthRecord.CONTENT_URI, record);
		assertEquals(200f, Screens.rows(inserted, null).get(0).getAsFloat("data1"), 0.01);
	}
}
