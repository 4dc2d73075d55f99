/*
 * Turns an alarm start into a reminder notification. Each start reads a reminder id and token from
 * the intent and looks up that reminder row through an asynchronous content query. When the result
 * comes back, it rebuilds the rows as ReminderRecord objects. A notification that opens the linked
 * shopping item is posted only when exactly one row exists, it is not deleted, and its stored
 * token equals the alarm's token. The fields reminderToken and pendingQueries are shared across
 * starts, and the service stops itself once the last pending query has been answered.
 */
package com.talvelia.easyHealth;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord;

public class EasyHealthAlarmService extends Service {
    String className = "EasyHealthAlarmService";

    private Intent intent;

    Notification notice;
    int myID = 1234;

    /**
     * Each start overwrites these fields; onQueryComplete restores reminderToken from the query's
     * cookie before onQueryResult compares it.
     */
    String reminderId = null;
    int reminderToken = 0;
    /**
     * Counts queries issued but not yet answered: raised in queryReminderRecord, lowered in
     * onQueryResult.
     */
    int pendingQueries = 0;

    private QueryHandler mQueryHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(className, "onStartCommand ------- S");
        super.onCreate();

        // Both extras are needed: a missing reminder_id leaves null, which makes the parse in
        // queryReminderRecord throw.
        reminderId = intent.getStringExtra("reminder_id");
        reminderToken = intent.getIntExtra("reminder_token", 0);

        // A new handler is made on each start; results of earlier queries still reach this same
        // service instance.
        mQueryHandler = new QueryHandler(this);

        Log.v(className, "reminder_id: " + reminderId);
        Log.v(className, "reminder_token: " + reminderToken);

        queryReminderRecord(reminderId);

        Log.v(className, "onStartCommand ------- E");
        // A service killed before its lookup ends is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Only logs; the service actually ends through stopSelf in onQueryResult.
     */
    public void stopService() {
        Log.v(className, "stopService ------- S");
        Log.v(className, "stopService ------- E");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through starts.
        this.intent = intent;
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected boolean queryReminderRecord(String reminderRecordId) {
        // A reminder_id of "42" gives 42 widened to long; a null or non-numeric id throws
        // NumberFormatException.
        long reminderRecId = Integer.parseInt(reminderRecordId);

        // For id 42 the row URI is the reminder CONTENT_URI with "/42" appended.
        Uri data = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_URI, reminderRecId);

        // The count is raised before the query is issued, so a pending query is always counted
        // when its result is handled.
        pendingQueries++;
        mQueryHandler.startQuery(
                REMINDER_RECORD_TOKEN,
                reminderToken,      // cookie: this start's token, as a later start changes the field
                data,
                null,   // projection
                null,          // selection
                null,      // selectionArgs
                null            // orderBy
        );

        return true;
    }

    private void onQueryResult(int token, ArrayList<?> recordList)
    {
        boolean stopService = (--pendingQueries == 0); // the service stops once no other lookup is pending
        Log.v(className, "onQueryResult ------- S");
        // Zero rows (a null list) or more than one row skip the notification but still count as an
        // answered query.
        if (recordList != null && recordList.size() == 1)
        {
            Log.v(className, "onQueryResult: found record ");

            ReminderRecord reminderRecord;
            reminderRecord = (ReminderRecord) recordList.get(0);

            // Only rows with deleteFlag 0 are live; deleted reminders never notify.
            if (reminderRecord.deleteFlag == 0)
            {
                Log.v(className, "onQueryResult: record exists");

                // An alarm carrying a token the row no longer stores posts nothing.
                if (reminderToken == reminderRecord.reminderToken)
                {
                    Log.v(className, "reminder token matches: show notification");

                    String mBody = reminderRecord.name;

                    // Produces titles like "Reminder for : [<category text>] ", with the category
                    // text mapped from its numeric id.
                    String mTitle = "Reminder for : [" + EasyHealthDBHelperActivity.mapReminderCategoryIdWithString(reminderRecord.reminderCategory) + "] ";
                    generateNotification(getApplicationContext(), reminderRecord, mTitle, mBody);

                    int reminderType = reminderRecord.reminderType;
                }
                else
                {
                    Log.v(className, "reminder token doesn't match: exit");
                }
            }
            else
            {
                // record has been deleted
                Log.v(className, "onQueryResult: record deleted: exit");
            }
        }

        // The last pending result ends the service, whether or not a notification was posted.
        if (stopService)
        {
            stopSelf();
        }

        Log.v(className, "onQueryResult ------- E");
    }

