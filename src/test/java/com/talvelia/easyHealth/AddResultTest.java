/*
 * Drives EasyHealthAddResult through the main menu using the Screens helpers. Each test picks a
 * category, user, subtype, date, time and unit, taps save, then reads the stored rows back from
 * the per-user record URIs. Other checks cover the refusal toasts for empty, out-of-range and
 * future input. The last test confirms that units saved on the EasyHealthUnit screen become
 * preferences and preselect the add screen's unit spinners.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;

@RunWith(RobolectricTestRunner.class)
public class AddResultTest {
	private EasyHealthMainMenu main;

	/**
	 * Two users exist before launch. In these tests user spinner index 1 saves under USER1 (Ann);
	 * saves with the spinner left alone land under USER2.
	 */
	@Before
	public void twoUsers() {
		Screens.addUser(1, "Ann", "female");
		Screens.addUser(2, "Bob", "male");
		main = Screens.launch();
	}

	/**
	 * Idles after choosing the category so the spinner's listener has rebuilt the fields before
	 * the test types into them.
	 */
	private EasyHealthAddResult open(int category) {
		Screens.tap(main, R.id.addresult);
		EasyHealthAddResult add = Screens.next(main, EasyHealthAddResult.class);
		((Spinner) add.findViewById(R.id.modespinner)).setSelection(category);
		Screens.idle();
		return add;
	}

	private static List<ContentValues> records(android.net.Uri uri) {
		return Screens.rows(uri, null);
	}

	@Test
	public void addGlucoseBpAndHemoglobinForChosenUser() {
		EasyHealthAddResult add = open(0);
		((Spinner) add.findViewById(R.id.userspinner)).setSelection(1);
		((Spinner) add.findViewById(R.id.submodespinner)).setSelection(2);
		Screens.tap(add, R.id.edittextdate);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 1);
		Screens.confirmDialog();
		Screens.tap(add, R.id.edittexttime);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 30);
		Screens.confirmDialog();
		Screens.type(add, R.id.editdatatext1, "5.5");
		((Spinner) add.findViewById(R.id.dataspinner1)).setSelection(1);
		Screens.tap(add, R.id.save);
		assertTrue(add.isFinishing());
		ContentValues glucose = records(EasyHealthRecord.CONTENT_URI_USER1).get(0);
		assertEquals("Ann", glucose.getAsString("userName"));
		// 5.5 entered in the second unit is stored multiplied by 18.1, giving 99.55.
		assertEquals(99.55, glucose.getAsFloat("data1"), 0.01);
		// Subtype spinner index 2 is stored as measureDataType 3.
		assertEquals(3, (int) glucose.getAsInteger("measureDataType"));
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(glucose.getAsLong("created"));
		assertEquals(1, when.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, when.get(Calendar.HOUR_OF_DAY));

		add = open(1);
		// 16 in unit index 0 is stored times 7.5, giving 120. Category index 1 saves measureType
		// 2.
		Screens.type(add, R.id.editdatatext1, "16");
		((Spinner) add.findViewById(R.id.dataspinner1)).setSelection(0);
		Screens.type(add, R.id.editdatatext2, "80");
		Screens.tap(add, R.id.save);
		ContentValues bp = records(EasyHealthRecord.CONTENT_URI_USER2).get(0);
		assertEquals(2, (int) bp.getAsInteger("measureType"));
		assertEquals(120, bp.getAsFloat("data1"), 0.01);
		assertEquals(80, bp.getAsFloat("data2"), 0.01);

		add = open(4);
		// Category index 4 saves measureType 5, and 9 in unit index 1 is stored times 1.61, giving
		// 14.49.
		Screens.type(add, R.id.editdatatext1, "9");
		((Spinner) add.findViewById(R.id.dataspinner1)).setSelection(1);
		Screens.tap(add, R.id.save);
		assertEquals(14.49, Screens.rows(EasyHealthRecord.CONTENT_URI_USER2, "measureType = 5").get(0).getAsFloat("data1"), 0.01);
	}

	@Test
	public void rangeEmptyAndFutureChecksRefuse() {
		EasyHealthAddResult add = open(0);
		Screens.tap(add, R.id.save);
		assertEquals("Result can not be empty", Screens.toast());
		Screens.type(add, R.id.editdatatext1, "1000");
		Screens.tap(add, R.id.save);
		assertEquals("Invalid Reading: Allowed Range ( 1.0 - 999.0 mg/dl )", Screens.toast());
		// An unparseable "." is reported as out of range, not as empty.
		Screens.type(add, R.id.editdatatext1, ".");
		Screens.tap(add, R.id.save);
		assertEquals("Invalid Reading: Allowed Range ( 1.0 - 999.0 mg/dl )", Screens.toast());

		((Spinner) add.findViewById(R.id.modespinner)).setSelection(1);
		Screens.idle();
		Screens.type(add, R.id.editdatatext1, "120");
		Screens.tap(add, R.id.save);
		assertEquals("SBP or DBP can not be empty", Screens.toast());
		Screens.type(add, R.id.editdatatext2, "10");
		Screens.tap(add, R.id.save);
		assertTrue(Screens.toast().startsWith("Invalid DBP Reading"));

		((Spinner) add.findViewById(R.id.modespinner)).setSelection(3);
		Screens.idle();
		Screens.type(add, R.id.editdatatext1, "40");
		Screens.tap(add, R.id.save);
		assertTrue(Screens.toast().startsWith("Invalid Reading"));

		// A valid 6 leaves the future date as the only reason to refuse.
		Screens.type(add, R.id.editdatatext1, "6");
		Screens.tap(add, R.id.edittextdate);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		Screens.confirmDialog();
		Screens.tap(add, R.id.save);
		assertEquals("Result can not be added for a future date", Screens.toast());
		assertFalse(add.isFinishing());
		assertTrue(records(EasyHealthRecord.CONTENT_URI).isEmpty());
	}

	@Test
	public void chosenUnitsAreSavedAndUsedByAddResult() {
		EasyHealthUnit unit = Screens.fromSettings(main, R.id.popupoption2, EasyHealthUnit.class);
		Screens.tap(unit, R.id.row1col1item2text);
		Screens.tap(unit, R.id.row1col2item1radio);
		Screens.tap(unit, R.id.row2col1item2radio);
		Screens.tap(unit, R.id.row2col2item2text);
		Screens.tap(unit, R.id.save);
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// Each read passes the default opposite to the expected value, so a preference that was
		// never written fails the assert.
		assertFalse(EasyHealthCommonUtils.shPreferenceGetData(app, "mg_dl_selected", true));
		assertTrue(EasyHealthCommonUtils.shPreferenceGetData(app, "kPa_selected", false));
		assertFalse(EasyHealthCommonUtils.shPreferenceGetData(app, "inch_selected", true));
		assertFalse(EasyHealthCommonUtils.shPreferenceGetData(app, "kg_selected", true));

		EasyHealthAddResult add = open(0);
		assertEquals("mmol/l", ((Spinner) add.findViewById(R.id.dataspinner1)).getSelectedItem());
		Screens.type(add, R.id.editdatatext1, "6");
		Screens.tap(add, R.id.save);
		// 6 mmol/l times 18.1 is stored as 108.6.
		assertEquals(108.6, records(EasyHealthRecord.CONTENT_URI_USER2).get(0).getAsFloat("data1"), 0.01);
		add = open(1);
		assertEquals("kPa", ((Spinner) add.findViewById(R.id.dataspinner2)).getSelectedItem());
	}
}
