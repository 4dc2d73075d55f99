/*
 * Adds or edits one health measurement for a chosen user, with checks on the value and date before
 * it is stored. onCreate reads the intent extras, builds the unit and sub-type lists and their
 * adapters, and asks for the user records. onQueryResult fills the user spinner and only then
 * calls setClickListeners, which wires the spinners, the date and time pickers, and the save and
 * cancel buttons. The save handler parses and converts the readings, checks their ranges and the
 * measurement time, and builds a HealthRecord for insertHealthRecord or updateHealthRecord.
 * onInsertResult and onUpdateResult report the outcome and close the screen. In edit mode the
 * starting values come from the shared EasyHealthCommonUtils.editHealthRecord.
 */
package com.talvelia.easyHealth;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.talvelia.easyHealth.EasyHealthContract.*;

/**
 * Implements OnItemSelectedListener so that one handler, onItemSelected, serves both the user
 * spinner and the measurement-type spinner, told apart by view id.
 */
public class EasyHealthAddResult extends EasyHealthDBHelperActivity
                                 implements AdapterView.OnItemSelectedListener
{
	private static final String TAG = "EasyHealthAddResult";
    /**
     * Guards the debug logging in onItemSelected; while true, every user or type selection is
     * logged under TAG.
     */
    private static final boolean D = true;
    
    /**
     * Extras keys read in onCreate: the boolean switches the screen to edit mode, and the string
     * picks which user to preselect in onQueryResult.
     */
    public static final String IS_EDIT_KEY = "isEdit";
    public static final String USER_ID_KEY = "userId";

    /**
     * Holds only the users whose deleteFlag is 0, in the same order as the user spinner entries,
     * so a spinner position indexes straight into this list.
     */
    ArrayList<UserRecord> userRecordList = null;
    
    /**
     * Stays -1 until the user spinner reports a selection; the save handler uses it as an index
     * into userRecordList.
     */
    int userListSelectedItemPos = -1;
    
    // Variables for Date and Time
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;
    /**
     * Date and time of the measurement as shown on screen. Month holds 1 to 12, so it is reduced
     * by one wherever a Calendar or DatePickerDialog expects a zero-based month.
     */
    int Year;
    int Month;
    int Day;
    int Hour;
    int Minute;
    
    /**
     * Created in onCreate with US symbols, so formatted numbers always use "." as the decimal
     * separator that Float.valueOf can parse.
     */
    DecimalFormat newFormat;
    
    /**
     * These lists back the spinner adapters directly, so they are changed in place with clear and
     * add, followed by notifyDataSetChanged, and are never replaced.
     */
    List<String> measureDataTypeList = null;
    List<String> data1UnitTypeList = null;
    List<String> data2UnitTypeList = null;
    List<String> data3UnitTypeList = null;
    
    ArrayAdapter<String> subModeListSpinnerAdapter = null;
    ArrayAdapter<String> data1UnitSpinnerAdapter = null;
    ArrayAdapter<String> data2UnitSpinnerAdapter = null;
    ArrayAdapter<String> data3UnitSpinnerAdapter = null;
    
    /**
     * Ids passed to showDialog and matched in onCreateDialog; being final with constant
     * initializers, they can be used as case labels.
     */
    private final int DATE_DIALOG_ID = 1;
    private final int TIME_DIALOG_ID = 2;
    
    /**
     * Taken from the device setting in onCreate and used when the time dialog is first built.
     */
    boolean is24HourFormat = false;
    
    boolean isEdit = false;
    String UserId = null;
    
    /**
     * Text placed in the three input fields by setData; all stay empty in add mode, and in edit
     * mode the first two hold the stored readings.
     */
    String defaultData1 = "";
    String defaultData2 = "";
    String defaultData3 = "";
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before anything else so that leaving by cancel, back, or a failed store reports
        // RESULT_CANCELED; only a successful insert or update replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.add_result);
        
        newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));        
        
        // Get the intent parameters
        Bundle b = getIntent().getExtras();
        isEdit = b.getBoolean(IS_EDIT_KEY);
        if (isEdit) {
        	((TextView)findViewById(R.id.titletext)).setText("Edit Result");
        	UserId = b.getString(USER_ID_KEY);
        	
        	// In edit mode each stored reading passes through changeDataUnit and is then rounded
        	// to at most two decimals. For example, 99.456 formats as "99.46", and 120.0 formats
        	// as "120", which becomes defaultData2 "120.0" after Float.toString.
        	float data1 = Float.valueOf(newFormat.format(changeDataUnit(EasyHealthCommonUtils.editHealthRecord.measureType, EasyHealthCommonUtils.editHealthRecord.data1)));
        	float data2 = Float.valueOf(newFormat.format(changeDataUnit(EasyHealthCommonUtils.editHealthRecord.measureType, EasyHealthCommonUtils.editHealthRecord.data2)));
        	// If the conversion to text fails, the default stays the empty string and the field
        	// opens blank.
        	try { defaultData1 = Float.toString(data1); }catch(Exception e){}
        	try { defaultData2 = Float.toString(data2); }catch(Exception e){}
        }
        
        is24HourFormat = DateFormat.is24HourFormat(this);
        
        userRecordList = new ArrayList<UserRecord>();
        
        measureDataTypeList = new ArrayList<String>();
        data1UnitTypeList = new ArrayList<String>();
        data2UnitTypeList = new ArrayList<String>();
        data3UnitTypeList = new ArrayList<String>();
        
        // One empty entry each gives these spinners an item before setData fills them with real
        // units.
        data2UnitTypeList.add("");
        data3UnitTypeList.add("");
              
        // Each adapter wraps its list rather than a copy, which is why later changes to the lists
        // show up once notifyDataSetChanged is called.
        subModeListSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, measureDataTypeList);        
        data1UnitSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, data1UnitTypeList);
        data2UnitSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, data2UnitTypeList);
        data3UnitSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, data3UnitTypeList);
        
        // The rest of the screen is wired in setClickListeners, which is called only from
        // onQueryResult after the user spinner has an adapter.
        queryUserRecord(true);        
    }    
    
    /**
     * Runs once, after the user list has loaded. It builds the type list, sets the starting date
     * and time, creates the picker callbacks, and attaches the save and cancel handlers, which
     * read the fields and lists kept on the activity.
     */
    private void setClickListeners()
    {
    	// User List Spinner Select
        Spinner userListSpinner = (Spinner) findViewById(R.id.userspinner);
        userListSpinner.setOnItemSelectedListener(this);
        
    	// Measure Mode List Spinner Select
        List<String> measureTypeList = new ArrayList<String>();
        // Stays -1 unless the record being edited has one of the six listed types; it then becomes
        // that type's position in measureTypeList.
        int editModeSelectedItemPos = -1;
        
        measureTypeList.add("Glucose");
        if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureType == MEASURE_TYPE_GLUCOSE)) editModeSelectedItemPos = 0;
        measureTypeList.add("BP");
        if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureType == MEASURE_TYPE_BP)) editModeSelectedItemPos = 1;
        measureTypeList.add("Cholesterol");
        if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureType == MEASURE_TYPE_CHOLESTEROL)) editModeSelectedItemPos = 2;
        measureTypeList.add("Uric Acid");
        if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureType == MEASURE_TYPE_URIC_ACID)) editModeSelectedItemPos = 3;
        measureTypeList.add("Hemoglobin");
        if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureType == MEASURE_TYPE_HEMOGLOBIN)) editModeSelectedItemPos = 4;
        measureTypeList.add("HbA1c");
        if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureType == MEASURE_TYPE_HbA1c)) editModeSelectedItemPos = 5;        
        
        Spinner modeListSpinner = (Spinner) findViewById(R.id.modespinner);
        ArrayAdapter<String> modeListSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, measureTypeList);
        modeListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeListSpinner.setAdapter(modeListSpinnerAdapter);
                
        // In edit mode the type spinner is locked: it gets no listener and cannot be clicked, so
        // the edited record keeps its type. In add mode the listener is what fills the unit and
        // sub-type fields.
        if (isEdit && (editModeSelectedItemPos >= 0)) {
        	modeListSpinner.setSelection(editModeSelectedItemPos);
        	modeListSpinner.setBackgroundResource(R.drawable.editresult);
        	modeListSpinner.setClickable(false);
        }
        else {
        	modeListSpinner.setOnItemSelectedListener(this);
        }
        
    	// Sub Mode Type List Spinner Select
    	measureDataTypeList.add("Before Meal");
        measureDataTypeList.add("After Breakfast");
        measureDataTypeList.add("After Lunch");
        measureDataTypeList.add("After Dinner");
    	Spinner subModeDataListSpinner = (Spinner) findViewById(R.id.submodespinner);            
        subModeListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subModeDataListSpinner.setAdapter(subModeListSpinnerAdapter);
        if (isEdit) {
	        // Edit mode fills the sub-type list right away, since the locked type spinner never
	        // triggers onItemSelected.
	        setSubModeSpinner(EasyHealthCommonUtils.editHealthRecord.measureType);
	        subModeDataListSpinner.setBackgroundResource(R.drawable.editresult);
	        subModeDataListSpinner.setClickable(false);
        }
        
        // Set Up Current Date Into dateText View
        TextView dateText = (TextView) findViewById(R.id.edittextdate);
        final Calendar c = Calendar.getInstance();
        // In edit mode the pickers start from the stored creation time; otherwise they start from
        // now.
        if (isEdit) { c.setTimeInMillis(EasyHealthCommonUtils.editHealthRecord.creationDate); }
        Year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March, read as 2, is stored as 3.
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);
        
        // display the current date
        setDate(dateText, true, Year, Month, Day);
        
        dateText.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) 
            {
        		// Dialogs opened with showDialog are built by onCreateDialog on the first request
        		// and reused afterwards, so the picker's starting value is taken from the fields
        		// at that first request.
        		showDialog(DATE_DIALOG_ID);            	            
            }
        });
        
        // Set Up Current Time Into timeText View
        TextView timeText = (TextView) findViewById(R.id.edittexttime);
        Hour = c.get(Calendar.HOUR_OF_DAY);
        Minute = c.get(Calendar.MINUTE);
        
        // Current Time
        setTime(timeText, true, is24HourFormat, Hour, Minute);
        
        timeText.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) 
            {
        		showDialog(TIME_DIALOG_ID);            	            
            }
        });
        
        // the callback received when the user "sets" the Date in the DatePickerDialog
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
            {
            	Year = year;
            	// The picker gives a zero-based month; adding one keeps Month in the 1 to 12 form
            	// used everywhere else.
            	Month = monthOfYear + 1;
            	Day = dayOfMonth;
            	
                TextView dateText = (TextView) findViewById(R.id.edittextdate);

                // display the updated date
                setDate(dateText, true, Year, Month, Day);                                
            }
        };
        
        // the callback received when the user "sets" the Time in the TimePickerDialog
        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
            {
            	Hour = hourOfDay;
            	Minute = minute;
            	
            	TextView timeText = (TextView) findViewById(R.id.edittexttime);
            	
            	// Current Time
				setTime(timeText, true, view.is24HourView(), Hour, Minute);
            }
        };
        
        // Default data text view
        ((TextView)findViewById(R.id.datatext1)).setText("Result");
        
        // Ref unit
        boolean unit = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
        // Starting units for the first field: a true preference keeps mg/dl at position 0, and
        // false selects mmol/l at position 1.
        data1UnitTypeList.add("mg/dl");
        data1UnitTypeList.add("mmol/l");
        Spinner data1spinner = (Spinner) findViewById(R.id.dataspinner1);
        data1UnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        data1spinner.setAdapter(data1UnitSpinnerAdapter);
        if (!unit) {
        	data1spinner.setSelection(1);
        }
        
        // Rel unit
        Spinner data2spinner = (Spinner) findViewById(R.id.dataspinner2);
        data2UnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        data2spinner.setAdapter(data2UnitSpinnerAdapter);
        LinearLayout data2Layout = (LinearLayout) findViewById(R.id.data2);
        // The second field is shown only for blood pressure, where setData reveals it.
        data2Layout.setVisibility(View.GONE);                
                
        // Third data field, kept hidden
        Spinner data3spinner = (Spinner) findViewById(R.id.dataspinner3);
        data3UnitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        data3spinner.setAdapter(data3UnitSpinnerAdapter);
        LinearLayout data3Layout = (LinearLayout) findViewById(R.id.data3);
        // No branch of setData makes this field visible, so it stays hidden.
        data3Layout.setVisibility(View.GONE);
        
        // In edit mode the locked type spinner fires no selection event, so the unit fields are
        // filled directly from the stored type.
        if (isEdit) { setData(EasyHealthCommonUtils.editHealthRecord.measureType); }        
        
        ImageView saveImage = (ImageView) findViewById(R.id.save);
        // Saving follows fixed steps: read the units and text, parse the text, convert to the
        // stored unit, check the range, check the date, then insert or update. Any failed check
        // shows a toast and returns with nothing stored, and the screen stays open.
        saveImage.setOnClickListener(new ImageView.OnClickListener() 
        {
    		@Override
			public void onClick(View v) 
    		{
    			Spinner data1spinner = (Spinner) findViewById(R.id.dataspinner1);
    			Spinner data2spinner = (Spinner) findViewById(R.id.dataspinner2);
    			Spinner data3spinner = (Spinner) findViewById(R.id.dataspinner3);
    			
    			String unit1="";
    			String unit2="";
    			
    			// Reading a unit can fail if a spinner's position falls outside its list; the
    			// catch then leaves the unit strings empty.
    			try {
	    			// Unit 
	    			if (data1spinner.getSelectedItemPosition() >= 0) { unit1 = data1UnitTypeList.get(data1spinner.getSelectedItemPosition()); }
	    			if (data2spinner.getSelectedItemPosition() >= 0) { unit2 = data2UnitTypeList.get(data2spinner.getSelectedItemPosition()); }
	    			if (data3spinner.getSelectedItemPosition() >= 0) { String s = data3UnitTypeList.get(data3spinner.getSelectedItemPosition()); }
    			} catch (Exception e) { }
    			
    			EditText data1EditText = (EditText) findViewById(R.id.editdatatext1);
    			EditText data2EditText = (EditText) findViewById(R.id.editdatatext2);
    			EditText data3EditText = (EditText) findViewById(R.id.editdatatext3);
            	
    			// A field that is empty or cannot be parsed leaves its result at 0.0, and that
    			// value fails every minimum range check below.
    			float result1 = 0.0f;
    			float result2 = 0.0f;
            	
    			String data1Text = data1EditText.getText().toString();
    			String data2Text = data2EditText.getText().toString();
    			String data3Text = data3EditText.getText().toString();
            	
            	// Data 1; text that is not a number, such as "." alone, stays 0 and fails the range check
            	if(!TextUtils.isEmpty(data1Text)) { try { result1 = Float.parseFloat(data1Text); } catch(NumberFormatException e) { } }
				// Data 2            	
				if(!TextUtils.isEmpty(data2Text)) { try { result2 = Float.parseFloat(data2Text); } catch(NumberFormatException e) { } }
				// Data 3 is parsed but its value is not stored
				if(!TextUtils.isEmpty(data3Text)) { try { Float.parseFloat(data3Text); } catch(NumberFormatException e) { } }            	
            	
            	Spinner modeListSpinner = (Spinner) findViewById(R.id.modespinner);
            	// The type name is read back from measureTypeList and mapped to an id, and that id
            	// picks the validation branch.
            	String mode = measureTypeList.get(modeListSpinner.getSelectedItemPosition());
            	
            	int measureType = mapMeasureTypeStringWithId(mode);
            	
            	// Data Sanity
            	if ((measureType == MEASURE_TYPE_GLUCOSE) || (measureType == MEASURE_TYPE_CHOLESTEROL)) {
            		if(TextUtils.isEmpty(data1Text)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Result can not be empty");
            			return;
            		}
            		
            		// convert mmol to mg/dl
            		if (mapUnitTypeStringWithId(unit1) == 10) {
            			if (measureType == MEASURE_TYPE_GLUCOSE) {
            				result1 = result1 * 18.1f;
            			}
            			else {
            				result1 = result1 * 38.67f;
            			}
            		}
            		
            		// The limits apply to the value after conversion, so they are always given in
            		// mg/dl: 1 to 999 for glucose and 1 to 799 for cholesterol. The values 1.0 and
            		// 999.0 are both accepted.
            		float glucoseMinValThreshold = 0;
            		float glucoseMaxValThreshold = 0; 
            		String glucoseUnitString = "mg/dl";
            		if (measureType == MEASURE_TYPE_GLUCOSE) {
	            		glucoseMinValThreshold = 1.0f;
	                    glucoseMaxValThreshold = 999.0f;
            		}
            		else {
            			glucoseMinValThreshold = 1.0f;
	                    glucoseMaxValThreshold = 799.0f;
            		}
            		if((result1 < glucoseMinValThreshold) || (result1 > glucoseMaxValThreshold)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid Reading: " + "Allowed Range ( " + glucoseMinValThreshold + " - " + glucoseMaxValThreshold + " " + glucoseUnitString + " )");
            			return;
            		}
            	}
            	else if (measureType == MEASURE_TYPE_HEMOGLOBIN) {
            		if(TextUtils.isEmpty(data1Text)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Result can not be empty");
            			return;
            		}
            		
            		// convert mmol to g/dl
            		if (mapUnitTypeStringWithId(unit1) == 10) {
	       				 result1 = result1 * 1.61f;
	       			}
            		
            		float hbMinValThreshold = 1.0f;
            		float hbMaxValThreshold = 49.0f; 
            		String hbUnitString = "g/dl";
            		if((result1 < hbMinValThreshold) || (result1 > hbMaxValThreshold)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid Reading: " + "Allowed Range ( " + hbMinValThreshold + " - " + hbMaxValThreshold + " " + hbUnitString + " )");
            			return;
            		}
            	}else if (measureType == MEASURE_TYPE_URIC_ACID) {
            		if(TextUtils.isEmpty(data1Text)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Result can not be empty");
            			return;
            		}
            		
            		// convert mg to umol/l
            		if (mapUnitTypeStringWithId(unit1) == 9) {             			
       				 result1 = result1 * 59.5f;
            		}
            		
            		float uricAcidMinValThreshold = 59.5f;
            		float uricAcidMaxValThreshold = 2320.5f; 
            		String uricAcidUnitString = "\u00b5mol/l";
            		if((result1 < uricAcidMinValThreshold) || (result1 > uricAcidMaxValThreshold)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid Reading: " + "Allowed Range ( " + uricAcidMinValThreshold + " - " + uricAcidMaxValThreshold + " " + uricAcidUnitString + " )");
            			return;
            		}
            	}else if (measureType == MEASURE_TYPE_HbA1c) {
            		if(TextUtils.isEmpty(data1Text)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Result can not be empty");
            			return;
            		}
            		            
            		// HbA1c has only the "%" unit, so the value is checked as entered, from 1 to
            		// 99.9.
            		float hbA1cMinValThreshold = 1.0f;
            		float hbA1cMaxValThreshold = 99.9f; 
            		String hbA1cUnitString = "%";
            		if((result1 < hbA1cMinValThreshold) || (result1 > hbA1cMaxValThreshold)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid Reading: " + "Allowed Range ( " + hbA1cMinValThreshold + " - " + hbA1cMaxValThreshold + " " + hbA1cUnitString + " )");
            			return;
            		}
            	}
            	else {
            		// This branch covers blood pressure and any other type id that matched none of
            		// the branches above. Both fields are required.
            		if (TextUtils.isEmpty(data1Text) || TextUtils.isEmpty(data2Text)) {
            			EasyHealthCommonUtils.showToast(getApplicationContext(), "SBP or DBP can not be empty");
            			return;
            		}
            	
            		// Data Sanity
            		float bpMinValThreshold = 20.0f;
            		float bpMaxValThreshold = 399.0f;
            		String bpUnitString = "mmHg";
            	
            		// Each reading is converted on its own unit, so SBP and DBP may use different
            		// units. A unit that maps to id 5 multiplies the value by 7.5; for example, 16
            		// becomes 120, which falls inside 20 to 399.
            		if (!TextUtils.isEmpty(data1Text)) {
            			// convert kPa to mmHg
            			if (mapUnitTypeStringWithId(unit1) == 5) { result1 = result1 * 7.5f; }
         
                		if((result1 < bpMinValThreshold) || (result1 > bpMaxValThreshold)) {
                			EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid SBP Reading: " + "Allowed Range ( " + bpMinValThreshold + " - " + bpMaxValThreshold + " " + bpUnitString + " )");
                			return;
                		}         
            		}
            		
            		if (!TextUtils.isEmpty(data2Text)) {
            			// convert kPa to mmHg
            			if (mapUnitTypeStringWithId(unit2) == 5) { result2 = result2 * 7.5f; }
         
                		if((result2 < bpMinValThreshold) || (result2 > bpMaxValThreshold)) {
                			EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid DBP Reading: " + "Allowed Range ( " + bpMinValThreshold + " - " + bpMaxValThreshold + " " + bpUnitString + " )");
                			return;
                		}         
            		}            		
            	}            	            	
                
            	final Calendar measureRecordCalender = Calendar.getInstance();
            	// The measurement time is rebuilt from the picker fields with seconds and
            	// milliseconds at zero. Month is converted back to zero-based for Calendar.
            	measureRecordCalender.set(Year, Month-1, Day, Hour, Minute, 0);
            	measureRecordCalender.set(Calendar.MILLISECOND, 0);
            	
            	// Present Date/Time
            	final Calendar currentTimeCalender = Calendar.getInstance();            		
            	
            	// A positive difference means the measurement lies in the past. A time in the
            	// current minute, picked at 10:30:45, gives 45,000 ms and passes.
            	long diffInTime = currentTimeCalender.getTimeInMillis() - measureRecordCalender.getTimeInMillis();
            	
            	// 548 days
            	long maxHealthRecordTimeInMS = 548L * 24 * 3600 * 1000;
            	
            	
            	// The limit uses a long literal because 548 × 86,400,000 = 47,347,200,000 does not
            	// fit in an int. A difference exactly equal to the limit is still accepted.
            	if (diffInTime < 0) {
            		EasyHealthCommonUtils.showToast(getApplicationContext(), "Result can not be added for a future date");
            	}
            	else if (diffInTime > maxHealthRecordTimeInMS) {
            		EasyHealthCommonUtils.showToast(getApplicationContext(), "Result can not be older than 548 days");
            	}
            	else {
	            	HealthRecord healthRecord = new HealthRecord();
	            	// Only an edit carries the existing id over, so the update is aimed at that
	            	// record; a new record is built without one.
	            	if (isEdit) { healthRecord.id = new String(EasyHealthCommonUtils.editHealthRecord.id); } 
	            	// Relies on the user spinner having reported a selection, so that
	            	// userListSelectedItemPos points into userRecordList.
	            	healthRecord.userName = new String(userRecordList.get(userListSelectedItemPos).userName);
	            	// Both dates are set to the measurement time, not to the current time.
	            	healthRecord.creationDate = measureRecordCalender.getTimeInMillis();
	            	healthRecord.modificationDate = measureRecordCalender.getTimeInMillis();
	            	healthRecord.data1 = result1;
	            	healthRecord.data2 = result2;
	            	healthRecord.data3 = 0;
	            	healthRecord.measureType = measureType;
	            	
	            	Spinner subModeDataListSpinner = (Spinner) findViewById(R.id.submodespinner);            	
	            	
	            	// Only these types use a sub-type; the others leave measureDataType as
	            	// HealthRecord sets it by default.
	            	if ((measureType == MEASURE_TYPE_GLUCOSE) || (measureType == MEASURE_TYPE_CHOLESTEROL)|| (measureType == MEASURE_TYPE_WEIGHT)) {            	
	            		String measureDataTypeStr = measureDataTypeList.get(subModeDataListSpinner.getSelectedItemPosition());
	            		healthRecord.measureDataType = mapMeasureDataTypeStringWithId(measureDataTypeStr);
	            	}
	            	
	            	healthRecord.modelType = MODEL_TYPE_TALVELIA;
	            	
	            	// User ids are kept as strings and parsed to int here. The outcome arrives
	            	// later in onInsertResult or onUpdateResult, which close the screen.
	            	if (!isEdit) {
	            		insertHealthRecord(Integer.parseInt(userRecordList.get(userListSelectedItemPos).id), healthRecord);
	            	}
	            	else {
	            		updateHealthRecord(Integer.parseInt(userRecordList.get(userListSelectedItemPos).id), healthRecord);
	            	}
            	}
            }
    	});
		
		ImageView cancelImage = (ImageView) findViewById(R.id.cancel);
		cancelImage.setOnClickListener(new ImageView.OnClickListener() 
		{
    		@Override
			public void onClick(View v) 
    		{
            	// Closes with the RESULT_CANCELED set in onCreate.
            	finish();
    		}
    	});        
	}
     
    /**
     * Builds a dialog from the fields as they are when it is first requested. Month is made
     * zero-based for the picker, and the time picker follows the device's 24-hour setting. An
     * unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	Dialog dialog = null;

    	switch (id) {
	        case DATE_DIALOG_ID:
	        	dialog = new DatePickerDialog(this, dateSetListener, Year, Month-1, Day);
	            break;
	        case TIME_DIALOG_ID:
	        	if (is24HourFormat)
	        		dialog = new TimePickerDialog(this, timeSetListener, Hour, Minute, true);
	        	else
	        		dialog = new TimePickerDialog(this, timeSetListener, Hour, Minute, false);	        	
	            break;
        default:
        	dialog = null;
            break;
    	}
    	
    	return dialog;
    }
    
    /**
     * Rebuilds the sub-type list for a type id. Glucose and cholesterol each get four entries, and
     * the current entry in edit mode, or else the first, is selected. Any other non-negative id
     * hides the spinner, and a negative id changes nothing.
     */
    private void setSubModeSpinner(int mode)
    {
    	if (mode >= 0) {
	    	Spinner subModeListSpinner = (Spinner) findViewById(R.id.submodespinner);
	    	// Clearing first keeps entries from earlier types out of the list, because the adapter
	    	// shows this same list.
	    	measureDataTypeList.clear();
	    	int editsubModeSelectedItemPos = -1;
	    	if (mode == MEASURE_TYPE_GLUCOSE) {
	    		measureDataTypeList.add("Before Meal");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_GLU_BEFORE_MEAL)) editsubModeSelectedItemPos = 0;

	    		measureDataTypeList.add("After Breakfast");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST)) editsubModeSelectedItemPos = 1;
	    		
	    		measureDataTypeList.add("After Lunch");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_GLU_AFTER_LUNCH)) editsubModeSelectedItemPos = 2;
	        	
	    		measureDataTypeList.add("After Dinner");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_GLU_AFTER_DINNER)) editsubModeSelectedItemPos = 3;	    		
	    		
	    		subModeListSpinnerAdapter.notifyDataSetChanged();
	    		
	    		// If the stored sub-type matches none of the four entries, the first entry is
	    		// selected.
	    		if (isEdit && (editsubModeSelectedItemPos >= 0)) subModeListSpinner.setSelection(editsubModeSelectedItemPos);
	    		else subModeListSpinner.setSelection(0);
	    		
	    		subModeListSpinner.setVisibility(View.VISIBLE);
	    	}
	    	else if(mode == MEASURE_TYPE_CHOLESTEROL) {
	    		measureDataTypeList.add("Total");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL)) editsubModeSelectedItemPos = 0;

	    		measureDataTypeList.add("LDL");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_CHOLESTEROL_LDL)) editsubModeSelectedItemPos = 1;
	    		
	    		measureDataTypeList.add("HDL");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_CHOLESTEROL_HDL)) editsubModeSelectedItemPos = 2;
	        	
	    		measureDataTypeList.add("Triglycerides");
	    		if (isEdit && (EasyHealthCommonUtils.editHealthRecord.measureDataType == MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES)) editsubModeSelectedItemPos = 3;
	    		
	    		subModeListSpinnerAdapter.notifyDataSetChanged();
	    		
	    		if (isEdit && (editsubModeSelectedItemPos >= 0)) subModeListSpinner.setSelection(editsubModeSelectedItemPos);
	    		else subModeListSpinner.setSelection(0);
	    		
	    		subModeListSpinner.setVisibility(View.VISIBLE);
	    	}
	    	else {
	    		subModeListSpinner.setVisibility(View.GONE);
	    	}
    	}
    }
    
    /**
     * Refills the unit lists and input labels for a type id. It picks each starting unit from a
     * saved preference, shows or hides the second field, and then resets the three inputs to the
     * defaults. A negative id changes nothing.
     */
    private void setData(int mode)
    {
    	if (mode >= 0) {
    		
    		Spinner data1spinner = (Spinner) findViewById(R.id.dataspinner1);
    		Spinner data2spinner = (Spinner) findViewById(R.id.dataspinner2);
    		Spinner data3spinner = (Spinner) findViewById(R.id.dataspinner3);
    		
    		TextView data1Text = (TextView) findViewById(R.id.datatext1);
    		TextView data2Text = (TextView) findViewById(R.id.datatext2);
    		TextView data3Text = (TextView) findViewById(R.id.datatext3);
    		
    		EditText data1EditText = (EditText) findViewById(R.id.editdatatext1);
    		EditText data2EditText = (EditText) findViewById(R.id.editdatatext2);
    		EditText data3EditText = (EditText) findViewById(R.id.editdatatext3);
    		
    		LinearLayout data1Layout = (LinearLayout) findViewById(R.id.data1);
    		LinearLayout data2Layout = (LinearLayout) findViewById(R.id.data2);
    		LinearLayout data3Layout = (LinearLayout) findViewById(R.id.data3);
    		
    		// All three lists are cleared; in the single-value types the second and third lists
    		// stay empty.
    		data1UnitTypeList.clear();
    		data2UnitTypeList.clear();
    		data3UnitTypeList.clear();
    		
	    	if (mode == MEASURE_TYPE_GLUCOSE || mode == MEASURE_TYPE_CHOLESTEROL || mode == MEASURE_TYPE_URIC_ACID 
	    			|| mode == MEASURE_TYPE_HEMOGLOBIN || mode == MEASURE_TYPE_HbA1c || mode == MEASURE_TYPE_WEIGHT) {
	    		
	    		data1Text.setText("Result");
	    		
	    		if (mode == MEASURE_TYPE_GLUCOSE || mode == MEASURE_TYPE_CHOLESTEROL) {
		    		boolean unit = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
		    		
		    		data1UnitTypeList.add("mg/dl");
		    		data1UnitTypeList.add("mmol/l");
		    		data1UnitSpinnerAdapter.notifyDataSetChanged();
		    		
		    		// The mg/dl preference decides the starting unit here, and the hemoglobin and
		    		// uric acid branches below read the same key.
		    		if (unit) {
		            	data1spinner.setSelection(0);
		            }
		            else {
		            	data1spinner.setSelection(1);
		            }
	    		}else if (mode == MEASURE_TYPE_HEMOGLOBIN) {
		    		boolean unit = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
		    		
		    		data1UnitTypeList.add("g/dl");
		    		data1UnitTypeList.add("mmol/l");
		    		data1UnitSpinnerAdapter.notifyDataSetChanged();
		    		
		    		if (unit) {
		            	data1spinner.setSelection(0);
		            }
		            else {
		            	data1spinner.setSelection(1);
		            }
		    	}else if (mode == MEASURE_TYPE_URIC_ACID) {
		    		boolean unit = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
		    		
		    		data1UnitTypeList.add("mg/dl");
		    		data1UnitTypeList.add("\u00b5mol/l");
		    		data1UnitSpinnerAdapter.notifyDataSetChanged();
		    		
		    		if (unit) {
		            	data1spinner.setSelection(0);
		            }
		            else {
		            	data1spinner.setSelection(1);
		            }
		    	} else if (mode == MEASURE_TYPE_HbA1c) {
		    		
		    		data1UnitTypeList.add("%");
		    		data1UnitSpinnerAdapter.notifyDataSetChanged();
		    		data1spinner.setSelection(0);
		    	}else {
		    		// Given the outer condition, only the weight type reaches this branch; its own
		    		// kg preference chooses between kg and lbs.
		    		boolean unit = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_KG_unit_selectedKey, EasyHealthCommonUtils.shDefault_KG_unit_selectedVal);
		    		
		    		data1UnitTypeList.add("kg");
		    		data1UnitTypeList.add("lbs");
		    		data1UnitSpinnerAdapter.notifyDataSetChanged();
		    		
		    		if (unit) {
		            	data1spinner.setSelection(0);
		            }
		            else {
		            	data1spinner.setSelection(1);
		            }
		    	}
	    		
	            data1Layout.setVisibility(View.VISIBLE);
	            data2Layout.setVisibility(View.GONE);
	            data3Layout.setVisibility(View.GONE);             
	    	}
	    	else if (mode == MEASURE_TYPE_BP) {
	    		data1Text.setText("SBP");
	    		data2Text.setText("DBP");
	    		
	    		// For blood pressure a true preference starts both fields on kPa and false starts
	    		// both on mmHg. The third field keeps whatever visibility it already had.
	    		boolean unit = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, EasyHealthCommonUtils.shDefault_k_PA_unit_selectedVal);
	    		
	    		data1UnitTypeList.add("kPa");
	    		data1UnitTypeList.add("mmHg");
	    		
	    		data2UnitTypeList.add("kPa");
	    		data2UnitTypeList.add("mmHg");
	    		
	    		data1UnitSpinnerAdapter.notifyDataSetChanged();
	    		data2UnitSpinnerAdapter.notifyDataSetChanged();
	    		
	    		if (unit) {
	            	data1spinner.setSelection(0);
	            	data2spinner.setSelection(0);
	            }
	            else {
	            	data1spinner.setSelection(1);
	            	data2spinner.setSelection(1);
	            }
	            
	            data1Layout.setVisibility(View.VISIBLE);
		        data2Layout.setVisibility(View.VISIBLE);           
	    	}
	    		    	
	    	// In add mode the defaults are empty, so changing the type clears anything already
	    	// typed. In edit mode they restore the stored readings.
	    	data1EditText.setText(defaultData1);
    		data2EditText.setText(defaultData2);
    		data3EditText.setText(defaultData3);	    		
    	}
    }
    
    /**
     * Adds no behavior of its own; it only passes the call to the parent.
     */
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
        
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The text of the selected item is what the type branch maps to a type id.
		String spinnerText = parent.getItemAtPosition(position).toString();

		switch (parent.getId()) {
			case R.id.userspinner:
			{
				if (D) Log.d(TAG, "onItemSelected: (Select User Spinner) selected at position (" + position + ") with value: " + spinnerText);
				
				// Recorded so the save handler knows which entry of userRecordList owns the new
				// record.
				userListSelectedItemPos = position;
				break;
			}
			case R.id.modespinner:
			{
				if (D) Log.d(TAG, "onItemSelected: (Select User Spinner) selected at position (" + position + ") with value: " + spinnerText);
				// A new type rebuilds both the sub-type choices and the unit fields, and the
				// second call resets the typed values.
				setSubModeSpinner(mapMeasureTypeStringWithId(spinnerText));
				setData(mapMeasureTypeStringWithId(spinnerText));
				break;
			}
		}
	}
	
	/**
	 * Left empty, so the last selected positions stay in use.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	} 

	/**
	 * Receives the user records and keeps those not marked deleted. It chooses which one to
	 * preselect, then either fills the user spinner and wires the screen, or, when there are no
	 * usable users, opens the user menu and closes.
	 */
	@Override
	public void onQueryResult(int token, ArrayList<?> recordList)
	{
		if (recordList != null && (!recordList.isEmpty())) {
			int numUserRecord = recordList.size();
			int numUserExist = 0;
			// The stored default user is used for preselection only when no user id came with the
			// intent.
			String defaultUserId = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shDefaultUserIdKey, EasyHealthCommonUtils.shDefaultUserIdVal);
			int defaultUserIdIndex = -1;
			
			List<String> userList = new ArrayList<String>();
			
			Spinner userListSpinner = (Spinner) findViewById(R.id.userspinner);
			
			for (int userRecordIndex = 0; userRecordIndex < numUserRecord; userRecordIndex++)
			{
				UserRecord userRecord = (UserRecord) recordList.get(userRecordIndex);
				
				// Users with deleteFlag 0 are kept; other users are skipped, and the saved default
				// is reset if it named one of them.
				if (userRecord.deleteFlag == 0) {
	                userRecordList.add(userRecord);
	                
	            	userList.add(userRecord.userName);
	            	
	            	// index within the spinner list, which skips deleted users
	    			if (!TextUtils.isEmpty(UserId)) {
	    				// The index counts kept users only, so it matches the spinner position. If
	    				// two kept users share an id, the later one wins.
	    				if (UserId.equals(userRecord.id)) { defaultUserIdIndex = numUserExist; }
	    			}
	    			else {
	    				if (defaultUserId.equals(userRecord.id)) { defaultUserIdIndex = numUserExist; }
	    			}
	            	
	            	numUserExist++;
				}
				else {
	            	if (defaultUserId.equals(userRecord.id)) {
	            		EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shDefaultUserIdKey, EasyHealthCommonUtils.shDefaultUserIdVal);				
	            	}
				}
			}

			// Every record was marked deleted, so this case is handled the same way as an empty or
			// missing list.
			if (numUserExist < 1) {
				Intent userMenuIntent = new Intent(getApplicationContext(), EasyHealthUserMenu.class);
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from this activity.
				userMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(userMenuIntent);
				finish();
			}
			else {
				// Creating adapter for spinner
				ArrayAdapter<String> userListSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, userList);
				 
				// Drop down layout style - list view with radio button
				userListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 
				// Attach Adapter to Spinner
				userListSpinner.setAdapter(userListSpinnerAdapter);
				
				// In edit mode the user is locked, like the type and sub-type.
				if (isEdit) {
					userListSpinner.setBackgroundResource(R.drawable.editresult);
					userListSpinner.setClickable(false);
				}
				
				// With no match, the spinner keeps its default first position.
				if (defaultUserIdIndex >= 0) userListSpinner.setSelection(defaultUserIdIndex);
				
				// Wiring happens only now, so the save handler never runs before userRecordList
				// has entries.
				setClickListeners();
			}
		}
		else { // no user records
			Intent userMenuIntent = new Intent(getApplicationContext(), EasyHealthUserMenu.class);
			userMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(userMenuIntent);
			finish();
		}		
	}

	/**
	 * Closes the screen whatever the outcome. RESULT_OK is set only when the record was stored, so
	 * the caller sees cancelled on failure.
	 */
	@Override
	public void onInsertResult(int token, boolean isResultOK)
	{
		if (isResultOK) {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Health Record stored successfully");
			setResult(RESULT_OK);
		}
		else {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Health Record addition failure");
		}
		
		finish();
	}

	/**
	 * This screen makes no delete calls, so there is nothing to handle.
	 */
	@Override
	public void onDeleteResult(int token, boolean isResultOK)
	{
		
	}

	/**
	 * Matches onInsertResult: a toast for either outcome, RESULT_OK only on success, and the
	 * screen always closes.
	 */
	@Override
	public void onUpdateResult(int token, boolean isResultOK)
	{
		if (isResultOK) {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Health Record updated successfully");
			setResult(RESULT_OK);
		}
		else {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Health Record update failure");
		}
		
		finish();
	}
}
