/*
 * Loads the users first, then loads all health records of the chosen user and filters them in
 * memory by the chosen category, sub-type and date range. onCreate builds the category spinner
 * and, outside the averages mode, the sub-type spinner and buttons. It then asks for the users;
 * their result fills the user spinner and starts the record query. Each change of spinner, date
 * range, edit or delete queries again, and the result is shown as a list, a graph or a table of
 * averages. Two static fields of EasyHealthCommonUtils are shared with other screens: the graph
 * view with the full-screen graph, and the record to edit with the edit screen.
 */
package com.talvelia.easyHealth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import static com.talvelia.easyHealth.EasyHealthContract.*;

/**
 * Records of one user and category: a list (option 1), a graph (option 2) or the averages of the
 * last 7 to 90 days (option 3), chosen by the "dataListOption" extra. A sync hands in the user,
 * category and sub-type it saved.
 */
public class EasyHealthDataList extends EasyHealthDBHelperActivity implements AdapterView.OnItemSelectedListener
{
	private static final boolean D = true;
	private static final String TAG = "EasyHealthDataList";
	/**
	 * Request code for the date-range picker; its result sets startDate and endDate.
	 */
	private static final int DATE_PICKER_RESULT = 1;
	/**
	 * Request code for editing a record; a successful edit leads to a new query.
	 */
	private static final int EDIT_RESULT = 2;
	private static final String ALL_SUB_MODES = "All";
	/**
	 * Index i of AVG_DAYS goes with row AVG_IDS[i] and with the meal rows AVG_MEAL_IDS[i].
	 */
	private static final int[] AVG_DAYS = {7, 14, 30, 60, 90};
	private static final int[] AVG_IDS = {R.id.dataavgRow7D, R.id.dataavgRow14D, R.id.dataavgRow30D,
		R.id.dataavgRow60D, R.id.dataavgRow90D};
	// Per period: before meal, after breakfast, after lunch, after dinner (sub-types 1 to 4)
	private static final int[][] AVG_MEAL_IDS = {
		{R.id.dataavgRow7DBMeal, R.id.dataavgRow7DABreakfast, R.id.dataavgRow7DALunch, R.id.dataavgRow7DADinner},
		{R.id.dataavgRow14DBMeal, R.id.dataavgRow14DABreakfast, R.id.dataavgRow14DALunch, R.id.dataavgRow14DADinner},
		{R.id.dataavgRow30DBMeal, R.id.dataavgRow30DABreakfast, R.id.dataavgRow30DALunch, R.id.dataavgRow30DADinner},
		{R.id.dataavgRow60DBMeal, R.id.dataavgRow60DABreakfast, R.id.dataavgRow60DALunch, R.id.dataavgRow60DADinner},
		{R.id.dataavgRow90DBMeal, R.id.dataavgRow90DABreakfast, R.id.dataavgRow90DALunch, R.id.dataavgRow90DADinner}};

	private int dataListOption = 1;
	private String dataListUser = null;
	/**
	 * The category and sub-type a caller asks to preselect; -1 means no preselection.
	 */
	private int dataListMeasureType = -1;
	private int dataListMeasureDataType = -1;
	/**
	 * -1 means no date range is applied. endDate is exclusive: the start of the day after the last
	 * chosen day.
	 */
	private long startDate = -1;
	private long endDate = -1;
	private boolean is24HourFormat = false;
	/**
	 * Locale.US gives a '.' decimal point that Float.valueOf can parse back; for example 5.556
	 * formats as "5.56".
	 */
	private final DecimalFormat newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

