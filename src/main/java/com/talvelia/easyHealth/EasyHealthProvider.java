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

public class EasyHealthProvider extends ContentProvider {
   private static final String TAG = "EasyHealthProvider";

   private static final String DATABASE_NAME = "easy_health.db";
   private static final int DATABASE_VERSION = 2;
   
   private static final int TABLE_H_RECORD = 1; 
   private static final int TABLE_H_USER_RECORD = 2;
   private static final int TABLE_H_REMINDER_RECORD = 3; 
   private static final int TABLE_H_SHOPPING_RECORD = 4; 

   private static final int H_RECORD = 1;
   private static final int H_RECORD_USER1 = 2;
   private static final int H_RECORD_USER2 = 3;
   private static final int H_RECORD_USER3 = 4;
   private static final int H_RECORD_USER4 = 5;
   private static final int H_RECORD_USER5 = 6;	 
   private static final int H_RECORD_USER6 = 7;
   private static final int H_RECORD_USER7 = 8;	
   private static final int H_RECORD_USER8 = 9;

   private static final int H_RECORD_USER1_ID = 10;
   private static final int H_RECORD_USER2_ID = 11;	 
   private static final int H_RECORD_USER3_ID = 12;	 
   private static final int H_RECORD_USER4_ID = 13;
   private static final int H_RECORD_USER5_ID = 14;	 
   private static final int H_RECORD_USER6_ID = 15;	 
   private static final int H_RECORD_USER7_ID = 16;
   private static final int H_RECORD_USER8_ID = 17;	   

   private static final int H_USER_RECORD = 18;
   private static final int H_USER_RECORD_ID = 19;

   private static final int H_REMINDER_RECORD = 20;	
   private static final int H_REMINDER_RECORD_ID = 21;

