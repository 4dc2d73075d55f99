/*
 * Pulls stored readings from a health meter over Bluetooth and saves the ones the user picks into
 * the local database under a chosen user profile. The user picks a meter from the device list
 * activity. The code connects and, if no category is known yet, asks the meter for its id to build
 * the category list. Otherwise it sets the meter's mode, asks for the record count, and fetches
 * records one at a time, stepping the meter's record pointer back between fetches. Replies arrive
 * on mHandler, while a 15-second syncTimer ticking every 3 seconds resends the outstanding command
 * or gives up; syncState and syncSubState, shared by the handler, the timers and every click
 * listener, decide what each reply or click means. Fetched frames are parsed into SyncHealthRecord
 * entries and compared with the user's database rows, one query per record, to mark them new or
 * duplicate. They are then shown as a colored list, and the ticked new ones are inserted one at a
 * time, each insert callback starting the next.
 */
package com.talvelia.easyHealth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.talvelia.easyHealth.EasyHealthContract.*;

// Measure types: 1 glucose, 2 BP, 3 cholesterol, 4 uric acid, 5 hemoglobin.
// Sync record status: 0 none, 1 new, 2 duplicate, 3 added, 4 invalid date, 5 invalid data.
public class EasyHealthSync extends EasyHealthDBHelperActivity {

    private final static String TAG = "EasyHealthSync";
    /**
     * When true, every guarded log call runs; all of them log at error level, routine trace
     * included.
     */
    private final static boolean D = true;
    private final static boolean continuousModeTesting = false;
    /**
     * Parsed by Color.parseColor both for list rows in CustomSimpleAdapter.getView and for the
     * counter badges in showSyncList, so one change recolors both places.
     */
    public final static String duplicateMsgBGColor = "#ffa500";            //orange
    public final static String invalidMsgBGColor = "#d92929";            //RED
    public final static String newMsgBGColor = "#6fd609";            //GREEN

    /**
     * Used for a row whose status is none of new, duplicate, synced or invalid, which is status 0
     * straight after parsing and before updateSyncList has compared the record with the user's
     * database rows.
     */
    public final static String noneMsgBGColor = "#cdc9c9";            //GREY

    /**
     * One progress dialog reused for the whole sync: showSyncProgressDialog shows it,
     * changeSyncState mostly just swaps its message, and dismissSyncProgressDialog hides it.
     */
    private ProgressDialog SyncDialog;
    /**
     * Starts as the device name from the device list and, once the id reply arrives, is rewritten
     * to a label built from that id with the device name in brackets.
     */
    private String meterName = "";
    private String mConnectedDeviceName = null;
    /**
     * Kept so the sync button can reconnect to the same meter through connectDevice without
     * reopening the device list.
     */
    private String mConnectedDeviceAddress = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the Bluetooth data service
    private EasyHealthBluetoothDataService mDataService = null;
    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;
    /**
     * Taken from the device type returned by the device list and handed to the data service before
     * each new connection to that meter.
     */
    private boolean isLeDevice = false;
    // Member fields
    public final static String[] listSelectionText = {"Select User", "Select Meter", "Select Category", "Select Mode"};
    public final static String[] listSelectedText = {"User", "Meter", "Category", "Mode"};
    /**
     * Indexes into both title arrays; SELECT_MODE_INDEX points at the "Category" entry and
     * SELECT_MODE_SUBTYPE_INDEX at the "Mode" entry, so category means measure type and mode means
     * the glucose or cholesterol sub-type.
     */
    public final static int SELECT_USER_INDEX = 0;
    public final static int SELECT_METER_INDEX = 1;
    public final static int SELECT_MODE_INDEX = 2;
    public final static int SELECT_MODE_SUBTYPE_INDEX = 3;
    public final static int SELECT_MODE_MAX = 4;
    /**
     * Each flag turns true on the first choice for its selector row and decides whether the row's
     * title is swapped and its value made visible.
     */
    private boolean userSelected = false;
    private boolean meterSelected = false;
    private boolean modeSelected = false;
    private boolean subModeSelected = false;
    /**
     * Category names, filled from the letters of the meter id reply and cleared when another meter
     * is chosen; most state logic maps modeList.get(modeRecordViewIndex) to a measure type, so it
     * needs a category already chosen.
     */
    List<String> modeList = null;
    List<String> subModeList = null;
    /**
     * Non-deleted users from the database, with the default user moved to index 0 so that
     * selecting index 0 picks the default.
     */
    ArrayList<UserRecord> userRecordList = null;
    /**
     * Each index is -1 until the matching dialog sets it; setSubModeListData and a new meter reset
     * the sub-mode and category indexes back to -1.
     */
    int userRecordViewIndex = -1;
    int modeRecordViewIndex = -1;
    int subModeRecordViewIndex = -1;
    /**
     * The three adapters are live views over userList, modeList and subModeList, so those lists
     * are cleared and refilled in place rather than replaced.
     */
    ArrayAdapter<String> userListAdapter = null;
    ArrayAdapter<String> modeListAdapter = null;
    ArrayAdapter<String> subModeListAdapter = null;
    /**
     * Ids passed to showDialog and switched on in onCreateDialog.
     */
    private final int USER_DIALOG_ID = 1;
    private final int MODE_DIALOG_ID = 2;
    private final int SUB_MODE_DIALOG_ID = 3;
    /**
     * Loaded into subModeList up to OPTION_MAX_GLU_SUB_MODE entries; the chosen string is mapped
     * to a data type by mapMeasureDataTypeStringWithId before saving.
     */
    private final static String[] GLUCOSE_SUB_MODE_STRING = {"Before Meal", "After Breakfast", "After Lunch", "After Dinner"};

    private final static String[] CHOLESTEROL_SUB_MODE_STRING = {"Total"};

    /**
     * The order of these values matters: setSyncImage treats anything below
     * SYNC_STATE_SYNC_LIST_USER_PICK as before the list exists, and onResume re-shows the progress
     * dialog only for values strictly between MANDATORY_PARAM_DONE and DONE.
     */
    private static final int SYNC_STATE_NONE = 0;
    private static final int SYNC_STATE_MANDATORY_PARAM_DONE = 1;
    private static final int SYNC_STATE_CONNECTING = 2;
    private static final int SYNC_STATE_CONNECTED_SET_MODE = 3;
    private static final int SYNC_STATE_CONNECTED_GET_NUM_REC = 4;
    private static final int SYNC_STATE_CONNECTED_GET_REC = 5;
    /**
     * Used as the sub-state alongside SYNC_STATE_CONNECTED_GET_REC, marking that the outstanding
     * command is the pointer move rather than a record fetch.
     */
    private static final int SYNC_STATE_CONNECTED_MOVE_P_PREV_REC = 6;
    private static final int SYNC_STATE_BUILDING_SYNC_LIST = 7;
    private static final int SYNC_STATE_SYNC_LIST_USER_PICK = 8;
    private static final int SYNC_STATE_UPDATING_DB = 9;
    private static final int SYNC_STATE_DONE = 10;
    /**
     * Main state; the handler, both timers and all click listeners read it, and changeSyncState is
     * the usual way to change it so that entry actions run.
     */
    private int syncState = SYNC_STATE_NONE;
    private int syncSubState = SYNC_STATE_NONE;
    /**
     * Record count from the meter's reply; -1 until asked, 0 while waiting after the mode ACK.
     */
    private int syncNumRecords = -1;
    /**
     * Serves two purposes: during fetching it counts the records received, and during parsing,
     * querying and inserting it is the index of the record in progress, which onInsertResult reads
     * back.
     */
    private int syncCurrentRecordIndex = -1;
    /**
     * Set once the retry tick count passes 4; the next tick in that state then stops retrying and
     * gives up. Every accepted reply clears it again.
     */
    private boolean syncRetryDone = false;
    /**
     * Parallel lists filled during fetching: entry i of both belongs to the same reply, and
     * populateSyncRecord reads them together.
     */
    private ArrayList<String> syncRawDataRecords = null;
    private ArrayList<byte[]> syncRawDataBytesRecords = null;
    /**
     * Parsed records in fetch order; row positions in the list view are used directly as indexes
     * into it, so rows and entries must stay in the same order.
     */
    private ArrayList<SyncHealthRecord> syncRecordList = null;
    private static final int OPTION_SUB_MODE_GLU_B_MEAL = 0;
    private static final int OPTION_SUB_MODE_GLU_A_BREAKFAST = 1;
    private static final int OPTION_SUB_MODE_GLU_A_LUNCH = 2;
    private static final int OPTION_SUB_MODE_GLU_A_DINNER = 3;
    private static final int OPTION_SUB_MODE_CHOLESTEROL_TOTAL = 0;
    /**
     * Upper bounds for the loops in setSubModeListData, matching the lengths of the two sub-mode
     * string arrays.
     */
    private static final int OPTION_MAX_GLU_SUB_MODE = 4;
    private static final int OPTION_MAX_CHOLESTROL_SUB_MODE = 1;
    private static final int OPTION_MAX_SUB_MODE = 5;
    /**
     * Timeout and retry timer for each protocol step.
     */
    private CountDownTimer syncTimer;
    /**
     * Short one-shot delay between asking for a command and writing it.
     */
    private CountDownTimer syncSendCommandTimer;
    /**
     * Counts syncTimer ticks since the last startSyncTimer.
     */
    private int syncTimerTick = 0;
    /**
     * Command waiting for syncSendCommandTimer to finish; a second sendSyncCommand inside the 100
     * ms delay replaces it, so only the latest one is written.
     */
    private byte[] syncMessage = null;
    private int syncCommand;
    private boolean syncTimerRunning = false;
    /**
     * Each frame is a brace, one or two letters, '#', one fixed byte and a closing brace, written
     * to the data service as is together with a small command id.
     */
    private final byte[] COMMAND_SET_MODE_BP = {'{', 'M', 'B', '#', (byte) 0xAC, '}'};
    private final byte[] COMMAND_SET_MODE_GLUCOSE = {'{', 'M', 'G', '#', (byte) 0xA9, '}'};
    private final byte[] COMMAND_SET_MODE_CHOLESTEROL = {'{', 'M', 'C', '#', (byte) 0xAD, '}'};
    private final byte[] COMMAND_SET_MODE_URIC_ACID = {'{', 'M', 'U', '#', (byte) 0xBB, '}'};
    private final byte[] COMMAND_SET_MODE_HEMOGLOBIN = {'{', 'M', 'H', '#', (byte) 0xA6, '}'};
    private final byte[] COMMAND_GET_NUM_REC = {'{', 'L', '#', (byte) 0xEF, '}'};
    private final byte[] COMMAND_GET_REC = {'{', 'D', '#', (byte) 0xE7, '}'};
    private final byte[] COMMAND_MOVE_REC_P_PREV = {'{', 'P', '#', (byte) 0xF3, '}'};

    private final byte[] COMMAND_GET_ID = {'{', 'I', '#', (byte) 0xEA, '}'};


    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * For MESSAGE_READ the handler expects msg.obj to be the byte buffer and msg.arg1 the number
     * of valid bytes in it.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    /**
     * Bundle keys; only DEVICE_NAME is read by the shown handler.
     */
    public static final String DEVICE_TYPE = "device_type";
    public static final String TOAST = "toast";

    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    /**
     * onActivityResult handles only REQUEST_CONNECT_DEVICE_SECURE and REQUEST_ENABLE_BT; any other
     * request code falls through the switch.
     */
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Read once in onCreate and used only to format the times in the sync list rows.
     */
    boolean is24HourFormat = false;

    /**
     * Static counters, so they persist across instances of this activity until connectDevice,
     * SYNC_STATE_SYNC_LIST_USER_PICK or showSyncList reset them; onKeyDown reads newMsg and
     * validdata.
     */
    private static int totalMsg = 0;
    private static int newMsg = 0;
    private static int validdata = 0;
    private static int duplicateMsg = 0;
    private static int invalidMsg = 0;
    /**
     * Two-decimal pattern with US symbols, so the formatted text always uses a dot and
     * Float.valueOf can parse it back whatever the device locale.
     */
    DecimalFormat newFormat;

    /**
     * SimpleAdapter binds each row map key to the view id at the same position; checkbox_icon
     * holds a drawable id as text, which SimpleAdapter sets on the ImageView.
     */
    final static String[] listFrom = new String[]{"checkbox_icon", "data_text"};
    final static int[] listTo = new int[]{R.id.synclistcheckbox, R.id.synclistdata};
    CustomSimpleAdapter syncListAdapter = null;
    List<HashMap<String, String>> listData = null;
    int measureType = -1;

    /**
     * One entry per user whose database matches were fetched during this sync, kept so choosing
     * the same user again does not repeat the queries.
     */
    ArrayList<UserHealthData> userHealthRecordList = null;

    /**
     * Colors each row by the status of the record at the same position in syncRecordList and
     * resets the checkbox icon from its sync flag on every bind, because recycled row views would
     * otherwise keep another row's color and icon.
     */
    private class CustomSimpleAdapter extends SimpleAdapter {
        CustomSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (D)
                Log.e(TAG, "list: getView called for position: " + position);