    private void generateNotification(Context context, ReminderRecord reminderRecord, String title, String message)
    {
        Vibrator mVibrator;

        Log.v(className, "generateNotification ------- S");

        long when = System.currentTimeMillis();         // notification time

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder name serves as the ticker text, and the current time is shown as the event
        // time.
        Notification mNotification = new Notification(R.drawable.ic_launcher, message, when);

        // Tapping the notification opens the shopping-item screen for the record's shoppingItemId.
        Intent notificationIntent = new Intent(context, EasyHealthShowShoppingItem.class);

        Log.v(className, "generateNotification record id: " + reminderRecord.id + " shopping id: " + reminderRecord.shoppingItemId);
        notificationIntent.putExtra(EasyHealthShowShoppingItem.SHOPPING_DETAIL_RECORD_ID_KEY, reminderRecord.shoppingItemId);

        // The PendingIntent to launch our activity if the user selects this notification; the reminder
        // token as request code keeps one per reminder, and its extras follow the reminder's current shop
        PendingIntent contentIntent = PendingIntent.getActivity(context, reminderRecord.reminderToken, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Set the info for the views that show in the notification panel
        mNotification.setLatestEventInfo(context, title, message, contentIntent);

        // INSISTENT repeats the sound until the notification is handled; AUTO_CANCEL removes it
        // when tapped.
        mNotification.flags |= (Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL);
        mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        // get the Vibrator service
        mVibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

        // The defaults set just above are replaced here, so devices with no vibrator get sound
        // only.
        if (mVibrator != null && mVibrator.hasVibrator())
        {
            mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
        else
        {
            mNotification.defaults = Notification.DEFAULT_SOUND;
        }

        // Using the reminder token as the notification id means a later notification for the same
        // token replaces the earlier one.
        mNotificationManager.notify(reminderRecord.reminderToken, mNotification);

        Log.v(className, "generateNotification ------- E");

        return;
    }

    /**
     * Identifies the reminder lookup in onQueryComplete's switch.
     */
    private static final int REMINDER_RECORD_TOKEN = 3;

    /**
     * AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the thread
     * that created the handler, which is where onStartCommand runs.
     */
    private final class QueryHandler extends AsyncQueryHandler
    {
        public QueryHandler(Context context)
        {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            // The cookie holds the token of the start that issued this query, so the comparison in
            // onQueryResult uses that start's token.
            reminderToken = (Integer) cookie;
            // A null or empty cursor still reports back with a null list, so pendingQueries drops
            // and the service can stop.
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int numRecords = 0; // number of matches
                switch (token)
                {
                    case REMINDER_RECORD_TOKEN:
                    {
                        ArrayList<ReminderRecord> reminderRecordList = new ArrayList<ReminderRecord>();
                        ReminderRecord reminderRecord;

                        numRecords = cursor.getCount();
                        // The loop is bounded both by the row count and by moveToNext; it reads
                        // every row, even though onQueryResult acts only on a single row.
                        while (numRecords > 0)
                        {
                            // Columns are looked up by name for each row; one column is read by
                            // the literal name "reminder" rather than through a contract constant.
                            reminderRecord = new ReminderRecord(cursor.getString(cursor.getColumnIndex(EasyHealthReminderRecord._ID)),
                                    cursor.getInt(cursor.getColumnIndex("reminder")),
                                    cursor.getString(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME)),
                                    cursor.getInt(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG)),
                                    cursor.getInt(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG)),
                                    cursor.getInt(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY)),
                                    cursor.getInt(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE)),
                                    cursor.getString(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID)),
                                    cursor.getInt(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN)),
                                    cursor.getLong(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME)),
                                    cursor.getLong(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE)),
                                    cursor.getLong(cursor.getColumnIndex(EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE)));
                            reminderRecordList.add(reminderRecord);

                            if (!cursor.moveToNext())
                            {
                                break;
                            }
                            numRecords--;
                        }

                        // Reports the full list; onQueryResult decides whether exactly one record
                        // qualifies.
                        onQueryResult(REMINDER_RECORD_TOKEN, reminderRecordList);

                        break;
                    }

                    // Any other token gets no onQueryResult call, so pendingQueries is left
                    // unchanged.
                    default:
                        break;
                }
            }
            else
            {
                onQueryResult(token, null);
            }
            // The cursor is closed only after every value has been copied into ReminderRecord
            // objects.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
}
