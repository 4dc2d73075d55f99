/*
 * Exercises EasyHealthDataList in list, graph and analysis modes over four records inserted for
 * Ann at fixed day offsets. The list checks cover newest-first order, unit conversion, subtype and
 * date-range filters, opening from intent extras, and edit and delete. Graph checks follow the
 * shared EasyHealthCommonUtils.graphView as it is attached, moved and dropped. Analysis checks
 * read the per-period averages. The last test reads the colour band thresholds
 * dataGraphAddColorCodeItem sets for each category, subtype, sex and unit setting.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Pair;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;

@RunWith(RobolectricTestRunner.class)
public class DataListTest {
	/**
	 * Milliseconds in a day: 24 × 3600 × 1000.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private EasyHealthMainMenu main;
	private long now;

	@Before
	public void userWithRecords() {
		Screens.addUser(1, "Ann", "female");
		// Rounded down to a whole minute, so 12:34:56.789 becomes 12:34:00.000.
		now = System.currentTimeMillis() / 60000 * 60000;
		// Glucose subtype 1 at 100 one day ago, subtype 2 at 150 two days ago, subtype 1 at 120
		// twenty days ago, and a 130/85 reading of type 2 three days ago.
		insert(1, 1, 100, 0, now - 1 * DAY);
		insert(1, 2, 150, 0, now - 2 * DAY);
		insert(1, 1, 120, 0, now - 20 * DAY);
		insert(2, 0, 130, 85, now - 3 * DAY);
		main = Screens.launch();
	}

	private static void insert(int type, int subType, float data1, float data2, long time) {
		ContentValues v = new ContentValues();
		v.put("userName", "Ann");
		v.put("measureType", type);
		v.put("measureDataType", subType);
		v.put("data1", data1);
		v.put("data2", data2);
		v.put("created", time);
		v.put("modified", time);
		RuntimeEnvironment.getApplication().getContentResolver().insert(EasyHealthRecord.CONTENT_URI_USER1, v);
	}

	private EasyHealthDataList open(int option, int category) {
		// Option 1 opens the list, 2 the graph, and any other value the analysis.
		Screens.tap(main, option == 1 ? R.id.datalist : option == 2 ? R.id.datagraph : R.id.dataanalysis);
		EasyHealthDataList list = Screens.next(main, EasyHealthDataList.class);
		((Spinner) list.findViewById(R.id.selectmodespinner)).setSelection(category);
		Screens.idle();
		return list;
	}

	@SuppressWarnings("unchecked")
	private static String row(EasyHealthDataList list, int i, String key) {
		return ((Map<String, String>) ((ListView) list.findViewById(R.id.datashow)).getAdapter().getItem(i)).get(key);
	}

	private static int rowCount(EasyHealthDataList list) {
		return ((ListView) list.findViewById(R.id.datashow)).getAdapter().getCount();
	}

	@Test
	public void listShowsNewestFirstInChosenUnitsAndFiltersBySubTypeAndDays() {
		EasyHealthDataList list = open(1, 0);
		// Three glucose rows, with the one-day-old 100 first.
		assertEquals(3, rowCount(list));
		assertEquals("100.0 mg/dl, Before Meal", row(list, 0, "data_value"));
		// Mapping each subtype id 1 to 14 to its label and back must give the same id.
		for (int subType = 1; subType <= 14; subType++) {
			assertEquals(subType, list.mapMeasureDataTypeStringWithId(list.mapMeasureDataTypeIdWithString(subType)));
		}
		assertEquals("(Unit: mg/dl)", ((TextView) list.findViewById(R.id.unitformat)).getText().toString());
		((Spinner) list.findViewById(R.id.selectsubmodespinner)).setSelection(1);
		Screens.idle();
		assertEquals(2, rowCount(list));

		Screens.tap(list, R.id.setdate);
		EasyHealthUserListDatePicker picker = Screens.next(list, EasyHealthUserListDatePicker.class);
		Calendar from = Calendar.getInstance();
		from.setTimeInMillis(now - 5 * DAY);
		((DatePicker) picker.findViewById(R.id.datePickerstart)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		Calendar to = Calendar.getInstance();
		((DatePicker) picker.findViewById(R.id.datePickerend)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
		Screens.tap(picker, R.id.save);
		Screens.returnResult(list, picker);
		// A five-day range excludes the twenty-day-old row, leaving the 100 row.
		assertEquals(1, rowCount(list));

		// The list rereads the unit preference only when the category is chosen again, hence the
		// switch away and back.
		EasyHealthCommonUtils.shPreferenceSetData(RuntimeEnvironment.getApplication(), "mg_dl_selected", false);
		((Spinner) list.findViewById(R.id.selectmodespinner)).setSelection(1);
		Screens.idle();
		((Spinner) list.findViewById(R.id.selectmodespinner)).setSelection(0);
		Screens.idle();
		// 100 / 18.1 is shown with two decimals as 5.52.
		assertEquals("5.52 mmol/l, Before Meal", row(list, 0, "data_value"));
	}

	@Test
	public void fromSyncShowsPassedUserCategoryAndSubType() {
		Screens.addUser(2, "Bob", "male");
		Intent view = new Intent(RuntimeEnvironment.getApplication(), EasyHealthDataList.class)
				.putExtra("dataListOption", 1).putExtra("dataListUser", "1")
				.putExtra("dataListMeasureType", 1).putExtra("dataListMeasureDataType", 2);
		EasyHealthDataList list = Robolectric.buildActivity(EasyHealthDataList.class, view).setup().get();
		Screens.idle();
		assertEquals("Ann", ((Spinner) list.findViewById(R.id.selectuserspinner)).getSelectedItem());
		assertEquals("After Breakfast", ((Spinner) list.findViewById(R.id.selectsubmodespinner)).getSelectedItem());
		assertEquals(1, rowCount(list));
		assertEquals("150.0 mg/dl, After Breakfast", row(list, 0, "data_value"));
	}

	@Test
	public void pickerRefusesStartAfterEnd() {
		EasyHealthDataList list = open(1, 0);
		Screens.tap(list, R.id.setdate);
		EasyHealthUserListDatePicker picker = Screens.next(list, EasyHealthUserListDatePicker.class);
		Calendar later = Calendar.getInstance();
		((DatePicker) picker.findViewById(R.id.datePickerend)).updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		later.add(Calendar.DAY_OF_MONTH, 3);
		((DatePicker) picker.findViewById(R.id.datePickerstart)).updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		Screens.tap(picker, R.id.save);
		assertEquals("End date can not be less than start date", Screens.toast());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void editAndDeleteChosenRow() {
		EasyHealthDataList list = open(1, 1);
		assertEquals("130.0/85.0 mmHg", row(list, 0, "data_value"));
		shadowOf((ListView) list.findViewById(R.id.datashow)).performItemClick(0);
		Screens.tap(list, R.id.editoption);
		EasyHealthAddResult edit = Screens.next(list, EasyHealthAddResult.class);
		assertEquals("Edit Result", ((TextView) edit.findViewById(R.id.titletext)).getText().toString());
		assertEquals("130.0", ((TextView) edit.findViewById(R.id.editdatatext1)).getText().toString());
		Screens.type(edit, R.id.editdatatext1, "140.5");
		Screens.tap(edit, R.id.save);
		Screens.returnResult(list, edit);
		assertEquals("140.5/85.0 mmHg", row(list, 0, "data_value"));

		java.util.Locale locale = java.util.Locale.getDefault();
		// The German locale uses a comma decimal separator, so this checks that the list and the
		// edit field still show 140.5. The finally block restores the locale for later tests.
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			list = open(1, 1);
			assertEquals("140.5/85.0 mmHg", row(list, 0, "data_value"));
			shadowOf((ListView) list.findViewById(R.id.datashow)).performItemClick(0);
			Screens.tap(list, R.id.editoption);
			edit = Screens.next(list, EasyHealthAddResult.class);
			assertEquals("140.5", ((TextView) edit.findViewById(R.id.editdatatext1)).getText().toString());
		} finally {
			java.util.Locale.setDefault(locale);
		}

		// Four records were inserted, so deleting one leaves three in the table.
		shadowOf((ListView) list.findViewById(R.id.datashow)).performItemClick(0);
		Screens.tap(list, R.id.deleteoption);
		assertEquals(0, rowCount(list));
		assertEquals(3, Screens.rows(EasyHealthRecord.CONTENT_URI_USER1, null).size());
	}

	@Test
	public void graphOfBpHasBandsThatFollowSbpDbpSwitch() {
		Screens.tap(main, R.id.datagraph);
		EasyHealthDataList list = Screens.next(main, EasyHealthDataList.class);
		assertTrue(EasyHealthCommonUtils.graphView.getWidth() > 0 && EasyHealthCommonUtils.graphView.getHeight() > 0);
		((Spinner) list.findViewById(R.id.selectmodespinner)).setSelection(1);
		Screens.idle();
		assertSame(EasyHealthCommonUtils.graphView, ((android.view.ViewGroup) list.findViewById(R.id.datagraphshow)).getChildAt(0));
		XYMultipleSeriesRenderer renderer = EasyHealthCommonUtils.graphView.getChartView().getRenderer();
		assertEquals(120.0, renderer.getYColorCodeRanges().get(1).first, 0.001);

		EasyHealthCommonUtils.graphView.performClick();
		Intent full = shadowOf(list).getNextStartedActivity();
		assertEquals("graph", full.getStringExtra("chartType"));
		assertEquals(2, full.getIntExtra("modeType", -1));
		EasyHealthGraphView graph = Robolectric.buildActivity(EasyHealthGraphView.class, full).setup().get();
		Screens.tap(graph, R.id.DBPcolorcoderangeselector);
		assertEquals(80.0, renderer.getYColorCodeRanges().get(1).first, 0.001);
		Screens.tap(graph, R.id.SBPcolorcoderangeselector);
		assertEquals(120.0, renderer.getYColorCodeRanges().get(1).first, 0.001);
		graph.finish();
		// The graph activity was built apart from the list, so the list's resume is driven by
		// hand.
		new android.app.Instrumentation().callActivityOnResume(list);
		assertSame(list.findViewById(R.id.datagraphshow), EasyHealthCommonUtils.graphView.getParent());

		((Spinner) list.findViewById(R.id.selectmodespinner)).setSelection(4);
		Screens.idle();
		assertNull(EasyHealthCommonUtils.graphView);
	}

	@Test
	public void analysisAveragesGlucosePerMealOverPeriods() {
		EasyHealthDataList list = open(3, 0);
		assertEquals("100.0", ((TextView) list.findViewById(R.id.dataavgRow7DBMeal)).getText().toString());
		assertEquals("150.0", ((TextView) list.findViewById(R.id.dataavgRow7DABreakfast)).getText().toString());
		assertEquals("---", ((TextView) list.findViewById(R.id.dataavgRow7DALunch)).getText().toString());
		assertEquals("110.0", ((TextView) list.findViewById(R.id.dataavgRow30DBMeal)).getText().toString());
		((Spinner) list.findViewById(R.id.selectmodespinner)).setSelection(1);
		Screens.idle();
		assertEquals("130.0/85.0", ((TextView) list.findViewById(R.id.dataavgRow7D)).getText().toString());
	}

	/**
	 * Builds a fresh renderer, passing subType for two arguments and subType < 0 as the flag. The
	 * last band is held apart from the range list, so it is appended to make the list complete.
	 */
	private static List<Pair<Double, Integer>> bands(EasyHealthDBHelperActivity activity, int type, int subType, String sex) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		activity.dataGraphAddColorCodeItem(renderer, type, subType, subType, -1, subType < 0, sex);
		List<Pair<Double, Integer>> bands = new java.util.ArrayList<Pair<Double, Integer>>(renderer.getYColorCodeRanges());
		bands.add(renderer.getYColorCodeLastItem());
		return bands;
	}

	@Test
	public void colourBandsFollowCategorySubTypeSexAndUnit() {
		EasyHealthDataList list = open(1, 0);
		// Glucose subtype 1 for a male: the fourth band starts at 125.
		assertEquals(125.0, bands(list, 1, 1, "male").get(3).first, 0.001);
		assertEquals(4, bands(list, 1, 2, "male").size());
		assertEquals(4, bands(list, 1, -1, "male").size());
		// Category 3 subtype 10: the first threshold is 40, checked as 40 / 4 = 10.
		assertEquals(10.0, bands(list, 3, 10, "male").get(0).first / 4, 0.001);
		assertEquals(100.0, bands(list, 3, 9, "male").get(0).first, 0.001);
		assertEquals(150.0, bands(list, 3, 11, "male").get(0).first, 0.001);
		// Category 5 thresholds depend on sex: 13.5 for male, 12.1 for female.
		assertEquals(13.5, bands(list, 5, 0, "male").get(0).first, 0.001);
		assertEquals(12.1, bands(list, 5, 0, "female").get(0).first, 0.001);
		assertEquals(458 / 59.5, bands(list, 4, 0, "male").get(1).first, 0.001);
		assertEquals(5.7, bands(list, 7, 0, "female").get(0).first, 0.001);
		EasyHealthCommonUtils.shPreferenceSetData(RuntimeEnvironment.getApplication(), "mg_dl_selected", false);
		// With mg_dl off, glucose thresholds are divided by 18.1, so 70 becomes about 3.87.
		assertEquals(70 / 18.1, bands(list, 1, 1, "male").get(1).first, 0.001);
		assertEquals(357.0, bands(list, 4, 0, "female").get(1).first, 0.001);
		EasyHealthCommonUtils.shPreferenceSetData(RuntimeEnvironment.getApplication(), "kPa_selected", true);
		// With kPa on, BP thresholds are divided by 7.5, so 120 becomes 16.
		assertEquals(120 / 7.5, bands(list, 2, 0, "male").get(1).first, 0.001);
	}
}
