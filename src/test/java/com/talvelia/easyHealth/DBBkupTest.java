/*
 * Covers backup and restore through settings, the backup popup and EasyHealthDBBkup. Restoring
 * before any backup shows a toast and closes. A backup followed by a new user and record, then a
 * restore of the one listed file, must bring back the backed-up rows, the num_user preference and
 * the user list.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthUserRecord;

@RunWith(RobolectricTestRunner.class)
public class DBBkupTest {
	private EasyHealthMainMenu main;

	/**
	 * The user and record exist before the first backup, so the backup must contain them.
	 */
	@Before
	public void oneUserWithARecord() {
		Screens.addUser(1, "Ann", "female");
		insertRecord(100f);
		main = Screens.launch();
	}

	/**
	 * Writes straight through the content resolver, without the add-result screen.
	 */
	private static void insertRecord(float value) {
		ContentValues v = new ContentValues();
		v.put("userName", "Ann");
		v.put("measureType", 1);
		v.put("data1", value);
		RuntimeEnvironment.getApplication().getContentResolver().insert(EasyHealthRecord.CONTENT_URI_USER1, v);
	}

	/**
	 * The popup option is tapped and its result handed back to the main menu, which then starts
	 * EasyHealthDBBkup.
	 */
	private EasyHealthDBBkup open(int popupOption) {
		EasyHealthDBBkupPopUp popup = Screens.fromSettings(main, R.id.popupoption4, EasyHealthDBBkupPopUp.class);
		Screens.tap(popup, popupOption);
		Screens.returnResult(main, popup);
		return Screens.next(main, EasyHealthDBBkup.class);
	}

	@Test
	public void restoreWithoutBackupSaysSoAndCloses() {
		EasyHealthDBBkup restore = open(R.id.popup2menuoption2);
		assertEquals("No database backup found", Screens.toast());
		assertTrue(restore.isFinishing());
	}

	@Test
	public void backupThenChangeThenRestoreBringsBackupDataBack() {
		EasyHealthDBBkup backup = open(R.id.popup2menuoption1);
		assertTrue(Screens.toast().startsWith("Database backed up to "));
		assertTrue(backup.isFinishing());

		Screens.addUser(2, "Bob", "male");
		insertRecord(200f);
		// Two live users now, so the restore must drop one to pass.
		assertEquals(2, Screens.rows(EasyHealthUserRecord.CONTENT_URI, "deleteFlag = 0").size());

		EasyHealthDBBkup restore = open(R.id.popup2menuoption2);
		ListView files = (ListView) restore.findViewById(R.id.dbfilelist);
		// Only the single backup made above is listed.
		assertEquals(1, files.getAdapter().getCount());
		shadowOf(files).performItemClick(0);
		Screens.tap(restore, R.id.restore);
		assertTrue(restore.isFinishing());

		assertEquals(1, Screens.rows(EasyHealthUserRecord.CONTENT_URI, "deleteFlag = 0").size());
		assertEquals(1, Screens.rows(EasyHealthRecord.CONTENT_URI_USER1, null).size());
		assertEquals(100f, Screens.rows(EasyHealthRecord.CONTENT_URI_USER1, null).get(0).getAsFloat("data1"), 0.01);
		// The restore also resets the num_user preference, not only the tables.
		assertEquals(1, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_user", 0));
		EasyHealthUserMenu users = Screens.fromSettings(main, R.id.popupoption1, EasyHealthUserMenu.class);
		assertEquals(1, ((ListView) users.findViewById(R.id.userlist)).getAdapter().getCount());
	}
}