	private final ArrayList<UserRecord> userRecordList = new ArrayList<UserRecord>();
	private final List<String> modeList = new ArrayList<String>();
	private final List<String> subModeList = new ArrayList<String>();
	private ArrayAdapter<String> subModeListAdapter = null;
	/**
	 * The filtered records, newest first; list row positions index this list directly.
	 */
	private final ArrayList<HealthRecord> shownRecordList = new ArrayList<HealthRecord>();
	/**
	 * Reset to -1 on each new query result, because the rows it pointed at are replaced.
	 */
	private int selectedRecordIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle b = getIntent().getExtras();
		dataListOption = b.getInt("dataListOption", 1);
		dataListUser = b.getString("dataListUser");
		dataListMeasureType = b.getInt("dataListMeasureType", -1);
		dataListMeasureDataType = b.getInt("dataListMeasureDataType", -1);
		// Option 3 uses the averages layout, so the sub-type spinner and the click listeners are
		// set up only for options 1 and 2.
		setContentView(dataListOption == 3 ? R.layout.data_list_avg : R.layout.data_list);
		is24HourFormat = DateFormat.is24HourFormat(this);
		// Clears a graph left over from another screen, so onResume does not attach it here.
		EasyHealthCommonUtils.graphView = null;

		// The categories EasyHealthAddResult offers
		modeList.add("Glucose");
		modeList.add("BP");
		modeList.add("Cholesterol");
		modeList.add("Uric Acid");
		modeList.add("Hemoglobin");
		modeList.add("HbA1c");
		Spinner modeSpinner = (Spinner) findViewById(R.id.selectmodespinner);
		ArrayAdapter<String> modeListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, modeList);
		modeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(modeListAdapter);
		if (dataListMeasureType > 0) {
			// Spinner positions follow the measure type minus one, except HbA1c, which sits at
			// position 5; for example type 3 selects position 2, "Cholesterol".
			int pos = (dataListMeasureType == MEASURE_TYPE_HbA1c) ? 5 : dataListMeasureType - 1;
			modeSpinner.setSelection(pos);
		}
		// Any selection event fired before the users have loaded does nothing, because
		// queryRecords returns while userRecordList is empty.
		modeSpinner.setOnItemSelectedListener(this);

		if (dataListOption != 3) {
			Spinner subModeSpinner = (Spinner) findViewById(R.id.selectsubmodespinner);
			subModeListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, subModeList);
			subModeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subModeSpinner.setAdapter(subModeListAdapter);
			// Must come after the adapter is created, since setSubModeList notifies it.
			setSubModeList(getMeasureType());
			subModeSpinner.setOnItemSelectedListener(this);
			setClickListeners();
		}
		// The users arrive later in onQueryResult, which then starts the record query.
		queryUserRecord(true);
	}

	private void setClickListeners()
	{
		findViewById(R.id.setdate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), EasyHealthUserListDatePicker.class), DATE_PICKER_RESULT);
			}
		});

		ListView listView = (ListView) findViewById(R.id.datashow);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only remembers the row; the edit and delete buttons act on it.
				selectedRecordIndex = position;
			}
		});

		findViewById(R.id.editoption).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedRecordIndex < 0) {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "Select a record first");
					return;
				}
				// Hands the record to the edit screen through a static field; when the edit
				// returns OK, onActivityResult queries again.
				EasyHealthCommonUtils.editHealthRecord = shownRecordList.get(selectedRecordIndex);
				Intent editIntent = new Intent(getApplicationContext(), EasyHealthAddResult.class);
				editIntent.putExtra(EasyHealthAddResult.IS_EDIT_KEY, true);
				editIntent.putExtra(EasyHealthAddResult.USER_ID_KEY, getSelectedUser().id);
				startActivityForResult(editIntent, EDIT_RESULT);
			}
		});

		findViewById(R.id.deleteoption).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedRecordIndex < 0) {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "Select a record first");
					return;
				}
				// The delete is asynchronous; onDeleteResult shows the outcome and reloads the
				// list.
				deleteHealthRecord(Integer.parseInt(getSelectedUser().id), shownRecordList.get(selectedRecordIndex));
			}
		});

		findViewById(R.id.datagraphshow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openGraphView();
			}
		});
	}

	private void openGraphView()
	{
		// The graph view is null when there were no records to plot, so a tap then does nothing.
		if (EasyHealthCommonUtils.graphView != null) {
			Intent graphIntent = new Intent(getApplicationContext(), EasyHealthGraphView.class);
			graphIntent.putExtra(EasyHealthGraphView.CHART_TYPE_KEY, EasyHealthGraphView.CHART_TYPE_VALUE_GRAPH);
			graphIntent.putExtra(EasyHealthGraphView.MODE_TYPE_KEY, getMeasureType());
			startActivity(graphIntent);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The full-screen graph takes the shared view; it comes back here when that screen closes.
		GraphicalView graphView = EasyHealthCommonUtils.graphView;
		LinearLayout graphLayout = (LinearLayout) findViewById(R.id.datagraphshow);
		// A view can have only one parent, so it is taken from the full-screen graph's layout
		// before being added back here.
		if (graphView != null && graphLayout != null && graphView.getParent() != graphLayout) {
			if (graphView.getParent() != null) {
				((ViewGroup) graphView.getParent()).removeView(graphView);
			}
			graphLayout.addView(graphView, 0);
		}
	}

	private int getMeasureType()
	{
		Spinner modeSpinner = (Spinner) findViewById(R.id.selectmodespinner);
		int pos = modeSpinner.getSelectedItemPosition();
		// A position of -1, meaning nothing selected, falls back to the first category.
		return mapMeasureTypeStringWithId(modeList.get(pos < 0 ? 0 : pos));
	}

	/** The chosen sub-type id, or -1 while all sub-types are shown. */
	private int getMeasureDataType()
	{
		Spinner subModeSpinner = (Spinner) findViewById(R.id.selectsubmodespinner);
		int pos = subModeSpinner.getSelectedItemPosition();
		// Position 0 is "All", and a position outside the list also means all sub-types.
		if (pos <= 0 || pos >= subModeList.size()) {
			return -1;
		}
		return mapMeasureDataTypeStringWithId(subModeList.get(pos));
	}

	private UserRecord getSelectedUser()
	{
		Spinner userSpinner = (Spinner) findViewById(R.id.selectuserspinner);
		int pos = userSpinner.getSelectedItemPosition();
		// Falls back to the first user when nothing is selected; callers only reach this once
		// userRecordList is not empty.
		return userRecordList.get(pos < 0 ? 0 : pos);
	}

	private void setSubModeList(int measureType)
	{
		Spinner subModeSpinner = (Spinner) findViewById(R.id.selectsubmodespinner);
		subModeList.clear();
		subModeList.add(ALL_SUB_MODES);
		// Glucose and cholesterol each get four sub-types with consecutive ids starting at first;
		// every other category has only "All", so its spinner is hidden.
		int first = (measureType == MEASURE_TYPE_GLUCOSE) ? MEASURE_DATA_TYPE_GLU_BEFORE_MEAL : MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL;
		if (measureType == MEASURE_TYPE_GLUCOSE || measureType == MEASURE_TYPE_CHOLESTEROL) {
			for (int subType = first; subType < first + 4; subType++) {
				subModeList.add(mapMeasureDataTypeIdWithString(subType));
			}
		}
		subModeListAdapter.notifyDataSetChanged();
		int pos = 0;
		// The caller's sub-type is preselected only while the category is the one the caller asked
		// for; an unknown name gives -1, which falls back to "All".
		if (measureType == dataListMeasureType && dataListMeasureDataType > 0) {
			pos = subModeList.indexOf(mapMeasureDataTypeIdWithString(dataListMeasureDataType));
		}
		subModeSpinner.setSelection(pos < 0 ? 0 : pos);
		subModeSpinner.setVisibility(subModeList.size() > 1 ? View.VISIBLE : View.GONE);
	}

	private void queryRecords()
	{
		// Skipped until the users have loaded, because a user id is needed for the query.
		if (userRecordList.isEmpty()) {
			return;
		}
		if (dataListOption != 3) {
			setUnitText(getMeasureType(), true, true);
		}
		// Asks for all of the user's records; onQueryResult then filters them by category,
		// sub-type and dates.
		queryHealthRecord(Integer.parseInt(getSelectedUser().id), null, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled picker or edit changes nothing and does not query again.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == DATE_PICKER_RESULT) {
			// Whole days: from the start of the first day to the end of the last one
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(data.getLongExtra("startDate", 0));
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			c.set(Calendar.MILLISECOND, 0);
			startDate = c.getTimeInMillis();
			setDate((TextView) findViewById(R.id.fromdatetext), true, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			c.setTimeInMillis(data.getLongExtra("endDate", 0));
			c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			setDate((TextView) findViewById(R.id.todatetext), true, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			// Moving one day past the last day's midnight makes endDate exclusive, so readings up
			// to the end of that day are kept.
			c.add(Calendar.DAY_OF_MONTH, 1);
			endDate = c.getTimeInMillis();
		}
		// Runs for both request codes, so a finished edit also refreshes the view.
		queryRecords();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (D) Log.d(TAG, "onItemSelected: " + parent.getItemAtPosition(position));
		// A new category needs a new sub-type list; the averages layout has no sub-type spinner.
		if (parent.getId() == R.id.selectmodespinner && dataListOption != 3) {
			setSubModeList(getMeasureType());
		}
		queryRecords();
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	public void onQueryResult(int token, ArrayList<?> recordList)
	{
		if (token == TOKEN_DB_QUERY_USER_RECORD) {
			userRecordList.clear();
			List<String> userList = new ArrayList<String>();
			String defaultUserId = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shDefaultUserIdKey, EasyHealthCommonUtils.shDefaultUserIdVal);
			// A user passed in by the caller wins over the stored default user.
			String preselectId = (dataListUser != null) ? dataListUser : defaultUserId;
			int preselect = 0;
			for (int i = 0; recordList != null && i < recordList.size(); i++) {
				UserRecord userRecord = (UserRecord) recordList.get(i);
				// Deleted users are skipped, so preselect counts only the users kept: with users A
				// (deleted), B and C and preselect C, the index is 1.
				if (userRecord.deleteFlag == 0) {
					if (preselectId.equals(userRecord.id)) {
						preselect = userRecordList.size();
					}
					userRecordList.add(userRecord);
					userList.add(userRecord.userName);
				}
			}
			// Nothing can be shown without a user, so the screen closes.
			if (userRecordList.isEmpty()) {
				EasyHealthCommonUtils.showToast(getApplicationContext(), "No User exists... create user to proceed");
				finish();
				return;
			}
			Spinner userSpinner = (Spinner) findViewById(R.id.selectuserspinner);
			ArrayAdapter<String> userListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, userList);
			userListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			userSpinner.setAdapter(userListAdapter);
			userSpinner.setSelection(preselect);
			userSpinner.setOnItemSelectedListener(this);
			// Queries directly instead of waiting for the spinner's selection event.
			queryRecords();
			return;
		}

		// Health records of the chosen user, newest first: keep the chosen category, sub-type and days
		int measureType = getMeasureType();
		// Averages ignore the sub-type; showAverages splits glucose by meal itself.
		int measureDataType = (dataListOption == 3) ? -1 : getMeasureDataType();
		shownRecordList.clear();
		selectedRecordIndex = -1;
		for (int i = 0; recordList != null && i < recordList.size(); i++) {
			HealthRecord healthRecord = (HealthRecord) recordList.get(i);
			// measureDataType -1 lets every sub-type through; the date range keeps records from
			// startDate up to, but not including, endDate.
			if (healthRecord.measureType != measureType
					|| (measureDataType > 0 && healthRecord.measureDataType != measureDataType)
					|| (startDate >= 0 && (healthRecord.creationDate < startDate || healthRecord.creationDate >= endDate))) {
				continue;
			}
			shownRecordList.add(healthRecord);
		}
		if (dataListOption == 3) {
			showAverages(measureType);
		} else {
			// The empty notice shows in both list and graph mode; the list with its edit buttons
			// shows only for option 1, the graph only for option 2.
			findViewById(R.id.datalistemptyLayout).setVisibility(shownRecordList.isEmpty() ? View.VISIBLE : View.GONE);
			findViewById(R.id.datashow).setVisibility((dataListOption == 1) ? View.VISIBLE : View.GONE);
			findViewById(R.id.listoption).setVisibility((dataListOption == 1) ? View.VISIBLE : View.GONE);
			findViewById(R.id.datagraphshow).setVisibility((dataListOption == 2) ? View.VISIBLE : View.GONE);
			if (dataListOption == 1) {
				showList();
			} else {
				showGraph(measureType, measureDataType);
			}
		}
	}

	private String formatValue(HealthRecord healthRecord)
	{
		// Formatting to two decimals and parsing back rounds the converted value, for example
		// 5.556 to 5.56.
		float f1 = Float.valueOf(newFormat.format(changeDataUnit(healthRecord.measureType, healthRecord.data1)));
		float f2 = Float.valueOf(newFormat.format(changeDataUnit(healthRecord.measureType, healthRecord.data2)));
		String dataText;
		if (healthRecord.measureType == MEASURE_TYPE_BP)
			dataText = setDataAvgTextView(null, false, f1, f2, "/");
		else
			dataText = setDataAvgTextView(null, false, f1);
		dataText += " " + setUnitText(healthRecord.measureType, false, false);
		// Only records with a sub-type above zero get its name appended after the unit.
		if (healthRecord.measureDataType > 0) {
			dataText += ", " + mapMeasureDataTypeIdWithString(healthRecord.measureDataType);
		}
		return dataText;
	}

	private void showList()
	{
		List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
		Calendar c = Calendar.getInstance();
		for (HealthRecord healthRecord : shownRecordList) {
			HashMap<String, String> map = new HashMap<String, String>();
			c.setTimeInMillis(healthRecord.creationDate);
			// Calendar months start at 0, hence the +1; rows keep shownRecordList's order so a
			// tapped position indexes it.
			map.put("data_date", setDate(null, false, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
			map.put("data_time", setTime(null, false, is24HourFormat, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
			map.put("data_value", formatValue(healthRecord));
			listData.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.datashow);
		listView.clearChoices();
		listView.setAdapter(new SimpleAdapter(this, listData, R.layout.data_list_list_item,
				new String[] {"data_date", "data_time", "data_value"},
				new int[] {R.id.datetext, R.id.timetext, R.id.datatext}));
	}

	private void showGraph(int measureType, int measureDataType)
	{
		final LinearLayout graphLayout = (LinearLayout) findViewById(R.id.datagraphshow);
		graphLayout.removeAllViews();
		if (shownRecordList.isEmpty()) {
			// With no records there is no graph to share, so the tap handler and onResume find
			// nothing.
			EasyHealthCommonUtils.graphView = null;
			return;
		}
		int count = shownRecordList.size();
		double[] x = new double[count];
		double[] y1 = new double[count];
		double[] y2 = new double[count];
		// Oldest first, so the line runs left to right in time
		for (int i = 0; i < count; i++) {
			HealthRecord healthRecord = shownRecordList.get(count - 1 - i);
			// The x values are creation times in epoch milliseconds.
			x[i] = healthRecord.creationDate;
			y1[i] = changeDataUnit(measureType, healthRecord.data1);
			y2[i] = changeDataUnit(measureType, healthRecord.data2);
		}
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYChart chart = new XYChart(renderer);
		chart.addSeries(x, y1, Color.BLUE);
		// Only blood pressure plots data2 as a second line; other categories plot data1 alone.
		if (measureType == MEASURE_TYPE_BP) {
			chart.addSeries(x, y2, Color.MAGENTA);
		}
		dataGraphAddColorCodeItem(renderer, measureType, measureDataType, measureDataType, measureDataType,
				measureDataType < 0, getSelectedUser().sex);
		final GraphicalView graphView = new GraphicalView(this, chart);
		graphView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openGraphView();
			}
		});
		// Shared through a static field so the full-screen graph screen can take this same view.
		EasyHealthCommonUtils.graphView = graphView;
		// Added after the running layout pass (a spinner's first selection comes inside it), so the graph area is laid out again with the chart
		graphLayout.post(new Runnable() {
			public void run() {
				// Skips the add if a newer graph has replaced this one or the view already has a
				// parent, so it is never added twice.
				if (EasyHealthCommonUtils.graphView == graphView && graphView.getParent() == null) {
					graphLayout.addView(graphView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	private void showAverages(int measureType)
	{
		setUnitText(measureType, true, true);
		long now = System.currentTimeMillis();
		for (int period = 0; period < AVG_DAYS.length; period++) {
			// The 24L makes the product long: 90 days is 7,776,000,000 ms, which is more than the
			// int maximum of 2,147,483,647. Periods count back from now, not from midnight.
			long from = now - AVG_DAYS[period] * 24L * 3600 * 1000;
			float[] sum1 = new float[5];
			float[] sum2 = new float[5];
			int[] num = new int[5];
			for (HealthRecord healthRecord : shownRecordList) {
				if (healthRecord.creationDate < from) {
					continue;
				}
				// Slot 0 is every reading; slots 1 to 4 the glucose meal types
				int meal = (measureType == MEASURE_TYPE_GLUCOSE && healthRecord.measureDataType >= MEASURE_DATA_TYPE_GLU_BEFORE_MEAL
						&& healthRecord.measureDataType <= MEASURE_DATA_TYPE_GLU_AFTER_DINNER)
						? healthRecord.measureDataType : 0;
				// Raw values are summed; average() converts the unit once on the mean.
				sum1[meal] += healthRecord.data1;
				sum2[meal] += healthRecord.data2;
				num[meal]++;
			}
			TextView avgText = (TextView) findViewById(AVG_IDS[period]);
			// Glucose hides the overall row and shows the four meal rows instead; every other
			// category does the opposite.
			avgText.setVisibility(measureType == MEASURE_TYPE_GLUCOSE ? View.GONE : View.VISIBLE);
			if (measureType == MEASURE_TYPE_BP) {
				setDataAvgTextView(avgText, true, average(measureType, sum1[0], num[0]), average(measureType, sum2[0], num[0]), "/");
			} else {
				setDataAvgTextView(avgText, true, average(measureType, sum1[0], num[0]));
			}
			for (int meal = 1; meal <= 4; meal++) {
				TextView mealText = (TextView) findViewById(AVG_MEAL_IDS[period][meal - 1]);
				mealText.setVisibility(measureType == MEASURE_TYPE_GLUCOSE ? View.VISIBLE : View.GONE);
				setDataAvgTextView(mealText, true, average(measureType, sum1[meal], num[meal]));
			}
		}
	}

	private float average(int measureType, float sum, int num)
	{
		// A period with no readings shows 0; otherwise the mean is converted and rounded, for
		// example sum 33.3 over 6 readings gives 5.55.
		return (num == 0) ? 0 : Float.valueOf(newFormat.format(changeDataUnit(measureType, sum / num)));
	}

	/**
	 * No inserts or updates start from this screen, so these callbacks do nothing.
	 */
	public void onInsertResult(int token, boolean isResultOK) {
	}

	public void onDeleteResult(int token, boolean isResultOK) {
		// Reloads the records so the deleted row disappears and the selection resets.
		if (token == TOKEN_DB_DELETE_SINGLE_HEALTH_RECORD) {
			EasyHealthCommonUtils.showToast(getApplicationContext(), isResultOK ? "Health Record deleted" : "Health Record deletion failure");
			queryRecords();
		}
	}

	public void onUpdateResult(int token, boolean isResultOK) {
	}
}
