/*
 * Exposes one SQLite database through Android's content-provider API, with four tables: health
 * records, user slots, reminder slots and shopping slots. Each incoming URI is classified twice.
 * The UriMatcher code picks a numeric route, and getTableType folds that code into one of the four
 * tables. The public query, insert, delete and update methods then branch on both. Health records
 * are real rows that are inserted and deleted. The other three tables are fixed sets of slots
 * seeded when the database is first created; deleting one resets it to defaults with its delete
 * flag set, and updating one clears that flag. Every write notifies observers of the changed URI.
 */
package com.talvelia.easyHealth;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthShoppingRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthUserRecord;

/**
 * ContentProvider whose state is the static URI routing tables, the per-table projection maps and
 * a single lazily opened DatabaseHelper created in onCreate.
 */
public class EasyHealthProvider extends ContentProvider {
   /**
    * Log tag shared with the nested DatabaseHelper.
    */
   private static final String TAG = "EasyHealthProvider";

   /**
    * File name and schema version passed to SQLiteOpenHelper; changing DATABASE_VERSION routes an
    * existing install through onUpgrade, which throws for any differing version.
    */
   private static final String DATABASE_NAME = "easy_health.db";
   private static final int DATABASE_VERSION = 2;
   
   /**
    * Table classes returned by getTableType; query, insert, delete and update branch on these
    * before looking at the finer match code.
    */
   private static final int TABLE_H_RECORD = 1; 
   private static final int TABLE_H_USER_RECORD = 2;
   private static final int TABLE_H_REMINDER_RECORD = 3; 
   private static final int TABLE_H_SHOPPING_RECORD = 4; 

   /**
    * UriMatcher codes for the health-record routes, 1 to 17. getTableType relies on their numeric
    * order, so every record code must stay at or below H_RECORD_USER8_ID.
    */
   private static final int H_RECORD = 1;
   private static final int H_RECORD_USER1 = 2;
   private static final int H_RECORD_USER2 = 3;
   private static final int H_RECORD_USER3 = 4;
   private static final int H_RECORD_USER4 = 5;
   private static final int H_RECORD_USER5 = 6;	 
   private static final int H_RECORD_USER6 = 7;
   private static final int H_RECORD_USER7 = 8;	
   private static final int H_RECORD_USER8 = 9;

   /**
    * Item codes for "hRecorduserN/#"; each is its collection code plus 8, e.g. H_RECORD_USER3 = 4
    * and H_RECORD_USER3_ID = 12.
    */
   private static final int H_RECORD_USER1_ID = 10;
   private static final int H_RECORD_USER2_ID = 11;	 
   private static final int H_RECORD_USER3_ID = 12;	 
   private static final int H_RECORD_USER4_ID = 13;
   private static final int H_RECORD_USER5_ID = 14;	 
   private static final int H_RECORD_USER6_ID = 15;	 
   private static final int H_RECORD_USER7_ID = 16;
   private static final int H_RECORD_USER8_ID = 17;	   

   /**
    * Codes 18 and 19 form the user-slot range in getTableType; a code above 17 and at most 19
    * means the user table.
    */
   private static final int H_USER_RECORD = 18;
   private static final int H_USER_RECORD_ID = 19;

   /**
    * Codes 20 and 21 form the reminder range; getTableType tests them with "<=
    * H_REMINDER_RECORD_ID" after the user range.
    */
   private static final int H_REMINDER_RECORD = 20;	
   private static final int H_REMINDER_RECORD_ID = 21;

   /**
    * Codes 22 and 23 are the last range; anything above H_SHOPPING_RECORD_ID is rejected by
    * getTableType.
    */
   private static final int H_SHOPPING_RECORD = 22;	
   private static final int H_SHOPPING_RECORD_ID = 23;

   /**
    * Cursor column positions within READ_H_RECORD_PROJECTION, where position 0 is _ID; each value
    * must equal its column's place in that array.
    */
   private static final int READ_H_RECORD_USER_INDEX = 1;
   private static final int READ_H_RECORD_USER_NAME_INDEX = 2;
   private static final int READ_H_RECORD_MEASURE_TYPE_INDEX = 3;
   private static final int READ_H_RECORD_MEASURE_DATA_TYPE_INDEX = 4;
   private static final int READ_H_RECORD_MODEL_TYPE_INDEX = 5;
   private static final int READ_H_RECORD_DATA1_INDEX = 6;
   private static final int READ_H_RECORD_DATA2_INDEX = 7;
   private static final int READ_H_RECORD_DATA3_INDEX = 8;
   private static final int READ_H_RECORD_DATA4_INDEX = 9;
   private static final int READ_H_RECORD_CREATE_DATE_INDEX = 10;
   private static final int READ_H_RECORD_MODIFICATION_DATE_INDEX = 11;
   /**
    * Full column list of the health-record table in the order the READ_H_RECORD_*_INDEX constants
    * assume.
    */
   private static final String[] READ_H_RECORD_PROJECTION = new String[] {
		EasyHealthRecord._ID,
		EasyHealthRecord.COLUMN_NAME_USER,
		EasyHealthRecord.COLUMN_NAME_USER_NAME,
		EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE,
		EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE,
		EasyHealthRecord.COLUMN_NAME_MODEL_TYPE,
		EasyHealthRecord.COLUMN_NAME_DATA1,
		EasyHealthRecord.COLUMN_NAME_DATA2,
		EasyHealthRecord.COLUMN_NAME_DATA3,
		EasyHealthRecord.COLUMN_NAME_DATA4,
		EasyHealthRecord.COLUMN_NAME_CREATE_DATE,
		EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE
	};

    // User Record column projection index constants.
   private static final int READ_H_USER_RECORD_USER_INDEX = 1;
   private static final int READ_H_USER_RECORD_DELETE_FLAG_INDEX = 2;
   private static final int READ_H_USER_RECORD_USER_NAME_INDEX = 3;
   private static final int READ_H_USER_RECORD_AGE_INDEX = 4;
   private static final int READ_H_USER_RECORD_SEX_INDEX = 5;
   private static final int READ_H_USER_RECORD_BIRTHDATE = 6;
   private static final int READ_H_USER_RECORD_WEIGHT_INDEX = 7;
   private static final int READ_H_USER_RECORD_HEIGHT_INDEX = 8;
   private static final int READ_H_USER_RECORD_PASSWORD_INDEX = 9;
   private static final int READ_H_USER_RECORD_CREATE_DATE_INDEX = 10;
   private static final int READ_H_USER_RECORD_MODIFICATION_DATE_INDEX = 11;
   /**
    * Column order that the READ_H_USER_RECORD_* positions refer to; _ID is at 0, so the user slot
    * key is 1 and the modification date is 11.
    */
   private static final String[] READ_H_USER_RECORD_PROJECTION = new String[] {
		EasyHealthUserRecord._ID,
		EasyHealthUserRecord.COLUMN_NAME_USER,
		EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG,
		EasyHealthUserRecord.COLUMN_NAME_USER_NAME,
		EasyHealthUserRecord.COLUMN_NAME_AGE,
		EasyHealthUserRecord.COLUMN_NAME_SEX,
		EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE,
		EasyHealthUserRecord.COLUMN_NAME_WEIGHT,
		EasyHealthUserRecord.COLUMN_NAME_HEIGHT,
		EasyHealthUserRecord.COLUMN_NAME_PASSWORD,
		EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE,
		EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE
	};
   
