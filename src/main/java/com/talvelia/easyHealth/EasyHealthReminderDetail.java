/*
 * Screen for creating or editing one reminder. It reads the request type, the existing reminder
 * names and a record id from the launching intent, then loads data through the database helper
 * base class. In edit mode the reminder record is queried first, and its result starts the
 * shopping query; in add mode a blank record is made and the shopping query starts at once. The
 * form is wired up only after the shopping result reaches onQueryResult. Spinner picks, the chosen
 * date and time and the linked shopping item live in fields and are copied into the record when
 * Save passes its checks. Save and Delete schedule or cancel an AlarmManager broadcast keyed by
 * the reminder token, then write to the database, and the result callbacks set the activity
 * result, keep the stored reminder count in step and close the screen.
 */
package com.talvelia.easyHealth;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord.*;

/**
 * One onItemSelected serves all four spinners, so the handler tells them apart by the spinner's
 * view id.
 */
public class EasyHealthReminderDetail extends EasyHealthDBHelperActivity implements AdapterView.OnItemSelectedListener {

    /**
     * The launching intent must carry the request type, a comma-separated list of existing
     * reminder names and a record id under these keys.
     */
    public static final String REMINDER_DETAIL_TYPE_KEY = "reminderDetailType";
    public static final String REMINDER_DETAIL_RECORD_KEY = "reminderDetailRecord";
    public static final String REMINDER_DETAIL_NAMELIST_KEY = "reminderDetailNameList";
    public static final String REMINDER_DETAIL_RECORD_ID_KEY = "reminderDetailRecId";
    public static final String REMINDER_DETAIL_TYPE_VALUE_ADD = "add";
    public static final String REMINDER_DETAIL_TYPE_VALUE_EDIT = "edit";
    /**
     * Anything other than the edit value is treated as a new reminder when the form is filled, but
     * token allocation and the faded delete button check for the add value exactly.
     */
    String reminderDetailIntentValue = null;
    /**
     * Record id taken from the intent; it is written into the record on save and on delete.
     */
    private String reminderRecordUpdateId = null;
    private ReminderRecord reminderRecord = null;
    /**
     * Names of existing reminders, compared case-insensitively against the typed title on save.
     */
    private String[] reminderNameList = null;
    /**
     * The delete callback reads the button last pressed to decide whether to keep deleting or to
     * save.
     */
    private final int TRANSACTION_TYPE_NONE = 1;
    private final int TRANSACTION_TYPE_SAVE = 2;
    private final int TRANSACTION_TYPE_CANCEL = 3;
    private final int TRANSACTION_TYPE_DELETE = 4;

    private int transactionType = TRANSACTION_TYPE_NONE;


    /**
     * Read once in onCreate; it picks the clock style of the time dialog.
     */
    boolean is24HourFormat = false;

    /**
     * Month is 1-based, unlike Calendar.MONTH, so one is subtracted wherever it goes back into a
     * Calendar or a DatePickerDialog.
     */
    int Year;
    int Month;
    int Day;
    int Hour;
    int Minute;

    /**
     * Keys passed to showDialog and matched in onCreateDialog.
     */
    private final int DATE_DIALOG_ID = 1;
    private final int TIME_DIALOG_ID = 2;
    private final int SHOPPING_LIST_DIALOG_ID = 3;
    private final int SHOPPING_ITEM_EDIT_DIALOG_ID = 4;

    /**
     * Created in setClickListeners and handed to the pickers built in onCreateDialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private TimePickerDialog.OnTimeSetListener timeSetListener;

    ArrayAdapter<String> categorySpinnerAdapter = null;
    ArrayAdapter<String> frequencySpinnerAdapter = null;
    ArrayAdapter<String> statusSpinnerAdapter = null;
    ArrayAdapter<String> addShoppingSpinnerAdapter = null;
    ArrayAdapter<String> shoppingListAdapter = null;
    ArrayAdapter<String> shoppingItemEditAdapter = null;

    /**
     * Current spinner values, set in setClickListeners and onItemSelected, then copied into the
     * record on save.
     */
    int categoryId = -1;
    int frequencyId = -1;
    int status = 0;
    boolean addShopping = false;

    private static final String TAG = "EasyHealthReminderDetail";
    /**
     * Turns debug logging on or off.
     */
    private static final boolean D = true;
	/**
	 * Holds the title typed at save time; the delete callback copies it into the record before
	 * updating.
	 */
	String nameEditText = null;