   private static final int H_SHOPPING_RECORD = 22;	
   private static final int H_SHOPPING_RECORD_ID = 23;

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
   private static final String[] READ_H_RECORD_PROJECTION = new String[] {
		"_id",
		"user",
		"userName",
		"measureType",
		"measureDataType",
		"modelType",
		"data1",
		"data2",
		"data3",
		"data4",
		"created",
		"modified"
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
   private static final String[] READ_H_USER_RECORD_PROJECTION = new String[] {
		"_id",
		"user",
		"deleteFlag",
		"name",
		"age",
		"sex",
		"birthdate",
		"weight",
		"height",
		"password",
		"created",
		"modified"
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
   private static final String[] READ_H_REMINDER_RECORD_PROJECTION = new String[] {
		"_id",
		"reminder",
		"name",
		"deleteFlag",
		"onOffFlag",
		"category",
		"type",
		"shoppingId",
		"token",
		"time",
		"created",
		"modified"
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
   private static final String[] READ_H_SHOPPING_RECORD_PROJECTION = new String[] {
   "_id",
   "shopping",
   "name",
   "location",
   "phoneNumber",
   "website",
   "deleteFlag",
   "created",
   "modified"
   };	  
   
   
   private static HashMap<String, String> sEasyHealthRecordProjectionMap;
   private static HashMap<String, String> sEasyHealthUserRecordProjectionMap;	
   private static HashMap<String, String> sEasyHealthReminderRecordProjectionMap;	  
   private static HashMap<String, String> sEasyHealthShoppingRecordProjectionMap;	  

   private static final UriMatcher sUriMatcher;

   private DatabaseHelper mOpenHelper;
   
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecord", H_RECORD);
		
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser1", H_RECORD_USER1);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser2", H_RECORD_USER2);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser3", H_RECORD_USER3);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser4", H_RECORD_USER4);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser5", H_RECORD_USER5);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser6", H_RECORD_USER6);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser7", H_RECORD_USER7);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser8", H_RECORD_USER8);

		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser1/#", H_RECORD_USER1_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser2/#", H_RECORD_USER2_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser3/#", H_RECORD_USER3_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser4/#", H_RECORD_USER4_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser5/#", H_RECORD_USER5_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser6/#", H_RECORD_USER6_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser7/#", H_RECORD_USER7_ID);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hRecorduser8/#", H_RECORD_USER8_ID);
		
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hUserRecord", H_USER_RECORD);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hUserRecord/#", H_USER_RECORD_ID);
	    
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hReminderRecord", H_REMINDER_RECORD);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hReminderRecord/#", H_REMINDER_RECORD_ID);
		
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hShoppingRecord", H_SHOPPING_RECORD);
		sUriMatcher.addURI("com.bioptic.provider.EasyHealth", "hShoppingRecord/#", H_SHOPPING_RECORD_ID);
	    
		
	    sEasyHealthRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthRecordProjectionMap.put("_id", "_id");
	    sEasyHealthRecordProjectionMap.put("user", "user");
	    sEasyHealthRecordProjectionMap.put("userName", "userName");
	    sEasyHealthRecordProjectionMap.put("measureType", "measureType");
	    sEasyHealthRecordProjectionMap.put("measureDataType", "measureDataType");
	    sEasyHealthRecordProjectionMap.put("modelType", "modelType");
	    sEasyHealthRecordProjectionMap.put("data1", "data1");
	    sEasyHealthRecordProjectionMap.put("data2", "data2");
	    sEasyHealthRecordProjectionMap.put("data3", "data3");
	    sEasyHealthRecordProjectionMap.put("data4", "data4");
	    sEasyHealthRecordProjectionMap.put("created", "created");
	    sEasyHealthRecordProjectionMap.put("modified", "modified");
		
	    
	    sEasyHealthUserRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthUserRecordProjectionMap.put("_id", "_id");
	    sEasyHealthUserRecordProjectionMap.put("user", "user");
	    sEasyHealthUserRecordProjectionMap.put("deleteFlag", "deleteFlag");
	    sEasyHealthUserRecordProjectionMap.put("name", "name");
	    sEasyHealthUserRecordProjectionMap.put("age", "age");
	    sEasyHealthUserRecordProjectionMap.put("sex", "sex");
	    sEasyHealthUserRecordProjectionMap.put("birthdate", "birthdate");
	    sEasyHealthUserRecordProjectionMap.put("weight", "weight");
	    sEasyHealthUserRecordProjectionMap.put("height", "height");
	    sEasyHealthUserRecordProjectionMap.put("password", "password");
	    sEasyHealthUserRecordProjectionMap.put("created", "created");
	    sEasyHealthUserRecordProjectionMap.put("modified", "modified");
	    
	    sEasyHealthReminderRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthReminderRecordProjectionMap.put("_id", "_id");
	    sEasyHealthReminderRecordProjectionMap.put("reminder", "reminder");
	    sEasyHealthReminderRecordProjectionMap.put("name", "name");
	    sEasyHealthReminderRecordProjectionMap.put("deleteFlag", "deleteFlag");
	    sEasyHealthReminderRecordProjectionMap.put("onOffFlag", "onOffFlag");
	    sEasyHealthReminderRecordProjectionMap.put("category", "category");
	    sEasyHealthReminderRecordProjectionMap.put("type", "type");
	    sEasyHealthReminderRecordProjectionMap.put("shoppingId", "shoppingId");
	    sEasyHealthReminderRecordProjectionMap.put("token", "token");
	    sEasyHealthReminderRecordProjectionMap.put("time", "time");
	    sEasyHealthReminderRecordProjectionMap.put("created", "created");
	    sEasyHealthReminderRecordProjectionMap.put("modified", "modified");
	    
	    sEasyHealthShoppingRecordProjectionMap = new HashMap<String, String>();
	    sEasyHealthShoppingRecordProjectionMap.put("_id", "_id");
	    sEasyHealthShoppingRecordProjectionMap.put("shopping", "shopping");
	    sEasyHealthShoppingRecordProjectionMap.put("name", "name");
	    sEasyHealthShoppingRecordProjectionMap.put("location", "location");
	    sEasyHealthShoppingRecordProjectionMap.put("phoneNumber", "phoneNumber");
	    sEasyHealthShoppingRecordProjectionMap.put("website", "website");
	    sEasyHealthShoppingRecordProjectionMap.put("deleteFlag", "deleteFlag");
	    sEasyHealthShoppingRecordProjectionMap.put("created", "created");
	    sEasyHealthShoppingRecordProjectionMap.put("modified", "modified");
	}
  
	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate  ----------------- S");
		mOpenHelper = new DatabaseHelper(getContext());
		Log.d(TAG, "onCreate  ----------------- E");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
	
		if (getTableType(uri) == TABLE_H_RECORD) {
			qb.setTables("health_record");
		} else if (getTableType(uri) == TABLE_H_USER_RECORD) {
			qb.setTables("health_user_record");
		} else if (getTableType(uri) == TABLE_H_REMINDER_RECORD) {
			qb.setTables("health_reminder_record");
		} else if (getTableType(uri) == TABLE_H_SHOPPING_RECORD) {
			qb.setTables("health_shopping_record");
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		switch (sUriMatcher.match(uri)) {
			case H_RECORD:
				qb.setProjectionMap(sEasyHealthRecordProjectionMap);
				break;
			case H_RECORD_USER1:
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
			case H_USER_RECORD:
				qb.setProjectionMap(sEasyHealthUserRecordProjectionMap);
				break;
			case H_USER_RECORD_ID:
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
			if (getTableType(uri) == TABLE_H_RECORD) {
				orderBy = "modified DESC";
			} else if (getTableType(uri) == TABLE_H_USER_RECORD) {
				orderBy = "user DESC";
			} else if (getTableType(uri) == TABLE_H_REMINDER_RECORD) {
				orderBy = "reminder DESC";
			} else if (getTableType(uri) == TABLE_H_SHOPPING_RECORD) {
				orderBy = "shopping DESC";
			} else {
				orderBy = sortOrder;
			}
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection,
		selectionArgs, null, null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (getTableType(uri) == TABLE_H_RECORD) {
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

	private Uri insertHRecord(Uri uri, ContentValues initialValues) {
		String user;
		int measureType;
		int measureDataType;
		int modelType;
		float healthData2;
		float healthData3;
		float healthData4;
			
		int uriMatch = sUriMatcher.match(uri);
			
		ContentValues values;
		if(initialValues != null) { 
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
			
		if (values.containsKey("user") == false) {  
			switch(uriMatch) {
				case H_RECORD_USER1:
					user = "user1"; 
					break;
				case H_RECORD_USER2:
					user = "user2"; 
					break;
				case H_RECORD_USER3:
					user = "user3"; 
					break;
				case H_RECORD_USER4:
					user = "user4"; 
					break;
				case H_RECORD_USER5:
					user = "user5"; 
					break;
				case H_RECORD_USER6:
					user = "user6"; 
					break;
				case H_RECORD_USER7:
					user = "user7"; 
					break;
				case H_RECORD_USER8:
					user = "user8"; 
					break;
				default:					
					throw new IllegalArgumentException("H Record insert error: "+"matched uri ("+uriMatch+") invalid");
			}
			values.put("user", user);
		}
			
		if (values.containsKey("userName") == false) {		
			throw new IllegalArgumentException("H Record insert error: "+"missing user name field");
		}
		
		if (values.containsKey("measureType") == false) {  
			measureType = 0;
			values.put("measureType", measureType);
		}
    
		if (values.containsKey("measureDataType") == false) {  
			measureDataType = 0;
			values.put("measureDataType", measureDataType);
		}
			
		if (values.containsKey("modelType") == false) {  
			modelType = 0;
			values.put("modelType", modelType);
		}

		if (values.containsKey("data1") == false) {  
			throw new IllegalArgumentException("H Record insert error: missing data1 field");
		}
			
		if (values.containsKey("data2") == false) {  
			healthData2 = 0;
			values.put("data2", healthData2);
		}
			
		if (values.containsKey("data3") == false) {  
			healthData3 = 0;
			values.put("data3", healthData3);
		}
    
		if (values.containsKey("data4") == false) {  
			healthData4 = 0;
			values.put("data4", healthData4);
		}
    
		Long currentTime = System.currentTimeMillis();
		if (values.containsKey("created") == false) {  
			values.put("created", currentTime);
		}
    
		if (values.containsKey("modified") == false) {  
			values.put("modified", currentTime);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert("health_record",
						null, values);
		if (rowId > 0) {
			Uri hRecordUri;
			switch(uriMatch) {
				case H_RECORD:
					// The row's own user picks its URI, e.g. "user3" gives hRecorduser3/<id>
					hRecordUri = ContentUris.withAppendedId(
									Uri.parse(EasyHealthContract.EasyHealthRecord.CONTENT_URI + values.getAsString("user")),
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
			getContext().getContentResolver().notifyChange(hRecordUri, null);
			return hRecordUri;
		}
		throw new SQLException("Failed to insert row for H Record table");
	}

	private Uri insertHUserRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
		int uriMatch = sUriMatcher.match(uri);

		ContentValues values = insertHUserRecordValues(uri, initialValues, true);

		long rowId = db.insert("health_user_record",
						null, values);
		if (rowId > 0) {
			switch(uriMatch) {
				case H_USER_RECORD_ID:
					Uri hUserRecordUri = ContentUris.withAppendedId(
							EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, rowId);
					getContext().getContentResolver().notifyChange(hUserRecordUri, null);
					return hUserRecordUri;
				default:
					throw new IllegalArgumentException("H User Record insert error: "+"matched uri ("+uriMatch+") invalid");	
			}
		}
		throw new SQLException("Failed to insert row for H User Record table");
	}
	
	private Uri insertHReminderRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
		int uriMatch = sUriMatcher.match(uri);
			
		ContentValues values = insertHReminderRecordValues(uri, initialValues, true);
			
		long rowId = db.insert("health_reminder_record",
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
	
	
	private Uri insertHShoppingRecord(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
		int uriMatch = sUriMatcher.match(uri);

		ContentValues values = insertHShoppingRecordValues(uri, initialValues, true);

		long rowId = db.insert("health_shopping_record",null, values);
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
	
	private int deleteHRecord(Uri uri, String selection, String[] selectionArgs) {
		String where;
		String user;
		int count;
		
		// Delete all records of one user or a single record.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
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
				if (uriMatch == H_RECORD_USER1) {
					user = "user1";			
				} else if (uriMatch == H_RECORD_USER2) {
					user = "user2";
				} else if (uriMatch == H_RECORD_USER3) {
					user = "user3";
				} else if (uriMatch == H_RECORD_USER4) {
					user = "user4";
				} else if (uriMatch == H_RECORD_USER5) {
					user = "user5";
				} else if (uriMatch == H_RECORD_USER6) {
					user = "user6";
				} else if (uriMatch == H_RECORD_USER7) {
					user = "user7";					
				} else {
					user = "user8";					
				}
				where = "user = '" + user + "'";
				if(selection != null) {
					where = where + " AND " + selection; 
				}
				count = db.delete("health_record",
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
				if (selection != null) {
					where = where + " AND " + selection;
				}
				count = db.delete("health_record", 
								where, selectionArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		} 

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}	
	
	private int deleteHUserRecord(Uri uri, String selection, String[] selectionArgs) {
		int count;
		String where;

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (sUriMatcher.match(uri)) {
			case H_USER_RECORD_ID: {
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}
		    	   
				Cursor userCursor = query(uri, null, null, null, null);
				if (userCursor.getCount() != 1) {
					throw new IllegalStateException(
							 "Invalid User Record table state, Num_rec: " + userCursor.getCount() +
							 "uri(): " + uri);
				}
				userCursor.close();
    
				// The record is reset to its default values and flagged as deleted.
				ContentValues values = insertHUserRecordValues(uri, null, true);
				count = db.update("health_user_record",
                           values, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}  
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
	}//deleteHUserRecord
	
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
				Cursor reminderCursor = query(uri, null, null, null, null);
				if (reminderCursor.getCount() != 1) {
					throw new IllegalStateException(
							"Invalid Reminder Record table state, Num_rec: " +
							reminderCursor.getCount() +
							"uri(): " + uri);
				}
				reminderCursor.close();
    
				// The record is reset to its default values and flagged as deleted.
				ContentValues values = insertHReminderRecordValues(uri, null, true);
					count = db.update(
								"health_reminder_record",
                           values, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
	}//deleteHReminderRecord

	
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
				if (shoppingCursor.getCount() != 1) {
					throw new IllegalStateException(
							"Invalid Shopping Record table state, Num_rec: " +
							shoppingCursor.getCount() +
							"uri(): " + uri);
				}
				shoppingCursor.close();
    
				ContentValues values = insertHShoppingRecordValues(uri, null, true);
					count = db.update(
								"health_shopping_record",
                           values, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
			}
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
	}//deleteHShoppingRecord	
	

	@Override
	public int update(Uri uri, ContentValues values, String selection,
						String[] selectionArgs) {
		int count;
		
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
				count = db.update("health_record", 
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
				String whereClause = "_id = " + uri.getPathSegments().get(1);
				if (selection != null) {
					whereClause = whereClause + " AND " + selection;
				}
				count = db.update("health_record",
						values, whereClause, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch
  
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}//update  
	
	private int updateHUserRecord(Uri uri,
    		ContentValues values, String selection, String[] selectionArgs) {
		int count;
		String where;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();   
		int uriMatch = sUriMatcher.match(uri);
		
		switch(uriMatch) {
	    	
			case H_USER_RECORD_ID: 
				where = "_id = " + uri.getPathSegments().get(1);
		           
				if(selection != null) {
					where = where + " AND " + selection; 
				}
				   
				// Only the given fields change; the slot's key comes from the URI and the record is live
				ContentValues newValuesToInsert = (values != null) ? new ContentValues(values) : new ContentValues();
				newValuesToInsert.put("user", uri.getPathSegments().get(1));
				newValuesToInsert.put("deleteFlag", 0);   
				count = db.update("health_user_record",
                           newValuesToInsert, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
	           
			default: throw new IllegalArgumentException("Unknown URI " + uri);
		}//switch

	}//update
	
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
				newValuesToInsert.put("reminder", uri.getPathSegments().get(1));
				newValuesToInsert.put("deleteFlag", 0); 
				count = db.update(
						"health_reminder_record",
                           newValuesToInsert, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
	           
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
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
				newValuesToInsert.put("shopping", uri.getPathSegments().get(1));
				newValuesToInsert.put("deleteFlag", 0); 
				count = db.update(
					"health_shopping_record",
                           newValuesToInsert, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				return count;
	           
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}	
	
	private ContentValues insertHUserRecordValues(Uri uri, ContentValues values, boolean deleteUser) {
		ContentValues newValuesToInsert;
		String user;
		String userName;
		String sex;
		float weight;
		float height;
		String password;
		int age;
		int deleteFlag;
		
		if(values != null) {
			newValuesToInsert = new ContentValues(values);
		} else {
			newValuesToInsert = new ContentValues();
		}

		user = uri.getPathSegments().get(1); 
		newValuesToInsert.put("user", user);
		
		if(deleteUser) {
			deleteFlag = 1;
			newValuesToInsert.put("deleteFlag", deleteFlag);
		} else {
			deleteFlag = 0;
			newValuesToInsert.put("deleteFlag", deleteFlag);
		}
		
		if (newValuesToInsert.containsKey("name") == false) {  
			userName = "";
			newValuesToInsert.put("name", userName);
		}
		
		if (newValuesToInsert.containsKey("age") == false) {  
			age = 0;
			newValuesToInsert.put("age", age);
		}
	   
		if (newValuesToInsert.containsKey("sex") == false) {  
			sex = "";
			newValuesToInsert.put("sex", sex);
		}
	   
		if (newValuesToInsert.containsKey("weight") == false) {  
			weight = 0;
			newValuesToInsert.put("weight", weight);
		}	    
	   
		if (newValuesToInsert.containsKey("height") == false) {  
			height = 0;
			newValuesToInsert.put("height", height);
		}
		   
		if (newValuesToInsert.containsKey("password") == false) {
			password = "";
			newValuesToInsert.put("password", password);
		}
	   
		Long currentTime = System.currentTimeMillis();
		if (newValuesToInsert.containsKey("birthdate") == false) {  
			newValuesToInsert.put("birthdate", currentTime);
		}	   
	   
		if (newValuesToInsert.containsKey("created") == false) {  
			newValuesToInsert.put("created",currentTime);
		}
	   
		if (newValuesToInsert.containsKey("modified") == false) {  
			newValuesToInsert.put("modified", currentTime);
		} 
		
		return newValuesToInsert;
	}//insertHUserRecordValues

	private ContentValues insertHReminderRecordValues(Uri uri, ContentValues values, boolean deleteForever) {
		ContentValues newValuesToInsert;
		String reminder;
		
		if(values != null) {
			newValuesToInsert = new ContentValues(values);
		} else {
			newValuesToInsert = new ContentValues();
		}

		reminder = uri.getPathSegments().get(1);
		
		newValuesToInsert.put("reminder", reminder);   
		
		if (newValuesToInsert.containsKey("name") == false) {  
			newValuesToInsert.put("name","");
		}
		
		if(deleteForever) {
			newValuesToInsert.put("deleteFlag", 1);
		} else {
			newValuesToInsert.put("deleteFlag", 0);
		}
	   
		if (newValuesToInsert.containsKey("onOffFlag") == false) {  
			newValuesToInsert.put("onOffFlag", 0);
		}
	   
		if (newValuesToInsert.containsKey("category") == false) {  
			newValuesToInsert.put("category", 0);
		}
	   
		if (newValuesToInsert.containsKey("type") == false) {  
			newValuesToInsert.put("type",0);
		}
	   
		if ((deleteForever == true) || 
					newValuesToInsert.containsKey("shoppingId") == false) {  
			newValuesToInsert.put("shoppingId", "-1");
		} 
	   
		if ((deleteForever == true) || 
					newValuesToInsert.containsKey("token") == false) {  
			newValuesToInsert.put("token", 0);
		}
	   
		Long currentTime = System.currentTimeMillis();
	   
		if (newValuesToInsert.containsKey("time") == false) {  
			newValuesToInsert.put("time",currentTime);
		}	    
	   
		if (newValuesToInsert.containsKey("created") == false) { 
			newValuesToInsert.put("created",currentTime);
		}
	   
		if (newValuesToInsert.containsKey("modified") == false) { 
			newValuesToInsert.put("modified",currentTime);
		}
		
		return newValuesToInsert;
	}//insertHReminderRecordValues	
	
	private ContentValues insertHShoppingRecordValues(Uri uri, ContentValues values, boolean deleteForever) {
		ContentValues newValuesToInsert;
		String shopping;
		
		if(values != null) {
			newValuesToInsert = new ContentValues(values);
		} else {
			newValuesToInsert = new ContentValues();
		}

		shopping = uri.getPathSegments().get(1);
		newValuesToInsert.put("shopping",shopping);
		
		if (newValuesToInsert.containsKey("name") == false) {  
			newValuesToInsert.put("name","");
		}
		
		if (newValuesToInsert.containsKey("location") == false) {  
			newValuesToInsert.put("location","");
		}		

		if (newValuesToInsert.containsKey("phoneNumber") == false) {  
			newValuesToInsert.put("phoneNumber","");
		}		

		if (newValuesToInsert.containsKey("website") == false) {  
			newValuesToInsert.put("website","");
		}		
		
		if(deleteForever) {
			newValuesToInsert.put("deleteFlag", 1);
		} else {
			newValuesToInsert.put("deleteFlag", 0);
		}
	   
		Long currentTime = System.currentTimeMillis();
	   
		if (newValuesToInsert.containsKey("created") == false) { 
			newValuesToInsert.put("created",currentTime);
		}
	   
		if (newValuesToInsert.containsKey("modified") == false) { 
			newValuesToInsert.put("modified",currentTime);
		}
		
		return newValuesToInsert;
	}//insertHShoppingRecordValues	
	
	@Override
    public String getType(Uri uri) {
        int uriMatch = sUriMatcher.match(uri);
        String returnUri;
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
        		returnUri = "vnd.android.cursor.dir/vnd.bioptic.hRecord";
        		break;
        	case H_RECORD_USER1_ID:
        	case H_RECORD_USER2_ID:
        	case H_RECORD_USER3_ID:
        	case H_RECORD_USER4_ID:
        	case H_RECORD_USER5_ID:
        	case H_RECORD_USER6_ID:
        	case H_RECORD_USER7_ID:
        	case H_RECORD_USER8_ID:
        		returnUri = "vnd.android.cursor.item/vnd.bioptic.hRecord";
        		break;
        	case H_USER_RECORD:
        		returnUri = "vnd.android.cursor.dir/vnd.bioptic.hUserRecord";
        		break;
        	case H_USER_RECORD_ID:
        		returnUri = "vnd.android.cursor.item/vnd.bioptic.hUserRecord";
        		break;
        	case H_REMINDER_RECORD:
        		returnUri = "vnd.android.cursor.dir/vnd.bioptic.hReminderRecord";
        		break;
        	case H_REMINDER_RECORD_ID:
        		returnUri = "vnd.android.cursor.item/vnd.bioptic.hReminderRecord";
        		break;   
        	case H_SHOPPING_RECORD:
        		returnUri = "vnd.android.cursor.dir/vnd.bioptic.hShoppingRecord";
        		break;
        	case H_SHOPPING_RECORD_ID:
        		returnUri = "vnd.android.cursor.item/vnd.bioptic.hShoppingRecord";
        		break;
        	default:
        		throw new IllegalArgumentException("Unknown URI " + uri);
        }	
       
        return returnUri;
	} // getType(Uri)  	
	
	private int getTableType(Uri uri) {
		int uriMatchCode = sUriMatcher.match(uri);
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
	
    class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.d(TAG, "onCreate ---------------------- S ");
			Log.d(TAG, "DB path: " + db.getPath());
			Log.d(TAG, "DB version: " + db.getVersion());

			db.execSQL("CREATE TABLE " +
					"health_record" + " (" +
					"_id" + " INTEGER PRIMARY KEY," +
						"user" +	" TEXT," +
						"userName" +	" TEXT," +
						"measureType" +	" INTEGER," +
						"measureDataType" +	" INTEGER," +
						"modelType" +" INTEGER," +
						"data1" +" REAL," +
						"data2" +" REAL," +
						"data3" +" REAL," +
						"data4" +" REAL," +
						"created" + " INTEGER," +
						"modified" + " INTEGER" +
						");");
			db.execSQL("CREATE TABLE " +
					"health_user_record" + " (" +
					"_id" + " INTEGER PRIMARY KEY," +
						"user" +	" INTEGER," +
						"deleteFlag" +	" INTEGER," +
						"name" + " TEXT," +
						"age" + " INTEGER," +
						"sex" + " TEXT," +
						"birthdate" +	" INTEGER," +
						"weight" + " REAL," +
						"height" + " REAL," +
						"password" + " TEXT," +
						"created" + " INTEGER," +
						"modified" + " INTEGER" +
						");");
			db.execSQL("CREATE TABLE " +
					"health_reminder_record" + " (" +
					"_id" + " INTEGER PRIMARY KEY," +
						"reminder" +	" INTEGER," +
						"name" +	" TEXT," +
						"deleteFlag" + " INTEGER," +
						"onOffFlag" + " INTEGER," +
						"category" + " INTEGER," +
						"type" + " INTEGER," +
						"shoppingId" +	" TEXT," +
					    "token" + " INTEGER," +	    
						"time" +	" INTEGER," +
						"created" + " INTEGER," +
						"modified" + " INTEGER" +
						");");

			db.execSQL("CREATE TABLE " +
					"health_shopping_record" + " (" +
					"_id" + " INTEGER PRIMARY KEY," +
					"shopping" +	" INTEGER," +
					"name" +	" TEXT," +
					"location" + " TEXT," +
					"phoneNumber" +	" TEXT," +    
					"website" + " TEXT," +
					"deleteFlag" + " INTEGER," +				
					"created" + " INTEGER," +
					"modified" + " INTEGER" +
					");");			
			
			/*
			 * Add to the User Table (only for values.USER field)
			 */			
			Uri v = ContentUris.withAppendedId(EasyHealthContract.EasyHealthUserRecord.CONTENT_ID_URI_BASE, 1);			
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

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will throw an exception");
			if(oldVersion == newVersion) {
				// do nothing
			} else {
				throw new RuntimeException("Invalid DB Upgrade: Current ver: " + oldVersion + 
															"New Ver: " + newVersion); 
			}            
        }
    }// DatabaseHelper
	
} // EasyHealthProvider
