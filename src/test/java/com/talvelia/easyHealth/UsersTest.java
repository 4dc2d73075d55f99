/*
 * Robolectric tests drive the user screens end to end: the main menu leads to the user list, a
 * list row opens a pop-up, and the pop-up or the add button opens the detail form. Each finished
 * screen's result is handed back to the screen that started it before that screen is checked.
 * Checks read user rows through the content provider, plus the shared preferences num_user and
 * default_user, so each one sees what the screens stored. The first test starts with no users; the
 * second seeds two users and one measurement record before launch.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthUserRecord;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	/**
	 * Soft-deleted rows (deleteFlag 1) drop out; the tests index these rows by position, so they
	 * rely on this order matching the list rows.
	 */
	private static List<ContentValues> liveUsers() {
		return Screens.rows(EasyHealthUserRecord.CONTENT_URI, "deleteFlag = 0");
	}

	/**
	 * Adapter items are maps, so the cast is unchecked; the shown name sits under person_name.
	 */
	private static String listedName(EasyHealthUserMenu menu, int row) {
		ListView list = (ListView) menu.findViewById(R.id.userlist);
		@SuppressWarnings("unchecked")
		java.util.Map<String, String> item = (java.util.Map<String, String>) list.getAdapter().getItem(row);
		return item.get("person_name");
	}

	@Test
	public void createTwoUsersFromStartThenMakeDefault() {
		Screens.returningUser(0);
		EasyHealthMainMenu main = Screens.launch();
		EasyHealthUserMenu menu = Screens.next(main, EasyHealthUserMenu.class);
		EasyHealthUserDetail detail = Screens.next(menu, EasyHealthUserDetail.class);
		Screens.type(detail, R.id.edittextname, "Ann");
		Screens.type(detail, R.id.edittextweight, "70");
		Screens.type(detail, R.id.edittextheight, "170");
		((android.widget.Spinner) detail.findViewById(R.id.heightunitspinner)).setSelection(1);
		Screens.idle();
		Screens.tap(detail, R.id.save);
		assertTrue(detail.isFinishing());
		Screens.returnResult(menu, detail);
		assertEquals("Ann", listedName(menu, 0));
		ContentValues ann = liveUsers().get(0);
		// Weight typed in kilograms is stored in pounds: 70 × 2.20462 ≈ 154.32, checked to within
		// 0.01.
		assertEquals(70 * 2.20462, ann.getAsFloat("weight"), 0.01);
		// With the unit spinner at index 1, height 170 is stored unchanged.
		assertEquals(170, ann.getAsFloat("height"), 0.01);
		assertEquals(1, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_user", 0));

		Screens.tap(menu, R.id.useradd);
		detail = Screens.next(menu, EasyHealthUserDetail.class);
		// The duplicate check ignores case, so "ann" is rejected against "Ann".
		Screens.type(detail, R.id.edittextname, "ann");
		Screens.tap(detail, R.id.save);
		assertEquals("User already exists", Screens.toast());
		// An empty name is rejected and the form stays open, which the isFinishing check confirms.
		Screens.type(detail, R.id.edittextname, "");
		Screens.tap(detail, R.id.save);
		assertEquals("User Name can not be empty", Screens.toast());
		assertFalse(detail.isFinishing());
		Screens.type(detail, R.id.edittextname, "Bob");
		Screens.type(detail, R.id.edittextweight, ".");
		Screens.tap(detail, R.id.save);
		assertEquals("Invalid User weight", Screens.toast());
		// A blank weight is accepted, so this save succeeds and Bob becomes the second live user.
		Screens.type(detail, R.id.edittextweight, "");
		Screens.tap(detail, R.id.save);
		Screens.returnResult(menu, detail);
		assertEquals(2, liveUsers().size());

		ListView list = (ListView) menu.findViewById(R.id.userlist);
		shadowOf(list).performItemClick(1);
		EasyHealthUserPopUp popup = Screens.next(menu, EasyHealthUserPopUp.class);
		Screens.tap(popup, R.id.popup2menuoption1);
		Screens.returnResult(menu, popup);
		String bobId = liveUsers().get(1).getAsString("_id");
		// default_user holds the chosen user's _id as a string; "-1" is the fallback when it is
		// unset.
		assertEquals(bobId, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "default_user", "-1"));
		@SuppressWarnings("unchecked")
		java.util.Map<String, String> bobRow = (java.util.Map<String, String>) list.getAdapter().getItem(1);
		// The adapter stores the default marker as the drawable id written as a decimal string.
		assertEquals(Integer.toString(R.drawable.defaultuser), bobRow.get("default_icon"));
		Screens.tap(main, R.id.addresult);
		EasyHealthAddResult add = Screens.next(main, EasyHealthAddResult.class);
		// The add-result spinner starts on the default user.
		assertEquals("Bob", ((android.widget.Spinner) add.findViewById(R.id.userspinner)).getSelectedItem());
	}

	@Test
	public void editRenameAndDeleteUser() {
		Screens.addUser(1, "Ann", "female");
		Screens.addUser(2, "Bob", "male");
		// A record for Ann under the user1 table, so the rename below can be checked to clear it.
		ContentValues record = new ContentValues();
		record.put("userName", "Ann");
		record.put("measureType", 1);
		record.put("data1", 100f);
		record.put("created", 1000L);
		record.put("modified", 1000L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(EasyHealthContract.EasyHealthRecord.CONTENT_URI_USER1, record);

		EasyHealthMainMenu main = Screens.launch();
		EasyHealthUserMenu menu = Screens.fromSettings(main, R.id.popupoption1, EasyHealthUserMenu.class);

		ListView list = (ListView) menu.findViewById(R.id.userlist);
		shadowOf(list).performItemClick(1);
		EasyHealthUserPopUp popup = Screens.next(menu, EasyHealthUserPopUp.class);
		Screens.tap(popup, R.id.popup2menuoption2);
		Screens.returnResult(menu, popup);
		EasyHealthUserDetail detail = Screens.next(menu, EasyHealthUserDetail.class);
		Screens.type(detail, R.id.edittextweight, "60.5");
		Screens.tap(detail, R.id.save);
		Screens.returnResult(menu, detail);
		// 60.5 is stored as 60.5 × 2.20462 ≈ 133.38; an edit leaves num_user unchanged at 2.
		assertEquals(60.5 * 2.20462, liveUsers().get(1).getAsFloat("weight"), 0.01);
		assertEquals(2, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_user", 0));

		shadowOf(list).performItemClick(1);
		popup = Screens.next(menu, EasyHealthUserPopUp.class);
		Screens.tap(popup, R.id.popup2menuoption2);
		Screens.returnResult(menu, popup);
		// German uses a decimal comma, and the form is built under it only; finally restores the
		// locale even if the launch throws, so later tests are unaffected.
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			detail = Screens.next(menu, EasyHealthUserDetail.class);
		} finally {
			java.util.Locale.setDefault(locale);
		}
		// Even under the German locale, the form shows the stored pounds converted back to 60.5,
		// written with a dot.
		assertEquals("60.5", ((android.widget.TextView) detail.findViewById(R.id.edittextweight)).getText().toString());
		Screens.type(detail, R.id.edittextname, "Anna");
		Screens.tap(detail, R.id.save);
		// The rename needs confirming; once confirmed, the user1 records seeded above are gone.
		Screens.confirmDialog();
		Screens.returnResult(menu, detail);
		assertEquals("Anna", liveUsers().get(1).getAsString("name"));
		assertTrue(Screens.rows(EasyHealthContract.EasyHealthRecord.CONTENT_URI_USER1, null).isEmpty());

		// Row 0 is deleted after confirming. Anna then stays as the only row, default_user holds
		// her _id, and num_user drops to 1.
		shadowOf(list).performItemClick(0);
		popup = Screens.next(menu, EasyHealthUserPopUp.class);
		Screens.tap(popup, R.id.popup2menuoption2);
		Screens.returnResult(menu, popup);
		detail = Screens.next(menu, EasyHealthUserDetail.class);
		Screens.tap(detail, R.id.delete);
		Screens.confirmDialog();
		Screens.returnResult(menu, detail);
		assertEquals("Anna", liveUsers().get(0).getAsString("name"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(liveUsers().get(0).getAsString("_id"), EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "default_user", "-1"));
		assertEquals(1, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_user", 0));
	}
}