   // Reminder Record column projection index constants.
   private static final int READ_H_REMINDER_RECORD_REMINDER_INDEX = 1;
   private static final int READ_H_REMINDER_RECORD_REMINDER_NAME_INDEX = 2;
   private static final int READ_H_REMINDER_RECORD_DELETE_FLAG_INDEX = 3;
   private static final int READ_H_REMINDER_RECORD_ONOFF_FLAG_INDEX = 4;
   private static final int READ_H_REMINDER_RECORD_REMINDER_CATEGORY_INDEX = 5;
   private static final int READ_H_REMINDER_RECORD_REMINDER_TYPE_INDEX = 6;
   private static final int READ_H_REMINDER_RECORD_REMINDER_SHOPPING_ID_INDEX = 7;
   private static final int READ_H_REMINDER_RECORD_REMINDER_TOKEN_INDEX = 8;
   private static final int READ_H_REMINDER_RECORD_REMINDER_TIME_INDEX = 9;
   private static final int READ_H_REMINDER_RECORD_CREATE_DATE_INDEX = 10;
   private static final int READ_H_REMINDER_RECORD_MODIFICATION_DATE_INDEX = 11;
   /**
    * The slot column is named by the literal "reminder" here, in the projection map, in the CREATE
    * TABLE statement and in the update and values builders, so renaming it means changing all of
    * them together.
    */
   private static final String[] READ_H_REMINDER_RECORD_PROJECTION = new String[] {
		EasyHealthReminderRecord._ID,
		"reminder",
		EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME,
		EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG,
		EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG,
		EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY,
		EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE,
		EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID,
		EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN,
		EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME,
		EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE,
		EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE
    };
   
   // Shopping Record column projection index constants.
   private static final int READ_H_SHOPPING_RECORD_SHOPPING_INDEX = 1;
   private static final int READ_H_SHOPPING_RECORD_SHOPPING_NAME_INDEX = 2;
   private static final int READ_H_SHOPPING_RECORD_SHOPPING_LOCATION_INDEX = 3;
   private static final int READ_H_SHOPPING_RECORD_SHOPPING_PHONE_NUMBER_INDEX = 4;
   private static final int READ_H_SHOPPING_RECORD_SHOPPING_WEBSITE_INDEX = 5;
   private static final int READ_H_SHOPPING_RECORD_DELETE_FLAG_INDEX = 6;
   private static final int READ_H_SHOPPING_RECORD_CREATE_DATE_INDEX = 7;
   private static final int READ_H_SHOPPING_RECORD_MODIFICATION_DATE_INDEX = 8;
   /**
    * Column order for the shopping table; it has nine entries, so its positions stop at 8 for the
    * modification date.
    */
   private static final String[] READ_H_SHOPPING_RECORD_PROJECTION = new String[] {
   EasyHealthShoppingRecord._ID,
   EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING,
   EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME,
   EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION,
   EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER,
   EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE,
   EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG,
   EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE,
   EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE
   };	  
   
   
   /**
    * Identity maps from requested column name to real column, given to SQLiteQueryBuilder in
    * query; each key maps to itself, so they act as whitelists of the columns a caller may
    * request.
    */
   private static HashMap<String, String> sEasyHealthRecordProjectionMap;
   private static HashMap<String, String> sEasyHealthUserRecordProjectionMap;	
   private static HashMap<String, String> sEasyHealthReminderRecordProjectionMap;	  
   private static HashMap<String, String> sEasyHealthShoppingRecordProjectionMap;	  

   /**
    * Built once in the static block; UriMatcher.NO_MATCH (-1) is returned for any path not
    * registered there.
    */
   private static final UriMatcher sUriMatcher;

   /**
    * Created in onCreate; all reads and writes go through it, and it opens the database only on
    * first use.
    */
   private DatabaseHelper mOpenHelper;
   