            // The row root from sync_list_item is treated as a RelativeLayout whose first child is
            // the checkbox image.
            View row = super.getView(position, convertView, parent);
            RelativeLayout lvItemLayout = (RelativeLayout) row;
            // Position is used directly as an index into syncRecordList, which relies on listData
            // having one row per record in the same order.
            SyncHealthRecord syncHealthRecord = syncRecordList.get(position);

            if (syncHealthRecord != null) {
                if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_NEW)
                    lvItemLayout.setBackgroundColor(Color.parseColor(newMsgBGColor));
                else if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_DUPLICATE ||
                        syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_SYNCED)
                    lvItemLayout.setBackgroundColor(Color.parseColor(duplicateMsgBGColor));

                else if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_DATE ||
                        syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_VAL)
                    lvItemLayout.setBackgroundColor(Color.parseColor(invalidMsgBGColor));
                else {
                    // Status 0 reaches here only before updateSyncList has classified the record,
                    // e.g. while the user's database queries are still running.
                    lvItemLayout.setBackgroundColor(Color.parseColor(noneMsgBGColor));
                    // Counts every bind of such a row, not distinct records, so scrolling past it
                    // again raises the count; onKeyDown only tests whether it is above zero.
                    validdata++;
                }
                ImageView chBoxView = (ImageView) lvItemLayout.getChildAt(0);
                Resources res = getResources();
                // Needed on every bind because the icon set by a click in syncListItemClickListner
                // stays on the recycled view.
                if (syncHealthRecord.sync == true) {
                    Drawable drawable = res.getDrawable(R.drawable.checkbox_down);
                    chBoxView.setImageDrawable(drawable);
                } else {
                    Drawable drawable = res.getDrawable(R.drawable.checkbox_up);
                    chBoxView.setImageDrawable(drawable);
                }
            }

            return row;
        }
    }


    /**
     * Database rows that matched this sync's records for one user id; updateSyncList compares them
     * with the fetched records to tell new from duplicate.
     */
    protected class UserHealthData {
        private String id;
        private boolean healthRecordListUpdated;
        public ArrayList<HealthRecord> healthRecordList = null;

        /**
         * Starts with an empty list and the flag false, so updateSyncRecord runs the per-record
         * queries for this user once.
         */
        UserHealthData(String userId) {
            id = userId;
            healthRecordListUpdated = false;
            healthRecordList = new ArrayList<HealthRecord>();
        }

        /**
         * Empties the matches but leaves healthRecordListUpdated as it is.
         */
        void clear() {
            healthRecordList.clear();
        }

        /**
         * True once every record of this sync has been queried for this user, which lets
         * updateSyncRecord skip straight to updateSyncList.
         */
        boolean isListUpdated() {
            return healthRecordListUpdated;
        }

        void setListUpdated(boolean isListUpdated) {
            healthRecordListUpdated = isListUpdated;
        }
    }

    /**
     * Builds the four selector rows from inflated sync_list_info_item views, where child 0 is the
     * title and child 1 the value, wires click handlers that check syncState, creates the adapters
     * and both timers, and then either asks for Bluetooth to be enabled or sets up the data
     * service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (D)
            Log.e(TAG, "+++ ON CREATE +++");

        // Setup the window
        setContentView(R.layout.sync);
        setBackAttributes();
        // Keeps the screen on so the device does not sleep while a sync is running.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        is24HourFormat = DateFormat.is24HourFormat(this);

        newFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

        // Must exist before clearUserHealthData below, which iterates it.
        userHealthRecordList = new ArrayList<UserHealthData>();

        userSelected = false;
        meterSelected = false;
        modeSelected = false;
        subModeSelected = false;

        clearUserHealthData();


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout syncListUserlayout = (LinearLayout) findViewById(R.id.syncselectionlistuser);

        LinearLayout syncListInfo1Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
        syncListUserlayout.addView(syncListInfo1Layout, 0);
        TextView syncListTitle1Text = (TextView) syncListInfo1Layout.getChildAt(0);
        syncListTitle1Text.setText(listSelectionText[SELECT_USER_INDEX]);
        TextView syncListValue1Text = (TextView) syncListInfo1Layout.getChildAt(1);
        // The value starts as "---" and hidden; the first choice for the row makes it visible and
        // swaps the title.
        syncListValue1Text.setText("---");
        syncListValue1Text.setVisibility(View.GONE);

        syncListUserlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (D)
                    Log.e(TAG, "syncList User item clicked");

                // The user can be changed only once a sync list exists, because each change starts
                // database matching against that list.
                if (syncState == SYNC_STATE_SYNC_LIST_USER_PICK || syncState == SYNC_STATE_DONE)
                    showDialog(USER_DIALOG_ID);
            }
        });
        // Hidden until SYNC_STATE_SYNC_LIST_USER_PICK builds a non-empty list.
        syncListUserlayout.setVisibility(View.GONE);


        LinearLayout syncListMeterlayout = (LinearLayout) findViewById(R.id.syncselectionlistmeter);
        LinearLayout syncListInfo2Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
        syncListMeterlayout.addView(syncListInfo2Layout, 0);

        TextView syncListTitle2Text = (TextView) syncListInfo2Layout.getChildAt(0);
        syncListTitle2Text.setText(listSelectionText[SELECT_METER_INDEX]);
        TextView syncListValue2Text = (TextView) syncListInfo2Layout.getChildAt(1);
        syncListValue2Text.setText("---");
        syncListValue2Text.setVisibility(View.GONE);

        syncListMeterlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (D)
                    Log.e(TAG, "syncList Meter item clicked");


                // Meter choice is locked once a connection past the mandatory-parameter stage has
                // begun; only NONE and MANDATORY_PARAM_DONE allow it.
                if (syncState == SYNC_STATE_NONE || syncState == SYNC_STATE_MANDATORY_PARAM_DONE)
                    showBluetoothDeviceList();
                else
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Meter & Category can not be changed once synced from meter");

            }
        });

        LinearLayout syncListCategorylayout = (LinearLayout) findViewById(R.id.syncselectionlistcategory);
        LinearLayout syncListInfo3Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
        syncListCategorylayout.addView(syncListInfo3Layout, 0);

        TextView syncListTitle3Text = (TextView) syncListInfo3Layout.getChildAt(0);
        syncListTitle3Text.setText(listSelectionText[SELECT_MODE_INDEX]);
        TextView syncListValue3Text = (TextView) syncListInfo3Layout.getChildAt(1);
        syncListValue3Text.setText("---");
        syncListValue3Text.setVisibility(View.GONE);

        syncListCategorylayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (D)
                    Log.e(TAG, "syncList Category item clicked");

                // A category list exists only after a meter's id reply, so the dialog is refused
                // until a meter has been picked.
                if (meterSelected == false)
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Select meter first");
                else if (syncState == SYNC_STATE_NONE || syncState == SYNC_STATE_MANDATORY_PARAM_DONE)
                    showDialog(MODE_DIALOG_ID);
                else
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Meter & Category can not be changed once synced from meter");
            }
        });


        LinearLayout syncListModelayout = (LinearLayout) findViewById(R.id.syncselectionlistmode);
        LinearLayout syncListInfo4Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
        syncListModelayout.addView(syncListInfo4Layout, 0);
        TextView syncListTitle4Text = (TextView) syncListInfo4Layout.getChildAt(0);
        syncListTitle4Text.setText(listSelectionText[SELECT_MODE_SUBTYPE_INDEX]);
        TextView syncListValue4Text = (TextView) syncListInfo4Layout.getChildAt(1);
        syncListValue4Text.setText("---");
        syncListValue4Text.setVisibility(View.GONE);
        syncListModelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (D)
                    Log.e(TAG, "syncList Mode item clicked");

                // Reads the chosen category before checking the state; the row is visible only
                // after the list is built, which happens after a category was chosen.
                int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
                // Only glucose and cholesterol have sub-modes, so for other categories the row
                // ignores taps.
                if ((syncState == SYNC_STATE_SYNC_LIST_USER_PICK || syncState == SYNC_STATE_DONE) &&
                        (measureType == MEASURE_TYPE_GLUCOSE ||
                                measureType == MEASURE_TYPE_CHOLESTEROL))
                    showDialog(SUB_MODE_DIALOG_ID);
            }
        });
        // Made visible with the user row once the sync list has entries.
        syncListModelayout.setVisibility(View.GONE);

        // These instances back the adapters created next and are never replaced, only cleared and
        // refilled.
        modeList = new ArrayList<String>();
        subModeList = new ArrayList<String>();

        // Forces black text on the single-choice rows.
        modeListAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, modeList) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        // Modify text (size, color, etc.)
                        int textColor = Color.parseColor("#000000");
                        textView.setTextColor(textColor);
                        return textView;
                    }
                };

        // Adapter for the sub mode selection dialog
        subModeListAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, subModeList) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        // Modify text (size, color, etc.)
                        int textColor = Color.parseColor("#000000");
                        textView.setTextColor(textColor);
                        return textView;
                    }
                };


        LinearLayout syncListViewLayout = (LinearLayout) findViewById(R.id.synclistlayout);
        ListView syncListView = (ListView) findViewById(R.id.synclist);

        // INVISIBLE rather than GONE keeps the list's space in the layout until records are shown.
        syncListViewLayout.setVisibility(View.INVISIBLE);

        syncListView.setScrollbarFadingEnabled(true);


        // Rows are built in SYNC_STATE_SYNC_LIST_USER_PICK, one per record with a healthRecord.
        listData = new ArrayList<HashMap<String, String>>();
        syncListAdapter = new CustomSimpleAdapter(this, listData,
                R.layout.sync_list_item, listFrom, listTo);
        syncListView.setAdapter(syncListAdapter);

        syncListView.setOnItemClickListener(syncListItemClickListner);
        LinearLayout msgLayout = (LinearLayout) findViewById(R.id.nummsg);
        // The counter bar stays hidden until showSyncList fills and shows it.
        msgLayout.setVisibility(View.GONE);

        // Initialize the sync button with a listener that for click events
        ImageView syncButton = (ImageView) findViewById(R.id.sync);
        // One button with three roles by state: an error toast before parameters are complete, a
        // connect once meter and category are set, and a save once the list exists.
        syncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (D)
                    Log.e(TAG, "sync tab clicked");

                if (syncState == SYNC_STATE_NONE) {
                    if (meterSelected == false)
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Error: Meter not selected");
                    else
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Error: Category not selected");
                } else if (syncState == SYNC_STATE_MANDATORY_PARAM_DONE) {
                    // Drops database matches cached from an earlier sync, since the records about
                    // to be fetched will differ.
                    clearUserHealthData();
                    // Closes any earlier link before connecting again; connectDevice resets all
                    // per-sync fields and enters CONNECTING.
                    if (mDataService != null)
                        mDataService.stop(false);
                    connectDevice(mConnectedDeviceAddress, true);
                } else if (syncState == SYNC_STATE_SYNC_LIST_USER_PICK || syncState == SYNC_STATE_DONE) {
                    int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
                    if (userSelected == false)
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Select User");
                    else if ((measureType == MEASURE_TYPE_GLUCOSE ||
                            measureType == MEASURE_TYPE_CHOLESTEROL) &&
                            subModeSelected == false)
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Select Mode");
                    else {
                        // Saving needs at least one record that is both new and ticked; otherwise
                        // the toast below is shown and no dialog appears.
                        boolean syncRecAvailable = false;
                        int numSyncRecord = syncRecordList.size();
                        for (int syncRecordIndex = 0; syncRecordIndex < numSyncRecord; syncRecordIndex++) {
                            SyncHealthRecord syncHealthRecord = syncRecordList.get(syncRecordIndex);
                            if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_NEW && syncHealthRecord.sync == true) {
                                syncRecAvailable = true;
                                break;
                            }
                        }
                        if (syncRecAvailable)
                            createHRecordSaveAlert();
                        else
                            EasyHealthCommonUtils.showToast(getApplicationContext(), "No new record(s) selected to sync");

                    }
                }
            }
        });


        // Initialize the Health Record View button with a listener that for click events
        ImageView viewRecordButton = (ImageView) findViewById(R.id.viewrecord);
        // Acts only in SYNC_STATE_DONE: it opens the data list for the chosen user, category and
        // sub-mode in a new task and finishes this activity.
        viewRecordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (D) Log.e(TAG, "view record tab clicked");
                int measureType;
                if (syncState == SYNC_STATE_DONE) {
                    measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
                    Intent dataListIntent = new Intent(getApplicationContext(), EasyHealthDataList.class);
                    dataListIntent.putExtra("dataListOption", 1);
                    dataListIntent.putExtra("dataListUser", userRecordList.get(userRecordViewIndex).id);
                    dataListIntent.putExtra("dataListMeasureType", measureType);
                    if (measureType == MEASURE_TYPE_GLUCOSE ||
                            measureType == MEASURE_TYPE_CHOLESTEROL)
                        dataListIntent.putExtra("dataListMeasureDataType", mapMeasureDataTypeStringWithId(subModeList.get(subModeRecordViewIndex)));
                    else
                        dataListIntent.putExtra("dataListMeasureDataType", -1);
                    dataListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dataListIntent);
                    finish();
                }
            }
        });
        // Sets the sync and view-record images for the starting state.
        setSyncImage();

        syncRawDataRecords = new ArrayList<String>();
        syncRawDataBytesRecords = new ArrayList<byte[]>();
        syncRecordList = new ArrayList<SyncHealthRecord>();

        SyncDialog = new ProgressDialog(this);

        // Runs 15 s with a tick about every 3 s, the first one at start. From tick 2 each tick
        // resends the outstanding command with timerStart false, so the window is not restarted.
        // Tick 5 passes the "> 4" test and sets syncRetryDone, so a later tick, if one comes
        // before onFinish, takes the give-up branch.
        syncTimer = new CountDownTimer(15000, 3000) {
            public void onTick(long millisUntilFinished) {
                syncTimerTick++;
                if (D)
                    Log.e("TAG", "syncTimer on tick " + millisUntilFinished + "tickCount: " + syncTimerTick);
                if (syncTimerTick >= 2) {
                    // In the fetch state the sub-state says which command is outstanding, so the
                    // same one is resent: the record fetch or the pointer move.
                    if (SYNC_STATE_CONNECTED_GET_REC == syncState) {
                        if (D)
                            Log.e(TAG, "syncTimer: onTick: SYNC_STATE_CONNECTED_GET_REC");
                        if (syncRetryDone == false) {
                            if (syncSubState != SYNC_STATE_CONNECTED_MOVE_P_PREV_REC) {
                                if (D) Log.e(TAG, "onTick: RETRYING for record fetch");
                                sendSyncCommand(COMMAND_GET_REC, 7, false);
                            } else {
                                if (D) Log.e(TAG, "onTick: RETRYING for moving record pointer");
                                sendSyncCommand(COMMAND_MOVE_REC_P_PREV, 8, false);
                            }
                            if (D)
                                Log.e("TAG", "syncTimer on tick get record: " + millisUntilFinished + "tickCount: " + syncTimerTick);
                            if (syncTimerTick > 4)
                                syncRetryDone = true;
                        } else
                        {
                            if (D)
                                Log.e(TAG, "syncTimer: onTick: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                            EasyHealthCommonUtils.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                            // Giving up keeps whatever arrived: the list is built from the records
                            // fetched so far.
                            changeSyncState(SYNC_STATE_BUILDING_SYNC_LIST, SYNC_STATE_NONE);
                            populateSyncRecord(0);
                            cancelSyncTimer();
                        }

                    } else if (SYNC_STATE_CONNECTED_SET_MODE == syncState || SYNC_STATE_CONNECTED_GET_NUM_REC == syncState) {
                        if (!syncRetryDone) {
                            if (SYNC_STATE_CONNECTED_SET_MODE == syncState) {
                                // Command ids 1 to 5 pair with the five set-mode frames exactly as
                                // in the STATE_CONNECTED handler.
                                int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
                                if (measureType == MEASURE_TYPE_GLUCOSE) {
                                    if (D) Log.e(TAG, "Setting Glucose mode on device");
                                    sendSyncCommand(COMMAND_SET_MODE_GLUCOSE, 1, false);
                                } else if (measureType == MEASURE_TYPE_CHOLESTEROL) {
                                    if (D) Log.e(TAG, "Setting Cholesterol mode on device");
                                    sendSyncCommand(COMMAND_SET_MODE_CHOLESTEROL, 2, false);
                                } else if (measureType == MEASURE_TYPE_BP) {
                                    if (D) Log.e(TAG, "Setting BP mode on device");
                                    sendSyncCommand(COMMAND_SET_MODE_BP, 3, false);
                                } else if (measureType == MEASURE_TYPE_URIC_ACID) {
                                    if (D) Log.e(TAG, "Setting URIC acid mode on device");
                                    sendSyncCommand(COMMAND_SET_MODE_URIC_ACID, 4, false);
                                } else if (measureType == MEASURE_TYPE_HEMOGLOBIN) {
                                    if (D) Log.e(TAG, "Setting Hemoglobin mode on device");
                                    sendSyncCommand(COMMAND_SET_MODE_HEMOGLOBIN, 5, false);
                                }
                            } else
                                sendSyncCommand(COMMAND_GET_NUM_REC, 6, false);
                            if (D)
                                Log.e("TAG", "syncTimer on tick get mode/get num record: " + millisUntilFinished + "tickCount: " + syncTimerTick);
                            if (syncTimerTick > 4)
                                syncRetryDone = true;

                        } else {
                            if (D)
                                Log.e(TAG, "syncTimer: onFinish: Sync Error: state: " + syncState);
                            if (SYNC_STATE_CONNECTED_SET_MODE == syncState)
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "Sync Error: Mode could not be set on meter");
                            else
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "Sync Error: Number of records could not be fetched from meter");
                            // Falling back to MANDATORY_PARAM_DONE stops the link before the
                            // activity finishes.
                            changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
                            cancelSyncTimer();
                            finish();
                        }
                    }
                }
            }

            // Reached when the 15 s run ends without cancelSyncTimer having been called.
            public void onFinish() {
                if (D)
                    Log.e("TAG", "syncTimer finish: ");
                // cancelSyncTimer clears the flag, so a finish arriving after a cancel is only
                // logged.
                if (syncTimerRunning == false) {
                    if (D)
                        Log.e("TAG", "syncTimer finish: called when not running");
                } else if (SYNC_STATE_CONNECTING == syncState) {
                    if (D)
                        Log.e(TAG, "syncTimer: onFinish: Unable to connect meter");
                    if (meterSelected && modeSelected) {
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Unable to connect meter");
                        changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
                    } else {
                        if (mDataService != null)
                            mDataService.stop(true);
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Meter type not known... sync aborted");
                        finish();
                    }
                } else if ((SYNC_STATE_CONNECTED_GET_REC == syncState) || (SYNC_STATE_CONNECTED_MOVE_P_PREV_REC == syncState)) {
                    if (D)
                        Log.e(TAG, "syncTimer: onFinish: Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Record fetch error (request timeout): Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                    changeSyncState(SYNC_STATE_BUILDING_SYNC_LIST, SYNC_STATE_NONE);
                    populateSyncRecord(0);
                } else {
                    if (D)
                        Log.e(TAG, "syncTimer: onFinish: Sync Error: state: " + syncState);
                    if (SYNC_STATE_CONNECTED_SET_MODE == syncState)
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Sync Error: Mode could not be set on meter");
                    else
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Sync Error: Number of records could not be fetched from meter");
                    changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
                    finish();
                }
            }
        };


        // One-shot 100 ms delay: sendSyncCommand restarts it on every call, so only the last
        // message stored before it finishes is written.
        syncSendCommandTimer = new CountDownTimer(100, 50) {
            public void onTick(long millisUntilFinished) {
                if (D)
                    Log.e("TAG", "syncSendCommandTimer on tick: " + millisUntilFinished);
            }

            public void onFinish() {
                if (D)
                    Log.e("TAG", "syncSendCommandTimer finish: sending command");
                sendCommand(syncMessage, syncCommand);
            }
        };


        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // When Bluetooth is off the user is asked to enable it; setupDataService runs from
            // onActivityResult on RESULT_OK, or right away if it is already on.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                if (mDataService == null) setupDataService();
            }
        }
    }

    @Override
    public void onStart() {

        if (D) Log.e(TAG, "-- ON START --");
        super.onStart();

    }

    /**
     * Shows the progress dialog again for the in-progress states 2 to 9, except
     * SYNC_STATE_SYNC_LIST_USER_PICK, where the list is on screen; during a pointer move the
     * sub-state's message is used.
     */
    @Override
    public synchronized void onResume() {

        if (D)
            Log.e(TAG, "-- ON RESUME --");
        super.onResume();
        if (syncState > SYNC_STATE_MANDATORY_PARAM_DONE && syncState < SYNC_STATE_DONE) {
            if (syncSubState == SYNC_STATE_CONNECTED_MOVE_P_PREV_REC)
                showSyncProgressDialog(getSyncDialogMessage(syncSubState));
            else if (syncState != SYNC_STATE_SYNC_LIST_USER_PICK)
                showSyncProgressDialog(getSyncDialogMessage(syncState));
        }
    }

    /**
     * Clears syncTimerRunning even when the timer was not running, so a pending onFinish only
     * logs.
     */
    public void cancelSyncTimer() {
        if (syncTimer != null)
            syncTimer.cancel();
        syncTimerRunning = false;
    }

    /**
     * Resets the tick count and restarts the full 15 s window; cancelling first means a second
     * start does not leave two countdowns running.
     */
    private void startSyncTimer() {
        syncTimerTick = 0;
        cancelSyncTimer();
        syncTimer.start();
        syncTimerRunning = true;
    }

    /**
     * Stores the frame and id for syncSendCommandTimer, which writes them 100 ms later. timerStart
     * is true on the first send of a step, restarting the timeout window; retries from onTick pass
     * false so they run inside the current window.
     */
    private void sendSyncCommand(final byte[] message, int command, boolean timerStart) {
        syncMessage = message;
        syncCommand = command;

        syncSendCommandTimer.cancel();
        syncSendCommandTimer.start();

        if (timerStart)
            startSyncTimer();
    }

    /**
     * Linear search for the cache entry whose id equals the selected user's id; returns null when
     * that user has none yet. userRecordViewIndex must point at a valid user.
     */
    private UserHealthData getUserHealthData() {
        int numUserHealthRecord = userHealthRecordList.size();
        int userHealthRecordIndex = 0;
        while (userHealthRecordIndex < numUserHealthRecord) {
            UserHealthData userHealthData = userHealthRecordList.get(userHealthRecordIndex);
            if (userHealthData.id.equals(userRecordList.get(userRecordViewIndex).id))
                break;
            userHealthRecordIndex++;
        }
        return (userHealthRecordIndex == numUserHealthRecord) ? null : userHealthRecordList.get(userHealthRecordIndex);
    }

    /**
     * Confirmation listing user, category and, for glucose or cholesterol, sub-mode. YES enters
     * SYNC_STATE_UPDATING_DB and starts the insert chain at index 0 with isQuery false, which then
     * continues one record per onInsertResult.
     */
    private void createHRecordSaveAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        String message;
        // Setting Dialog Title
        alertDialog.setTitle("Health Record Update...");
        // Setting Dialog Message
        message = "Health record(s) will be saved for following profile:\n";
        message += "\n" + listSelectedText[SELECT_USER_INDEX] + ": " + userRecordList.get(userRecordViewIndex).userName;
        message += "\n" + listSelectedText[SELECT_MODE_INDEX] + ": " + modeList.get(modeRecordViewIndex);
        int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));

        if (measureType == MEASURE_TYPE_GLUCOSE ||
                measureType == MEASURE_TYPE_CHOLESTEROL) {
            message += "\n" + listSelectedText[SELECT_MODE_SUBTYPE_INDEX] + ": " + subModeList.get(subModeRecordViewIndex);
        }
        message += "\n\nDo you want to proceed?";
        alertDialog.setMessage(message);
        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.alert);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                changeSyncState(SYNC_STATE_UPDATING_DB, SYNC_STATE_NONE);
                updateSyncRecord(0, false);
            }
        });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * States 8, 9 and 10 show the save icon on the sync button and earlier states the sync icon;
     * view-record is shown faded in every state except DONE, matching its click handler, which
     * only acts in DONE.
     */
    private void setSyncImage() {
        ImageView syncImageView = (ImageView) findViewById(R.id.sync);
        Resources res = getResources();
        int bkgdColor;

        if (syncState < SYNC_STATE_SYNC_LIST_USER_PICK) { //sync start
            syncImageView.setImageDrawable(res.getDrawable(R.drawable.syncfrmmeter));
        } else        //sync List Generated after meter
        {
            syncImageView.setImageDrawable(res.getDrawable(R.drawable.save));
        }
        ImageView viewRecordImageView = (ImageView) findViewById(R.id.viewrecord);
        if (syncState != EasyHealthSync.SYNC_STATE_DONE) {
            // viewing records is only enabled once the sync is done
            bkgdColor = res.getColor(R.color.mainmenuitemfadedbkgd);
            viewRecordImageView.setBackgroundColor(bkgdColor);
            Drawable deleteFadedImageDrawable = res.getDrawable(R.drawable.viewrecordfaded);
            viewRecordImageView.setImageDrawable(deleteFadedImageDrawable);
        } else {
            bkgdColor = res.getColor(R.color.mainmenuitembkgd);
            viewRecordImageView.setBackgroundColor(bkgdColor);
            Drawable deleteImageDrawable = res.getDrawable(R.drawable.viewrecord);
            viewRecordImageView.setImageDrawable(deleteImageDrawable);
        }
    }

    /**
     * Rebuilds subModeList in place for the given category: four entries for glucose, one for
     * cholesterol, none for others. The sub-mode index is reset because the old position may not
     * exist in the new list.
     */
    private void setSubModeListData(int measureType) {
        subModeList.clear();

        if (measureType == MEASURE_TYPE_GLUCOSE) {
            for (int i = 0; i < OPTION_MAX_GLU_SUB_MODE; i++) {
                subModeList.add(GLUCOSE_SUB_MODE_STRING[i]);
            }
        } else if (measureType == MEASURE_TYPE_CHOLESTEROL) {
            for (int i = 0; i < OPTION_MAX_CHOLESTROL_SUB_MODE; i++) {
                subModeList.add(CHOLESTEROL_SUB_MODE_STRING[i]);
            }
        }

        if (subModeListAdapter != null)
            subModeListAdapter.notifyDataSetChanged();
        subModeRecordViewIndex = -1;
    }

    /**
     * Passing mHandler routes every connection state change, read and write back to this activity;
     * the user query started next is answered in onQueryResult, which fills userRecordList.
     */
    private void setupDataService() {
        // Initialize the DataService to perform bluetooth connections
        if (D) Log.e(TAG, "setupDataService()");

        // Created once; later connects and stops reuse this instance.
        mDataService = new EasyHealthBluetoothDataService(this, mHandler);

        // Initialize the buffer for outgoing messages
        mOutStringBuffer = new StringBuffer("");
        // Created empty here so onQueryResult can add users to it.
        userRecordList = new ArrayList<UserRecord>();

        queryUserRecord(true);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (D) Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (D) Log.e(TAG, "-- ON STOP --");
    }


    /**
     * Stops the link, dismisses the dialog and cancels both timers so no timer callback or dialog
     * outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the Bluetooth data service
        if (mDataService != null) mDataService.stop(true);
        dismissSyncProgressDialog();
        cancelSyncTimer();
        syncSendCommandTimer.cancel();
        if (D) Log.e(TAG, "--- ON DESTROY ---");

    }


    /**
     * Requests 300 seconds of discoverability only when the adapter is not already connectable and
     * discoverable.
     */
    private void ensureDiscoverable() {
        if (D) Log.e(TAG, "ensure discoverable");
        if (mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    /**
     * Sends a command to the meter.
     *
     * @param message The command bytes to send.
     * @param command The command id passed to the data service.
     */
    private void sendCommand(byte[] message, int command) {

        // Check that we're actually connected before trying anything
        if (mDataService.getState() != 2) {
            // Reached when getState() is not 2; the command is dropped, and the running syncTimer
            // will resend it on a later tick or time out.
            Toast.makeText(this, "Meter is not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        byte[] send = message;
        mDataService.write(send, command);
        mOutStringBuffer.setLength(0);
    }


    /**
     * Picks the expected frame length from what is outstanding: 5 for the pointer-move ACK, 22 for
     * the single-value categories, 25 for BP. Any other category leaves the result false. The
     * string argument is passed along but the check reads only the bytes.
     */
    public boolean validateByteString(String recordString, byte[] recordByte) {
        boolean isValidString = false;
        int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
        if (syncSubState == SYNC_STATE_CONNECTED_MOVE_P_PREV_REC) {//record pointer move
            isValidString = calculateSyncStringChecksum(5, recordString, recordByte);
        } else if (measureType == MEASURE_TYPE_GLUCOSE ||
                measureType == MEASURE_TYPE_CHOLESTEROL ||
                measureType == MEASURE_TYPE_URIC_ACID ||
                measureType == MEASURE_TYPE_HEMOGLOBIN) {
            isValidString = calculateSyncStringChecksum(22, recordString, recordByte);
        } else if (measureType == MEASURE_TYPE_BP) {
            isValidString = calculateSyncStringChecksum(25, recordString, recordByte);
        }
        return isValidString;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (D) Log.e(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
            // A meter was picked. Its name and address are stored, and category and sub-mode are
            // reset because another meter may offer other categories. Then the link is restarted.
            case REQUEST_CONNECT_DEVICE_SECURE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == RESULT_OK) {
                    // Get the device name and MAC address
                    String address = data.getExtras()
                            .getString(EasyHealthBluetoothDeviceListActivity.EXTRA_DEVICE_NAME);
                    // The local named address first holds the device name and is then reused for
                    // the address.
                    meterName = address;
                    address = data.getExtras()
                            .getString(EasyHealthBluetoothDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    int devType = data.getExtras()
                            .getInt(EasyHealthBluetoothDeviceListActivity.EXTRA_DEVICE_TYPE);

                    LinearLayout syncListMeterlayout = (LinearLayout) findViewById(R.id.syncselectionlistmeter);
                    LinearLayout syncListInfoLayout = (LinearLayout) syncListMeterlayout.getChildAt(0);
                    TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
                    syncListData2ValueText.setText(meterName);
                    mConnectedDeviceName = meterName;
                    mConnectedDeviceAddress = address;
                    if (meterSelected == false) {
                        TextView syncListData1ValueText = (TextView) syncListInfoLayout.getChildAt(0);
                        syncListData1ValueText.setText(listSelectedText[SELECT_METER_INDEX]);
                        syncListData2ValueText.setVisibility(View.VISIBLE);
                    }
                    meterSelected = true;

                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    LinearLayout syncListCategorylayout = (LinearLayout) findViewById(R.id.syncselectionlistcategory);
                    LinearLayout syncListInfo3Layout = (LinearLayout) inflater.inflate(R.layout.sync_list_info_item, null);
                    // The category row is replaced with a fresh inflated view so its title and
                    // hidden "---" value return to the unselected look.
                    if (syncListCategorylayout.getChildCount() > 0)
                        syncListCategorylayout.removeAllViews();
                    syncListCategorylayout.addView(syncListInfo3Layout, 0);

                    TextView syncListTitle3Text = (TextView) syncListInfo3Layout.getChildAt(0);
                    syncListTitle3Text.setText(listSelectionText[SELECT_MODE_INDEX]);
                    TextView syncListValue3Text = (TextView) syncListInfo3Layout.getChildAt(1);
                    syncListValue3Text.setText("---");
                    syncListValue3Text.setVisibility(View.GONE);
                    // With modeSelected false, the coming STATE_CONNECTED sends COMMAND_GET_ID
                    // instead of a set-mode frame.
                    modeSelected = false;
                    modeList.clear();
                    subModeSelected = false;
                    subModeList.clear();
                    modeRecordViewIndex = -1;
                    subModeRecordViewIndex = -1;

                    // Low Energy devices are flagged so the data service can choose how to
                    // connect.
                    if (devType == BluetoothDevice.DEVICE_TYPE_LE)
                        isLeDevice = true;
                    else
                        isLeDevice = false;


                    if (mDataService != null) {
                        mDataService.setLeDevice(isLeDevice);
                        // Stops any earlier connection before connectDevice starts the new one.
                        mDataService.stop(false);
                    }
                    connectDevice(mConnectedDeviceAddress, true);
                }
                break;
            // Reply to the enable-Bluetooth request from onCreate; any result other than RESULT_OK
            // ends the activity.
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    if (mDataService == null) setupDataService();
                } else {
                    // User did not enable Bluetooth or an error occured
                    Log.e(TAG, "BT not enabled");
                    if (resultCode == RESULT_CANCELED)
                        Toast.makeText(this, "Bluetooth enabling cancelled by User... exiting", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(this, "Bluetooth not enabled... exiting", Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }


    /**
     * Starts the connection first and then resets every per-sync field, the raw lists, the parsed
     * list and the static counters, so a new sync never mixes with the last one's records. The
     * state change to CONNECTING shows the progress dialog.
     */
    private void connectDevice(String addressStr, boolean secure) {
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addressStr);
        // Attempt to connect to the device
        mDataService.connect(device, secure);
        syncSubState = SYNC_STATE_NONE;
        syncRetryDone = false;
        syncNumRecords = -1;
        syncCurrentRecordIndex = -1;
        syncRawDataRecords.clear();
        syncRawDataBytesRecords.clear();
        syncRecordList.clear();
        totalMsg = 0;
        newMsg = 0;
        validdata = 0;
        duplicateMsg = 0;
        invalidMsg = 0;
        changeSyncState(SYNC_STATE_CONNECTING, SYNC_STATE_NONE);
    }

    // The Handler that gets information back from the BluetoothDataService
    private final Handler mHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so every message from the
        // data service is handled on the UI thread, and the handler, timers and click listeners
        // never run at the same time.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    if (D) Log.e(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1) {
                        // The connect timeout ends here. If a category is known, the matching
                        // set-mode frame goes out and the state moves to SET_MODE; otherwise the
                        // meter is asked for its id and the state stays CONNECTING.
                        case EasyHealthBluetoothDataService.STATE_CONNECTED:
                            if (D) Log.e(TAG, "Device got connected");
                            cancelSyncTimer();
                            if (syncState == SYNC_STATE_CONNECTING) {
                                if (modeSelected) {
                                    byte[] msgCommand;
                                    int command;
                                    int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
                                    if (measureType == MEASURE_TYPE_GLUCOSE) {
                                        if (D) Log.e(TAG, "Setting Glucose mode on device");
                                        msgCommand = COMMAND_SET_MODE_GLUCOSE;
                                        command = 1;
                                        sendSyncCommand(msgCommand, command, true);
                                    } else if (measureType == MEASURE_TYPE_CHOLESTEROL) {
                                        if (D) Log.e(TAG, "Setting Cholesterol mode on device");
                                        msgCommand = COMMAND_SET_MODE_CHOLESTEROL;
                                        command = 2;
                                        sendSyncCommand(msgCommand, command, true);
                                    } else if (measureType == MEASURE_TYPE_BP) {
                                        if (D) Log.e(TAG, "Setting BP mode on device");
                                        msgCommand = COMMAND_SET_MODE_BP;
                                        command = 3;
                                        sendSyncCommand(msgCommand, command, true);
                                    } else if (measureType == MEASURE_TYPE_URIC_ACID) {
                                        if (D) Log.e(TAG, "Setting URIC acid mode on device");
                                        msgCommand = COMMAND_SET_MODE_URIC_ACID;
                                        command = 4;
                                        sendSyncCommand(msgCommand, command, true);
                                    } else if (measureType == MEASURE_TYPE_HEMOGLOBIN) {
                                        if (D) Log.e(TAG, "Setting Hemoglobin mode on device");
                                        msgCommand = COMMAND_SET_MODE_HEMOGLOBIN;
                                        command = 5;
                                        sendSyncCommand(msgCommand, command, true);
                                    }
                                    // Set straight after sendSyncCommand; the frame itself is
                                    // written about 100 ms later, when syncSendCommandTimer
                                    // finishes.
                                    changeSyncState(SYNC_STATE_CONNECTED_SET_MODE, SYNC_STATE_NONE);
                                } else  //get the mode id from device to determine the device type
                                {
                                    if (D) Log.e(TAG, "Getting meter type");
                                    // The state stays CONNECTING, so the id reply is handled by
                                    // the CONNECTING branch of MESSAGE_READ.
                                    sendSyncCommand(COMMAND_GET_ID, 9, true);
                                }
                            } else {
                                // A connection arriving in any state other than CONNECTING is
                                // treated as out of step and ends the activity.
                                if (mDataService != null)
                                    mDataService.stop(true);
                                if (D) Log.e(TAG, "Invalid device state... sync aborted");
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid device state... sync aborted");
                                finish();
                            }
                            break;
                        case EasyHealthBluetoothDataService.STATE_CONNECTING:
                            if (D) Log.e(TAG, "Device connecting: Starting the synctime");
                            // Starts the 15 s window whose onFinish reports "Unable to connect
                            // meter".
                            startSyncTimer();
                            break;
                        case EasyHealthBluetoothDataService.STATE_NONE:
                            if (D) Log.e(TAG, "Device state none: Stopping the sync timer");
                            cancelSyncTimer();
                            // The link dropped. During the fetch states the records already
                            // received are kept and parsed; in every other state it falls back to
                            // MANDATORY_PARAM_DONE so the user can press sync again.
                            if (syncState == SYNC_STATE_CONNECTING) //connect error
                            {
                                if (D) Log.e(TAG, "Changing state to SYNC_STATE_MANDATORY_PARAM_DONE");
                                changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
                            } else if (syncState != SYNC_STATE_CONNECTED_GET_REC && syncState != SYNC_STATE_CONNECTED_MOVE_P_PREV_REC)
                            {
                                if (D) Log.e(TAG, "Changing state to SYNC_STATE_MANDATORY_PARAM_DONE");
                                changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
                            } else    //connection lost while fetching records: build the list from the records received
                            {
                                if (D)
                                    Log.e(TAG, "Changing state to SYNC_STATE_BUILDING_SYNC_LIST & populating records");
                                changeSyncState(SYNC_STATE_BUILDING_SYNC_LIST, SYNC_STATE_NONE);
                                populateSyncRecord(0);
                            }
                            break;
                    }
                    break;
                case MESSAGE_WRITE:
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    // Writes are only logged; the step's timeout was already started by
                    // sendSyncCommand.
                    if (D) Log.e(TAG, "BT msg written: " + writeMessage);

                    if (D) Log.e(TAG, "Starting Sync timer");
                    break;
                case MESSAGE_READ:
                    boolean abortSync = false;
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    if (D) Log.e(TAG, "BT msg read: " + readMessage);
                    // In CONNECTING the only command sent is COMMAND_GET_ID, so a reply here is
                    // treated as the meter id.
                    if (syncState == SYNC_STATE_CONNECTING) {
                        if (D) Log.e(TAG, "BT msg read: state: SYNC_STATE_CONNECTING: Stopping Sync timer");
                        cancelSyncTimer();
                        // Each accepted reply clears syncRetryDone so the next step gets a full
                        // set of retries.
                        syncRetryDone = false;
                        // Replies of 3 bytes or fewer count as no id and end the activity.
                        if (msg.arg1 > 3) {
                            String meterId = new String(readBuf);
                            if (D) Log.e(TAG, "meterId: " + meterId);

                            // Each letter found, in either case, adds one category; an id
                            // containing "BGC" adds BP, Glucose and Cholesterol, in that order,
                            // and is labelled "BPGC" with the device name in brackets.
                            if (meterId.contains("B") || meterId.contains("b")) {
                                modeList.add("BP");
                            }
                            if (meterId.contains("G") || meterId.contains("g")) {
                                modeList.add("Glucose");
                            }
                            if (meterId.contains("C") || meterId.contains("c")) {
                                modeList.add("Cholesterol");
                            }
                            if (meterId.contains("U") || meterId.contains("u")) {
                                modeList.add("Uric Acid");
                            }
                            if (meterId.contains("H") || meterId.contains("h")) {
                                modeList.add("Hemoglobin");
                            }


                            if (meterId.contains("BGC") || meterId.contains("bgc")) {
                                meterName = "BPGC (" + meterName + ")";
                            } else if (meterId.contains("GUC") || meterId.contains("guc")) {
                                meterName = "GCU (" + meterName + ")";
                            } else if (meterId.contains("GHC") || meterId.contains("ghc")) {
                                meterName = "GCHb (" + meterName + ")";
                            }
                            else {
                                // Other ids are labelled with characters 1 up to length-3 of the
                                // id; if those indexes are out of range, the catch uses the whole
                                // id instead.
                                try {
                                    meterName = meterId.substring(1, meterId.length() - 3) + " (" + meterName + ")";
                                } catch (Exception e) {
                                    if (D) Log.e(TAG, "Unknown meter: " + meterId + " error: " + e.getMessage());
                                    meterName = meterId + " (" + meterName + ")";
                                }
                            }

                            // No recognised letter means no category can be offered, so the link
                            // is stopped and the activity ends.
                            if (modeList.size() == 0) {
                                if (D) Log.e(TAG, "Msg Read: Invalid meter type: " + meterId);
                                if (mDataService != null)
                                    mDataService.stop(true);
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid meter type... sync aborted");
                                if (syncTimer != null)
                                    syncTimer.cancel();
                                finish();
                            } else {
                                LinearLayout syncListMeterlayout = (LinearLayout) findViewById(R.id.syncselectionlistmeter);
                                LinearLayout syncListInfoLayout = (LinearLayout) syncListMeterlayout.getChildAt(0);
                                TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
                                syncListData2ValueText.setText(meterName);
                                // NONE stops the link and hides the dialog; once the user picks a
                                // category the state becomes MANDATORY_PARAM_DONE, and the next
                                // sync press reconnects and sends the set-mode frame.
                                changeSyncState(SYNC_STATE_NONE, SYNC_STATE_NONE);
                                EasyHealthCommonUtils.showToast(getApplicationContext(), meterName + " meter detected... Select category");
                                showDialog(MODE_DIALOG_ID);
                            }
                        } else {
                            if (D) Log.e(TAG, "Msg Read: Meter type not known: ");
                            if (mDataService != null)
                                mDataService.stop(true);
                            {
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "Meter type not known... sync aborted");
                                if (syncTimer != null)
                                    syncTimer.cancel();
                                finish();
                            }
                        }

                    } else if (syncState == SYNC_STATE_CONNECTED_SET_MODE) {
                        // The reply must carry "ACK" in bytes 1 to 3, ignoring case; anything
                        // else, or a reply of 3 bytes or fewer, ends the activity.
                        if (D) Log.e(TAG, "BT msg read: state: SYNC_STATE_CONNECTED_SET_MODE: Stopping Sync timer");
                        cancelSyncTimer();
                        syncRetryDone = false;
                        if (msg.arg1 > 3) {
                            String ackMessage = new String(readBuf, 1, 3);
                            if (ackMessage.equalsIgnoreCase("ACK")) {
                                // Zero marks "count not yet known" while the count request is
                                // outstanding.
                                syncNumRecords = 0;

                                if (D) Log.e(TAG, "getting number of records");
                                sendSyncCommand(COMMAND_GET_NUM_REC, 6, true);
                                changeSyncState(SYNC_STATE_CONNECTED_GET_NUM_REC, SYNC_STATE_NONE);
                            } else {
                                if (D)
                                    Log.e(TAG, "SYNC_STATE_CONNECTED_SET_MODE: NACK received: abort sync");
                                abortSync = true;
                            }
                        } else {
                            if (D)
                                Log.e(TAG, "SYNC_STATE_CONNECTED_SET_MODE: msg length invalid: abort sync");
                            abortSync = true;
                        }

                        if (abortSync) {
                            if (mDataService != null)
                                mDataService.stop(true);
                            if (D)
                                Log.e(TAG, "Device mode could not be set... sync aborted");
                            EasyHealthCommonUtils.showToast(getApplicationContext(), "Device mode could not be set... sync aborted");
                            finish();
                        }
                    } else if (syncState == SYNC_STATE_CONNECTED_GET_NUM_REC) {
                        if (D)
                            Log.e(TAG, "BT msg read: state: SYNC_STATE_CONNECTED_GET_NUM_REC: Stopping Sync timer");
                        cancelSyncTimer();
                        syncRetryDone = false;
                        // The count reply is checked with the same XOR rule over its first arg1-2
                        // bytes before its digits are read.
                        if (calculateSyncStringChecksum(msg.arg1 - 2, null, readBuf) == false)
                            abortSync = true;
                        if (!abortSync && msg.arg1 > 5) {
                            // Bytes 2 to 4 hold the count as three decimal digits; for example
                            // "012" gives 12.
                            int numRecord = Integer.parseInt(new String(readBuf, 2, 3));
                            if (numRecord > 0) {
                                syncNumRecords = numRecord;
                                // Reset to zero because it now counts records received.
                                syncCurrentRecordIndex = 0;

                                // Cleared again so only this fetch's frames are parsed.
                                syncRawDataRecords.clear();
                                syncRawDataBytesRecords.clear();
                                syncRecordList.clear();

                                if (D)
                                    Log.e(TAG, "getting record: " + syncCurrentRecordIndex);

                                // The first record is fetched without a pointer move; every later
                                // one is preceded by COMMAND_MOVE_REC_P_PREV.
                                sendSyncCommand(COMMAND_GET_REC, 7, true);
                                changeSyncState(SYNC_STATE_CONNECTED_GET_REC, SYNC_STATE_NONE);
                            } else {
                                if (D) Log.e(TAG, "No record(s) found");
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "No record(s) found");
                                changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
                            }
                        } else {
                            if (D)
                                Log.e(TAG, "SYNC_STATE_CONNECTED_GET_NUM_REC: msg length invalid: abort sync");
                            abortSync = true;
                        }
                        if (abortSync) {
                            if (mDataService != null)
                                mDataService.stop(true);
                            if (D)
                                Log.e(TAG, "Number of records could not be found... sync aborted");
                            EasyHealthCommonUtils.showToast(getApplicationContext(), "Number of records could not be found... sync aborted");
                            finish();
                        }
                    } else if (syncState == SYNC_STATE_CONNECTED_GET_REC) {
                        // A frame failing the length or checksum test is dropped without
                        // cancelling syncTimer, so the timer resends the outstanding command on
                        // its next tick.
                        if (!validateByteString(readMessage, readBuf)) {
                            if (D)
                                Log.e(TAG, "sync record not valid");
                            return;
                        }
                        if (D)
                            Log.e(TAG, "BT msg read: state: SYNC_STATE_CONNECTED_GET_REC: Stopping Sync timer");
                        cancelSyncTimer();
                        syncRetryDone = false;
                        // During a pointer move the frame is the meter's ACK or NACK for that
                        // move, not a record.
                        if (syncSubState == SYNC_STATE_CONNECTED_MOVE_P_PREV_REC) {
                            if (msg.arg1 > 3) {
                                String ackMessage = new String(readBuf, 1, 3);
                                if (ackMessage.equalsIgnoreCase("ACK")) {
                                    if (D)
                                        Log.e(TAG, "getting record: " + syncCurrentRecordIndex);
                                    sendSyncCommand(COMMAND_GET_REC, 7, true);
                                    // Clearing the sub-state also switches the dialog message back
                                    // to the fetch message.
                                    changeSyncState(SYNC_STATE_CONNECTED_GET_REC, SYNC_STATE_NONE);
                                } else {
                                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Record pointer movement on meter: NACK received: sync aborted");
                                    if (D)
                                        Log.e(TAG, "SYNC_STATE_CONNECTED_MOVE_P_PREV_REC: NACK received: abort sync");
                                    abortSync = true;
                                }
                            } else {
                                if (D)
                                    Log.e(TAG, "SYNC_STATE_CONNECTED_MOVE_P_PREV_REC: msg length invalid: abort sync");
                                abortSync = true;
                            }
                            // A NACK or short ACK keeps the records already received and builds
                            // the list from them.
                            if (abortSync) {
                                if (mDataService != null)
                                    mDataService.stop(true);
                                if (D)
                                    Log.e(TAG, "Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                EasyHealthCommonUtils.showToast(getApplicationContext(), "Record fetch error: Records fetched : (" + syncCurrentRecordIndex + "/" + syncNumRecords + ")");
                                changeSyncState(SYNC_STATE_BUILDING_SYNC_LIST, SYNC_STATE_NONE);
                                populateSyncRecord(0);
                            }
                        } else {
                            // The string and the buffer are stored at the same index; the parser
                            // needs both.
                            syncRawDataRecords.add(readMessage);
                            syncRawDataBytesRecords.add(readBuf);
                            syncCurrentRecordIndex++;

                            // With a count of 3 the exchange runs fetch, move, fetch, move, fetch;
                            // the third record makes the index 3, which ends fetching and starts
                            // parsing.
                            if (syncCurrentRecordIndex < syncNumRecords) {
                                if (D)
                                    Log.e(TAG, "moving record pointer to previous record");
                                sendSyncCommand(COMMAND_MOVE_REC_P_PREV, 8, true);
                                // Keeps the main state and sets the sub-state, which switches the
                                // expected frame length to 5 and the retry command to the pointer
                                // move.
                                changeSyncState(syncState, SYNC_STATE_CONNECTED_MOVE_P_PREV_REC);
                            } else {
                                changeSyncState(SYNC_STATE_BUILDING_SYNC_LIST, SYNC_STATE_NONE);
                                populateSyncRecord(0);
                            }
                        }

                    } else {
                        if (D)
                            Log.e(TAG, "Msg Read: Invalid device state..." + syncState);
                        if (D)
                            Log.e(TAG, "Msg Read: " + readMessage);
                        if (D)
                            Log.e(TAG, "BT msg read: state: invalid: Stopping Sync timer");
                        // A reply in any other state is ignored after the timer is cancelled.
                        cancelSyncTimer();
                    }
                    break;
                case MESSAGE_DEVICE_NAME:
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    break;
                default:
                    break;
            }
        }
    };

    public boolean showBluetoothDeviceList() {
        // Launch the DeviceListActivity to see
        // devices and do scan
        Intent BluetoothDeviceListActivity = new Intent(this, EasyHealthBluetoothDeviceListActivity.class);
        // Its result arrives in onActivityResult under REQUEST_CONNECT_DEVICE_SECURE.
        startActivityForResult(BluetoothDeviceListActivity, REQUEST_CONNECT_DEVICE_SECURE);
        return true;
    }

    public static boolean isDeviceBLESupported(Context ctx) {
        // True when the device reports the Bluetooth Low Energy system feature.
        return (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
    }


    /**
     * TOKEN_DB_QUERY_USER_RECORD is the user query; any other token carries database matches for
     * one sync record. An empty match still advances to the next record.
     */
    public void onQueryResult(int token, ArrayList<?> recordList) {
        // No users means nothing can be saved, so the activity ends; an empty health-record match
        // just moves the query chain to the next record.
        if (recordList == null || recordList.isEmpty()) {
            if (token == TOKEN_DB_QUERY_USER_RECORD) {
                finish();
            } else
                updateSyncRecord(syncCurrentRecordIndex + 1, true);
        } else if (token == TOKEN_DB_QUERY_USER_RECORD) {
            @SuppressWarnings("unchecked")
            ArrayList<UserRecord> queriedUserRecordList = (ArrayList<UserRecord>) recordList;
            int numUserRecord = queriedUserRecordList.size();
            int numUserExist = 0;
            // The default user id comes from shared preferences; that user is inserted at index 0
            // of both lists so processUserSelection(0) picks it automatically.
            String defaultUserId = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shDefaultUserIdKey, EasyHealthCommonUtils.shDefaultUserIdVal);
            List<String> userList = new ArrayList<String>();
            for (int userRecordIndex = 0; userRecordIndex < numUserRecord; userRecordIndex++) {
                UserRecord userRecord = queriedUserRecordList.get(userRecordIndex);
                // Users with a non-zero deleteFlag are skipped and not counted.
                if (userRecord.deleteFlag == 0) {
                    if (userRecord.id.equals(defaultUserId)) {
                        userRecordList.add(0, userRecord);
                        userList.add(0, userRecord.userName);
                    } else {
                        userRecordList.add(userRecord);
                        userList.add(userRecord.userName);
                    }
                    numUserExist++;
                }
            }
            // If every user is deleted, the activity ends.
            if (numUserExist < 1) {
                finish();
            } else {
                // The user dialog is available only after this point; before it, onCreateDialog
                // returns null for USER_DIALOG_ID.
                userListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, userList) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        TextView textView = (TextView) super.getView(position, convertView, parent);
                        // Modify text (size, color, etc.)
                        int textColor = Color.parseColor("#000000");
                        textView.setTextColor(textColor);
                        return textView;
                    }
                };
            }

        } else {
            @SuppressWarnings("unchecked")
            ArrayList<HealthRecord> healthRecordList = (ArrayList<HealthRecord>) recordList;
            // Matches for one sync record are appended to the selected user's cache; then
            // updateSyncRecord queries the next record, until none remain and the list is
            // reclassified.
            UserHealthData userHealthData = getUserHealthData();
            if (userHealthData == null) {
                finish();
            } else {
                int numHealthRecord = healthRecordList.size();
                for (int healthRecordIndex = 0; healthRecordIndex < numHealthRecord; healthRecordIndex++) {
                    HealthRecord healthRecord = healthRecordList.get(healthRecordIndex);
                    userHealthData.healthRecordList.add(healthRecord);
                }
                updateSyncRecord(syncCurrentRecordIndex + 1, true);
            }
        }
    }

    /**
     * Activity creates each managed dialog once per id and reuses it, so the dialogs rely on the
     * live adapters to show current list contents.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case USER_DIALOG_ID:
                if (userListAdapter != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select User");
                    builder.setAdapter(userListAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (D)
                                Log.e(TAG, "User list: item " + which + " clicked");
                            processUserSelection(which);
                        }
                    });
                    return builder.create();
                }
                break;
            case MODE_DIALOG_ID:
                if (modeListAdapter != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select Category");
                    builder.setAdapter(modeListAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (D)
                                Log.e(TAG, "Mode list: item " + which + " clicked");
                            // Choosing the same category again changes nothing. A new one sets
                            // MANDATORY_PARAM_DONE directly, without changeSyncState, so no link
                            // stop or dialog change runs, and the sub-mode list is rebuilt.
                            if (modeRecordViewIndex != which) {
                                modeRecordViewIndex = which;
                                LinearLayout syncListCategorylayout = (LinearLayout) findViewById(R.id.syncselectionlistcategory);
                                LinearLayout syncListInfoLayout = (LinearLayout) syncListCategorylayout.getChildAt(0);
                                TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
                                syncListData2ValueText.setText(modeList.get(modeRecordViewIndex));
                                if (modeSelected == false) {
                                    TextView syncListData1ValueText = (TextView) syncListInfoLayout.getChildAt(0);
                                    syncListData1ValueText.setText(listSelectedText[SELECT_MODE_INDEX]);
                                    syncListData2ValueText.setVisibility(View.VISIBLE);
                                }
                                modeSelected = true;
                                if (meterSelected && modeSelected)
                                    syncState = SYNC_STATE_MANDATORY_PARAM_DONE;

                                int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
                                setSubModeListData(measureType);
                            }
                        }
                    });
                    return builder.create();
                }
                break;
            case SUB_MODE_DIALOG_ID:
                if (subModeListAdapter != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select Mode");
                    builder.setAdapter(subModeListAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (D)
                                Log.e(TAG, "Sub Mode list: item " + which + " clicked");
                            // After a sub-mode is chosen, updateSyncList reclassifies the records;
                            // it does nothing until a user has been chosen too.
                            subModeRecordViewIndex = which;
                            LinearLayout syncListModelayout = (LinearLayout) findViewById(R.id.syncselectionlistmode);
                            LinearLayout syncListInfoLayout = (LinearLayout) syncListModelayout.getChildAt(0);
                            TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
                            syncListData2ValueText.setText(subModeList.get(subModeRecordViewIndex));
                            if (subModeSelected == false) {
                                TextView syncListData1ValueText = (TextView) syncListInfoLayout.getChildAt(0);
                                syncListData1ValueText.setText(listSelectedText[SELECT_MODE_SUBTYPE_INDEX]);
                                syncListData2ValueText.setVisibility(View.VISIBLE);
                            }
                            subModeSelected = true;
                            updateSyncList();
                        }
                    });
                    return builder.create();
                }
                break;
        }
        return null;
    }


    /**
     * Shows the chosen user and starts database matching for them at record 0; a user whose
     * queries have already finished goes straight to updateSyncList.
     */
    public void processUserSelection(int selectedIndex) {
        userRecordViewIndex = selectedIndex;
        LinearLayout syncListUserlayout = (LinearLayout) findViewById(R.id.syncselectionlistuser);
        LinearLayout syncListInfoLayout = (LinearLayout) syncListUserlayout.getChildAt(0);
        TextView syncListData2ValueText = (TextView) syncListInfoLayout.getChildAt(1);
        syncListData2ValueText.setText(userRecordList.get(userRecordViewIndex).userName);
        if (userSelected == false) {
            TextView syncListData1ValueText = (TextView) syncListInfoLayout.getChildAt(0);
            syncListData1ValueText.setText(listSelectedText[SELECT_USER_INDEX]);
            syncListData2ValueText.setVisibility(View.VISIBLE);
        }
        userSelected = true;
        updateSyncRecord(0, true);
    }

    /**
     * Does nothing when both values are unchanged; otherwise it stores them, runs the new state's
     * entry action and refreshes the button images. Code that assigns syncState directly skips all
     * of this.
     */
    public void changeSyncState(int state, int subState) {
        if (syncState != state || syncSubState != subState) {
            syncState = state;
            syncSubState = subState;
            switch (syncState) {
                case SYNC_STATE_NONE:
                // Both states close the link and hide the progress dialog.
                case SYNC_STATE_MANDATORY_PARAM_DONE: {
                    mDataService.stop(false);
                    dismissSyncProgressDialog();
                }
                break;
                case SYNC_STATE_CONNECTING: {
                    // The only state change that shows the dialog for the connection; the
                    // following protocol steps only change its message.
                    showSyncProgressDialog(getSyncDialogMessage(syncState));
                }
                break;
                case SYNC_STATE_CONNECTED_SET_MODE:
                case SYNC_STATE_CONNECTED_GET_NUM_REC:
                    SyncDialog.setMessage(getSyncDialogMessage(syncState));
                    break;
                case SYNC_STATE_CONNECTED_GET_REC:
                    if (syncSubState == SYNC_STATE_CONNECTED_MOVE_P_PREV_REC)
                        SyncDialog.setMessage(getSyncDialogMessage(syncSubState));
                    else
                        SyncDialog.setMessage(getSyncDialogMessage(syncState));
                    break;
                // The link is closed before parsing; callers then call populateSyncRecord, which
                // moves on to USER_PICK or back to MANDATORY_PARAM_DONE.
                case SYNC_STATE_BUILDING_SYNC_LIST: {
                    mDataService.stop(true);
                    SyncDialog.setMessage(getSyncDialogMessage(syncState));
                    dismissSyncProgressDialog();
                }
                break;

                // The list is ready: the link is closed, the first user (the default one if
                // present) is chosen, which starts database matching, and one row is built per
                // parsed record.
                case SYNC_STATE_SYNC_LIST_USER_PICK: {
                    mDataService.stop(true);
                    dismissSyncProgressDialog();
                    boolean itemAdded = false;
                    int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));

                    if (userRecordList != null && userRecordList.size() > 0)
                        processUserSelection(0);

                    if (userSelected == false)
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Select User");
                    else if ((measureType == MEASURE_TYPE_GLUCOSE ||
                            measureType == MEASURE_TYPE_CHOLESTEROL) &&
                            subModeSelected == false)
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Select Mode");


                    // Counters are recomputed from the statuses as they stand at this point.
                    int numSyncRecord = syncRecordList.size();
                    totalMsg = numSyncRecord;
                    newMsg = 0;
                    validdata = 0;
                    duplicateMsg = 0;
                    invalidMsg = 0;
                    listData.clear();
                    for (int syncRecordIndex = 0; syncRecordIndex < numSyncRecord; syncRecordIndex++) {
                        SyncHealthRecord syncHealthRecord = syncRecordList.get(syncRecordIndex);
                        HealthRecord healthRecord = syncHealthRecord.healthRecord;
                        // A record without a healthRecord gets no row.
                        if (healthRecord != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_NEW) {
                                if (syncHealthRecord.sync)
                                    map.put("checkbox_icon", Integer.toString(R.drawable.checkbox_down));
                                else
                                    map.put("checkbox_icon", Integer.toString(R.drawable.checkbox_up));
                                newMsg++;
                            } else if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_DUPLICATE) {
                                map.put("checkbox_icon", Integer.toString(R.drawable.checkbox_up));
                                duplicateMsg++;
                            } else if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_DATE || syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_VAL) {
                                map.put("checkbox_icon", Integer.toString(R.drawable.checkbox_up));
                                invalidMsg++;
                            } else
                                map.put("checkbox_icon", Integer.toString(R.drawable.checkbox_up));

                            String dataText = "";
                            Float f1 = null, f2 = null;
                            // Each value is converted by changeDataUnit, rounded to two decimals
                            // through newFormat and parsed back; for example 5.678 becomes "5.68"
                            // and then 5.68f.
                            f1 = Float.valueOf(newFormat.format(changeDataUnit(healthRecord.measureType, healthRecord.data1)));
                            f2 = Float.valueOf(newFormat.format(changeDataUnit(healthRecord.measureType, healthRecord.data2)));

                            // BP rows show data1 and data2 joined by "/"; the other categories
                            // show data1 only.
                            if (healthRecord.measureType == MEASURE_TYPE_BP)
                                dataText += setDataAvgTextView(null, false, f1, f2, "/");
                            else
                                dataText += setDataAvgTextView(null, false, f1);

                            dataText += " ";
                            dataText += setUnitText(healthRecord.measureType, false, false);

                            dataText += ", ";
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(healthRecord.creationDate);
                            int Year, Month, Day, Hour, Minute;
                            Year = c.get(Calendar.YEAR);
                            // Calendar months start at 0, so 1 is added before formatting.
                            Month = c.get(Calendar.MONTH) + 1;
                            Day = c.get(Calendar.DAY_OF_MONTH);
                            dataText += setDate(null, false, Year, Month, Day);

                            dataText += ", ";
                            Hour = c.get(Calendar.HOUR_OF_DAY);
                            Minute = c.get(Calendar.MINUTE);
                            dataText += setTime(null, false, is24HourFormat, Hour, Minute);

                            map.put("data_text", dataText);
                            listData.add(map);
                            itemAdded = true;
                        }
                    }
                    if (itemAdded) {
                        LinearLayout syncListViewLayout = (LinearLayout) findViewById(R.id.synclistlayout);
                        ListView syncListView = (ListView) findViewById(R.id.synclist);
                        syncListViewLayout.setVisibility(View.VISIBLE);
                        syncListAdapter.notifyDataSetChanged();
                        LinearLayout syncListUserlayout = (LinearLayout) findViewById(R.id.syncselectionlistuser);
                        syncListUserlayout.setVisibility(View.VISIBLE);
                        LinearLayout syncListModelayout = (LinearLayout) findViewById(R.id.syncselectionlistmode);
                        syncListModelayout.setVisibility(View.VISIBLE);
                        // Categories without sub-modes still show the mode row, with the selected
                        // title and its value left at "---".
                        if (!(measureType == MEASURE_TYPE_GLUCOSE ||
                                measureType == MEASURE_TYPE_CHOLESTEROL)) {
                            LinearLayout syncListInfoLayout = (LinearLayout) syncListModelayout.getChildAt(0);
                            TextView syncListSubModeText = (TextView) syncListInfoLayout.getChildAt(0);
                            syncListSubModeText.setText(listSelectedText[SELECT_MODE_SUBTYPE_INDEX]);
                            TextView syncListSubModeDataText = (TextView) syncListInfoLayout.getChildAt(1);
                            syncListSubModeDataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Assigned directly, so no entry action runs; the link was already closed
                        // at the top of this case.
                        syncState = SYNC_STATE_MANDATORY_PARAM_DONE;
                        syncSubState = SYNC_STATE_NONE;
                        if (D)
                            Log.e(TAG, "No record(s) found");
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "No record(s) found");
                    }
                }
                break;
                case SYNC_STATE_UPDATING_DB: {
                    // Shown while the insert chain runs; SYNC_STATE_DONE dismisses it.
                    showSyncProgressDialog(getSyncDialogMessage(syncState));
                }
                break;
                case SYNC_STATE_DONE: {
                    // The message is set just before dismissing; a toast confirms the save.
                    SyncDialog.setMessage(getSyncDialogMessage(syncState));
                    dismissSyncProgressDialog();
                    if (D)
                        Log.e(TAG, "Record(s) saved in Database");
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Record(s) saved in Database");
                }
                break;
            }
            setSyncImage();
        }
    }

    /**
     * The parameter shadows the field, so callers can ask for the message of the sub-state as well
     * as the main state.
     */
    public String getSyncDialogMessage(int syncState) {
        switch (syncState) {
            case SYNC_STATE_CONNECTING:
                return "Please wait... Connecting with meter";
            case SYNC_STATE_CONNECTED_SET_MODE:
                return "Please wait... Setting Mode";
            case SYNC_STATE_CONNECTED_GET_NUM_REC:
                return "Please wait... Getting number of record(s)";
            case SYNC_STATE_CONNECTED_GET_REC:
                return "Please wait... Syncing record(s) from meter";
            case SYNC_STATE_CONNECTED_MOVE_P_PREV_REC:
                return "Please wait... Syncing record(s) from meter";
            case SYNC_STATE_BUILDING_SYNC_LIST:
                return "Please wait... building sync record(s) list";
            case SYNC_STATE_UPDATING_DB:
                return "Please wait... updating DB";
            case SYNC_STATE_DONE:
                return "Sync Done";
            case SYNC_STATE_MANDATORY_PARAM_DONE:
            case SYNC_STATE_NONE:
            case SYNC_STATE_SYNC_LIST_USER_PICK:
            default:
                return "Please wait...";
        }
    }

    /**
     * Non-cancellable, so the back key cannot hide it while a step is running.
     */
    public void showSyncProgressDialog(String syncMessage) {
        SyncDialog.setMessage(syncMessage);
        SyncDialog.setCancelable(false);
        SyncDialog.show();
    }

    public void dismissSyncProgressDialog() {
        // Checked first so calling it when the dialog is already hidden does nothing.
        if (SyncDialog.isShowing()) {
            SyncDialog.dismiss();
        }
    }


    /**
     * Parses raw frames from startIndex to the end, adding each parsed record and showing a toast
     * for each frame that fails. If at least one record was added, the list is shown; otherwise
     * the state falls back to MANDATORY_PARAM_DONE.
     */
    public void populateSyncRecord(int startIndex) {
        syncCurrentRecordIndex = startIndex;
        SyncHealthRecord syncHealthRecord = null;
        int syncRecSize = syncRawDataRecords.size();
        int itemAdded = 0;
        boolean invalidDateToastShown = false;

        while (syncCurrentRecordIndex < syncRecSize) {
            String recordString = syncRawDataRecords.get(syncCurrentRecordIndex);
            byte[] recordByte = syncRawDataBytesRecords.get(syncCurrentRecordIndex);
            syncHealthRecord = parseSyncString(recordString, recordByte);
            if (syncHealthRecord != null) {
                syncRecordList.add(syncHealthRecord);
                itemAdded++;
                // Shown once per pass even when several records have an out-of-range date;
                // 47347200000 ms is 548 days.
                if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_DATE && !invalidDateToastShown) {
                    EasyHealthCommonUtils.showToast(getApplicationContext(), "Invalid Record(s) found: \nRecord date is beyond 1.5 years");
                    invalidDateToastShown = true;
                }
            } else
                EasyHealthCommonUtils.showToast(getApplicationContext(), "Parsing failed for record num: " + syncCurrentRecordIndex);
            syncCurrentRecordIndex++;
        }
        if (itemAdded > 0) {
            changeSyncState(SYNC_STATE_SYNC_LIST_USER_PICK, SYNC_STATE_NONE);
        } else {
            EasyHealthCommonUtils.showToast(getApplicationContext(), "Record fetch/parsing error for all record(s)");
            changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
        }
    }

    /**
     * Empties each cached user's match list and then the cache itself.
     */
    public void clearUserHealthData() {
        int numUserHealthRecord = userHealthRecordList.size();
        for (int userHealthRecordIndex = 0; userHealthRecordIndex < numUserHealthRecord; userHealthRecordIndex++) {
            UserHealthData userHealthData = userHealthRecordList.get(userHealthRecordIndex);
            userHealthData.clear();
        }
        userHealthRecordList.clear();
    }

    /**
     * Returns early until a user, and for glucose or cholesterol a sub-mode, is chosen. Each
     * record is compared with every cached row through equals(row, true): a match makes it
     * duplicate, no match makes it new, and both cases untick it. Invalid and synced records keep
     * their status.
     */
    public void updateSyncList() {
        int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));

        if (userSelected == false ||
                ((measureType == MEASURE_TYPE_GLUCOSE ||
                        measureType == MEASURE_TYPE_CHOLESTEROL) &&
                        subModeSelected == false))
            return;

        int numSyncRecord = syncRecordList.size();
        UserHealthData userHealthData = getUserHealthData();

        // Without a cache entry for the selected user the activity ends.
        if (userHealthData == null)
            finish();
        else {
            for (int syncRecordIndex = 0; syncRecordIndex < numSyncRecord; syncRecordIndex++) {
                SyncHealthRecord syncHealthRecord = syncRecordList.get(syncRecordIndex);
                int numHealthRecord = userHealthData.healthRecordList.size();
                int healthRecordIndex = 0;

                while (healthRecordIndex < numHealthRecord) {
                    HealthRecord healthRecord = userHealthData.healthRecordList.get(healthRecordIndex);
                    if (syncHealthRecord.healthRecord != null &&
                            syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_INVALID_DATE &&
                            syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_INVALID_VAL &&
                            syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_SYNCED &&
                            syncHealthRecord.healthRecord.equals(healthRecord, true)) {
                        syncHealthRecord.status = SyncHealthRecord.SYNC_RECORD_DUPLICATE;
                        syncHealthRecord.sync = false;
                        break;
                    }
                    healthRecordIndex++;
                }
                // Reaching the end of the loop without a break means no match, which includes a
                // user with no cached rows.
                if (healthRecordIndex == numHealthRecord &&
                        syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_INVALID_DATE &&
                        syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_INVALID_VAL &&
                        syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_SYNCED) {
                    syncHealthRecord.status = SyncHealthRecord.SYNC_RECORD_NEW;
                    syncHealthRecord.sync = false;
                }
            }
            showSyncList();
        }
    }

    /**
     * Refreshes the rows and recounts. Everything not new or invalid counts as duplicate, synced
     * records included: with 5 records of which 2 new, 1 invalid date and 2 synced, the bar shows
     * Total 5, New 2, Duplicate 2, Invalid 1.
     */
    public void showSyncList() {
        syncListAdapter.notifyDataSetChanged();
        int numSyncRecord = syncRecordList.size();
        totalMsg = numSyncRecord;
        newMsg = 0;
        validdata = 0;
        duplicateMsg = 0;
        invalidMsg = 0;

        for (int syncRecordIndex = 0; syncRecordIndex < numSyncRecord; syncRecordIndex++) {
            SyncHealthRecord syncHealthRecord = syncRecordList.get(syncRecordIndex);
            if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_NEW) {
                newMsg++;
            } else if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_DATE || syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_INVALID_VAL) {
                invalidMsg++;
            } else
                duplicateMsg++;
        }
        LinearLayout msgLayout = (LinearLayout) findViewById(R.id.nummsg);
        TextView totalmsg_text = (TextView) findViewById(R.id.totalmsg);
        String text = "Total: " + Integer.toString(totalMsg);
        totalmsg_text.setText(text);
        TextView newmsg_text = (TextView) findViewById(R.id.newmsg);
        int bkgdColor = Color.parseColor(newMsgBGColor);
        newmsg_text.setBackgroundColor(bkgdColor);
        text = "New: " + Integer.toString(newMsg);
        newmsg_text.setText(text);

        TextView duplicatemsg_text = (TextView) findViewById(R.id.duplicatemsg);
        bkgdColor = Color.parseColor(duplicateMsgBGColor);
        duplicatemsg_text.setBackgroundColor(bkgdColor);
        text = "Duplicate: " + Integer.toString(duplicateMsg);
        duplicatemsg_text.setText(text);

        TextView invalidmsg_text = (TextView) findViewById(R.id.invalidmsg);
        bkgdColor = Color.parseColor(invalidMsgBGColor);
        invalidmsg_text.setBackgroundColor(bkgdColor);
        text = "Invalid: " + Integer.toString(invalidMsg);
        invalidmsg_text.setText(text);
        msgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With isQuery true, it finds the next record from startIndex that is not invalid or synced
     * and queries the database for rows equal to it; onQueryResult calls back with the next index.
     * With isQuery false, it finds the next new ticked record and inserts it; onInsertResult calls
     * back with the next index. When none are left, matching ends with updateSyncList and
     * inserting ends with SYNC_STATE_DONE.
     */
    public void updateSyncRecord(int startIndex, boolean isQuery) {
        syncCurrentRecordIndex = startIndex;
        SyncHealthRecord syncHealthRecord = null;
        int syncRecSize = syncRecordList.size();
        UserHealthData userHealthData = getUserHealthData();

        if (isQuery) {
            if (userHealthData == null) {
                // The first selection of a user creates their cache entry.
                userHealthData = new UserHealthData(userRecordList.get(userRecordViewIndex).id);
                userHealthRecordList.add(userHealthData);
            }

            // All queries for this user have already run, so the cached rows are reused.
            if (userHealthData.isListUpdated()) {
                updateSyncList();
                dismissSyncProgressDialog();
                return;
            }
            while (syncCurrentRecordIndex < syncRecSize) {
                syncHealthRecord = syncRecordList.get(syncCurrentRecordIndex);
                if (syncHealthRecord != null) {
                    if (syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_INVALID_DATE &&
                            syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_INVALID_VAL &&
                            syncHealthRecord.status != SyncHealthRecord.SYNC_RECORD_SYNCED)
                        break;
                }
                // Cleared so that running past the end leaves null, which the checks below treat
                // as "no more records".
                syncHealthRecord = null;
                syncCurrentRecordIndex++;
            }
        } else {
            while (syncCurrentRecordIndex < syncRecSize) {
                syncHealthRecord = syncRecordList.get(syncCurrentRecordIndex);
                if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_NEW && syncHealthRecord.sync == true)
                    break;
                syncHealthRecord = null;
                syncCurrentRecordIndex++;
            }
        }

        // A record without a healthRecord also ends the query chain at that point.
        if (isQuery && (syncHealthRecord == null || syncHealthRecord.healthRecord == null)) {
            userHealthData.setListUpdated(true);
            // With no records at all there is nothing to show, so the state falls back to
            // MANDATORY_PARAM_DONE.
            if (syncRecSize == 0)
                changeSyncState(SYNC_STATE_MANDATORY_PARAM_DONE, SYNC_STATE_NONE);
            else {
                updateSyncList();
                dismissSyncProgressDialog();
            }
        } else if (isQuery) {
            // The filter matches the modification time, type, model and both values exactly;
            // parsing sets the modification time equal to the creation time.
            String where = "modified=" + syncHealthRecord.healthRecord.modificationDate + " AND " +
                    "measureType=" + syncHealthRecord.healthRecord.measureType + " AND " +
                    "modelType=" + syncHealthRecord.healthRecord.modelType + " AND " +
                    "data1=" + syncHealthRecord.healthRecord.data1 + " AND " +
                    "data2=" + syncHealthRecord.healthRecord.data2;
            // The inherited flag is cleared before the query, and this activity's own sync dialog
            // is shown instead.
            showProgressDialog = false;
            queryHealthRecord(Integer.parseInt(userRecordList.get(userRecordViewIndex).id), where, null);
            showSyncProgressDialog("Please wait... fetching record(s) from Database");
        } else if (syncHealthRecord != null) {
            int measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));
            // The chosen sub-mode's data type is applied only when the record is inserted; without
            // a chosen sub-mode, measureDataType is left as it is.
            if ((measureType == MEASURE_TYPE_GLUCOSE || measureType == MEASURE_TYPE_CHOLESTEROL) &&
                    subModeRecordViewIndex >= 0)
                syncHealthRecord.healthRecord.measureDataType = mapMeasureDataTypeStringWithId(subModeList.get(subModeRecordViewIndex));
            syncHealthRecord.healthRecord.userName = new String(userRecordList.get(userRecordViewIndex).userName);
            // onInsertResult reads syncCurrentRecordIndex to find this record, so the index must
            // not change until that callback.
            insertHealthRecord(Integer.parseInt(userRecordList.get(userRecordViewIndex).id), syncHealthRecord.healthRecord);
        } else
            changeSyncState(SYNC_STATE_DONE, SYNC_STATE_NONE);
    }

    /**
     * XORs bytes 1 to StringLength-1 and sets the high bit. For example, bytes 0x10, 0x22 and 0x05
     * give 0x37, then 0xB7. The result is compared with the second-to-last byte of the whole
     * array, not with a byte at StringLength. Arrays shorter than StringLength fail. The string
     * argument is not read.
     */
    public boolean calculateSyncStringChecksum(int StringLength, String recordString, byte[] recordByteArray) {
        boolean checksumOK = true, isValidString = true;

        if (recordByteArray.length < StringLength) {
            if (D)
                Log.e(TAG, "calculateSyncStringChecksum: invalid string: actual: " + recordByteArray.length + " expected: " + StringLength);
            isValidString = false;
        } else {
            // XOR of the bytes after the start byte, with the high bit set, must match the checksum byte
            byte recordByte, actualCheckSum, calculatedCheckSum = 0;
            // The loop also stops at the array end; the first byte read starts the running value
            // instead of being XORed into zero.
            for (int index = 1; index < StringLength && index < recordByteArray.length; index++) {
                recordByte = recordByteArray[index];
                if (index == 1)
                    calculatedCheckSum = recordByte;
                else
                    calculatedCheckSum ^= recordByte;
            }
            // The int mask cast to byte only sets bit 7, so the comparison is between two signed
            // bytes with the high bit set.
            calculatedCheckSum = (byte) (calculatedCheckSum | 0xFFFFFF80);
            actualCheckSum = recordByteArray[recordByteArray.length - 2];
            if (calculatedCheckSum != actualCheckSum) {
                if (D)
                    Log.e(TAG, "calculateSyncStringChecksum: invalid string checksum: actual: "
                            + String.format("%x", actualCheckSum) + " expected: " + String.format("%x", calculatedCheckSum));
                checksumOK = false;
            }
            isValidString = checksumOK;
        }
        return isValidString;
    }

    /**
     * Parses a fetched frame for the selected category by fixed character positions. For the
     * single-value categories the value is at 2 to 5 and year to minute at 11 to 20; for BP two
     * three-digit values are at 2 to 4 and 6 to 8 and year to minute at 14 to 23. The result is a
     * record with status 0, invalid date or invalid value, or null when fields are empty or the
     * checksum fails.
     */
    public SyncHealthRecord parseSyncString(String recordString, byte[] recordByte) {
        if (D)
            Log.e(TAG, "parseSyncString: " + recordString);

        SyncHealthRecord syncHealthRecord = null;
        HealthRecord healthRecord = null;
        int isInvalid = 0, measureType = mapMeasureTypeStringWithId(modeList.get(modeRecordViewIndex));

        if (measureType == MEASURE_TYPE_GLUCOSE ||
                measureType == MEASURE_TYPE_CHOLESTEROL ||
                measureType == MEASURE_TYPE_URIC_ACID ||
                measureType == MEASURE_TYPE_HEMOGLOBIN) {

            // Each substring end index is exclusive, so every date field is two characters and the
            // value is four.
            String dataString = recordString.substring(2, 6);
            String YearString = recordString.substring(11, 13);
            String MonthString = recordString.substring(13, 15);
            String DayString = recordString.substring(15, 17);
            String HourString = recordString.substring(17, 19);
            String MinuteString = recordString.substring(19, 21);

            if (TextUtils.isEmpty(dataString) || TextUtils.isEmpty(YearString) ||
                    TextUtils.isEmpty(MonthString) ||
                    TextUtils.isEmpty(DayString) || TextUtils.isEmpty(HourString) ||
                    TextUtils.isEmpty(MinuteString)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: mandatory fields empty");
                return null;
            }

            // The checksum is checked again here so a frame parsed from the raw lists is always
            // verified.
            if (!calculateSyncStringChecksum(22, recordString, recordByte)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: invalid string");
                return null;
            }

            // The two-digit year gets a "20" prefix, so 00 to 99 become years 2000 to 2099.
            YearString = "20" + YearString;
            float data = Float.parseFloat(dataString);
            int Year = Integer.parseInt(YearString);
            int Month = Integer.parseInt(MonthString);
            int Date = Integer.parseInt(DayString);
            int Hour = Integer.parseInt(HourString);
            int Minute = Integer.parseInt(MinuteString);

            if (D)
                Log.e(TAG, "parseSyncString: Data: " + data + "Year: " + Year + "Month: " + Month + "Date: " + Date + "Hour: " + Hour + "Minute: " + Minute);

            // uric acid and hemoglobin values are sent with one implied decimal place
            if (measureType == MEASURE_TYPE_URIC_ACID || measureType == MEASURE_TYPE_HEMOGLOBIN)
                data = ((int) (data / 10) + (data % 10 / 10));

            // After the scaling above, where 123 becomes 12 + 0.3 = 12.3, the value must fall
            // inside its category's range: glucose 20 to 600, cholesterol 100 to 400, uric acid 3
            // to 20, hemoglobin 7 to 26. Out of range marks it invalid but still returns a record.
            if ((measureType == MEASURE_TYPE_GLUCOSE && data < 20.0F) ||
                    (measureType == MEASURE_TYPE_CHOLESTEROL && data < 100.0F) ||
                    (measureType == MEASURE_TYPE_URIC_ACID && data < 3.0F) ||
                    (measureType == MEASURE_TYPE_HEMOGLOBIN && data < 7.0F)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: data:" + data + "less than min thres");
                isInvalid = 2;
            } else if ((measureType == MEASURE_TYPE_GLUCOSE && data > 600.0F) ||
                    (measureType == MEASURE_TYPE_CHOLESTEROL && data > 400.0F) ||
                    (measureType == MEASURE_TYPE_URIC_ACID && data > 20.0F) ||
                    (measureType == MEASURE_TYPE_HEMOGLOBIN && data > 26.0F)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: data:" + data + "more than max thres");
                isInvalid = 2;
            }

            // Meter fields are taken as local time with seconds and milliseconds zero.
            Calendar measureRecordCalender = Calendar.getInstance();
            measureRecordCalender.set(Year, Month - 1, Date, Hour, Minute, 0);
            measureRecordCalender.set(Calendar.MILLISECOND, 0);

            Calendar currentTimeCalender = Calendar.getInstance();
            long diffInTime = currentTimeCalender.getTimeInMillis() - measureRecordCalender.getTimeInMillis();
            // Readings in the future or older than 548 days are marked invalid date; this runs
            // after the value check, so a record failing both ends up invalid date.
            long maxHealthRecordTimeInMS = 47347200000L;
            if (diffInTime < 0 || diffInTime > maxHealthRecordTimeInMS) {
                isInvalid = 1;
            }

            healthRecord = new HealthRecord();
            healthRecord.creationDate = measureRecordCalender.getTimeInMillis();
            healthRecord.modificationDate = measureRecordCalender.getTimeInMillis();

            // Only uric acid is scaled before storage; a reading of 6.0 is stored as 357.0.
            if (measureType == MEASURE_TYPE_URIC_ACID)
                data *= 59.5;
            healthRecord.data1 = data;
            healthRecord.data2 = 0;
            healthRecord.data3 = 0;

            healthRecord.measureType = measureType;
        } else if (measureType == MEASURE_TYPE_BP) {
            // BP frames carry two three-digit values; chars 2 to 4 go to data1 and chars 6 to 8 to
            // data2.
            String SBPString = recordString.substring(2, 5);
            String DBPString = recordString.substring(6, 9);
            String YearString = recordString.substring(14, 16);
            String MonthString = recordString.substring(16, 18);
            String DayString = recordString.substring(18, 20);
            String HourString = recordString.substring(20, 22);
            String MinuteString = recordString.substring(22, 24);

            if (TextUtils.isEmpty(DBPString) || TextUtils.isEmpty(SBPString) ||
                    TextUtils.isEmpty(YearString) || TextUtils.isEmpty(MonthString) ||
                    TextUtils.isEmpty(DayString) || TextUtils.isEmpty(HourString) ||
                    TextUtils.isEmpty(MinuteString)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: mandatory fields empty");
                return null;
            }

            if (!calculateSyncStringChecksum(25, recordString, recordByte)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: invalid string");
                return null;
            }

            YearString = "20" + YearString;
            float DBP = Float.parseFloat(DBPString);
            float SBP = Float.parseFloat(SBPString);
            int Year = Integer.parseInt(YearString);
            int Month = Integer.parseInt(MonthString);
            int Date = Integer.parseInt(DayString);
            int Hour = Integer.parseInt(HourString);
            int Minute = Integer.parseInt(MinuteString);

            if (D)
                Log.e(TAG, "parseSyncString: DBP: " + DBP + "SBP: " + SBP + "Year: " + Year + "Month: " + Month + "Date: " + Date + "Hour: " + Hour + "Minute: " + Minute);

            // Both values must be between 20 and 280, inclusive at both ends.
            if ((DBP < 20.0F || SBP < 20.0F)) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: DBP:" + DBP + "SBP: " + SBP + "less than min thres");
                isInvalid = 2;
            } else if (DBP > 280.0F || SBP > 280.0F) {
                if (D)
                    Log.e(TAG, "parseSyncString: failed: DBP:" + DBP + "SBP: " + SBP + "more than max thres");
                isInvalid = 2;
            }

            Calendar measureRecordCalender = Calendar.getInstance();
            measureRecordCalender.set(Year, Month - 1, Date, Hour, Minute, 0);
            measureRecordCalender.set(Calendar.MILLISECOND, 0);

            Calendar currentTimeCalender = Calendar.getInstance();
            long diffInTime = currentTimeCalender.getTimeInMillis() - measureRecordCalender.getTimeInMillis();

            long maxHealthRecordTimeInMS = 47347200000L;
            // Same 548-day and no-future rule as the single-value branch.
            if (diffInTime < 0 || diffInTime > maxHealthRecordTimeInMS) {
                isInvalid = 1;
            }

            healthRecord = new HealthRecord();
            healthRecord.creationDate = measureRecordCalender.getTimeInMillis();
            healthRecord.modificationDate = measureRecordCalender.getTimeInMillis();

            healthRecord.data1 = SBP;
            healthRecord.data2 = DBP;
            healthRecord.data3 = 0;

            healthRecord.measureType = measureType;
        }
        // isInvalid 0, 1 and 2 become statuses 0, 4 and 5; status 0 is later turned into new or
        // duplicate by updateSyncList. A category outside both branches returns a status 0 record
        // with no healthRecord.
        if (isInvalid == 0)
            syncHealthRecord = new SyncHealthRecord(recordString, 0, healthRecord);
        else if (isInvalid == 1)
            syncHealthRecord = new SyncHealthRecord(recordString, 4, healthRecord);
        else
            syncHealthRecord = new SyncHealthRecord(recordString, 5, healthRecord);

        return syncHealthRecord;
    }

    /**
     * Only new records toggle; the icon is changed on the tapped view at once, and the sync flag
     * keeps that choice when getView redraws the row.
     */
    private AdapterView.OnItemClickListener syncListItemClickListner = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RelativeLayout lvItemLayout = (RelativeLayout) view;
            SyncHealthRecord syncHealthRecord = syncRecordList.get(position);
            if (syncHealthRecord != null) {
                if (syncHealthRecord.status == SyncHealthRecord.SYNC_RECORD_NEW) {
                    ImageView chBoxView = (ImageView) lvItemLayout.getChildAt(0);
                    Resources res = getResources();
                    if (syncHealthRecord.sync == true) {
                        Drawable drawable = res.getDrawable(R.drawable.checkbox_up);
                        chBoxView.setImageDrawable(drawable);
                        syncHealthRecord.sync = false;
                    } else {
                        Drawable drawable = res.getDrawable(R.drawable.checkbox_down);
                        chBoxView.setImageDrawable(drawable);
                        syncHealthRecord.sync = true;
                    }
                }
            }
        }
    };


    /**
     * Shown from onKeyDown; YES finishes the activity without saving, NO keeps it open.
     */
    private void createBackPressAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        String message;
        // Setting Dialog Title
        alertDialog.setTitle("New records found...");
        // Setting Dialog Message
        message = "New Health record(s) are pending to save.";
        message += "\n\nDo you want to Exit?";
        alertDialog.setMessage(message);
        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.alert);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * On the back key, the exit prompt appears while new records exist or grey rows have been
     * shown.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean eventConsumed = false;

        // back key
        if (keyCode == KeyEvent.KEYCODE_BACK && (newMsg > 0 || validdata > 0)) {

            // Returning true consumes the back key, so the activity stays until YES is chosen.
            createBackPressAlert();
            eventConsumed = true;
        } else
            eventConsumed = super.onKeyDown(keyCode, event);

        return eventConsumed;
    }

    /**
     * Called after each insert started by updateSyncRecord. On success the record becomes synced;
     * on failure it stays new. Either way it is unticked, so it is not inserted again. The
     * counters are refreshed and the chain moves to the next record, ending in SYNC_STATE_DONE
     * when none remain.
     */
    public void onInsertResult(int token, boolean result) {
        SyncHealthRecord syncHealthRecord = syncRecordList.get(syncCurrentRecordIndex);

        if (result == false) {
            EasyHealthCommonUtils.showToast(getApplicationContext(), "Health Record (" + syncCurrentRecordIndex + ") addition failure");
        } else
            syncHealthRecord.status = SyncHealthRecord.SYNC_RECORD_SYNCED;
        syncHealthRecord.sync = false;
        showSyncList();

        updateSyncRecord(syncCurrentRecordIndex + 1, false);
    }

    /**
     * Empty, like onUpdateResult below: the shown sync flow only queries and inserts.
     */
    public void onDeleteResult(int token, boolean result) {
    }

    public void onUpdateResult(int token, boolean result) {
    }
}
