/*
 * Copies the app database to a backup file, or writes a chosen backup back into it, depending on
 * the option the intent carries. Backup runs at once and closes the screen. Restore first lists
 * the backup file names in the layout's list; a tap records the index, and the restore button
 * copies that file's rows into the live database. Both paths open their own SQLite connection by
 * path and close it when done.
 */
package com.talvelia.easyHealth;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backs up the app's database into a folder the app owns ("DBOptionType" "bkup"), or lists the
 * backups and puts a chosen one back as the app's database ("restore"). Any other option closes.
 */
public class EasyHealthDBBkup extends EasyHealthDBHelperActivity
{
	private static final boolean D = true;
	private static final String TAG = "EasyHealthDBBkup";
	/**
	 * Opened by path from the app's database directory, separately from the connection other
	 * screens use.
	 */
	private static final String DATABASE_NAME = "easy_health.db";
	/**
	 * Restore copies the rows of these four tables only; any other table in a backup file is left
	 * alone.
	 */
	private static final String[] TABLES = {EasyHealthContract.EasyHealthRecord.TABLE_NAME,
		EasyHealthContract.EasyHealthUserRecord.TABLE_NAME, EasyHealthContract.EasyHealthReminderRecord.TABLE_NAME,
		EasyHealthContract.EasyHealthShoppingRecord.TABLE_NAME};

	private final List<String> backupList = new ArrayList<String>();
	/**
	 * Stays -1 until the user taps a list row; the restore button checks for this.
	 */
	private int backupSelectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dbbkup);
		String option = getIntent().getStringExtra("DBOptionType");
		if ("bkup".equals(option)) {
			// Runs on the UI thread and finishes the screen whatever the outcome.
			backup();
			finish();
		} else if ("restore".equals(option)) {
			showBackupList();
		} else {
			finish();
		}
	}

	private File getBackupDir()
	{
		// Uses the app-specific external directory, which needs no storage permission.
		return new File(getExternalFilesDir(null), "backup");
	}

	private void backup()
	{
		File backupDir = getBackupDir();
		// The result is not checked; a directory that already exists is fine.
		backupDir.mkdirs();
		// Locale.US keeps the digits ASCII, and the yyyyMMdd_HHmmss pattern makes name order match
		// time order. VACUUM INTO fails if the target file already exists and is not empty, so a
		// second backup in the same second ends in the failure toast.
		String name = "easy_health_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".db";
		File backupFile = new File(backupDir, name);
		// VACUUM INTO writes a complete copy, with what is still in the write-ahead log
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// The file path is passed as a bound argument, not pasted into the SQL.
			db.execSQL("VACUUM INTO ?", new Object[] {backupFile.getPath()});
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Database backed up to " + backupFile.getPath());
		} catch (Exception e) {
			Log.e(TAG, "backup failed", e);
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Database backup failure");
		} finally {
			db.close();
		}
	}

	private void showBackupList()
	{
		// list() returns null when the folder does not exist yet, and an empty array when it holds
		// no files.
		String[] names = getBackupDir().list();
		if (names == null || names.length == 0) {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "No database backup found");
			finish();
			return;
		}
		// Thanks to the timestamp in the names, this puts the oldest backup first.
		Arrays.sort(names);
		backupList.addAll(Arrays.asList(names));
		((TextView) findViewById(R.id.dbbkupoption)).setText("Select a backup to restore");
		findViewById(R.id.dbfilelistlayout).setVisibility(View.VISIBLE);
		ListView fileList = (ListView) findViewById(R.id.dbfilelist);
		fileList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		fileList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, backupList));
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				backupSelectedIndex = position;
			}
		});
		findViewById(R.id.restore).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (backupSelectedIndex < 0) {
					EasyHealthCommonUtils.showToast(getApplicationContext(), "Select a backup first");
					return;
				}
				// The position indexes backupList, which matches the adapter's rows. The screen
				// closes after the attempt whether it worked or not.
				restore(new File(getBackupDir(), backupList.get(backupSelectedIndex)));
				finish();
			}
		});
	}

	/**
	 * Replaces every table's rows with the backup's in one transaction on the live database, so
	 * the provider's open connection reads the restored data at once.
	 */
	private void restore(File backupFile)
	{
		SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			// SQLite refuses ATTACH inside a transaction, so it comes before beginTransaction.
			db.execSQL("ATTACH DATABASE ? AS bkup", new Object[] {backupFile.getPath()});
			db.beginTransaction();
			try {
				for (String table : TABLES) {
					// Each table is emptied and refilled from the backup. SELECT * needs the
					// backup table to have the same columns in the same order. Any failure skips
					// setTransactionSuccessful, and endTransaction then rolls back every table.
					db.execSQL("DELETE FROM main." + table);
					db.execSQL("INSERT INTO main." + table + " SELECT * FROM bkup." + table);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// Detaching is also not allowed inside a transaction. If an exception comes first,
			// db.close() ends the connection and the attachment with it.
			db.execSQL("DETACH DATABASE bkup");
			// Recounts the users not marked deleted and stores the count in the shared
			// preferences, so the user count matches the restored data.
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM health_user_record WHERE deleteFlag = ?", new String[] {"0"});
			c.moveToFirst();
			EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumUserKey, c.getInt(0));
			c.close();
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Database restored from " + backupFile.getName());
		} catch (Exception e) {
			Log.e(TAG, "restore failed", e);
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Database restore failure");
		} finally {
			db.close();
		}
	}

	/**
	 * The base class requires these callbacks; this screen starts no asynchronous queries, so they
	 * do nothing.
	 */
	public void onQueryResult(int token, ArrayList<?> recordList) {
	}

	public void onInsertResult(int token, boolean isResultOK) {
	}

	public void onDeleteResult(int token, boolean isResultOK) {
	}

	public void onUpdateResult(int token, boolean isResultOK) {
	}
}