	static {
		// Registers every route. The "#" wildcard matches only a numeric segment, so
		// "hRecorduser2/abc" gets NO_MATCH instead of an item code.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The bare collection of all health records, regardless of user.
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecord", H_RECORD);
		
		// Per-user collections; query filters by user, and insert uses the route to fill the user
		// column when the caller did not supply one.
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser1", H_RECORD_USER1);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser2", H_RECORD_USER2);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser3", H_RECORD_USER3);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser4", H_RECORD_USER4);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser5", H_RECORD_USER5);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser6", H_RECORD_USER6);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser7", H_RECORD_USER7);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser8", H_RECORD_USER8);

		// Per-user single-record routes; the numeric segment (path index 1) is used as the _id in
		// where clauses.
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser1/#", H_RECORD_USER1_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser2/#", H_RECORD_USER2_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser3/#", H_RECORD_USER3_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser4/#", H_RECORD_USER4_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser5/#", H_RECORD_USER5_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser6/#", H_RECORD_USER6_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser7/#", H_RECORD_USER7_ID);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hRecorduser8/#", H_RECORD_USER8_ID);
		
		// User slots; only the "/#" form is accepted by the write paths, while query also accepts
		// the bare collection.
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hUserRecord", H_USER_RECORD);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hUserRecord/#", H_USER_RECORD_ID);
	    
		// Reminder slots, routed the same way as user slots.
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hReminderRecord", H_REMINDER_RECORD);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hReminderRecord/#", H_REMINDER_RECORD_ID);
		
		// Shopping slots, routed the same way as user slots.
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hShoppingRecord", H_SHOPPING_RECORD);
		sUriMatcher.addURI(EasyHealthContract.AUTHORITY, "hShoppingRecord/#", H_SHOPPING_RECORD_ID);
	    
		
	    // Every column of the record projection is listed; a column missing here could not be read
	    // through query.
	    sEasyHealthRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord._ID, EasyHealthRecord._ID);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_USER, EasyHealthRecord.COLUMN_NAME_USER);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_USER_NAME, EasyHealthRecord.COLUMN_NAME_USER_NAME);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE, EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE, EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_MODEL_TYPE, EasyHealthRecord.COLUMN_NAME_MODEL_TYPE);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_DATA1, EasyHealthRecord.COLUMN_NAME_DATA1);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_DATA2, EasyHealthRecord.COLUMN_NAME_DATA2);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_DATA3, EasyHealthRecord.COLUMN_NAME_DATA3);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_DATA4, EasyHealthRecord.COLUMN_NAME_DATA4);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_CREATE_DATE, EasyHealthRecord.COLUMN_NAME_CREATE_DATE);
	    sEasyHealthRecordProjectionMap.put(EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE, EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE);
		
	    
	    // Includes the password column, so query can return it whenever a caller asks for it or
	    // passes a null projection.
	    sEasyHealthUserRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord._ID, EasyHealthUserRecord._ID);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_USER, EasyHealthUserRecord.COLUMN_NAME_USER);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG, EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_USER_NAME, EasyHealthUserRecord.COLUMN_NAME_USER_NAME);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_AGE, EasyHealthUserRecord.COLUMN_NAME_AGE);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_SEX, EasyHealthUserRecord.COLUMN_NAME_SEX);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE, EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_WEIGHT, EasyHealthUserRecord.COLUMN_NAME_WEIGHT);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_HEIGHT, EasyHealthUserRecord.COLUMN_NAME_HEIGHT);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_PASSWORD, EasyHealthUserRecord.COLUMN_NAME_PASSWORD);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE, EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE);
	    sEasyHealthUserRecordProjectionMap.put(EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE, EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE);
	    
	    // The "reminder" key is a literal, matching the literal used in
	    // READ_H_REMINDER_RECORD_PROJECTION.
	    sEasyHealthReminderRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord._ID, EasyHealthReminderRecord._ID);
	    sEasyHealthReminderRecordProjectionMap.put("reminder", "reminder");
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME, EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG, EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG, EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY, EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE, EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID, EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN, EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME, EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE, EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE);
	    sEasyHealthReminderRecordProjectionMap.put(EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE, EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE);
	    
	    // Same identity mapping for the nine shopping columns.
	    sEasyHealthShoppingRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord._ID, EasyHealthShoppingRecord._ID);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING, EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME, EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION, EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER, EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE, EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG, EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE, EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE);
	    sEasyHealthShoppingRecordProjectionMap.put(EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE, EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE);
	}
  
	/**
	 * Only builds the helper and returns true. SQLiteOpenHelper defers opening or creating the
	 * database until the first getReadableDatabase or getWritableDatabase call, so provider
	 * startup does no disk work.
	 */
	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate  ----------------- S");
		mOpenHelper = new DatabaseHelper(getContext());
		Log.d(TAG, "onCreate  ----------------- E");
		return true;
	}

	/**
	 * Builds a SQLiteQueryBuilder from the URI. The table comes from getTableType, an optional row
	 * filter and the projection map come from the match code, and the sort order comes from the
	 * caller or the table's default. It then runs the query and registers the cursor for change
	 * notification on the same URI. Unknown URIs throw IllegalArgumentException.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The builder accumulates the table, the fixed where fragments and the projection map
		// before the single query call at the end.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
	
		// getTableType runs the matcher again on each branch; the result is the same each time
		// because the matcher is static and unchanged after class init.
		if (getTableType(uri) == TABLE_H_RECORD) {
			qb.setTables(EasyHealthRecord.TABLE_NAME);
		} else if (getTableType(uri) == TABLE_H_USER_RECORD) {
			qb.setTables(EasyHealthUserRecord.TABLE_NAME);
		} else if (getTableType(uri) == TABLE_H_REMINDER_RECORD) {
			qb.setTables(EasyHealthReminderRecord.TABLE_NAME);
		} else if (getTableType(uri) == TABLE_H_SHOPPING_RECORD) {
			qb.setTables(EasyHealthShoppingRecord.TABLE_NAME);
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The second switch adds any URI-derived filter; the default branch catches NO_MATCH,
		// which getTableType classes as the record table because -1 is below 17.
		switch (sUriMatcher.match(uri)) {
			case H_RECORD:
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER1:
				// appendWhere text is combined with the caller's selection using AND, so a caller
				// can narrow a user's records but cannot widen past this user.
				qb.appendWhere("user='user1'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER2:
				qb.appendWhere("user='user2'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER3:
				qb.appendWhere("user='user3'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER4:
				qb.appendWhere("user='user4'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER5:
				qb.appendWhere("user='user5'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER6:
				qb.appendWhere("user='user6'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER7:
				qb.appendWhere("user='user7'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER8:
				qb.appendWhere("user='user8'");
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER1_ID:
				// Path segment 0 is "hRecorduser1" and segment 1 is the numeric id, e.g.
				// "hRecorduser1/42" adds the filter "user='user1' AND _id=42", so a row owned by
				// another user is not returned through this URI.
				qb.appendWhere("user='user1' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER2_ID:
				qb.appendWhere("user='user2' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER3_ID:
				qb.appendWhere("user='user3' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER4_ID:
				qb.appendWhere("user='user4' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER5_ID:
				qb.appendWhere("user='user5' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER6_ID:
				qb.appendWhere("user='user6' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER7_ID:
				qb.appendWhere("user='user7' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER8_ID:
				qb.appendWhere("user='user8' AND _id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			// The bare user-slot collection has no filter and returns all slots, including those
			// whose delete flag is 1.
			case H_USER_RECORD:
				qb.setProjectionMap(sEasyHealthUserRecordProjectionMap);
				break;
			case H_USER_RECORD_ID:
				// For slot tables the id in the URI is matched against _id; since the seeding in
				// DatabaseHelper.onCreate gives slot N the _id N, slot 3 is read through ".../3".
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthUserRecordProjectionMap);
				break;
			case H_REMINDER_RECORD:
				qb.setProjectionMap(sEasyHealthReminderRecordProjectionMap);
				break;
			case H_REMINDER_RECORD_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthReminderRecordProjectionMap);
				break;
			case H_SHOPPING_RECORD:
				qb.setProjectionMap(sEasyHealthShoppingRecordProjectionMap);
				break;
			case H_SHOPPING_RECORD_ID:
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				qb.setProjectionMap(sEasyHealthShoppingRecordProjectionMap);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		if (TextUtils.isEmpty(sortOrder)) {
			// The default depends on the table, so a caller that passes null or "" gets each
			// table's DEFAULT_SORT_ORDER from the contract.
			if (getTableType(uri) == TABLE_H_RECORD) {
				orderBy = EasyHealthRecord.DEFAULT_SORT_ORDER;
			} else if (getTableType(uri) == TABLE_H_USER_RECORD) {
				orderBy = EasyHealthUserRecord.DEFAULT_SORT_ORDER;
			} else if (getTableType(uri) == TABLE_H_REMINDER_RECORD) {
				orderBy = EasyHealthReminderRecord.DEFAULT_SORT_ORDER;
			} else if (getTableType(uri) == TABLE_H_SHOPPING_RECORD) {
				orderBy = EasyHealthShoppingRecord.DEFAULT_SORT_ORDER;
			} else {
				// getTableType has already returned one of the four tables or thrown, so the else
				// branch only keeps orderBy assigned for the compiler.
				orderBy = sortOrder;
			}
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// No GROUP BY or HAVING; the caller's selectionArgs fill only "?" placeholders in
		// selection, because the appended where fragments contain literal values.
		Cursor c = qb.query(db, projection, selection,
		selectionArgs, null, null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The caller owns the returned cursor and must close it.
		return c;
	}
	
	/**
	 * Only health records can be inserted through the public API. The three slot tables are filled
	 * once at database creation and afterwards changed only by update and delete, so inserts aimed
	 * at them are refused.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (getTableType(uri) == TABLE_H_RECORD) {
			// The user and ID routes also classify as TABLE_H_RECORD, so insertHRecord decides
			// from the exact match code which routes are accepted.
			return insertHRecord(uri, initialValues);
		} else if (getTableType(uri) == TABLE_H_USER_RECORD || 
			getTableType(uri) == TABLE_H_REMINDER_RECORD ||	   
			getTableType(uri) == TABLE_H_SHOPPING_RECORD)
			{ 
			throw new IllegalArgumentException("Insert API must not be used for user OR reminder OR shopping records");
		}
		else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

	}

	/**
	 * Copies the caller's values and fills in defaults. The user comes from the URI when the
	 * values omit it. User name and data1 are required, the other numeric fields default to 0, and
	 * both dates default to now. It then inserts the row and returns an item URI built from the
	 * route, after notifying observers of that URI. Missing required fields throw
	 * IllegalArgumentException, and a failed insert throws SQLException.
	 */
	private Uri insertHRecord(Uri uri, ContentValues initialValues) {
		String user;
			
		// Matched once and reused both for choosing the default user and for building the returned
		// URI.
		int uriMatch = sUriMatcher.match(uri);
			
		ContentValues values;
		// Copies, so defaults added here never appear in the caller's ContentValues; a null
		// argument is treated as an empty set.
		if(initialValues != null) { 
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
			
		// An explicit user value wins over the route. On "hRecord" the caller must supply the user
		// itself, because the default branch throws for that match.
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_USER) == false) {  
			switch(uriMatch) {
				case H_RECORD_USER1:
					user = EasyHealthContract.USER1; 
					break;
				case H_RECORD_USER2:
					user = EasyHealthContract.USER2; 
					break;
				case H_RECORD_USER3:
					user = EasyHealthContract.USER3; 
					break;
				case H_RECORD_USER4:
					user = EasyHealthContract.USER4; 
					break;
				case H_RECORD_USER5:
					user = EasyHealthContract.USER5; 
					break;
				case H_RECORD_USER6:
					user = EasyHealthContract.USER6; 
					break;
				case H_RECORD_USER7:
					user = EasyHealthContract.USER7; 
					break;
				case H_RECORD_USER8:
					user = EasyHealthContract.USER8; 
					break;
				default:					
					// Also reached for the item routes "hRecorduserN/#", so inserting through an
					// item URI without a user value fails here.
					throw new IllegalArgumentException("H Record insert error: "+"matched uri ("+uriMatch+") invalid");
			}
			values.put(EasyHealthRecord.COLUMN_NAME_USER, user);
		}
			
		// Only the key's presence is checked; a key present with a null value passes and is stored
		// as NULL.
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_USER_NAME) == false) {		
			throw new IllegalArgumentException("H Record insert error: "+"missing user name field");
		}
		
		// Measure type, measure data type and model type default to the integer 0, matching their
		// INTEGER columns.
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE, 0);
		}
    
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE, 0);
		}
			
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_MODEL_TYPE) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_MODEL_TYPE, 0);
		}

		// data1 is the one measurement the caller must supply; data2 to data4 fall back to 0f in
		// the REAL columns.
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_DATA1) == false) {  
			throw new IllegalArgumentException("H Record insert error: missing data1 field");
		}
			
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_DATA2) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_DATA2, 0f);
		}
			
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_DATA3) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_DATA3, 0f);
		}
    
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_DATA4) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_DATA4, 0f);
		}
    
		// One timestamp feeds both defaults, so a fresh record has identical create and
		// modification dates in epoch milliseconds.
		Long currentTime = System.currentTimeMillis();
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_CREATE_DATE) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_CREATE_DATE, currentTime);
		}
    
		if (values.containsKey(EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE) == false) {  
			values.put(EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE, currentTime);
		}

		// SQLiteDatabase.insert returns -1 on failure rather than throwing, which the rowId check
		// below relies on.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(EasyHealthRecord.TABLE_NAME,
						null, values);
		// A new rowid from SQLite is always at least 1, so any value above 0 is a written row and
		// -1 falls through to the SQLException.
		if (rowId > 0) {
			Uri hRecordUri;
			// The returned URI mirrors the route used: a per-user collection gives that user's
			// item base plus the new id, e.g. "hRecorduser2" and rowId 7 give the user-2 item base
			// with 7 appended.
			switch(uriMatch) {
				case H_RECORD:
					// The row's own user picks its URI, e.g. "user3" gives hRecorduser3/<id>
					hRecordUri = ContentUris.withAppendedId(
									Uri.parse(EasyHealthContract.EasyHealthRecord.CONTENT_URI + values.getAsString(EasyHealthRecord.COLUMN_NAME_USER)),
									rowId);
					break;
				case H_RECORD_USER1:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER1_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER2:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER2_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER3:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER3_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER4:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER4_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER5:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER5_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER6:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER6_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER7:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER7_URI_BASE,
									rowId);
					break;
				case H_RECORD_USER8:
					hRecordUri = ContentUris.withAppendedId(
									EasyHealthContract.EasyHealthRecord.CONTENT_ID_USER8_URI_BASE,
									rowId);
					break;
				default:
					throw new IllegalArgumentException("H Record insert error: "+"matched uri ("+uriMatch+") invalid");
			}
			// Observers registered on the new item URI, or on an ancestor with descendant
			// notification, are told of the insert.
			getContext().getContentResolver().notifyChange(hRecordUri, null);
			return hRecordUri;
		}
		// Reached only when db.insert returned -1, which can also happen when the user came from
		// the values and the route switch never threw.
		throw new SQLException("Failed to insert row for H Record table");
	}

	/**
	 * Writes one user slot during database creation. It takes the database as a parameter because
	 * DatabaseHelper.onCreate runs while that database is being opened, and the values come from
	 * insertHUserRecordValues with the delete flag set. The URI must be ".../hUserRecord/N"; N
	 * becomes the slot's user column.
	 */
	private Uri insertHUserRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
		int uriMatch = sUriMatcher.match(uri);

		// The final argument true makes the seeded slot start with delete flag 1, so it counts as
		// empty until an update clears the flag.
		ContentValues values = insertHUserRecordValues(uri, initialValues, true);

		long rowId = db.insert(EasyHealthUserRecord.TABLE_NAME,
						null, values);
		// As in insertHRecord, -1 means the insert failed and leads to the SQLException below.
		if (rowId > 0) {
			switch(uriMatch) {
				case H_USER_RECORD_ID:
					Uri hUserRecordUri = ContentUris.withAppendedId(
							EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, rowId);
					// getContext() is already set, because DatabaseHelper.onCreate runs only after
					// the provider is attached and a database call is made.
					getContext().getContentResolver().notifyChange(hUserRecordUri, null);
					return hUserRecordUri;
				default:
					throw new IllegalArgumentException("H User Record insert error: "+"matched uri ("+uriMatch+") invalid");	
			}
		}
		throw new SQLException("Failed to insert row for H User Record table");
	}
	
	/**
	 * Seeds one reminder slot from ".../hReminderRecord/N" using insertHReminderRecordValues with
	 * the delete flag set. It follows the same insert, check, notify and return sequence as
	 * insertHUserRecord and uses the database passed in by DatabaseHelper.onCreate.
	 */
	private Uri insertHReminderRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
		int uriMatch = sUriMatcher.match(uri);
			
		ContentValues values = insertHReminderRecordValues(uri, initialValues, true);
			
		long rowId = db.insert(EasyHealthReminderRecord.TABLE_NAME,
					null, values);
		if (rowId > 0) {
			switch(uriMatch) {
				case H_REMINDER_RECORD_ID:
					Uri hReminderRecordUri = ContentUris.withAppendedId(
							EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, rowId);
					getContext().getContentResolver().notifyChange(hReminderRecordUri, null);
					return hReminderRecordUri;
				default:
					throw new IllegalArgumentException("H User Record insert error: "+"matched uri ("+uriMatch+") invalid");							
			}
		}
		throw new SQLException("Failed to insert row for H Reminder Record table");
	}	
	
	
	/**
	 * Seeds one shopping slot from ".../hShoppingRecord/N"; defaults come from
	 * insertHShoppingRecordValues with the delete flag set, and the rest of the flow matches the
	 * other seeding methods.
	 */
	private Uri insertHShoppingRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
		int uriMatch = sUriMatcher.match(uri);

		ContentValues values = insertHShoppingRecordValues(uri, initialValues, true);

		long rowId = db.insert(EasyHealthShoppingRecord.TABLE_NAME,null, values);
		if (rowId > 0) {
			switch(uriMatch) {
				case H_SHOPPING_RECORD_ID:
					Uri hShoppingRecordUri = ContentUris.withAppendedId(
							EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, rowId);
					getContext().getContentResolver().notifyChange(hShoppingRecordUri, null);
					return hShoppingRecordUri;
				default:
					throw new IllegalArgumentException("H Shopping Record insert error: "+"matched uri ("+uriMatch+") invalid");							
			}
		}
		throw new SQLException("Failed to insert row for H Shopping Record table");
	}	
	
	
	/**
	 * Routes by table: health records are physically deleted, while user, reminder and shopping
	 * slots are reset and flagged instead of removed. Each branch returns the count of affected
	 * rows reported by SQLite.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		
		if (getTableType(uri) == TABLE_H_RECORD) {
			count = deleteHRecord(uri, selection, selectionArgs);
		} else if (getTableType(uri) == TABLE_H_USER_RECORD) {
			count = deleteHUserRecord(uri, selection, selectionArgs);	
		} else if (getTableType(uri) == TABLE_H_REMINDER_RECORD) {
			count = deleteHReminderRecord(uri, selection, selectionArgs);  
		} else if (getTableType(uri) == TABLE_H_SHOPPING_RECORD) {
			count = deleteHShoppingRecord(uri, selection, selectionArgs);   
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return count;
	}
	
	/**
	 * Deletes the records of one user, or one record by id, and then notifies observers of the
	 * request URI. The bare "hRecord" route is not accepted here and throws, so deleting
	 * everything requires one call per user route.
	 */
	private int deleteHRecord(Uri uri, String selection, String[] selectionArgs) {
		String where;
		String user;
		int count;
		
		// Delete all records of one user or a single record.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The match code decides both the where clause and which of the two delete forms runs.
		int uriMatch = sUriMatcher.match(uri);

		switch (uriMatch) {
			case H_RECORD_USER1:
			case H_RECORD_USER2: 
			case H_RECORD_USER3:
			case H_RECORD_USER4: 
			case H_RECORD_USER5:
			case H_RECORD_USER6: 
			case H_RECORD_USER7:
			case H_RECORD_USER8:
				// Cases 2 to 9 share this branch, so the user string is recovered by testing the
				// code again; anything not USER1 to USER7 falls to USER8.
				if (uriMatch == H_RECORD_USER1) {
					user = EasyHealthContract.USER1;			
				} else if (uriMatch == H_RECORD_USER2) {
					user = EasyHealthContract.USER2;
				} else if (uriMatch == H_RECORD_USER3) {
					user = EasyHealthContract.USER3;
				} else if (uriMatch == H_RECORD_USER4) {
					user = EasyHealthContract.USER4;
				} else if (uriMatch == H_RECORD_USER5) {
					user = EasyHealthContract.USER5;
				} else if (uriMatch == H_RECORD_USER6) {
					user = EasyHealthContract.USER6;
				} else if (uriMatch == H_RECORD_USER7) {
					user = EasyHealthContract.USER7;					
				} else {
					user = EasyHealthContract.USER8;					
				}
				where = "user = '" + user + "'";
				// A caller selection narrows the deletion within the user, e.g. user3 plus "data1
				// > ?" deletes only user3's rows whose data1 exceeds the bound argument.
				if(selection != null) {
					where = where + " AND " + selection; 
				}
				// Returns the number of rows removed, which is 0 when the user has no matching
				// records.
				count = db.delete(EasyHealthRecord.TABLE_NAME,
								where, selectionArgs);
				break;
			case H_RECORD_USER1_ID:
			case H_RECORD_USER2_ID: 
			case H_RECORD_USER3_ID: 
			case H_RECORD_USER4_ID: 
			case H_RECORD_USER5_ID: 
			case H_RECORD_USER6_ID: 
			case H_RECORD_USER7_ID: 
			case H_RECORD_USER8_ID:  {
				where = "_id = " + uri.getPathSegments().get(1);
				// Here the row is chosen by _id and any caller selection only; unlike query, no
				// user condition is added for the item routes.
				if (selection != null) {
					where = where + " AND " + selection;
				}
				// Returns 1 when the id exists and passes the selection, otherwise 0.
				count = db.delete(EasyHealthRecord.TABLE_NAME, 
								where, selectionArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		} 

		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}	
	
	/**
	 * Soft-deletes one user slot. It first checks through this provider's own query that exactly
	 * one row has the URI's _id. It then overwrites that row with fresh defaults and delete flag
	 * 1, so the slot stays in the table for later reuse. Only ".../hUserRecord/N" is accepted.
	 */
	private int deleteHUserRecord(Uri uri, String selection, String[] selectionArgs) {
		int count;
		String where;

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// The bare collection route falls to default and throws, so slots can only be cleared one
		// at a time.
		switch (sUriMatcher.match(uri)) {
			case H_USER_RECORD_ID: {
				where = "_id = " + uri.getPathSegments().get(1);
		           
				// The caller's selection is ANDed to the _id condition of the update only; the
				// existence check below ignores it.
				if(selection != null) {
					where = where + " AND " + selection; 
				}
		    	   
				// Calls this class's query with the same ID URI, so the check uses the "_id=N"
				// filter and no caller selection.
				Cursor userCursor = query(uri, null, null, null, null);
				// Exactly one row must exist; e.g. user slot 9 was never seeded, so
				// ".../hUserRecord/9" gives a count of 0 and throws IllegalStateException before
				// anything is written.
				if (userCursor.getCount() != 1) {
					throw new IllegalStateException(
							 "Invalid User Record table state, Num_rec: " + userCursor.getCount() +
							 "uri(): " + uri);
				}
				// Closed only after the count is read; the cursor is not needed for the update.
				userCursor.close();
    
				// The record is reset to its default values and flagged as deleted.
				ContentValues values = insertHUserRecordValues(uri, null, true);
				// The values were built from null, so every field is reset: name, sex and password
				// to "", age to 0, weight and height to 0f, and the birth, create and modification
				// dates to the current time.
				count = db.update(EasyHealthUserRecord.TABLE_NAME,
                           values, where, selectionArgs);
				// Observers of the slot URI see the reset as a change, in the same way as an
				// update.
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}  
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
	}//deleteHUserRecord
	
	/**
	 * Soft-deletes one reminder slot: it checks that the _id exists exactly once, then overwrites
	 * the row with default values, delete flag 1, shopping id "-1" and token 0. Only
	 * ".../hReminderRecord/N" is accepted, and slots 1 to 10 exist after seeding.
	 */
	private int deleteHReminderRecord(Uri uri, String selection, String[] selectionArgs) {
		int count;
		String where;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (sUriMatcher.match(uri)) {
			case H_REMINDER_RECORD_ID: {
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}
				// The check goes through query, so it sees the same "_id=N" filter the update
				// uses, minus any caller selection.
				Cursor reminderCursor = query(uri, null, null, null, null);
				// Zero rows, e.g. reminder slot 11, or duplicate rows both throw before the
				// update.
				if (reminderCursor.getCount() != 1) {
					throw new IllegalStateException(
							"Invalid Reminder Record table state, Num_rec: " +
							reminderCursor.getCount() +
							"uri(): " + uri);
				}
				reminderCursor.close();
    
				// The record is reset to its default values and flagged as deleted.
				ContentValues values = insertHReminderRecordValues(uri, null, true);
					// With deleteForever true the values builder forces the shopping id back to
					// "-1" and the token to 0, and sets the on/off flag, category and type to 0
					// because no values were given.
					count = db.update(
								EasyHealthReminderRecord.TABLE_NAME,
                           values, where, selectionArgs);
				// Notifies on the item URI, the same URI that update notifies on for this slot.
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
	}//deleteHReminderRecord

	
	/**
	 * Soft-deletes one shopping slot in the same way as the other slot tables: exactly one row
	 * must exist for the id, and it is then overwritten with empty strings, fresh dates and delete
	 * flag 1. Slots 1 to 15 exist after seeding.
	 */
	private int deleteHShoppingRecord(Uri uri, String selection, String[] selectionArgs) {
		int count;
		String where;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (sUriMatcher.match(uri)) {
			case H_SHOPPING_RECORD_ID: {
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}
				Cursor shoppingCursor = query(uri, null, null, null, null);
				// A count other than 1, e.g. for shopping slot 16, throws IllegalStateException
				// with nothing written.
				if (shoppingCursor.getCount() != 1) {
					throw new IllegalStateException(
							"Invalid Shopping Record table state, Num_rec: " +
							shoppingCursor.getCount() +
							"uri(): " + uri);
				}
				shoppingCursor.close();
    
				// Built from null, so name, location, phone number and website all become "" and
				// the slot key is re-set from the URI id.
				ContentValues values = insertHShoppingRecordValues(uri, null, true);
					count = db.update(
								EasyHealthShoppingRecord.TABLE_NAME,
                           values, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
	}//deleteHShoppingRecord	
	

	/**
	 * Routes by table to the matching update helper, each of which enforces its own allowed routes
	 * and notifies observers. It returns the number of rows SQLite reports as changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
						String[] selectionArgs) {
		int count;
		
		// NO_MATCH lands in TABLE_H_RECORD, and updateHRecord's default branch then rejects it.
		switch(getTableType(uri)) {			
			case TABLE_H_RECORD:
				count = updateHRecord(uri, values, selection, selectionArgs );
				break;
		
			case TABLE_H_USER_RECORD:    
				count = updateHUserRecord(uri, values, selection, selectionArgs);
				break;

			case TABLE_H_REMINDER_RECORD:    
				count = updateHReminderRecord(uri, values, selection, selectionArgs);
				break;
				
			case TABLE_H_SHOPPING_RECORD:    
				count = updateHShoppingRecord(uri, values, selection, selectionArgs);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
			
		return count;
  	}
  
	/**
	 * Updates the health records of one user or one record by id with the caller's values as
	 * given; no dates are filled in here. Like delete, it refuses the bare "hRecord" route.
	 */
	private int updateHRecord(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count;
    
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int uriMatch = sUriMatcher.match(uri);
  
		switch(uriMatch) {
			case H_RECORD_USER1:
			case H_RECORD_USER2:
			case H_RECORD_USER3:
			case H_RECORD_USER4:
			case H_RECORD_USER5:
			case H_RECORD_USER6:
			case H_RECORD_USER7:
			case H_RECORD_USER8:
				// Only this user's records, e.g. user = 'user3' for hRecorduser3
				String userWhere = "user = 'user" + (uriMatch - H_RECORD_USER1 + 1) + "'";
				// The user filter is derived arithmetically from the code, e.g. H_RECORD_USER5 is
				// 6, so 6 − 2 + 1 = 5 gives "user = 'user5'". This only holds while the eight user
				// codes stay consecutive.
				count = db.update(EasyHealthRecord.TABLE_NAME, 
						values, (selection != null) ? userWhere + " AND " + selection : userWhere, selectionArgs);
				break;
				
			case H_RECORD_USER1_ID:
			case H_RECORD_USER2_ID:
			case H_RECORD_USER3_ID:
			case H_RECORD_USER4_ID:
			case H_RECORD_USER5_ID:
			case H_RECORD_USER6_ID:
			case H_RECORD_USER7_ID:
			case H_RECORD_USER8_ID:
				// The item routes filter by _id alone, as in deleteHRecord, so the user part of
				// the route does not restrict which row changes.
				String whereClause = "_id = " + uri.getPathSegments().get(1);
				if (selection != null) {
					whereClause = whereClause + " AND " + selection;
				}
				count = db.update(EasyHealthRecord.TABLE_NAME,
						values, whereClause, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
  
		// Notifies on the request URI whether or not any row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}//update  
	
	/**
	 * Updates one user slot by id with the caller's values. It also rewrites the slot key from the
	 * URI and sets the delete flag to 0, so writing to a soft-deleted slot makes it active again.
	 * Only ".../hUserRecord/N" is accepted.
	 */
	private int updateHUserRecord(Uri uri,
    		ContentValues values, String selection, String[] selectionArgs) {
		int count;
		String where;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();   
		int uriMatch = sUriMatcher.match(uri);
		
		switch(uriMatch) {
	    	
			// A single case; the bare collection and all other routes throw in the default branch.
			case H_USER_RECORD_ID: 
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}
				   
				// Only the given fields change; the slot's key comes from the URI and the record is live
				ContentValues newValuesToInsert = (values != null) ? new ContentValues(values) : new ContentValues();
				// The path id is a string, e.g. "4", stored in the INTEGER user column, where
				// SQLite's type affinity converts it to the integer 4.
				newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_USER, uri.getPathSegments().get(1));
				newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG, 0);   
				// The modification date is not touched unless the caller supplies it.
				count = db.update(EasyHealthUserRecord.TABLE_NAME,
                           newValuesToInsert, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
	           
			default: throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch

	}//update
	
	/**
	 * Updates one reminder slot with the caller's values, re-setting its "reminder" key from the
	 * URI and clearing its delete flag. Unlike the soft delete, it leaves any shopping id and
	 * token untouched unless the caller sends them.
	 */
	private int updateHReminderRecord(Uri uri,
    		ContentValues values, String selection, String[] selectionArgs) {
		int count;
		String where;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase(); 
		int uriMatch = sUriMatcher.match(uri);
		
		switch(uriMatch) {
    	    
			case H_REMINDER_RECORD_ID :
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}  
				// Only the given fields change; the slot's key comes from the URI and the record is live
				ContentValues newValuesToInsert = (values != null) ? new ContentValues(values) : new ContentValues();
				// Uses the same literal column name as the schema; e.g. ".../hReminderRecord/6"
				// writes 6 into "reminder".
				newValuesToInsert.put("reminder", uri.getPathSegments().get(1));
				newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG, 0); 
				count = db.update(
						EasyHealthReminderRecord.TABLE_NAME,
                           newValuesToInsert, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
	           
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
	/**
	 * Updates one shopping slot with the caller's values, re-setting its key from the URI and
	 * clearing its delete flag, so a flagged slot becomes active again.
	 */
	private int updateHShoppingRecord(Uri uri,
    		ContentValues values, String selection, String[] selectionArgs) {
		int count;
		String where;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase(); 
		int uriMatch = sUriMatcher.match(uri);
		
		switch(uriMatch) {
    	    
			case H_SHOPPING_RECORD_ID : 
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}  
				// Only the given fields change; the slot's key comes from the URI and the record is live
				ContentValues newValuesToInsert = (values != null) ? new ContentValues(values) : new ContentValues();
				// The shopping column receives the id segment, e.g. "12" for
				// ".../hShoppingRecord/12".
				newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING, uri.getPathSegments().get(1));
				newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG, 0); 
				count = db.update(
					EasyHealthShoppingRecord.TABLE_NAME,
                           newValuesToInsert, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
	           
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}	
	
	/**
	 * Builds a complete user-slot row. It copies the given values or starts empty, forces the slot
	 * key from the URI id and the delete flag from deleteUser, and fills each remaining column
	 * only when absent. Both seeding and soft delete call it with null values and true, so those
	 * paths always produce a fully defaulted, flagged row.
	 */
	private ContentValues insertHUserRecordValues(Uri uri, ContentValues values, boolean deleteUser) {
		ContentValues newValuesToInsert;
		String user;
		
		if(values != null) {
			newValuesToInsert = new ContentValues(values);
		} else {
			newValuesToInsert = new ContentValues();
		}

		// Path segment 1 must exist, so the URI has to be an item URI; a collection URI would make
		// get(1) throw IndexOutOfBoundsException.
		user = uri.getPathSegments().get(1); 
		newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_USER, user);
		
		// The flag is stored as the integer 1 or 0 in an INTEGER column, and any delete flag
		// passed in the values is overwritten.
		if(deleteUser) {
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG, 1);
		} else {
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG, 0);
		}
		
		// Text columns default to "" rather than NULL, so readers can call getString without a
		// null check.
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_USER_NAME) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_USER_NAME, "");
		}
		
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_AGE) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_AGE, 0);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_SEX) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_SEX, "");
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_WEIGHT) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_WEIGHT, 0f);
		}	    
	   
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_HEIGHT) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_HEIGHT, 0f);
		}
		   
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_PASSWORD) == false) {
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_PASSWORD, "");
		}
	   
		// One timestamp is used for the birth, create and modification defaults, so all three are
		// equal on a freshly reset slot.
		Long currentTime = System.currentTimeMillis();
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE, currentTime);
		}	   
	   
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE,currentTime);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE) == false) {  
			newValuesToInsert.put(EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE, currentTime);
		} 
		
		// The caller writes the returned object with insert or update; this method does not touch
		// the database.
		return newValuesToInsert;
	}//insertHUserRecordValues

	/**
	 * Builds a complete reminder-slot row from optional values and the URI id. The key and delete
	 * flag are always forced. With deleteForever true, the shopping id and token are also forced
	 * to "-1" and 0, even when supplied; every other column is defaulted only when missing.
	 */
	private ContentValues insertHReminderRecordValues(Uri uri, ContentValues values, boolean deleteForever) {
		ContentValues newValuesToInsert;
		String reminder;
		
		if(values != null) {
			newValuesToInsert = new ContentValues(values);
		} else {
			newValuesToInsert = new ContentValues();
		}

		reminder = uri.getPathSegments().get(1);
		
		// The key is the literal "reminder" column and is always overwritten with the path id.
		newValuesToInsert.put("reminder", reminder);   
		
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME,"");
		}
		
		// Any delete flag passed in is overwritten from the boolean.
		if(deleteForever) {
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG, 1);
		} else {
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG, 0);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG, 0);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY, 0);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE,0);
		}
	   
		// The shopping id is a TEXT column, so its empty marker is the string "-1" rather than a
		// number.
		if ((deleteForever == true) || 
					newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID, "-1");
		} 
	   
		if ((deleteForever == true) || 
					newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN, 0);
		}
	   
		// The reminder time defaults to now in milliseconds, as do the create and modification
		// dates.
		Long currentTime = System.currentTimeMillis();
	   
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME) == false) {  
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME,currentTime);
		}	    
	   
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE) == false) { 
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE,currentTime);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE) == false) { 
			newValuesToInsert.put(EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE,currentTime);
		}
		
		return newValuesToInsert;
	}//insertHReminderRecordValues	
	
	/**
	 * Builds a complete shopping-slot row: it forces the key from the URI id and the delete flag
	 * from deleteForever, and defaults the four text columns to "" and both dates to now when
	 * absent.
	 */
	private ContentValues insertHShoppingRecordValues(Uri uri, ContentValues values, boolean deleteForever) {
		ContentValues newValuesToInsert;
		String shopping;
		
		if(values != null) {
			newValuesToInsert = new ContentValues(values);
		} else {
			newValuesToInsert = new ContentValues();
		}

		// The path id becomes the shopping key, e.g. "7" for ".../hShoppingRecord/7".
		shopping = uri.getPathSegments().get(1);
		newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING,shopping);
		
		if (newValuesToInsert.containsKey(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME) == false) {  
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME,"");
		}
		
		if (newValuesToInsert.containsKey(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION) == false) {  
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION,"");
		}		

		if (newValuesToInsert.containsKey(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER) == false) {  
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER,"");
		}		

		if (newValuesToInsert.containsKey(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE) == false) {  
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE,"");
		}		
		
		// The flag is forced from the boolean in both branches, so a delete flag passed in the
		// values never survives.
		if(deleteForever) {
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG, 1);
		} else {
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG, 0);
		}
	   
		Long currentTime = System.currentTimeMillis();
	   
		if (newValuesToInsert.containsKey(EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE) == false) { 
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE,currentTime);
		}
	   
		if (newValuesToInsert.containsKey(EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE) == false) { 
			newValuesToInsert.put(EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE,currentTime);
		}
		
		return newValuesToInsert;
	}//insertHShoppingRecordValues	
	
	/**
	 * Maps each route to the contract's collection or item MIME type. Every per-user collection
	 * shares the record collection type, and every per-user item route shares the record item
	 * type.
	 */
	@Override
    public String getType(Uri uri) {
        int uriMatch = sUriMatcher.match(uri);
        String mimeType;
        // NO_MATCH and any unregistered code reach the default branch and throw
        // IllegalArgumentException.
        switch(uriMatch) {   
        	case H_RECORD:
        	case H_RECORD_USER1:
        	case H_RECORD_USER2:
        	case H_RECORD_USER3:
        	case H_RECORD_USER4:
        	case H_RECORD_USER5:
        	case H_RECORD_USER6:
        	case H_RECORD_USER7:
        	case H_RECORD_USER8:
        		mimeType = EasyHealthRecord.CONTENT_TYPE;
        		break;
        	case H_RECORD_USER1_ID:
        	case H_RECORD_USER2_ID:
        	case H_RECORD_USER3_ID:
        	case H_RECORD_USER4_ID:
        	case H_RECORD_USER5_ID:
        	case H_RECORD_USER6_ID:
        	case H_RECORD_USER7_ID:
        	case H_RECORD_USER8_ID:
        		mimeType = EasyHealthRecord.CONTENT_ITEM_TYPE;
        		break;
        	case H_USER_RECORD:
        		mimeType = EasyHealthUserRecord.CONTENT_TYPE;
        		break;
        	case H_USER_RECORD_ID:
        		mimeType = EasyHealthUserRecord.CONTENT_ITEM_TYPE;
        		break;
        	case H_REMINDER_RECORD:
        		mimeType = EasyHealthReminderRecord.CONTENT_TYPE;
        		break;
        	case H_REMINDER_RECORD_ID:
        		mimeType = EasyHealthReminderRecord.CONTENT_ITEM_TYPE;
        		break;   
        	case H_SHOPPING_RECORD:
        		mimeType = EasyHealthShoppingRecord.CONTENT_TYPE;
        		break;
        	case H_SHOPPING_RECORD_ID:
        		mimeType = EasyHealthShoppingRecord.CONTENT_ITEM_TYPE;
        		break;
        	default:
        		throw new IllegalArgumentException("Unknown URI " + uri);
        }	
       
        return mimeType;
	} // getType(Uri)  	
	
	/**
	 * Classifies a match code into a table by ascending ranges: 17 and below is records, 18–19
	 * users, 20–21 reminders and 22–23 shopping. For example H_REMINDER_RECORD_ID = 21 fails the
	 * first two tests and passes "<= 21". NO_MATCH (-1) passes the first test and is reported as
	 * the record table.
	 */
	private int getTableType(Uri uri) {
		int uriMatchCode = sUriMatcher.match(uri);
		// The tests depend on the match codes being numbered in table order; a new code placed out
		// of its range would be classed with the wrong table.
		if(uriMatchCode <= H_RECORD_USER8_ID) {
			return TABLE_H_RECORD; 
		} 
		else if(uriMatchCode <= H_USER_RECORD_ID) {
			return TABLE_H_USER_RECORD;
		} 
		else if(uriMatchCode <= H_REMINDER_RECORD_ID)	 {
			return TABLE_H_REMINDER_RECORD;	  
		}
		else if(uriMatchCode <= H_SHOPPING_RECORD_ID)	 {
			return TABLE_H_SHOPPING_RECORD;	  
		}
		else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
    /**
     * Creates the four tables and seeds the fixed slots on first open. It is an inner class, so
     * onCreate can call the provider's seeding methods and getContext directly.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // No cursor factory; the version passed here decides whether onCreate or onUpgrade
            // runs.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs once, when the database file does not exist yet, inside the transaction
         * SQLiteOpenHelper opens for creation; if any step throws, the whole creation is rolled
         * back.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.d(TAG, "onCreate ---------------------- S ");
			Log.d(TAG, "DB path: " + db.getPath());
			Log.d(TAG, "DB version: " + db.getVersion());

			// Health-record table: TEXT user and name, INTEGER type codes, four REAL data values
			// and millisecond dates. INTEGER PRIMARY KEY makes _id the rowid.
			db.execSQL("CREATE TABLE " +
					EasyHealthRecord.TABLE_NAME + " (" +
					EasyHealthRecord._ID + " INTEGER PRIMARY KEY," +
						EasyHealthRecord.COLUMN_NAME_USER +	" TEXT," +
						EasyHealthRecord.COLUMN_NAME_USER_NAME +	" TEXT," +
						EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE +	" INTEGER," +
						EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE +	" INTEGER," +
						EasyHealthRecord.COLUMN_NAME_MODEL_TYPE +" INTEGER," +
						EasyHealthRecord.COLUMN_NAME_DATA1 +" REAL," +
						EasyHealthRecord.COLUMN_NAME_DATA2 +" REAL," +
						EasyHealthRecord.COLUMN_NAME_DATA3 +" REAL," +
						EasyHealthRecord.COLUMN_NAME_DATA4 +" REAL," +
						EasyHealthRecord.COLUMN_NAME_CREATE_DATE + " INTEGER," +
						EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE + " INTEGER" +
						");");
			// The user key column is INTEGER, while the values builders write it as the id string,
			// which SQLite converts to an integer on storage.
			db.execSQL("CREATE TABLE " +
					EasyHealthUserRecord.TABLE_NAME + " (" +
					EasyHealthUserRecord._ID + " INTEGER PRIMARY KEY," +
						EasyHealthUserRecord.COLUMN_NAME_USER +	" INTEGER," +
						EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG +	" INTEGER," +
						EasyHealthUserRecord.COLUMN_NAME_USER_NAME + " TEXT," +
						EasyHealthUserRecord.COLUMN_NAME_AGE + " INTEGER," +
						EasyHealthUserRecord.COLUMN_NAME_SEX + " TEXT," +
						EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE +	" INTEGER," +
						EasyHealthUserRecord.COLUMN_NAME_WEIGHT + " REAL," +
						EasyHealthUserRecord.COLUMN_NAME_HEIGHT + " REAL," +
						EasyHealthUserRecord.COLUMN_NAME_PASSWORD + " TEXT," +
						EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE + " INTEGER," +
						EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE + " INTEGER" +
						");");
			// The reminder key column is the literal "reminder"; the shopping id is TEXT, matching
			// the "-1" string written as its empty value.
			db.execSQL("CREATE TABLE " +
					EasyHealthReminderRecord.TABLE_NAME + " (" +
					EasyHealthReminderRecord._ID + " INTEGER PRIMARY KEY," +
						"reminder" +	" INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME +	" TEXT," +
						EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG + " INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG + " INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY + " INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE + " INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID +	" TEXT," +
					    EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN + " INTEGER," +	    
						EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME +	" INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE + " INTEGER," +
						EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE + " INTEGER" +
						");");

			// Shopping slots: INTEGER key, four text columns, a delete flag and two dates.
			db.execSQL("CREATE TABLE " +
					EasyHealthShoppingRecord.TABLE_NAME + " (" +
					EasyHealthShoppingRecord._ID + " INTEGER PRIMARY KEY," +
					EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING +	" INTEGER," +
					EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME +	" TEXT," +
					EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION + " TEXT," +
					EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER +	" TEXT," +    
					EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE + " TEXT," +
					EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG + " INTEGER," +				
					EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE + " INTEGER," +
					EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE + " INTEGER" +
					");");			
			
			/*
			 * Add to the User Table (only for values.USER field)
			 */			
			Uri v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 1);			
			// Seeds user slots 1 to 8 in ascending order; on the new, empty table SQLite hands out
			// rowids 1, 2, 3…, so each slot's _id equals its key, which is what the "_id = N"
			// lookups elsewhere depend on.
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 2);
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 3);
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 4);
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 5);
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 6);
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 7);
			insertHUserRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 8);
			insertHUserRecord(db, v, null);
	     
			
			/*
			 * Add to the Reminder Table (only for values.REMINDER field)
			 */
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 1);
			// Seeds reminder slots 1 to 10, each flagged deleted with shopping id "-1" and token
			// 0.
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 2);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 3);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 4);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 5);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 6);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 7);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 8);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 9);
			insertHReminderRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthReminderRecord.CONTENT_ID_URI_BASE, 10);
			insertHReminderRecord(db, v, null);
	 
			
			/*
			 * Add to the Shopping Table (only for values.SHOPPING field)
			 */
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 1);
			// Seeds shopping slots 1 to 15, each flagged deleted with empty text fields.
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 2);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 3);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 4);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 5);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 6);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 7);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 8);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 9);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 10);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 11);
			insertHShoppingRecord(db, v, null);
			
			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 12);
			insertHShoppingRecord(db, v, null);

			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 13);
			insertHShoppingRecord(db, v, null);

			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 14);
			insertHShoppingRecord(db, v, null);

			v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthShoppingRecord.CONTENT_ID_URI_BASE, 15);
			insertHShoppingRecord(db, v, null);			
			
			Log.d(TAG, "onCreate ---------------------- E ");
        } 

        /**
         * SQLiteOpenHelper calls this only when the stored version is lower than DATABASE_VERSION,
         * so an existing database at version 1 reaches the throwing branch and the open fails,
         * leaving the data in place.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will throw an exception");
			// The equal-version branch does nothing, because the helper never calls onUpgrade with
			// equal versions.
			if(oldVersion == newVersion) {
				// do nothing
			} else {
				throw new RuntimeException("Invalid DB Upgrade: Current ver: " + oldVersion + 
															"New Ver: " + newVersion); 
			}            
        }
    }// DatabaseHelper
	
} // EasyHealthProvider
