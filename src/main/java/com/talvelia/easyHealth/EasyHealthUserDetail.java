/*
 * Shows a form to add or edit one user's name, sex, birth date, weight and height, and saves it
 * through the database helper's asynchronous calls. onCreate reads the mode, the record id and a
 * comma-separated list of existing names from the intent. Edit mode queries the record first, and
 * onQueryResult fills the fields before setClickListeners wires the spinners, date picker and
 * Save/Cancel/Delete buttons; add mode wires them at once. Save checks the input, converts weight
 * to lbs and height to cm, and either updates the record or, when the name changes, asks before
 * deleting the user's result data. The delete, update and insert callbacks then run the next
 * database step, keep the stored user count in shared preferences, report the outcome and close
 * the activity.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.talvelia.easyHealth.EasyHealthContract.*;

public class EasyHealthUserDetail extends EasyHealthDBHelperActivity implements AdapterView.OnItemSelectedListener{

	private static final String TAG = "EasyHealthUserDetail";
	private static final boolean D = true;
	
	//Record type for Edit or Add
	public static final String USER_DETAIL_TYPE_KEY = "userDetailType";	
	public static final String USER_DETAIL_TYPE_VALUE_ADD = "add";
	public static final String USER_DETAIL_TYPE_VALUE_EDIT = "edit";	
	/**
	 * Mode string from the intent. In onCreate only the exact edit value loads a record; any other
	 * value, including null, starts with a blank record.
	 */
	String userDetailIntentValue;
	
	//Used only for EDIT record. This is the Database record Id stored as String.
	public static final String USER_DETAIL_RECORD_ID_KEY = "userDetailRecId";
	public static final String USER_DETAIL_NAMELIST_KEY = "userDetailNameList";
	/**
	 * Record id from the intent; onCreate finishes the activity when it is missing. It is copied
	 * into userRecord.id before save and delete, and the confirm dialog parses it as an int.
	 */
	private String userRecordUpdateId = null;
	
	//Used only for EDIT record. This is an Internal record structure object.
	public static final String USER_DETAIL_RECORD_KEY = "userDetailRecord";
	/**
	 * Built blank in add mode, or replaced by the query result in edit mode. setClickListeners and
	 * the save handler read and write it, so it must be set before they run.
	 */
	private UserRecord userRecord = null;
	/**
	 * Day, Month and Year hold the chosen birth date with Month counted from 1, while Calendar and
	 * DatePicker count from 0, so every hand-off adds or subtracts one.
	 */
	int Day;
	int Month;
	int Year;
	
	/**
	 * sex, weightUnit and heightUnit hold the current spinner choices as ids. onItemSelected
	 * updates them and the save handler reads them.
	 */
	private int sex;
	private int weightUnit;
	private int heightUnit;
	/**
	 * Names of existing users, split from the intent extra on commas. Save refuses a name that
	 * matches any entry, ignoring case.
	 */
	private String[] userNameList = null;
	
	private final int TRANSACTION_TYPE_NONE = 1;
	private final int TRANSACTION_TYPE_SAVE = 2;
	private final int TRANSACTION_TYPE_CANCEL = 3;
	private final int TRANSACTION_TYPE_DELETE = 4;
	/**
	 * Tells onDeleteResult which path started the deletion of result data: DELETE goes on to
	 * remove the user record, and any other value goes on to the rename update.
	 */
	private int transactionType = TRANSACTION_TYPE_NONE;
	
	/**
	 * Name typed at save time, kept so that onDeleteResult can apply it after a renamed user's
	 * result data has been deleted.
	 */
	String nameEditText = null;
	/**
	 * Unit preferences from shared preferences. They choose the spinners' starting units and the
	 * units of the values shown in edit mode.
	 */
	boolean inch_selected = true;
	boolean kg_selected = true; 
	private final int DATE_DIALOG_ID = 1;
	
	/**
	 * Created in setClickListeners, so the date dialog must not be built before that method has
	 * run.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener;
	ArrayAdapter<String> sexSpinnerAdapter = null;
	ArrayAdapter<String> weightSpinnerAdapter = null;
	ArrayAdapter<String> heightSpinnerAdapter = null;

	public EasyHealthUserDetail() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Item order matters, because setSelection works by index: index 1 means female, lbs or
		// cm.
		List<String> sexTypeList = new ArrayList<String>();
		List<String> weightTypeList = new ArrayList<String>();
		List<String> heightTypeList = new ArrayList<String>();
		sexTypeList.add("male");
		sexTypeList.add("female");
		weightTypeList.add("kg");
		weightTypeList.add("lbs");
		heightTypeList.add("inch");
		heightTypeList.add("cm");
		sexSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, sexTypeList);
		weightSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, weightTypeList);
		heightSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, heightTypeList);
		// Defaults match index 0 of each list, so the fields agree with a spinner the user never
		// touches.
		sex = SEX_MALE_ID;
		weightUnit = MEASURE_UNIT_TYPE_KG;
		heightUnit = MEASURE_UNIT_TYPE_INCH;
		inch_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_inch_unit_selectedKey, EasyHealthCommonUtils.shDefault_inch_unit_selectedVal);
		kg_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_KG_unit_selectedKey, EasyHealthCommonUtils.shDefault_KG_unit_selectedVal);		
				
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		// Set to cancelled first, so leaving by Back or Cancel reports no change. Only the
		// successful database callbacks replace it with RESULT_OK.
		setResult( Activity.RESULT_CANCELED );		
		setContentView( R.layout.add_user );
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		Bundle b = this.getIntent().getExtras();
		userDetailIntentValue = b.getString(USER_DETAIL_TYPE_KEY);
		userRecordUpdateId = b.getString(USER_DETAIL_RECORD_ID_KEY);
		// The name list extra is expected to be present. A single name with no commas gives a
		// one-element array.
		userNameList = b.getString(USER_DETAIL_NAMELIST_KEY).split(",");
		if(userRecordUpdateId == null)
			finish();
		
		// Edit mode waits for onQueryResult to fill the form and call setClickListeners; any other
		// mode wires the form now around an empty record.
		if(userDetailIntentValue != null && EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_EDIT.equals(userDetailIntentValue)) {
			queryUserRecord(userRecordUpdateId);						
		} else {
			userRecord = new UserRecord();
			setClickListeners();
		}
	}
	
	private void setClickListeners()
	{
		Spinner sexSpinner = (Spinner) findViewById(R.id.sexspinner);
		sexSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexSpinnerAdapter);
		// Restores the saved sex in edit mode; any value other than SEX_MALE selects female.
		if(userRecord != null && userRecord.sex != null)
			if(userRecord.sex.equals(SEX_MALE))
				sexSpinner.setSelection(0);
			else sexSpinner.setSelection(1);
		sexSpinner.setOnItemSelectedListener(this);

		Spinner weightUnitSpinner = (Spinner) findViewById(R.id.weightunitspinner);
		weightSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weightUnitSpinner.setAdapter(weightSpinnerAdapter);
		// Starts the spinner on the preferred unit and keeps weightUnit in step with it, since the
		// field defaults to kg.
		if(kg_selected == false) {
			weightUnitSpinner.setSelection(1);
			weightUnit = MEASURE_UNIT_TYPE_LBS;
		}
		weightUnitSpinner.setOnItemSelectedListener(this);

		Spinner heightUnitSpinner = (Spinner) findViewById(R.id.heightunitspinner);
		heightSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		heightUnitSpinner.setAdapter(heightSpinnerAdapter);
		if(inch_selected == false) {
			heightUnitSpinner.setSelection(1);
			heightUnit = MEASURE_UNIT_TYPE_CM;
		}
		heightUnitSpinner.setOnItemSelectedListener(this);

		TextView dateText = (TextView) findViewById(R.id.birthdate);
		LinearLayout ageTextLayout = (LinearLayout) findViewById(R.id.edittextagelayout);
		TextView ageTextView = (TextView) findViewById(R.id.edittextage);
		// The calendar starts at the stored birth date in edit mode and at today otherwise, and
		// setAge shows today as under one year.
		Calendar c = Calendar.getInstance();
		if(userDetailIntentValue != null && EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_EDIT.equals(userDetailIntentValue)) {
			c.setTimeInMillis(userRecord.birthDate);
			setAge(ageTextLayout, ageTextView, true, userRecord.birthDate);
		} else
			setAge(ageTextLayout, ageTextView, true, c.getTimeInMillis());
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH) + 1;
		Day = c.get(Calendar.DAY_OF_MONTH);
		setDate(dateText, true, Year, Month, Day);
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		// Picker months are 0-based. Picking 15 May 2000 gives month 4, which is stored as Month
		// 5, while the calendar used for the age takes the raw 4.
		dateSetListener =
		        new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						Year = year;
						Month = month + 1;
						Day = day;
						TextView dateText = (TextView) findViewById(R.id.birthdate);
						setDate(dateText, true, Year, Month, Day);
						LinearLayout ageTextLayout = (LinearLayout) findViewById(R.id.edittextagelayout);
						TextView ageTextView = (TextView) findViewById(R.id.edittextage);
						Calendar c = Calendar.getInstance();
						c.set(year, month, day);
						setAge(ageTextLayout, ageTextView, true, c.getTimeInMillis());
					}
			};
	
		// Capture our button from layout
		ImageView saveImage = (ImageView)findViewById(R.id.save);
		// Checks run in order: the name rules, the duplicate name, a future birth date, then
		// weight and height. Each failure shows a toast and returns before any database call.
		saveImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean userNameChange = false;
				transactionType = TRANSACTION_TYPE_SAVE;
				EditText nameEditTextView = (EditText) findViewById(R.id.edittextname);
				nameEditText = nameEditTextView.getText().toString();				
				if(TextUtils.isEmpty(nameEditText)) {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "User Name can not be empty");
					return;
				} else if(nameEditText.length() > 255) {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "User Name can not exceed 255 characters");
					return;
				} else if(nameEditText.charAt(0) == ' ') {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "User Name can not begin with space");
					return;
				}
				
				// Matching ignores case, so "ab" and "AB" count as the same user.
				if(userNameList != null) {
					int userListSize = userNameList.length;
					for(int userIndex=0; userIndex<userListSize; userIndex++)
						if(userNameList[userIndex].equalsIgnoreCase(nameEditText)) {
							EasyHealthCommonUtils.showToast(getApplicationContext(), "User already exists");
							return;
						}
				} 
			
				// Here the comparison keeps case, so in edit mode even a change of letter case
				// counts as a rename.
				if(userDetailIntentValue != null && EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_EDIT.equals(userDetailIntentValue)) {
					if(!nameEditText.equals(userRecord.userName))
						userNameChange = true;
				}
				
				if(sex == SEX_MALE_ID)
					userRecord.sex = SEX_MALE;
				else
					userRecord.sex = SEX_FEMALE;
				
				Calendar userBirthDateCalender = Calendar.getInstance();
				// The time of day is set to 00:00, so today's date passes the future-date check.
				// Seconds and milliseconds keep their current values.
				userBirthDateCalender.set(Year, Month - 1, Day, 0, 0);
				Calendar currentTimeCalender = Calendar.getInstance();
				
				if((currentTimeCalender.getTimeInMillis() - userBirthDateCalender.getTimeInMillis()) < 0) {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "Birth Date can not be of future date");
					return;
				} else userRecord.birthDate = userBirthDateCalender.getTimeInMillis();
				
				EditText weightEditTextView = (EditText)findViewById(R.id.edittextweight);
				String weightEditText = weightEditTextView.getText().toString();
				// An empty field leaves userRecord.weight as it was, which is the loaded value in
				// edit mode.
				if(!TextUtils.isEmpty(weightEditText)) {
					float weight = -1; // text that is not a number, such as "." alone, is refused as invalid
					try { weight = Float.parseFloat(weightEditText); } catch(NumberFormatException e) { } 
					// Negative numbers are refused as well; zero is accepted.
					if(weight < 0) {
						EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid User weight");
						return;
					}
					// Weight is stored in lbs
					if(weightUnit == MEASURE_UNIT_TYPE_KG)
						userRecord.weight = (float) (2.20462 * weight);
					else
						userRecord.weight = weight;
				}
	
				EditText heightEditTextView = (EditText) findViewById(R.id.edittextheight);
				String heightEditText = heightEditTextView.getText().toString();
				if(!TextUtils.isEmpty(heightEditText)) {
					float height = -1; // text that is not a number, such as "." alone, is refused as invalid
					try { height = Float.parseFloat(heightEditText); } catch(NumberFormatException e) { }
					if(height < 0) {
						EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid User height");
						return;
					}					
					// Height is stored in cm
					if(heightUnit == MEASURE_UNIT_TYPE_INCH)
						userRecord.height = (float) (2.54 * height);
					else
						userRecord.height = height;
				}
				
				// The password is always saved empty, and the id always comes from the intent.
				userRecord.passWord = "";				
				userRecord.id = userRecordUpdateId;
				if(!TextUtils.isEmpty(userRecord.userName)) {
					if(!userRecord.userName.equalsIgnoreCase(nameEditText)) {
						userNameChange = true;
					}
				}				
				// A rename goes through the confirm dialog, which first deletes the user's result
				// data; onDeleteResult then stores the new name. Without a rename the record is
				// updated at once.
				if(userNameChange) {
					createHRecordDeleteAlert(false);
				} else {																				
					userRecord.userName = nameEditText;
					updateUserRecord(userRecord);
				}
			}
		});
				
		ImageView cancelImage = (ImageView)findViewById(R.id.cancel);
		cancelImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transactionType = TRANSACTION_TYPE_CANCEL;
				finish();
			}
		});
		
		// In add mode Delete is greyed out and gets no listener. Any other mode wires it to the
		// delete confirmation.
		if(userDetailIntentValue != null && EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_ADD.equals(userDetailIntentValue)) {
			Resources res = getResources();
			// Capture our button from layout
			ImageView deleteImage = (ImageView)findViewById(R.id.delete);			
			deleteImage.setBackgroundColor(res.getColor(R.color.mainmenuitemfadedbkgd));
			Drawable deleteFadedImageDrawable = res.getDrawable(R.drawable.deletefaded);
			deleteImage.setImageDrawable(deleteFadedImageDrawable);
		}
		else {
			// Capture our button from layout
			ImageView deleteImage = (ImageView)findViewById(R.id.delete);
			deleteImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					transactionType = TRANSACTION_TYPE_DELETE;
					userRecord.id = userRecordUpdateId;
					createHRecordDeleteAlert(true);
				}
			});
		}
	}
	
	/**
	 * Returns the age in whole years. When setText is false or a view is null, it returns only the
	 * year difference, without the birthday adjustment, and touches no view.
	 */
	int setAge(LinearLayout textViewLayout, TextView textView, boolean setText, long birthDate) {
		Calendar birthDateCalender = Calendar.getInstance();
		birthDateCalender.setTimeInMillis(birthDate);
		Calendar currentDateCalender = Calendar.getInstance();
		int birthYear = birthDateCalender.get(Calendar.YEAR);
		int birthMonth = birthDateCalender.get(Calendar.MONTH) + 1;
		int birthDay = birthDateCalender.get(Calendar.DAY_OF_MONTH);
		int currentYear = currentDateCalender.get(Calendar.YEAR);
		int currentMonth = currentDateCalender.get(Calendar.MONTH) + 1;
		int currentDay = currentDateCalender.get(Calendar.DAY_OF_MONTH);
		
		int age = (currentYear - birthYear);
		if(!setText || textViewLayout == null || textView == null)
			return age;

		// Example: born 15 May 2000, today 10 March 2024. The year difference is 24, and month 3
		// comes before 5, so the age is 23.
		if((currentMonth < birthMonth) || (currentMonth == birthMonth && currentDay < birthDay))
				age--;
		// A negative age, from a future birth date, hides the age row. The row shows again once a
		// valid date is picked.
		if(age < 0) {
			textViewLayout.setVisibility(View.GONE);
		} else {
			if(textViewLayout.getVisibility() == View.GONE)
				textViewLayout.setVisibility(View.VISIBLE);
			if(age ==0)
				textView.setText("< 1 year");
			else
				textView.setText(Integer.toString(age) + " year");
		}
		
		return age;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
			case DATE_DIALOG_ID:
				// Opens on the current Year/Month/Day, converting Month back to 0-based.
				// dateSetListener must already exist, which setClickListeners ensures.
				dialog = new DatePickerDialog(this, dateSetListener, Year, Month - 1, Day);
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	
	/**
	 * Shows a yes/no dialog, and isDelete picks the deletion or rename text. YES deletes the
	 * user's result data through deleteHealthRecord, and onDeleteResult continues from there. NO
	 * only closes the dialog and leaves the form open. Integer.parseInt throws if userRecord.id is
	 * not a decimal integer.
	 */
	private void createHRecordDeleteAlert(boolean isDelete) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
		if(isDelete) {
			alertDialog.setTitle("User account deletion...");
			alertDialog.setMessage("User account deletion will erase User's result data! Do you want to proceed?");
		} else {
			alertDialog.setTitle("User account name change...");
			alertDialog.setMessage("User name change will erase User's previous result data! Do you want to proceed?");
		}
		
		alertDialog.setIcon(R.drawable.alert);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteHealthRecord(Integer.parseInt(userRecord.id));
			}
		});
 
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The item's text decides the value. Any text that doesn't match the male, kg or inch
		// constant counts as female, lbs or cm.
		String item = parent.getItemAtPosition(position).toString();
		switch(parent.getId())
		{
		case R.id.sexspinner:
			Log.d(TAG, "onItemSelected: sex spinner selected with value: " + item);
			if(SEX_MALE.equalsIgnoreCase(item))
				sex = SEX_MALE_ID;
			else
				sex = SEX_FEMALE_ID;
			break;
		case R.id.weightunitspinner:
			Log.d(TAG, "onItemSelected: weight spinner selected with value: " + item);
			if(MEASURE_UNIT_TYPE_KG_STR.equalsIgnoreCase(item))
				weightUnit = MEASURE_UNIT_TYPE_KG;
			else
				weightUnit = MEASURE_UNIT_TYPE_LBS;
			break;
		case R.id.heightunitspinner:
			Log.d(TAG, "onItemSelected: height spinner selected with value: " + item);
			if(MEASURE_UNIT_TYPE_INCH_STR.equalsIgnoreCase(item))
				heightUnit = MEASURE_UNIT_TYPE_INCH;						
			else
				heightUnit = MEASURE_UNIT_TYPE_CM;
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onQueryResult(int token, ArrayList<?> recordList) {
		// Exactly one record is expected. No record, several records or a null entry closes the
		// form.
		if(recordList != null && recordList.size() == 1) {
			userRecord = (UserRecord)recordList.get(0);
		    if(userRecord == null) {
		        finish();
		        return;
		    }
		    		    
			EditText nameEditTextView = (EditText) findViewById(R.id.edittextname);
			nameEditTextView.setText(userRecord.userName);

			// Locale.US fixes '.' as the decimal separator, so Float.valueOf can parse the
			// formatted text in any device locale.
			DecimalFormat newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			
			EditText weightEditTextView = (EditText) findViewById(R.id.edittextweight);
			float weight = userRecord.weight;
			// Stored lbs are shown as kg when kg is preferred. For example, 154.3234 / 2.20462 is
			// about 70.0, which #.## formats as "70" and which is shown as "70.0".
			if(kg_selected)
				weight = userRecord.weight/2.20462f;
			weight = Float.valueOf(newFormat.format(weight));
			weightEditTextView.setText(Float.toString(weight));

			EditText heightEditTextView = (EditText) findViewById(R.id.edittextheight);
			float height = userRecord.height;
			if(inch_selected)
				height = userRecord.height/2.54f;
			height = Float.valueOf(newFormat.format(height));
			heightEditTextView.setText(Float.toString(height));
			
			// Wiring comes after the record is loaded because setClickListeners reads its sex and
			// birth date.
			setClickListeners();
		} else
			finish();
	}

	@Override
	public void onInsertResult(int token, boolean isResultOK) {
		// Reports success to the caller only when the insert succeeded, and closes either way.
		if(isResultOK)
			setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDeleteResult(int token, boolean isResultOK) {
		if(isResultOK) {
			// Token 8: the user record itself has been deleted
			if(token == TOKEN_DB_DELETE_USER_RECORD) {
				EasyHealthCommonUtils.showToast(getApplicationContext(), "User Data Deleted successfully");
 
				// Deleting the user record lowers the stored user count by one.
				int NumUser = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumUserKey, EasyHealthCommonUtils.shDefaultNumUserVal);
				EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumUserKey, --NumUser);
				
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				// Any other successful delete token means the result data is gone, and
				// transactionType picks the next step: remove the user record for Delete, or save
				// the renamed record.
				if(transactionType == TRANSACTION_TYPE_DELETE) {
					deleteUserRecord(userRecord);
				} else {
					userRecord.userName = nameEditText;
					updateUserRecord(userRecord);
				}
			}
		} else {
			// Any failed deletion step stops the chain and closes the form, leaving the result
			// RESULT_CANCELED.
			EasyHealthCommonUtils.showToast(getApplicationContext(), "User Data Deletion failure");
			finish();
		}
	}

	@Override
	public void onUpdateResult(int token, boolean isResultOK) {
		if(isResultOK) {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "User Record Updated successfully");
			// num_user goes up by one only when a new user was added, not on edit or rename.
			int NumUser = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumUserKey, EasyHealthCommonUtils.shDefaultNumUserVal);
			if(EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_ADD.equals(userDetailIntentValue))
				EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumUserKey, ++NumUser);
			setResult(RESULT_OK);
		} else
			EasyHealthCommonUtils.showToast(getApplicationContext(), "User Record Update failure");
		// Closes whether or not the update succeeded; RESULT_OK is set only on success.
		finish();
	}
}