    /**
     * Filled in step with shoppingList from the same non-deleted records, so one index addresses
     * both lists.
     */
    ArrayList<ShoppingRecord> shoppingRecordList = null;

    List<String> shoppingList = null;
    /**
     * Position 0 means change and position 1 means delete; the edit dialog branches on that
     * position.
     */
    List<String> shoppingItemChangeList = null;

    /**
     * Position of the linked shopping item in both shopping lists, or -1 when no item is linked;
     * save stores "-1" as the item id in that case.
     */
    int shoppingRecordViewIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        is24HourFormat = DateFormat.is24HourFormat(this);


        List<String> categoryTypeList = new ArrayList<String>();
        List<String> frequencyTypeList = new ArrayList<String>();
        List<String> statusTypeList = new ArrayList<String>();

        // The order of these entries sets the spinner positions; in edit mode the stored category
        // is used directly as a position, so the order must match the stored values.
        categoryTypeList.add("Strip Expiration");
        categoryTypeList.add("Appointment");
        categoryTypeList.add("Product Purchase");
        categoryTypeList.add("Medicine Intake");
        categoryTypeList.add("Sync Result");
        categoryTypeList.add("Other");

        // Same rule as the categories: the stored reminder type is used directly as a spinner
        // position when editing.
        frequencyTypeList.add("One Time");
        frequencyTypeList.add("Daily");
        frequencyTypeList.add("Alternate Days");
        frequencyTypeList.add("Weekly");
        frequencyTypeList.add("Every 2 Weeks");
        frequencyTypeList.add("Monthly");

        // OFF sits at position 0 and ON at position 1; the stored on/off flag is used as the
        // position when editing.
        statusTypeList.add("OFF");
        statusTypeList.add("ON");

        shoppingItemChangeList = new ArrayList<String>();
        shoppingItemChangeList.add("Change");
        shoppingItemChangeList.add("Delete");

