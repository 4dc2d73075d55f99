/*
 * Lists the user's reminders in a ListView and opens EasyHealthReminderDetail to edit an existing
 * one or to add a new one. queryReminderRecord is called on create and again after the detail
 * screen returns RESULT_OK. onQueryResult then copies every returned record into
 * reminderRecordList, displays only records whose deleteFlag is 0, and remembers the first flagged
 * record in reminderRecordUpdateIndex. The add button hands that flagged record's id to the detail
 * screen, so adding reuses its slot, and the button is shown only when such a slot exists. Both
 * launch paths also pass a comma-joined list of reminder names.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EasyHealthReminder extends EasyHealthDBHelperActivity {
	private static final String TAG = "EasyHealthReminder";
	private static final boolean D = true;
	public static final String REMINDER_POPUP_KEY = "reminderPopUp";
	public static final String REMINDER_POPUP_VALUE_VIEW = "view";
	public static final String REMINDER_POPUP_VALUE_MAKE_DEFAULT = "makeDefault";
	
	/**
	 * Request code used for both detail launches; onActivityResult reloads only for this code.
	 */
	private static final int REMINDER_DETAIL_RESULT = 1;
	private static final int REMINDER_SELECTION_POPUP = 2;

	ListView reminderListView = null;
	TextView noReminderDataTextView = null;
	ImageView addReminderImageView = null;
	/**
	 * Holds the records of the last query in their returned order, including ones with a nonzero
	 * deleteFlag, so indexes taken in onQueryResult are valid here only because the list is empty
	 * before each query.
	 */
	ArrayList<ReminderRecord> reminderRecordList = null;
	/**
	 * Index into reminderRecordList of the first record with a nonzero deleteFlag, or -1 when
	 * there is none; while it is -1 the add click does nothing.
	 */
	int reminderRecordUpdateIndex = -1;
	/**
	 * Index of the record matched by the last list click, or -1 when the clicked title matched no
	 * record.
	 */
	int reminderRecordViewIndex = -1;
	/**
	 * Read once in onCreate from the system setting and passed to setTime for each row.
	 */
	boolean is24HourFormat = false;
	
	public static final String REMINDER_DETAIL_KEY = "reminderDetail";
	public static final String REMINDER_DETAIL_VALUE_DELETE = "delete";
	public static final String REMINDER_DETAIL_VALUE_SAVE = "save";
	public static final String REMINDER_DETAIL_VALUE_CANCEL = "cancel";
	
	private AdapterView.OnItemClickListener reminderListItemClickListner =  new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reset first, so a title that matches nothing leaves -1 and no detail screen opens.
			reminderRecordViewIndex = -1;
			// Each row is the HashMap built in onQueryResult, so the title key gives the
			// reminder's name.
			HashMap<String, String> clickedData = (HashMap<String, String>) parent.getItemAtPosition(position);
			String nameString = clickedData.get("reminder_title");
			if (nameString != null) {
				
				int numReminderRecord = reminderRecordList.size();
				// Takes the first record whose name equals the title, scanning flagged records as
				// well as displayed ones.
				for (int reminderRecordIndex = 0; reminderRecordIndex < numReminderRecord; reminderRecordIndex ++) {
					ReminderRecord reminderRecord = reminderRecordList.get(reminderRecordIndex);
					if (nameString.equals(reminderRecord.name)) {
						reminderRecordViewIndex = reminderRecordIndex;
						break;
					}
				}
				if (reminderRecordViewIndex >= 0) {
					Intent easyHealthReminderDetailIntent = new Intent(getApplicationContext(),
                            EasyHealthReminderDetail.class);
	                easyHealthReminderDetailIntent.putExtra(EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_KEY, EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_EDIT);
		            easyHealthReminderDetailIntent.putExtra(EasyHealthReminderDetail.REMINDER_DETAIL_RECORD_ID_KEY, reminderRecordList.get(reminderRecordViewIndex).id);
               		// Collects the names of all records except the selected id, each followed by a
               		// comma; with names A, B, C and B selected this gives "A,C,".
               		int numRecord = reminderRecordList.size();
			        String nameList = "";
			        for (int reminderRecordIndex = 0; reminderRecordIndex < numRecord; reminderRecordIndex ++) {
					   ReminderRecord record = reminderRecordList.get(reminderRecordIndex);
					   if (!reminderRecordList.get(reminderRecordViewIndex).id.equals(record.id)) {
						 nameList += record.name;
						 nameList += ",";
					   }
			        }
			        easyHealthReminderDetailIntent.putExtra(EasyHealthReminderDetail.REMINDER_DETAIL_NAMELIST_KEY, nameList);
	                startActivityForResult(easyHealthReminderDetailIntent, REMINDER_DETAIL_RESULT);
				}
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reminder);
		setBackAttributes();
		is24HourFormat = DateFormat.is24HourFormat(this);  
        
        // All three views start hidden; onQueryResult decides which of them to show.
        reminderListView = (ListView) findViewById(R.id.reminderlist);
        reminderListView.setVisibility(View.GONE);
        reminderListView.setScrollbarFadingEnabled(true);
        
        noReminderDataTextView = (TextView) findViewById(R.id.noReminderData);
        noReminderDataTextView.setVisibility(View.GONE);
        
        addReminderImageView = (ImageView) findViewById(R.id.reminderadd);
        addReminderImageView.setVisibility(View.GONE);
        
        // Created before the query so that onQueryResult can append to it.
        reminderRecordList = new ArrayList<ReminderRecord>();
        queryReminderRecord();
        
		ImageView addReminderImage = (ImageView) findViewById(R.id.reminderadd);
        addReminderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Does nothing until onQueryResult has found a flagged slot; the button is also
            	// hidden in that case.
            	if (reminderRecordUpdateIndex >= 0) {
	                Intent easyHealthReminderDetailIntent = new Intent(getApplicationContext(),
	                        EasyHealthReminderDetail.class);
	                easyHealthReminderDetailIntent.putExtra(EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_KEY, EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_ADD);
	                // ADD mode still sends an existing id, that of the first flagged record.
	                easyHealthReminderDetailIntent.putExtra(EasyHealthReminderDetail.REMINDER_DETAIL_RECORD_ID_KEY, reminderRecordList.get(reminderRecordUpdateIndex).id);
	                // Unlike the edit path, every record's name is included, flagged ones too,
	                // giving for example "A,B,C,".
	                int numReminderRecord = reminderRecordList.size();
			        String nameList = "";
			        for (int reminderRecordIndex = 0; reminderRecordIndex < numReminderRecord; reminderRecordIndex ++) {
					   ReminderRecord reminderRecord = reminderRecordList.get(reminderRecordIndex);
					   nameList += reminderRecord.name;
					   nameList += ",";
			        }
			        easyHealthReminderDetailIntent.putExtra(EasyHealthReminderDetail.REMINDER_DETAIL_NAMELIST_KEY, nameList);
		            startActivityForResult(easyHealthReminderDetailIntent, REMINDER_DETAIL_RESULT);
            	}
            }
        });			
	}
	
	/**
	 * Called when the activity is about to be destroyed.
	 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onQueryResult(int token, ArrayList<?> recordList) {
        // A null or empty result shows only the no-data text; the add button stays hidden because
        // no flagged slot exists.
        if (recordList == null || recordList.isEmpty()) {
     	   noReminderDataTextView.setVisibility(View.VISIBLE);
        } else {
           int numReminderRecord = recordList.size();
           int numReminderExist = 0;
           ListView reminderListView = (ListView) findViewById(R.id.reminderlist);
           String[] listFrom = null;
           int[] listTo = null;

		   // listFrom[i] is the map key whose value is shown in view listTo[i] of each
		   // reminder_list_item row.
		   listFrom = new String[4];
		   listFrom[0] = "reminder_title";
		   listFrom[1] = "reminder_frequency";
		   listFrom[2] = "reminder_datetime";
		   listFrom[3] = "reminder_status";

		   listTo = new int[4];
		   listTo[0] = R.id.remindertitle;
		   listTo[1] = R.id.reminderfrequency;
		   listTo[2] = R.id.reminderdatetime;
		   listTo[3] = R.id.reminderstatus;

		   //Data fetched
           List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
           
           // One Calendar is reused for every row and reset by setTimeInMillis each time.
           Calendar c = Calendar.getInstance();

           for (int reminderRecordIndex = 0; reminderRecordIndex < numReminderRecord; reminderRecordIndex ++) {
        	  ReminderRecord reminderRecord = (ReminderRecord)recordList.get(reminderRecordIndex);
        	  // Every record is kept, displayed or not, so an index here equals the same record's
        	  // index in reminderRecordList.
        	  reminderRecordList.add(reminderRecord);
        	  if (reminderRecord.deleteFlag == 0) {
				 HashMap<String, String> map = new HashMap<String, String>();
			     map.put("reminder_title", reminderRecord.name);
			     map.put("reminder_frequency", mapReminderTypeIdWithString(reminderRecord.reminderType));
			     c.setTimeInMillis(reminderRecord.reminderTime);
		         int Year = c.get(Calendar.YEAR);
			     // Calendar.MONTH is zero-based, so a March time gives 2 and is passed on as 3.
			     int Month = c.get(Calendar.MONTH) + 1;
	    	     int Day = c.get(Calendar.DAY_OF_MONTH);
			     int Hour = c.get(Calendar.HOUR_OF_DAY);
			     int Minute = c.get(Calendar.MINUTE);
			     String date = setDate(null, false, Year, Month, Day);
		         String time = setTime(null, false, is24HourFormat, Hour, Minute);
			     date += " " + time;
                 map.put("reminder_datetime", date);
				 map.put("reminder_status", mapReminderStatusIdWithString(reminderRecord.onOffFlag));
				 listData.add(map);
			     numReminderExist++;
        	  } else {
        	     // Only the first flagged record is kept as the slot for adding.
        	     if (reminderRecordUpdateIndex < 0) {
        	        reminderRecordUpdateIndex = reminderRecordIndex;
        	     }
        	  }
           }
           
           // With records A (flag 0), B (flag 1) and C (flag 0), the list shows A and C,
           // reminderRecordUpdateIndex is 1, and since 2 < 3 the add button appears; if every
           // record is flagged, only the no-data text and the add button show.
           if (numReminderExist > 0) {
              reminderListView.setVisibility(View.VISIBLE);

              SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.reminder_list_item, listFrom, listTo);
              reminderListView.setAdapter(adapter);
              reminderListView.setOnItemClickListener(reminderListItemClickListner);
           } else {
        	  noReminderDataTextView.setVisibility(View.VISIBLE);
           }

           if (numReminderExist < numReminderRecord) {
              addReminderImageView.setVisibility(View.VISIBLE);		
           }
        }
	}

	@Override
	public void onInsertResult(int token, boolean isResultOK) {
		
	}

	@Override
	public void onDeleteResult(int token, boolean isResultOK) {
		
	}

	@Override
	public void onUpdateResult(int token, boolean isResultOK) {
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   if (D) Log.d(TAG, "onActivityResult " + resultCode);

	   switch (requestCode) {
     	  case REMINDER_DETAIL_RESULT:
     		// Reload the reminder list when the detail screen reports a change
     		if (resultCode == Activity.RESULT_OK) {
     			// Both indexes must return to -1, because onQueryResult sets the add slot only
     			// while it is negative, so a stale value would survive the reload.
     			reminderRecordUpdateIndex = -1;
     			reminderRecordViewIndex = -1;
     			reminderListView = (ListView) findViewById(R.id.reminderlist);
     		    reminderListView.setVisibility(View.GONE);
     	        noReminderDataTextView = (TextView) findViewById(R.id.noReminderData);
     	        noReminderDataTextView.setVisibility(View.GONE);
     	        addReminderImageView = (ImageView) findViewById(R.id.reminderadd);
     	        addReminderImageView.setVisibility(View.GONE);
     	        // Cleared because onQueryResult appends, and its indexes assume an empty list.
     	        reminderRecordList.clear();
     			queryReminderRecord();
     		}
     		break;
     	  default:
     		break;
	   }
	}
}