        // Creating adapter for spinner
        categorySpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categoryTypeList);

        frequencySpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, frequencyTypeList);

        statusSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, statusTypeList);

        shoppingRecordList = new ArrayList<ShoppingRecord>();

        // A window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Default result, so any finish before a successful write reports a cancel to the caller.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.add_reminder);

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout addShoppingLayout = (LinearLayout) findViewById(R.id.addshoppingitemlayout);
        LinearLayout shoppingDetailLayout = (LinearLayout) findViewById(R.id.shoppingitemdetaillayout);

        // Both shopping sections stay hidden until setClickListeners knows whether there are
        // shopping items to show.
        addShoppingLayout.setVisibility(View.GONE);
        shoppingDetailLayout.setVisibility(View.GONE);

        Bundle b = getIntent().getExtras();
        reminderDetailIntentValue = b.getString(REMINDER_DETAIL_TYPE_KEY);

        // The names arrive as one string, so a reminder name that contains a comma would split
        // into two entries.
        reminderNameList = b.getString(REMINDER_DETAIL_NAMELIST_KEY).split(",");

        if (EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue)) {
            if (D) {
                Log.v(TAG, "reminder record EDIT trigger");
            }
        } else {
            if (D) {
                Log.v(TAG, "reminder record ADD trigger");
            }
        }

        reminderRecordUpdateId = b.getString(REMINDER_DETAIL_RECORD_ID_KEY);

        // finish() only schedules closing; onCreate still runs to its end after this call.
        if (reminderRecordUpdateId == null) {
            this.finish();
        }

        // Both paths end in setClickListeners: the edit path goes through two query results, the
        // add path through one.
        if (reminderDetailIntentValue != null
            && EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue)) {
            queryReminderRecord(reminderRecordUpdateId);
        } else {
            reminderRecord = new ReminderRecord();
            queryShoppingRecord();
        }

    }

    /**
     * Fills the form and attaches every listener. It is called from onQueryResult after the
     * shopping records arrive, so in edit mode reminderRecord already holds the loaded record. It
     * sets the spinners, the shopping section, the date and time texts, the picker listeners and
     * the Save, Cancel and Delete buttons.
     */
    private void setClickListeners() {

        boolean newReminder = true;

        if (reminderDetailIntentValue != null
                && EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue)) {
            if (D) {
                Log.v(TAG, "new reminder = false");
            }
            newReminder = false;
        } else {
            if (D) {
                Log.v(TAG, "new reminder = true");
            }
        }

        // Only an edited reminder has a title to show; a new one starts with the field as laid
        // out.
        if (newReminder == false) {

            EditText nameEditTextView = (EditText) findViewById(R.id.edittexttitle);

            nameEditText = reminderRecord.name;

            nameEditTextView.setText(nameEditText);

        }


        List<String> addShoppingItemList = new ArrayList<String>();

        addShoppingItemList.add("No");
        addShoppingItemList.add("Yes");

        addShoppingSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, addShoppingItemList);

        // Spinner Drop down elements
        Spinner categorySpinner = (Spinner) findViewById(R.id.category);

        // Drop down layout style - list view with radio button
        categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        categorySpinner.setAdapter(categorySpinnerAdapter);

        if (newReminder == false) {
            // In edit mode the stored value picks the spinner position; in add mode the first
            // entry is shown and its text is mapped to an id, so the field holds a value even
            // before the user touches the spinner.
            categoryId = reminderRecord.reminderCategory;
            categorySpinner.setSelection(categoryId);
        } else {
            categorySpinner.setSelection(0);
            categoryId = mapReminderCategoryStringWithId(categorySpinner.getItemAtPosition(0).toString());
        }

        if (D) {
            Log.d(TAG, "setClickListeners: category: " + categoryId);
        }

        categorySpinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        Spinner frequencySpinner = (Spinner) findViewById(R.id.frequency);

        // Drop down layout style - list view with radio button
        frequencySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        frequencySpinner.setAdapter(frequencySpinnerAdapter);

        if (newReminder == false) {
            frequencyId = reminderRecord.reminderType;
            frequencySpinner.setSelection(frequencyId);
        } else {
            frequencySpinner.setSelection(0);
            frequencyId = mapReminderTypeStringWithId(frequencySpinner.getItemAtPosition(0).toString());
        }

        frequencySpinner.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        Spinner onoffstatusSpinner = (Spinner) findViewById(R.id.onoffstatus);

        // Drop down layout style - list view with radio button
        statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        onoffstatusSpinner.setAdapter(statusSpinnerAdapter);

        if (newReminder == false) {
            status = reminderRecord.onOffFlag;
            onoffstatusSpinner.setSelection(status);
        } else {
            onoffstatusSpinner.setSelection(0);
            status = mapStatusStringWithId(onoffstatusSpinner.getItemAtPosition(0).toString());
        }

        onoffstatusSpinner.setOnItemSelectedListener(this);

        LinearLayout addShoppingLayout = (LinearLayout) findViewById(R.id.addshoppingitemlayout);
        LinearLayout shoppingDetailLayout = (LinearLayout) findViewById(R.id.shoppingitemdetaillayout);

        Spinner addshoppingItemSpinner = (Spinner) findViewById(R.id.addshoppingitem);

        // Drop down layout style - list view with radio button
        addShoppingSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        addshoppingItemSpinner.setAdapter(addShoppingSpinnerAdapter);

        // Starting on "No" keeps the add-shopping spinner from opening the shopping dialog when it
        // first reports a selection.
        addshoppingItemSpinner.setSelection(0);

        // The shopping controls are shown only when at least one non-deleted shopping item exists;
        // otherwise both sections stay hidden and the link stays at -1.
        if (shoppingRecordList.size() > 0
                && shoppingList != null) {

            TextView shoppingDetailTextView = (TextView) findViewById(R.id.shoppingitemdetailtext);

            // An edited reminder with a linked item shows that item's name; every other case shows
            // the "add item" spinner.
            if (newReminder == false
                    && !reminderRecord.shoppingItemId.equals("-1")) {

                shoppingDetailLayout.setVisibility(View.VISIBLE);

                int shoppingListSize = shoppingRecordList.size();

                for (int shoppingRecordIndex = 0; shoppingRecordIndex < shoppingListSize; shoppingRecordIndex++) {
                    ShoppingRecord shoppingRecord = shoppingRecordList.get(shoppingRecordIndex);

                    // Records are matched by id, and the found position becomes the current link.
                    if (reminderRecord.shoppingItemId.equals(shoppingRecord.id)) {
                        shoppingDetailTextView.setText(shoppingRecord.name);
                        shoppingRecordViewIndex = shoppingRecordIndex;
                        break;
                    }
                }
            } else {
                addShoppingLayout.setVisibility(View.VISIBLE);
            }

            // Both list adapters force black text on each row view they return.
            shoppingListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                                                           shoppingList) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);

                    int textColor = Color.parseColor("#000000");

                    textView.setTextColor(textColor);

                    return textView;
                }
            };

            shoppingItemEditAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                                                               shoppingItemChangeList) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);

                    int textColor = Color.parseColor("#000000");

                    textView.setTextColor(textColor);

                    return textView;
                }
            };

            // The add-shopping spinner gets the listener only here, so it does nothing when there
            // are no shopping items.
            addshoppingItemSpinner.setOnItemSelectedListener(this);

            // Tapping the linked item's name opens the change/delete dialog.
            shoppingDetailTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showDialog(SHOPPING_ITEM_EDIT_DIALOG_ID);
                }
            });
        }

        Calendar c = Calendar.getInstance();


        // A new reminder starts at the current date and time; an edited one starts at its stored
        // time.
        if (newReminder == false) {
            c.setTimeInMillis(reminderRecord.reminderTime);
        }

        Year = c.get(Calendar.YEAR);
        // Calendar months count from 0, so for March Calendar.MONTH gives 2 and Month becomes 3.
        Month = c.get(Calendar.MONTH) + 1;
        Day = c.get(Calendar.DAY_OF_MONTH);

        TextView dateText = (TextView) findViewById(R.id.datetext);

        setDate(dateText, true, Year, Month, Day);

        dateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        TextView timeText = (TextView) findViewById(R.id.timetext);

        Hour = c.get(Calendar.HOUR_OF_DAY);
        Minute = c.get(Calendar.MINUTE);

        setTime(timeText, true, is24HourFormat, Hour, Minute);

        timeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });

        // The picker gives a 0-based month, so a picked March arrives as 2 and is stored as 3.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Year = year;
                Month = month + 1;
                Day = day;

                TextView dateText = (TextView) findViewById(R.id.datetext);

                setDate(dateText, true, Year, Month, Day);
            }
        };

        timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Hour = hourOfDay;
                Minute = minute;

                TextView timeText = (TextView) findViewById(R.id.timetext);

                // The time text follows the picker's own clock style, which onCreateDialog set
                // from is24HourFormat.
                setTime(timeText, true, view.is24HourView(), Hour, Minute);
            }
        };

        ImageView saveImage = (ImageView) findViewById(R.id.save);

        // Save runs its checks in order and stops at the first one that fails, with a toast; only
        // a fully valid form reaches the alarm and database calls.
        saveImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                transactionType = TRANSACTION_TYPE_SAVE;

                EditText nameEditTextView = (EditText) findViewById(R.id.edittexttitle);

                nameEditText = nameEditTextView.getText().toString();

                if (TextUtils.isEmpty(nameEditText)) {
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Title can not be empty");
                    return;
                }

                // Titles longer than 64 characters are refused, so a 65-character title stops
                // here.
                int sz = nameEditText.length();

                if (sz > 64) {
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Title can not exceed 64 characters");
                    return;
                }

                // Only a plain space (0x20) at the start is refused; other leading whitespace
                // passes.
                if (nameEditText.charAt(0) == 0x20) {
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Title can not begin with space");
                    return;
                }

                if (reminderNameList != null) {
                    int reminderListSize = reminderNameList.length;

                    for (int reminderIndex = 0; reminderIndex < reminderListSize; reminderIndex++) {
                        // The match ignores case, so "Walk" is refused when "walk" is already in
                        // the list.
                        if (reminderNameList[reminderIndex].equalsIgnoreCase(nameEditText)) {
                            EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder item already exists");

                            return;
                        }
                    }
                }

                if (reminderDetailIntentValue != null
                    && EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue)) {
                    if (nameEditText.equals(reminderRecord.name)) {
                    } else {
                    }
                }

                Calendar reminderRecordCalender = Calendar.getInstance();

                // Seconds and milliseconds are cleared, so the reminder fires at the start of the
                // chosen minute.
                reminderRecordCalender.set(Year, Month - 1, Day, Hour, Minute);

                reminderRecordCalender.set(Calendar.SECOND, 0);
                reminderRecordCalender.set(Calendar.MILLISECOND, 0);

                Calendar currentTimeCalender = Calendar.getInstance();

                // Measured from now, so a time in the current minute can already be in the past:
                // at 10:15:30, a pick of 10:15 gives -30000 ms and is refused.
                long diffInTime = reminderRecordCalender.getTimeInMillis() - currentTimeCalender.getTimeInMillis();

                // 30 days
                long maxReminderRecordTimeInMS = 2592000000L;

                // 2592000000 ms is 30 × 24 × 60 × 60 × 1000, exactly thirty days ahead of now.
                if (diffInTime < 0) {
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder can not be added for a past date & time");

                    return;
                }

                if (diffInTime > maxReminderRecordTimeInMS) {
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder can not be added 30 days in advance");

                    return;
                }


                boolean reminderStatusChange = false;

                if (reminderDetailIntentValue != null
                    && EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_EDIT.equals(reminderDetailIntentValue)) {
                    // A change in on/off state, time or frequency means the old alarm no longer
                    // fits. It is cancelled first because setReminderAlarm schedules nothing when
                    // the reminder is now OFF.
                    if ((reminderRecord.onOffFlag != status)
                        || reminderRecord.reminderTime != reminderRecordCalender.getTimeInMillis()
                        || (reminderRecord.reminderType != frequencyId)) {
                        reminderStatusChange = true;
                    }
                }

                if (reminderStatusChange == true) {
                    deleteReminderAlarm(reminderRecord);
                }

                // All form values are copied in only after every check has passed, so a refused
                // save leaves the record as it was.
                reminderRecord.id = reminderRecordUpdateId;
                reminderRecord.reminderCategory = categoryId;
                reminderRecord.reminderType = frequencyId;
                reminderRecord.onOffFlag = status;
                reminderRecord.name = nameEditText;
                reminderRecord.reminderTime = reminderRecordCalender.getTimeInMillis();
                // A link index of -1 stores "-1", the same marker setClickListeners checks when
                // editing.
                if (shoppingRecordViewIndex == -1) {
                    reminderRecord.shoppingItemId = "-1";
                } else {
                    reminderRecord.shoppingItemId = shoppingRecordList.get(shoppingRecordViewIndex).id;
                }

                if (reminderDetailIntentValue != null
                    && EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_ADD.equals(reminderDetailIntentValue)) {
                    // Only new reminders get a token, taken as the stored counter plus one and
                    // written back so the next reminder gets a different one.
                    int reminderToken = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shReminderTokenKey, EasyHealthCommonUtils.shDeafaultReminderTokenVal);

                    reminderRecord.reminderToken = ++reminderToken;

                    // Zero is skipped because deleteReminderAlarm treats a zero token as "no
                    // alarm": a stored -1 would give 0, so it becomes 1, and 1 is saved.
                    if (reminderRecord.reminderToken == 0) {
                        reminderRecord.reminderToken = ++reminderToken;
                    }

                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shReminderTokenKey, reminderToken);
                }

                // The alarm is scheduled before the database write; the update result callback
                // then reports back and closes the screen.
                setReminderAlarm(reminderRecord);

                updateReminderRecord(reminderRecord);

            }
        });

        ImageView cancelImage = (ImageView) findViewById(R.id.cancel);

        cancelImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancel leaves the default cancelled result in place.
                transactionType = TRANSACTION_TYPE_CANCEL;

                finish();
            }
        });

        // A new reminder has nothing to delete, so its delete button is only faded and gets no
        // click listener.
        if (reminderDetailIntentValue != null
            && EasyHealthReminderDetail.REMINDER_DETAIL_TYPE_VALUE_ADD.equals(reminderDetailIntentValue)) {
            Resources res = getResources();

            ImageView deleteImage = (ImageView) findViewById(R.id.delete);

            deleteImage.setBackgroundColor(res.getColor(R.color.mainmenuitemfadedbkgd));

            Drawable deleteFadedImageDrawable = res.getDrawable(R.drawable.deletefaded);

            deleteImage.setImageDrawable(deleteFadedImageDrawable);
        } else {
            ImageView deleteImage = (ImageView) findViewById(R.id.delete);

            deleteImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Marks the transaction so that onDeleteResult keeps deleting rather than
                    // saving.
                    transactionType = TRANSACTION_TYPE_DELETE;

                    reminderRecord.id = reminderRecordUpdateId;

                    // The alarm is cancelled before the record is removed, while the record still
                    // carries its id and token.
                    deleteReminderAlarm(reminderRecord);

                    deleteReminderRecord(reminderRecord);

                }
            });
        }
    }

    /**
     * Schedules the reminder's broadcast only when it is switched on. The token is the
     * PendingIntent request code, so each reminder has its own alarm, and the same token later
     * cancels it.
     */
    void setReminderAlarm(ReminderRecord reminderRecord) {

        if (reminderRecord.onOffFlag == REMINDER_STATUS_ON) {
            if (D) {
                Log.v(TAG, "setReminderAlarm: setting alarm for id: " + reminderRecord.id + " token: " +
                           reminderRecord.reminderToken);
            }

            Intent alarmIntent = new Intent(this, EasyHealthBroadcastAlarmReceiver.class);

            alarmIntent.putExtra("reminder_id", reminderRecord.id);

            alarmIntent.putExtra("reminder_token", reminderRecord.reminderToken);

            // AlarmManager replaces an existing alarm whose PendingIntent is equal, so saving an
            // edited reminder with the same token overwrites its earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reminderRecord.reminderToken, alarmIntent, 0);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            // One-time reminders fire once at the stored time; every other type repeats from that
            // time.
            if (reminderRecord.reminderType == REMINDER_TYPE_ONCE) {
                if (D) {
                    Log.v(TAG, "setReminderAlarm: setting singleshot alarm: reminderTime: " +
                               reminderRecord.reminderTime);
                }

                am.set(AlarmManager.RTC_WAKEUP, reminderRecord.reminderTime, pendingIntent);
            }
            else
            {
                // one day
                long intervalMillis = AlarmManager.INTERVAL_DAY;

                // The interval starts at one day and is scaled by type: fortnightly gives 86400000
                // × 14 = 1209600000 ms. Any type not listed keeps the one-day interval.
                switch (reminderRecord.reminderType) {
                    case REMINDER_TYPE_DAILY:
                        if (D) {
                            Log.v(TAG, "setReminderAlarm: setting daily alarm: intervalMillis: " + intervalMillis);
                        }

                        break;
                    case REMINDER_TYPE_AFTER_2_DAY:
                        intervalMillis *= 2L;

                        if (D) {
                            Log.v(TAG, "setReminderAlarm: setting after 2 days alarm: intervalMillis: " +
                                       intervalMillis);
                        }

                        break;
                    case REMINDER_TYPE_WEEKLY:
                        intervalMillis *= 7L;

                        if (D) {
                            Log.v(TAG, "setReminderAlarm: setting weekly alarm: intervalMillis: " + intervalMillis);
                        }

                        break;
                    case REMINDER_TYPE_FORTNIGHTLY:
                        intervalMillis *= 14L;

                        if (D) {
                            Log.v(TAG, "setReminderAlarm: setting fortnightly alarm: intervalMillis: " +
                                       intervalMillis);
                        }

                        break;
                    case REMINDER_TYPE_MONTHLY:
                        // Monthly is a fixed 30 days, not a calendar month.
                        intervalMillis *= 30L;

                        if (D) {
                            Log.v(TAG, "setReminderAlarm: setting monthly alarm: intervalMillis: " + intervalMillis);
                        }
                        break;
                }

                if (D) {
                    Log.v(TAG, "setReminderAlarm: setting repetitive alarm: reminderTime: " +
                               reminderRecord.reminderTime + " intervalMillis: " + intervalMillis);
                }

                // The first alarm fires at the stored time and then repeats at the interval.
                am.setRepeating(AlarmManager.RTC_WAKEUP, reminderRecord.reminderTime, intervalMillis, pendingIntent);
            }
        }
    }

    /**
     * Cancels the broadcast scheduled by setReminderAlarm. It rebuilds a PendingIntent for the
     * same receiver with the same request code, which AlarmManager matches to the registered one.
     */
    void deleteReminderAlarm(ReminderRecord reminderRecord) {
        if (D) {
            Log.v(TAG,
                  "deleteReminderAlarm: deleting alarm for id: " + reminderRecord.id + " token: " +
                  reminderRecord.reminderToken);
        }

        // A record with no id, or with the text "null" as its id, is taken to have no alarm to
        // cancel.
        if (reminderRecord.id == null || reminderRecord.id.equalsIgnoreCase("null")) {
            return;
        }

        // Token 0 is never handed out by save, so it means no alarm was scheduled.
        if (reminderRecord.reminderToken == 0) {
            return;
        }

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent alarmIntent = new Intent(this, EasyHealthBroadcastAlarmReceiver.class);

        alarmIntent.putExtra("reminder_id", reminderRecord.id);

        alarmIntent.putExtra("reminder_token", reminderRecord.reminderToken);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reminderRecord.reminderToken, alarmIntent, 0);

        am.cancel(pendingIntent);
    }

    /**
     * Builds the dialogs opened through showDialog. The activity keeps each dialog once it is
     * created, so this runs once per id and the pickers keep their own state after that. It
     * returns null for an unknown id, or for a shopping dialog whose adapter was never built.
     */
    protected Dialog onCreateDialog(int id) {

        AlertDialog aleartDialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                // The picker wants a 0-based month, so the stored 1-based Month is lowered by one.
                aleartDialog = new DatePickerDialog(this, dateSetListener, Year, Month - 1, Day);
                break;
            case TIME_DIALOG_ID:
                if (is24HourFormat) {
                    aleartDialog = new TimePickerDialog(this, timeSetListener, Hour, Minute, true);
                } else {
                    aleartDialog = new TimePickerDialog(this, timeSetListener, Hour, Minute, false);
                }

                break;
            case SHOPPING_LIST_DIALOG_ID:
                if (shoppingListAdapter != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Select Shopping Item");

                    builder.setAdapter(shoppingListAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (D) {
                                Log.i(TAG, "Shopping list: item " + which + " clicked");
                            }

                            // The clicked row's position becomes the link, valid for both shopping
                            // lists because they were filled in step.
                            shoppingRecordViewIndex = which;

                            LinearLayout addShoppingLayout = (LinearLayout) findViewById(R.id.addshoppingitemlayout);
                            LinearLayout shoppingDetailLayout = (LinearLayout) findViewById(R.id.shoppingitemdetaillayout);

                            // Choosing an item swaps the "add item" spinner for the item's name.
                            addShoppingLayout.setVisibility(View.GONE);
                            shoppingDetailLayout.setVisibility(View.VISIBLE);

                            TextView shoppingDetailTextView = (TextView) findViewById(R.id.shoppingitemdetailtext);

                            shoppingDetailTextView.setText(shoppingList.get(shoppingRecordViewIndex));
                        }
                    });
                    aleartDialog = builder.create();
                    // These list dialogs can't be dismissed with Back, so the user has to pick a
                    // row.
                    aleartDialog.setCancelable(false);
                }
                break;
            case SHOPPING_ITEM_EDIT_DIALOG_ID:
                if (shoppingItemEditAdapter != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("Delete/Change Shopping Item?");

                    builder.setAdapter(shoppingItemEditAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (D) {
                                Log.i(TAG, "Shopping item edit : item " + which + " clicked");
                            }

                            LinearLayout addShoppingLayout = (LinearLayout) findViewById(R.id.addshoppingitemlayout);
                            LinearLayout shoppingDetailLayout = (LinearLayout) findViewById(R.id.shoppingitemdetaillayout);

                            // Row 0 ("Change") reopens the shopping list; any other row removes
                            // the link.
                            if (which == 0) {
                                showDialog(SHOPPING_LIST_DIALOG_ID);
                            } else {
                                shoppingRecordViewIndex = -1;

                                TextView shoppingDetailTextView = (TextView) findViewById(R.id.shoppingitemdetailtext);

                                shoppingDetailTextView.setText("");

                                addShoppingLayout.setVisibility(View.VISIBLE);

                                Spinner addshoppingItemSpinner = (Spinner) findViewById(R.id.addshoppingitem);

                                // Resetting to "No" matters because the spinner reports only
                                // changes of selection; without it, picking "Yes" again would not
                                // open the list.
                                addshoppingItemSpinner.setSelection(0);

                                shoppingDetailLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    aleartDialog = builder.create();
                    aleartDialog.setCancelable(false);
                }
                break;
        }

        return aleartDialog;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Each return to the screen puts the add-shopping spinner back on "No", so a later "Yes"
     * counts as a new selection.
     */
    @Override
    protected void onResume() {

        super.onResume();

        Spinner addshoppingItemSpinner = (Spinner) findViewById(R.id.addshoppingitem);

        addshoppingItemSpinner.setSelection(0);
    }

    /**
     * Maps the picked text to an id for the category, frequency and status spinners. For the
     * add-shopping spinner, any choice other than "No" opens the shopping list.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        String item = parent.getItemAtPosition(position).toString();

        int category = -1;

        switch (parent.getId()) {
            case R.id.category:
                category = mapReminderCategoryStringWithId(item);
                categoryId = category;
                if (D) {
                    Log.d(TAG, "onItemSelected: Category spinner selected with value: " + item + "category: " +
                               category);
                }
                break;
            case R.id.frequency:
                if (D) {
                    Log.d(TAG, "onItemSelected: Frequency spinner selected with value: " + item);
                }
                frequencyId = mapReminderTypeStringWithId(item);
                break;
            case R.id.onoffstatus:
                if (D) {
                    Log.d(TAG, "onItemSelected: Status spinner selected with value: " + item);
                }
                status = mapStatusStringWithId(item);
                break;
            case R.id.addshoppingitem:
                if (D) {
                    Log.d(TAG, "onItemSelected: Add shopping spinner selected with value: " + item);
                }
                if (!item.equalsIgnoreCase("No")) {
                    showDialog(SHOPPING_LIST_DIALOG_ID);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The last chosen value stays in its field when a spinner loses its selection.
     */
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Handles both queries by token. A reminder result must hold exactly one record and then
     * starts the shopping query. Any other token is treated as the shopping result, which fills
     * the shopping lists and then builds the form.
     */
    @Override
    public void onQueryResult(int token, ArrayList<?> recordList) {
        if (token == TOKEN_DB_QUERY_REMINDER_RECORD) {
            // Anything other than a single record closes the screen with the cancelled result.
            if (recordList == null || recordList.size() != 1) {
                this.finish();
            } else {
                reminderRecord = (ReminderRecord) recordList.get(0);

                if (reminderRecord == null) {
                    this.finish();

                } else {
                    if (D) {
                        Log.d(TAG, "onQueryResult: category: " + reminderRecord.reminderCategory);
                    }

                    queryShoppingRecord();
                }
            }
        } else {
            // With no shopping records, shoppingList stays null and setClickListeners leaves the
            // shopping controls hidden.
            if (recordList != null && recordList.size() > 0) {
                int shoppingListSize = recordList.size();

                shoppingList = new ArrayList<String>();

                for (int shoppingRecordIndex = 0; shoppingRecordIndex < shoppingListSize; shoppingRecordIndex++) {
                    ShoppingRecord shoppingRecord = (ShoppingRecord) recordList.get(shoppingRecordIndex);

                    // Only records with a zero delete flag are kept, and both lists grow together
                    // so their indices stay equal.
                    if (shoppingRecord.deleteFlag == 0) {
                        shoppingRecordList.add(shoppingRecord);
                        shoppingList.add(shoppingRecord.name);
                    }
                }
            }
            // The form is built here, even when the shopping query returned nothing.
            setClickListeners();
        }
    }

    /**
     * A failed insert finishes with the default cancelled result.
     */
    @Override
    public void onInsertResult(int token, boolean isResultOK) {
        if (isResultOK) {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * A delete result with the reminder-record token ends the delete and lowers the stored
     * reminder count by one. Any other successful delete token carries on with the transaction in
     * progress: deleting again for the Delete button, or updating the record for Save. A failure
     * closes the screen.
     */
    @Override
    public void onDeleteResult(int token, boolean isResultOK) {
        if (isResultOK) {
            if (token == TOKEN_DB_DELETE_REMINDER_RECORD) {
                EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Data Deleted successfully");
                // The count is read, lowered by one and written back, so a stored 5 becomes 4.
                int NumReminder = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumReminderKey, EasyHealthCommonUtils.shDefaultNumReminderVal);

                EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumReminderKey, --NumReminder);
                setResult(RESULT_OK);

                finish();
            } else {
                if (D) {
                    Log.v(TAG, "onDeleteResult: token: " + token);
                }

                if (transactionType == TRANSACTION_TYPE_DELETE) {
                    deleteReminderRecord(reminderRecord);
                } else {
                    // The title read at save time is written back before the update is issued.
                    reminderRecord.name = nameEditText;
                    updateReminderRecord(reminderRecord);
                }
            }
        } else {
            EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Data Deletion failure");
            finish();
        }
    }


    /**
     * Success or failure, the screen closes; only a successful update reports RESULT_OK.
     */
    @Override
    public void onUpdateResult(int token, boolean isResultOK) {
        if (isResultOK) {
            EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Record Updated successfully");
            // The stored reminder count goes up by one only when a new reminder was added, not on edit.
            int NumReminder = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumReminderKey, EasyHealthCommonUtils.shDefaultNumReminderVal);

            if (REMINDER_DETAIL_TYPE_VALUE_ADD.equals(reminderDetailIntentValue))
                EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumReminderKey, ++NumReminder);
            setResult(RESULT_OK);
        } else {
            EasyHealthCommonUtils.showToast(getApplicationContext(), "Reminder Record Update failure");
        }

        finish();
    }
}
