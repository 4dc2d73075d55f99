/*
 * Gives the app's screens a shared base for asynchronous content-provider requests on health,
 * user, reminder and shopping records, plus helpers that map labels to ids, format text and build
 * chart color bands. Each request method sets dataLoadInProgress, often shows the progress dialog,
 * and hands a token-tagged call to the inner AsyncQueryHandler. On completion the handler clears
 * the flag, dismisses the dialog, turns query cursors into lists of the inner record classes, and
 * calls one of four abstract callbacks with the same token. Unit preferences decide how values,
 * unit labels and graph thresholds are shown. onCreate must run before any request, since it
 * builds the handler and dialog.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthShoppingRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthUserRecord;

import static com.talvelia.easyHealth.EasyHealthContract.*;
import static com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord.*;

/**
 * Abstract because results come back only through onQueryResult, onInsertResult, onDeleteResult
 * and onUpdateResult, which each subclass implements by switching on the token it passed to the
 * request.
 */
public abstract class EasyHealthDBHelperActivity extends Activity {
	/**
	 * Created in onCreate; an AsyncQueryHandler delivers its completion callbacks on the thread
	 * that created it, here the main thread, so the flag and the dialog are only touched from that
	 * thread.
	 */
	private QueryHandler mQueryHandler;
	/**
	 * One dialog per activity, reused for every request; showProgressDialog sets its message and
	 * makes it non-cancelable each time it shows it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Tokens are consecutive ints from 0 (health query) to 14 (shopping update), so each is
	 * distinct. The handler passes the token back unchanged to the result callbacks, where
	 * subclasses use it to tell requests apart; appending a new token after the last one leaves
	 * the existing values as they are.
	 */
	public static final int TOKEN_DB_QUERY_HEALTH_RECORD				= 0;
	public static final int TOKEN_DB_QUERY_USER_RECORD					= (TOKEN_DB_QUERY_HEALTH_RECORD + 1);
	public static final int TOKEN_DB_QUERY_SINGLE_USER_RECORD			= (TOKEN_DB_QUERY_USER_RECORD + 1);
	public static final int TOKEN_DB_QUERY_REMINDER_RECORD				= (TOKEN_DB_QUERY_SINGLE_USER_RECORD + 1);
	public static final int TOKEN_DB_QUERY_SHOPPING_RECORD				= (TOKEN_DB_QUERY_REMINDER_RECORD + 1);
	public static final int TOKEN_DB_INSERT_HEALTH_RECORD				= (TOKEN_DB_QUERY_SHOPPING_RECORD + 1);
	public static final int TOKEN_DB_DELETE_HEALTH_RECORD				= (TOKEN_DB_INSERT_HEALTH_RECORD + 1);
	public static final int TOKEN_DB_DELETE_SINGLE_HEALTH_RECORD		= (TOKEN_DB_DELETE_HEALTH_RECORD + 1);
	public static final int TOKEN_DB_DELETE_USER_RECORD					= (TOKEN_DB_DELETE_SINGLE_HEALTH_RECORD + 1);
	public static final int TOKEN_DB_DELETE_REMINDER_RECORD				= (TOKEN_DB_DELETE_USER_RECORD + 1);
	public static final int TOKEN_DB_DELETE_SHOPPING_RECORD				= (TOKEN_DB_DELETE_REMINDER_RECORD + 1);
	public static final int TOKEN_DB_UPDATE_HEALTH_RECORD				= (TOKEN_DB_DELETE_SHOPPING_RECORD + 1);
	public static final int TOKEN_DB_UPDATE_USER_RECORD					= (TOKEN_DB_UPDATE_HEALTH_RECORD + 1);
	public static final int TOKEN_DB_UPDATE_REMINDER_RECORD				= (TOKEN_DB_UPDATE_USER_RECORD + 1);
	public static final int TOKEN_DB_UPDATE_SHOPPING_RECORD				= (TOKEN_DB_UPDATE_REMINDER_RECORD + 1);
	
	
	/**
	 * User slots 1 to 8; in the switch statements below each one selects one of the eight per-user
	 * health record content URIs, and any other value makes those methods throw
	 * IllegalArgumentException.
	 */
	protected static final int USER1 = 1;
	protected static final int USER2 = 2;
	protected static final int USER3 = 3;
	protected static final int USER4 = 4;
	protected static final int USER5 = 5;
	protected static final int USER6 = 6;
	protected static final int USER7 = 7;
	protected static final int USER8 = 8;
	
	
	/**
	 * Lower and upper limits per measure type, visible to the package and subclasses. The uric
	 * acid pair are whole multiples of URIC_ACID_MG_DL_CONV_UMOL_L: 59.5 times 1 is 59.5 and 59.5
	 * times 39 is 2320.5.
	 */
	static final float GLUCOSE_MIN_THRES = 1.0f;	
	static final float GLUCOSE_MAX_THRES = 999.0f;
	static final float CHOLESTEROL_MIN_THRES = 1.0f;	
	static final float CHOLESTEROL_MAX_THRES = 799.0f;
	static final float URIC_ACID_MIN_THRES = 59.5f;	
	static final float URIC_ACID_MAX_THRES = 2320.5f;
	static final float HEMOGLOBIN_MIN_THRES = 1.0f;	
	static final float HEMOGLOBIN_MAX_THRES = 49.0f;
	static final float HbA1c_MIN_THRES = 1.0f;	
	static final float HbA1c_MAX_THRES = 99.9f;
	static final float BP_MIN_THRES = 20.0f;	
	static final float BP_MAX_THRES = 399.0f;
	static final float PULSE_MIN_THRES = 40.0f;	
	static final float PULSE_MAX_THRES = 200.0f;
	static final float WEIGHT_MIN_THRES = 1.0f;	
	static final float WEIGHT_MAX_THRES = 999.0f;
	/**
	 * The glucose, pressure, hemoglobin, cholesterol and uric acid factors below are used as
	 * divisors in changeDataUnit and dataGraphAddColorCodeItem; a stored value divided by its
	 * factor gives the other unit, e.g. 181 mg/dl glucose / 18.1 = 10.0 mmol/l and 150 mmHg / 7.5
	 * = 20.0 kPa.
	 */
	static final float WEIGHT_KG_CONV_LBS = 2.20462f;
	static final float GLUCOSE_MMOL_L_CONV_MG_DL = 18.1f;
	static final float BP_K_PA_CONV_MM_HG= 7.5f;
	static final float HEMOGLOBIN_MMOL_L_CONV_G_DL= 1.61f;
	static final float CHOLESTEROL_MMOL_L_CONV_MG_DL= 38.67f;
	static final float URIC_ACID_MG_DL_CONV_UMOL_L= 59.5f;
	/**
	 * Four category colors parsed once per instance from hex strings; dataGraphAddColorCodeItem
	 * assigns them to graph bands as normal, moderate, borderline-high and high.
	 */
	final int normalCategoryColorCode = Color.parseColor("#9acd32");
	final int moderateCategoryColorCode = Color.parseColor("#eedd82");
	final int borderlineHighCategoryColorCode = Color.parseColor("#ffa500");
	final int highCategoryColorCode = Color.parseColor("#ff7f50");	
	/**
	 * True from the moment a request is issued until one of the handler's completion callbacks
	 * runs; onResume uses it to bring the dialog back if the activity was paused while a request
	 * was pending.
	 */
	private boolean dataLoadInProgress = false;
	/**
	 * A subclass may set this false to suppress the dialog entirely; dismissProgressDialog still
	 * works because it checks isShowing first.
	 */
	protected boolean showProgressDialog = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both objects need this activity as their context, so they are built here; a request
		// issued before onCreate would find mQueryHandler null.
		mQueryHandler = new QueryHandler(this);
		progressDialog = new ProgressDialog(this);

		// A window feature only takes effect if requested before content is set, so subclasses
		// must call super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	}
	
	@Override
	protected void onPause() {
		
		// The dialog is taken down while paused; the pending request keeps running, and its
		// completion callback still clears the flag and reports the result.
		dismissProgressDialog();			
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Brings back the dialog hidden in onPause when the request has not completed yet; once a
		// completion callback has cleared the flag, resuming shows nothing.
		if(dataLoadInProgress)
		{
			showProgressDialog();
		}
		super.onResume();
	}
	/**
	 * Loads every health record through the shared CONTENT_URI with no selection and no sort
	 * order; rows arrive in onQueryResult under TOKEN_DB_QUERY_HEALTH_RECORD. showProgress lets a
	 * caller load without the dialog while still marking the load as in progress. Always returns
	 * true; an empty result reaches the callback as a null list.
	 */
	protected boolean queryHealthRecord(boolean showProgress)
	{
		dataLoadInProgress = true;
		if(showProgress)
		{
			showProgressDialog();
		}
		mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI, null, null, null, null);
		return true;
	}
	
	/**
	 * Keeps the three arguments of queryHealthRecord(int, String, String) together; the fields are
	 * package-visible and set only by the constructor.
	 */
	protected class HealthRecordQueryParams
	{
		int userId;
		String where;
		String orderBy;
		
		public HealthRecordQueryParams(int id, String whereStr, String orderByStr)
		{
			userId = id;
			where = whereStr;
			orderBy = orderByStr;
			
		}
	}
	
	/**
	 * Queries one user's health records: userId picks the per-user URI, and where and orderBy go
	 * to the provider unchanged as selection and sort order with no selection arguments, so any
	 * values must already be inside the where string. Results use the same
	 * TOKEN_DB_QUERY_HEALTH_RECORD as the unfiltered query, so the callback cannot tell the two
	 * apart by token.
	 */
	protected boolean queryHealthRecord(int userId, String where, String orderBy)
	{
		dataLoadInProgress = true;
		showProgressDialog();

		switch(userId)
		{
			case USER1:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER1, null, where, null, orderBy);
				break;
			
			case USER2:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER2, null, where, null, orderBy);
				break;
				
			case USER3:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER3, null, where, null, orderBy);
				break;
				
			case USER4:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER4, null, where, null, orderBy);
				break;
				
			case USER5:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER5, null, where, null, orderBy);
				break;
			
			case USER6:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER6, null, where, null, orderBy);
				break;
				
			case USER7:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER7, null, where, null, orderBy);
				break;
				
			case USER8:
				mQueryHandler.startQuery(TOKEN_DB_QUERY_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER8, null, where, null, orderBy);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown userId: " + userId);
		}
		return true;
	}
	
	/**
	 * Same pattern as queryHealthRecord(boolean) but for the user table; rows come back as
	 * UserRecord objects under TOKEN_DB_QUERY_USER_RECORD.
	 */
	protected boolean queryUserRecord(boolean showProgress)
	{
		dataLoadInProgress = true;
		if(showProgress)
		{
			showProgressDialog();
		}
		mQueryHandler.startQuery(TOKEN_DB_QUERY_USER_RECORD, null, EasyHealthUserRecord.CONTENT_URI, null, null, null, null);
		return true;
	}
	
	/**
	 * Fetches one user row by appending its numeric id to the user URI, e.g. "7" gives
	 * CONTENT_URI/7. The id must parse as an int, or Integer.parseInt throws
	 * NumberFormatException; the parsed value is then widened to long. The single row still
	 * arrives as a list, under TOKEN_DB_QUERY_USER_RECORD rather than the single-user token.
	 */
	protected boolean queryUserRecord(String userRecId)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(userRecId);
		Uri uri = ContentUris.withAppendedId(EasyHealthUserRecord.CONTENT_URI, recId);
		mQueryHandler.startQuery(TOKEN_DB_QUERY_USER_RECORD, null, uri, null, null, null, null);
		return true;
	}
	
	/**
	 * Fetches one reminder by id, using the same token as the load-all variant below, so the
	 * callback receives a one-element list, or null, in the same place.
	 */
	protected boolean queryReminderRecord(String reminderRecId)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(reminderRecId);
		Uri uri = ContentUris.withAppendedId(EasyHealthReminderRecord.CONTENT_URI, recId);
		mQueryHandler.startQuery(TOKEN_DB_QUERY_REMINDER_RECORD, null, uri, null, null, null, null);
		return true;
	}
	
	/**
	 * Loads every reminder row with no selection and no sort order; the dialog is shown unless
	 * showProgressDialog is false.
	 */
	protected boolean queryReminderRecord()
	{
		dataLoadInProgress = true;
		showProgressDialog();
		
		mQueryHandler.startQuery(TOKEN_DB_QUERY_REMINDER_RECORD, null, EasyHealthReminderRecord.CONTENT_URI, null, null, null, null);
		return true;
	}
	
	/**
	 * Fetches one shopping row by its numeric id; like the reminder lookup, it shares its token
	 * with the load-all variant.
	 */
	protected boolean queryShoppingRecord(String shoppingRecId)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(shoppingRecId);
		Uri uri = ContentUris.withAppendedId(EasyHealthShoppingRecord.CONTENT_URI, recId);
		mQueryHandler.startQuery(TOKEN_DB_QUERY_SHOPPING_RECORD, null, uri, null, null, null, null);
		return true;
	}
	
	/**
	 * Loads every shopping row; the results are delivered as ShoppingRecord objects under
	 * TOKEN_DB_QUERY_SHOPPING_RECORD.
	 */
	protected boolean queryShoppingRecord()
	{
		dataLoadInProgress = true;
		showProgressDialog();
		mQueryHandler.startQuery(TOKEN_DB_QUERY_SHOPPING_RECORD, null, EasyHealthShoppingRecord.CONTENT_URI, null, null, null, null);
		return true;
	}
	
	/**
	 * Inserts a health record into one user's table. The record's id and user fields are not
	 * written, so the row id comes from the provider, and onInsertResult reports success when the
	 * returned URI carries it. No dialog is shown here, but dataLoadInProgress is still set, so a
	 * pause and resume before completion will show one.
	 */
	protected boolean insertHealthRecord(int userId, HealthRecord healthRecord)
	{
		dataLoadInProgress = true;
		
		// Ten columns are copied field by field. updateHealthRecord writes the same set, so a new
		// column has to be added in both places and read back in onQueryComplete.
		ContentValues values = new ContentValues();
		
		values.put(EasyHealthRecord.COLUMN_NAME_USER_NAME, healthRecord.userName);
		values.put(EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE, healthRecord.measureType);
		values.put(EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE, healthRecord.measureDataType);
		values.put(EasyHealthRecord.COLUMN_NAME_MODEL_TYPE, healthRecord.modelType);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA1, healthRecord.data1);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA2, healthRecord.data2);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA3, healthRecord.data3);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA4, healthRecord.data4);
		values.put(EasyHealthRecord.COLUMN_NAME_CREATE_DATE, healthRecord.creationDate);
		values.put(EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE, healthRecord.modificationDate);
		
		switch(userId)
		{
			case USER1:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER1, values);
				break;
			
			case USER2:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER2, values);
				break;
				
			case USER3:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER3, values);
				break;
				
			case USER4:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER4, values);
				break;
				
			case USER5:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER5, values);
				break;
			
			case USER6:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER6, values);
				break;
				
			case USER7:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER7, values);
				break;
				
			case USER8:
				mQueryHandler.startInsert(TOKEN_DB_INSERT_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER8, values);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown userId: " + userId);
		}
		return true;
	}
	
	/**
	 * Deletes every row in one user's health table: the URI carries no id, and both the selection
	 * and its arguments are null. The completion callback counts any non-negative result as
	 * success, including zero rows deleted.
	 */
	protected boolean deleteHealthRecord(int userId)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		
		switch(userId)
		{
			case USER1:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER1, null, null);
				break;
			
			case USER2:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER2, null, null);
				break;
				
			case USER3:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER3, null, null);
				break;
				
			case USER4:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER4, null, null);
				break;
				
			case USER5:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER5, null, null);
				break;
			
			case USER6:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER6, null, null);
				break;
				
			case USER7:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER7, null, null);
				break;
				
			case USER8:
				mQueryHandler.startDelete(TOKEN_DB_DELETE_HEALTH_RECORD, null, EasyHealthRecord.CONTENT_URI_USER8, null, null);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown userId: " + userId);
		}
		return true;
	}
	
	/**
	 * Deletes one health row: the record's string id is parsed and appended to the chosen user's
	 * URI, e.g. user 2 and id "15" give CONTENT_URI_USER2/15. It has its own token,
	 * TOKEN_DB_DELETE_SINGLE_HEALTH_RECORD, so the callback can tell it from the delete-all call.
	 */
	protected boolean deleteHealthRecord(int userId, HealthRecord healthRecord)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(healthRecord.id);
		
		// Every case assigns it, and the default case throws, which satisfies Java's
		// definite-assignment rule for the startDelete call after the switch.
		Uri uri;
		switch(userId)
		{
			case USER1:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER1, recId);
				break;
			
			case USER2:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER2, recId);
				break;
				
			case USER3:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER3, recId);
				break;
				
			case USER4:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER4, recId);
				break;
				
			case USER5:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER5, recId);
				break;
			
			case USER6:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER6, recId);
				break;
				
			case USER7:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER7, recId);
				break;
				
			case USER8:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER8, recId);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown userId: " + userId);
		}
		
		mQueryHandler.startDelete(TOKEN_DB_DELETE_SINGLE_HEALTH_RECORD, null, uri, null, null);
		
		return true;
	}
	
	/**
	 * Deletes the user row whose id is userRecord.id. No dialog is shown, but dataLoadInProgress
	 * is set, and onDeleteComplete clears it.
	 */
	protected boolean deleteUserRecord(UserRecord userRecord)
	{
		dataLoadInProgress = true;
		long recId = Integer.parseInt(userRecord.id);
		Uri uri = ContentUris.withAppendedId(EasyHealthUserRecord.CONTENT_URI, recId);
		mQueryHandler.startDelete(TOKEN_DB_DELETE_USER_RECORD, null, uri, null, null);
		return true;
	}
	
	/**
	 * Deletes one reminder by its parsed id, reported under TOKEN_DB_DELETE_REMINDER_RECORD; like
	 * the user delete, it shows no dialog.
	 */
	protected boolean deleteReminderRecord(ReminderRecord reminderRecord)
	{
		dataLoadInProgress = true;
		long recId = Integer.parseInt(reminderRecord.id);
		Uri uri = ContentUris.withAppendedId(EasyHealthReminderRecord.CONTENT_URI, recId);
		mQueryHandler.startDelete(TOKEN_DB_DELETE_REMINDER_RECORD, null, uri, null, null);
		return true;
	}
	
	/**
	 * Deletes one shopping row by its parsed id, reported under TOKEN_DB_DELETE_SHOPPING_RECORD,
	 * again without a dialog.
	 */
	protected boolean deleteShoppingRecord(ShoppingRecord shoppingRecord)
	{
		dataLoadInProgress = true;
		long recId = Integer.parseInt(shoppingRecord.id);
		Uri uri = ContentUris.withAppendedId(EasyHealthShoppingRecord.CONTENT_URI, recId);
		mQueryHandler.startDelete(TOKEN_DB_DELETE_SHOPPING_RECORD, null, uri, null, null);
		return true;
	}
	
	/**
	 * Rewrites all ten health columns of the row addressed by user and record id; any field left
	 * unset on healthRecord is sent as its Java default, 0 or null. onUpdateResult reports success
	 * only when at least one row changed, so an id with no row gives false.
	 */
	protected boolean updateHealthRecord(int userId, HealthRecord healthRecord)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(healthRecord.id);
		
		ContentValues values = new ContentValues();
		
		values.put(EasyHealthRecord.COLUMN_NAME_USER_NAME, healthRecord.userName);
		values.put(EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE, healthRecord.measureType);
		values.put(EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE, healthRecord.measureDataType);
		values.put(EasyHealthRecord.COLUMN_NAME_MODEL_TYPE, healthRecord.modelType);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA1, healthRecord.data1);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA2, healthRecord.data2);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA3, healthRecord.data3);
		values.put(EasyHealthRecord.COLUMN_NAME_DATA4, healthRecord.data4);
		values.put(EasyHealthRecord.COLUMN_NAME_CREATE_DATE, healthRecord.creationDate);
		values.put(EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE, healthRecord.modificationDate);
		
		Uri uri;
		switch(userId)
		{
			case USER1:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER1, recId);
				break;
			
			case USER2:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER2, recId);
				break;
				
			case USER3:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER3, recId);
				break;
				
			case USER4:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER4, recId);
				break;
				
			case USER5:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER5, recId);
				break;
			
			case USER6:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER6, recId);
				break;
				
			case USER7:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER7, recId);
				break;
				
			case USER8:
				uri = ContentUris.withAppendedId(EasyHealthRecord.CONTENT_URI_USER8, recId);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown userId: " + userId);
		}
		mQueryHandler.startUpdate(TOKEN_DB_UPDATE_HEALTH_RECORD, null, uri, values, null, null);
		return true;
	}
	
	/**
	 * Rewrites one user row by id and always writes the delete flag as 0, whatever
	 * userRecord.deleteFlag holds, so this update also clears that flag.
	 */
	protected boolean updateUserRecord(UserRecord userRecord)
	{
		dataLoadInProgress = true;
		long recId = Integer.parseInt(userRecord.id);
		Uri uri = ContentUris.withAppendedId(EasyHealthUserRecord.CONTENT_URI, recId);
		
		ContentValues values = new ContentValues();
		
		values.put(EasyHealthUserRecord.COLUMN_NAME_USER, userRecord.user);
		values.put(EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG, 0);
		values.put(EasyHealthUserRecord.COLUMN_NAME_USER_NAME, userRecord.userName);
		values.put(EasyHealthUserRecord.COLUMN_NAME_AGE, userRecord.age);
		values.put(EasyHealthUserRecord.COLUMN_NAME_SEX, userRecord.sex);
		values.put(EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE, userRecord.birthDate);
		values.put(EasyHealthUserRecord.COLUMN_NAME_WEIGHT, userRecord.weight);
		values.put(EasyHealthUserRecord.COLUMN_NAME_HEIGHT, userRecord.height);
		values.put(EasyHealthUserRecord.COLUMN_NAME_PASSWORD, userRecord.passWord);
		values.put(EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE, userRecord.creationDate);
		values.put(EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE, userRecord.modificationDate);
		
		
		mQueryHandler.startUpdate(TOKEN_DB_UPDATE_USER_RECORD, null, uri, values, null, null);
		return true;
	}
	
	/**
	 * Updates one reminder by id. The reminder number column is named by the literal "reminder",
	 * the same name onQueryComplete reads back, while every other column uses a contract constant;
	 * the delete flag is written as 0.
	 */
	protected boolean updateReminderRecord(ReminderRecord reminderRecord)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(reminderRecord.id);
		Uri uri = ContentUris.withAppendedId(EasyHealthReminderRecord.CONTENT_URI, recId);
		
		ContentValues values = new ContentValues();
		
		values.put("reminder", reminderRecord.reminder);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_NAME, reminderRecord.name);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_DELETE_FLAG, 0);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_ONOFF_FLAG, reminderRecord.onOffFlag);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_CATEGORY, reminderRecord.reminderCategory);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TYPE, reminderRecord.reminderType);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_SHOPPING_ID, reminderRecord.shoppingItemId);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TOKEN, reminderRecord.reminderToken);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_REMINDER_TIME, reminderRecord.reminderTime);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_CREATE_DATE, reminderRecord.creationDate);
		values.put(EasyHealthReminderRecord.COLUMN_NAME_MODIFICATION_DATE, reminderRecord.modificationDate);
		
		
		mQueryHandler.startUpdate(TOKEN_DB_UPDATE_REMINDER_RECORD, null, uri, values, null, null);
		return true;
	}
	
	/**
	 * Updates one shopping row by id with all of its columns, writing the delete flag as 0
	 * regardless of shoppingRecord.deleteFlag.
	 */
	protected boolean updateShoppingRecord(ShoppingRecord shoppingRecord)
	{
		dataLoadInProgress = true;
		showProgressDialog();
		long recId = Integer.parseInt(shoppingRecord.id);
		Uri uri = ContentUris.withAppendedId(EasyHealthShoppingRecord.CONTENT_URI, recId);
		
		ContentValues values = new ContentValues();
		
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING, shoppingRecord.shopping);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME, shoppingRecord.name);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION, shoppingRecord.location);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER, shoppingRecord.phoneNumber);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE, shoppingRecord.website);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG, 0);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE, shoppingRecord.creationDate);
		values.put(EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE, shoppingRecord.modificationDate);
		
		
		mQueryHandler.startUpdate(TOKEN_DB_UPDATE_SHOPPING_RECORD, null, uri, values, null, null);
		return true;
	}
	
	/**
	 * Runs the provider calls on AsyncQueryHandler's worker thread and receives the completions on
	 * the thread that built it. Each callback clears dataLoadInProgress and dismisses the dialog
	 * before it reports, so a subclass can start a new request from inside a result callback
	 * without that request's flag or dialog being undone afterwards.
	 */
	private final class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(Context context) {
			super(context.getContentResolver());
		}
		
		/**
		 * Converts the cursor into a list of the record class that matches the token. A null or
		 * empty cursor is reported as onQueryResult(token, null), never as an empty list, so
		 * implementations must handle null. The cursor is closed at the end of both branches,
		 * after the result callback has returned.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			dataLoadInProgress = false;	
			dismissProgressDialog();

			if ((cursor != null) && (cursor.getCount() > 0))
			{
				// Moves to the first row; the count check just above guarantees there is one.
				cursor.moveToFirst();
				switch (token) {
					case TOKEN_DB_QUERY_HEALTH_RECORD:
					{
						ArrayList<HealthRecord> healthRecordList = new ArrayList<HealthRecord>();

						int numHealthRecords = cursor.getCount();					     		
						// Builds one record per row. The counter starts at the row count and the
						// loop also stops when moveToNext fails: with 3 rows it adds rows 1, 2 and
						// 3, then exits because moveToNext returns false after the third.
						while(numHealthRecords > 0)
						{
							// Column positions are looked up by name on every row, so each name
							// must be in the query's projection; getColumnIndex returns -1 for a
							// column that is absent.
							HealthRecord healthRecord = new HealthRecord(cursor.getString(cursor.getColumnIndex(EasyHealthRecord._ID)),
														cursor.getString(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_USER)),
														cursor.getString(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_USER_NAME)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_MEASURE_TYPE)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_MEASURE_DATA_TYPE)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_MODEL_TYPE)),
														cursor.getFloat(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_DATA1)),
														cursor.getFloat(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_DATA2)),
														cursor.getFloat(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_DATA3)),
														cursor.getFloat(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_DATA4)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_CREATE_DATE)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthRecord.COLUMN_NAME_MODIFICATION_DATE)));
							healthRecordList.add(healthRecord);
							
							if(cursor.moveToNext() == false)
							{
								break;
							}
							
							numHealthRecords--;
						}
						// Reported under the fixed health token, whichever of the health queries
						// issued the request.
						onQueryResult(TOKEN_DB_QUERY_HEALTH_RECORD, healthRecordList);
						break;
					}
					
					// Both user tokens share this branch, and here the incoming token is passed on
					// unchanged rather than a fixed constant.
					case TOKEN_DB_QUERY_USER_RECORD:
					case TOKEN_DB_QUERY_SINGLE_USER_RECORD:
					{
						ArrayList<UserRecord> userRecordList = new ArrayList<UserRecord>();
															     		
						int numUserRecords = cursor.getCount();					     		
						while(numUserRecords > 0)
						{
							UserRecord userRecord = new UserRecord(cursor.getString(cursor.getColumnIndex(EasyHealthUserRecord._ID)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_USER)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_DELETE_FLAG)),
														cursor.getString(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_USER_NAME)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_AGE)),
														cursor.getString(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_SEX)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_BIRTHDATE)),
														cursor.getFloat(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_WEIGHT)),
														cursor.getFloat(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_HEIGHT)),
														cursor.getString(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_PASSWORD)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_CREATE_DATE)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthUserRecord.COLUMN_NAME_MODIFICATION_DATE)));
							userRecordList.add(userRecord);
														
							if(cursor.moveToNext() == false)
							{
								break;
							}
							
							numUserRecords--;
						}
						onQueryResult(token, userRecordList);
						break;
					}
					
					case TOKEN_DB_QUERY_REMINDER_RECORD:
					{
						ArrayList<ReminderRecord> reminderRecordList = new ArrayList<ReminderRecord>();
															     		
						int numReminderRecords = cursor.getCount();					     		
						while(numReminderRecords > 0)
						{
							// The reminder number is read by the literal column name "reminder",
							// which matches the write in updateReminderRecord; the shopping id is
							// read as a string.
							ReminderRecord reminderRecord = new ReminderRecord(cursor.getString(cursor.getColumnIndex(EasyHealthReminderRecord._ID)),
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
														
							if(cursor.moveToNext() == false)
							{
								break;
							}
							
							numReminderRecords--;
						}
						onQueryResult(TOKEN_DB_QUERY_REMINDER_RECORD, reminderRecordList);
						break;
					}
					
					case TOKEN_DB_QUERY_SHOPPING_RECORD:
					{
						ArrayList<ShoppingRecord> shoppingRecordList = new ArrayList<ShoppingRecord>();
															     		
						int numShoppingRecords = cursor.getCount();					     		
						while(numShoppingRecords > 0)
						{
							// The arguments follow the ShoppingRecord constructor's order, in
							// which deleteFlag comes after website.
							ShoppingRecord shoppingRecord = new ShoppingRecord(cursor.getString(cursor.getColumnIndex(EasyHealthShoppingRecord._ID)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING)),
														cursor.getString(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_NAME)),
														cursor.getString(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_LOCATION)),
														cursor.getString(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_PHONE_NUMBER)),
														cursor.getString(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_SHOPPING_WEBSITE)),
														cursor.getInt(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_DELETE_FLAG)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_CREATE_DATE)),
														cursor.getLong(cursor.getColumnIndex(EasyHealthShoppingRecord.COLUMN_NAME_MODIFICATION_DATE)));
							shoppingRecordList.add(shoppingRecord);
														
							if(cursor.moveToNext() == false)
							{
								break;
							}
							
							numShoppingRecords--;
						}
						onQueryResult(TOKEN_DB_QUERY_SHOPPING_RECORD, shoppingRecordList);
						break;
					}											
				}
			}
			else
			{
				// Both null and empty cursors end up here and give a null list. A cursor with rows
				// under a token that matches no case above produces no callback at all.
				onQueryResult(token, null);				
			}
	        // Closed after either branch; the record lists hold values copied out of the cursor,
	        // so nothing refers to it once this method returns.
	        if (cursor != null) {
	        	cursor.close();
	        }
		}
		
		/**
		 * Reports success when the returned URI's second path segment is non-empty, e.g. a path of
		 * records/42 gives "42" and true. The URI needs at least two path segments, because get(1)
		 * throws IndexOutOfBoundsException otherwise.
		 */
		@Override
		protected void onInsertComplete(int token, Object cookie, Uri uri) {
			dataLoadInProgress = false;
			dismissProgressDialog();
			String insertRowId = uri.getPathSegments().get(1);
			if(TextUtils.isEmpty(insertRowId))
			{
				onInsertResult(token, false);
			}
			else
			{
				onInsertResult(token, true);			
			}
		}
		
		/**
		 * Any non-negative row count is reported as success, so deleting a missing id or an
		 * already empty table still gives true; only a negative count gives false.
		 */
		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			dataLoadInProgress = false;
			dismissProgressDialog();
			if(result >= 0)
			{
				onDeleteResult(token, true);
			}
			else
			{
				onDeleteResult(token, false);
			}
		}
		
		/**
		 * Success means at least one row changed; a count of 0, as for an id with no matching row,
		 * reports false.
		 */
		@Override
		protected void onUpdateComplete(int token, Object cookie, int result) {
			dataLoadInProgress = false;
			dismissProgressDialog();
			if(result > 0)
			{
				onUpdateResult(token, true);
			}
			else
			{
				onUpdateResult(token, false);
			}
		}
	}
	
	
	/**
	 * recordList holds HealthRecord, UserRecord, ReminderRecord or ShoppingRecord objects
	 * depending on the token, and is null when the query returned no rows.
	 */
	public abstract void onQueryResult(int Token, ArrayList<?> recordList);
	/**
	 * Each of these three receives the token given to the request and the success test of the
	 * matching completion handler above.
	 */
	public abstract void onInsertResult(int token, boolean success);
	public abstract void onDeleteResult(int token, boolean success);
	public abstract void onUpdateResult(int token, boolean success);
	
	/**
	 * Does nothing when showProgressDialog is false. Showing a dialog that is already visible
	 * leaves it visible, so repeated requests do not stack dialogs.
	 */
	public void showProgressDialog() {
		if(showProgressDialog)
		{
			progressDialog.setMessage("Please wait... DB query in progress");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
	}
	
	public void dismissProgressDialog() {
		if(progressDialog.isShowing()){
			progressDialog.dismiss();		
		}
	}
	
	//map health record measure type string with ID
	public int mapMeasureTypeStringWithId(String measureTypeString)
	{
		// Exact, case-sensitive match against the measure type label constants; an unmatched label
		// returns -1, and a null label throws NullPointerException because equals is called on it.
		int measureTypeId = -1;
		if(measureTypeString.equals(MEASURE_TYPE_GLUCOSE_STR))
		{
			measureTypeId = MEASURE_TYPE_GLUCOSE;
		}
		
		else if(measureTypeString.equals(MEASURE_TYPE_BP_STR))
		{
			measureTypeId = MEASURE_TYPE_BP;
		}
		else if(measureTypeString.equals(MEASURE_TYPE_CHOLESTEROL_STR))
		{
			measureTypeId = MEASURE_TYPE_CHOLESTEROL;
		}
		else if(measureTypeString.equals(MEASURE_TYPE_URIC_ACID_STR))
		{
			measureTypeId = MEASURE_TYPE_URIC_ACID;
		}
		
		else if(measureTypeString.equals(MEASURE_TYPE_HEMOGLOBIN_STR))
		{
			measureTypeId = MEASURE_TYPE_HEMOGLOBIN;
		}
		
		else if(measureTypeString.equals(MEASURE_TYPE_WEIGHT_STR))
		{
			measureTypeId = MEASURE_TYPE_WEIGHT;
		}
		
		else if(measureTypeString.equals(MEASURE_TYPE_HbA1c_STR))
		{
			measureTypeId = MEASURE_TYPE_HbA1c;
		}
		
		return measureTypeId;
	}
	
	public int mapMeasureDataTypeStringWithId(String measureDataTypeString)
	{
		// Falls back to MEASURE_DATA_TYPE_DEFAULT rather than -1 when nothing matches, unlike the
		// other string-to-id mappers here. The glucose, BP, cholesterol and weight labels are
		// tried in turn, fourteen in all.
		int measureDataTypeId = MEASURE_DATA_TYPE_DEFAULT;
		//glucose data types
		if(measureDataTypeString.equals(MEASURE_DATA_TYPE_GLU_BEFORE_MEAL_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_GLU_BEFORE_MEAL;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_GLU_AFTER_LUNCH_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_GLU_AFTER_LUNCH;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_GLU_AFTER_DINNER_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_GLU_AFTER_DINNER;
		}
		
		//BP data types
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_BP_SBP_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_BP_SBP;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_BP_DBP_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_BP_DBP;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_BP_PULSE_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_BP_PULSE;
		}
		
		//Cholesterol data types
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_CHOLESTEROL_LDL_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_CHOLESTEROL_LDL;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_CHOLESTEROL_HDL_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_CHOLESTEROL_HDL;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES;
		}
		
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_WEIGHT_BEFORE_EXCERCISE_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_WEIGHT_BEFORE_EXCERCISE;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_WEIGHT_AFTER_EXCERCISE_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_WEIGHT_AFTER_EXCERCISE;
		}
		else if(measureDataTypeString.equals(MEASURE_DATA_TYPE_WEIGHT_OTHER_STR))
		{
			measureDataTypeId = MEASURE_DATA_TYPE_WEIGHT_OTHER;
		}
		
		return measureDataTypeId;
	}	
	
	public String mapMeasureDataTypeIdWithString(int measureDataTypeId)
	{
		// Reverse of mapMeasureDataTypeStringWithId for the same fourteen ids; any other id gives
		// the placeholder "---", the same text setDataAvgTextView shows for a missing value.
		String measureDataTypeString = "---";
	
		if(measureDataTypeId == MEASURE_DATA_TYPE_GLU_BEFORE_MEAL)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_GLU_BEFORE_MEAL_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_GLU_AFTER_LUNCH)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_GLU_AFTER_LUNCH_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_GLU_AFTER_DINNER)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_GLU_AFTER_DINNER_STR;
		}
		
		//BP data types
		else if(measureDataTypeId == MEASURE_DATA_TYPE_BP_SBP)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_BP_SBP_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_BP_DBP)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_BP_DBP_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_BP_PULSE)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_BP_PULSE_STR;
		}
		
		else if(measureDataTypeId == MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_CHOLESTEROL_LDL)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_CHOLESTEROL_LDL_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_CHOLESTEROL_HDL)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_CHOLESTEROL_HDL_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES_STR;
		}
		
		else if(measureDataTypeId == MEASURE_DATA_TYPE_WEIGHT_BEFORE_EXCERCISE)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_WEIGHT_BEFORE_EXCERCISE_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_WEIGHT_AFTER_EXCERCISE)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_WEIGHT_AFTER_EXCERCISE_STR;
		}
		else if(measureDataTypeId == MEASURE_DATA_TYPE_WEIGHT_OTHER)
		{
			measureDataTypeString = MEASURE_DATA_TYPE_WEIGHT_OTHER_STR;
		}
	
		return measureDataTypeString;
	}
	
	//map unit type string/measurement units with ID
	public int mapUnitTypeStringWithId(String unitTypeString)
	{
		// Recognizes twelve unit labels by exact match and returns -1 for any other label.
		int unitTypeId = -1;
		if(unitTypeString.equals(MEASURE_UNIT_TYPE_KG_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_KG;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_LBS_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_LBS;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_INCH_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_INCH;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_CM_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_CM;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_K_PA_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_K_PA;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_MM_HG_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_MM_HG;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_UMOL_L_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_UMOL_L;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_G_DL_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_G_DL;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_MG_DL_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_MG_DL;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_MMOL_L_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_MMOL_L;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_PERCENT_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_PERCENT;
		}
		
		else if(unitTypeString.equals(MEASURE_UNIT_TYPE_BEATS_M_STR))
		{
			unitTypeId = MEASURE_UNIT_TYPE_BEATS_M;
		}
		
		return unitTypeId;
	}
	
	public int mapReminderTypeStringWithId(String reminderTypeString)
	{
		// Maps the six reminder repeat labels to their ids by exact match, returning -1 when none
		// matches.
		int reminderTypeId = -1;
		if(reminderTypeString.equals(REMINDER_TYPE_ONCE_STR))
		{
			reminderTypeId = REMINDER_TYPE_ONCE;
		}
		
		else if(reminderTypeString.equals(REMINDER_TYPE_DAILY_STR))
		{
			reminderTypeId = REMINDER_TYPE_DAILY;
		}
		
		else if(reminderTypeString.equals(REMINDER_TYPE_AFTER_2_DAY_STR))
		{
			reminderTypeId = REMINDER_TYPE_AFTER_2_DAY;
		}
		
		else if(reminderTypeString.equals(REMINDER_TYPE_WEEKLY_STR))
		{
			reminderTypeId = REMINDER_TYPE_WEEKLY;
		}
		
		else if(reminderTypeString.equals(REMINDER_TYPE_FORTNIGHTLY_STR))
		{
			reminderTypeId = REMINDER_TYPE_FORTNIGHTLY;
		}
		
		else if(reminderTypeString.equals(REMINDER_TYPE_MONTHLY_STR))
		{
			reminderTypeId = REMINDER_TYPE_MONTHLY;
		}
		
		return reminderTypeId;
	}
	
	public String mapReminderTypeIdWithString(int reminderTypeId)
	{
		// Reverse of mapReminderTypeStringWithId; an unknown id gives an empty string rather than
		// a placeholder.
		String reminderTypeString = "";
		
		if(reminderTypeId == REMINDER_TYPE_ONCE)
		{
			reminderTypeString = REMINDER_TYPE_ONCE_STR;
		}
		
		else if(reminderTypeId == REMINDER_TYPE_DAILY)
		{
			reminderTypeString = REMINDER_TYPE_DAILY_STR;
		}
		
		else if(reminderTypeId == REMINDER_TYPE_AFTER_2_DAY)
		{
			reminderTypeString = REMINDER_TYPE_AFTER_2_DAY_STR;
		}
		
		else if(reminderTypeId == REMINDER_TYPE_WEEKLY)
		{
			reminderTypeString = REMINDER_TYPE_WEEKLY_STR;
		}
		
		else if(reminderTypeId == REMINDER_TYPE_FORTNIGHTLY)
		{
			reminderTypeString = REMINDER_TYPE_FORTNIGHTLY_STR;
		}
		
		else if(reminderTypeId == REMINDER_TYPE_MONTHLY)
		{
			reminderTypeString = REMINDER_TYPE_MONTHLY_STR;
		}
		
		return reminderTypeString;
	}
	
	public int mapReminderCategoryStringWithId(String reminderCategoryString)
	{
		// Maps the six reminder category labels to ids, returning -1 when the label matches none
		// of them.
		int reminderCategoryId = -1;
		
		if(reminderCategoryString.equals(REMINDER_CATEGORY_APPOINTMENT_STR))
		{
			reminderCategoryId = REMINDER_CATEGORY_APPOINTMENT;
		}
		
		else if(reminderCategoryString.equals(REMINDER_CATEGORY_PRODUCT_PURCHAGE_STR))
		{
			reminderCategoryId = REMINDER_CATEGORY_PRODUCT_PURCHAGE;
		}
		
		else if(reminderCategoryString.equals(REMINDER_CATEGORY_STRIP_EXPIRATION_STR))
		{
			reminderCategoryId = REMINDER_CATEGORY_STRIP_EXPIRATION;
		}
		
		else if(reminderCategoryString.equals(REMINDER_CATEGORY_SYNC_RESULT_STR))
		{
			reminderCategoryId = REMINDER_CATEGORY_SYNC_RESULT;
		}
		
		else if(reminderCategoryString.equals(REMINDER_CATEGORY_TAKE_MEDICINE_STR))
		{
			reminderCategoryId = REMINDER_CATEGORY_TAKE_MEDICINE;
		}
		
		else if(reminderCategoryString.equals(REMINDER_CATEGORY_OTHER_STR))
		{
			reminderCategoryId = REMINDER_CATEGORY_OTHER;
		}
		
		
		return reminderCategoryId;
	}
	
	public static String mapReminderCategoryIdWithString(int reminderCategoryId)
	{
		// Static, unlike the other mappers, so it can be called without an activity instance; an
		// unknown id gives an empty string.
		String reminderCategoryString = "";
		
		if(reminderCategoryId == REMINDER_CATEGORY_APPOINTMENT)
		{
			reminderCategoryString = REMINDER_CATEGORY_APPOINTMENT_STR;
		}
		
		else if(reminderCategoryId == REMINDER_CATEGORY_PRODUCT_PURCHAGE)
		{
			reminderCategoryString = REMINDER_CATEGORY_PRODUCT_PURCHAGE_STR;
		}
		
		else if(reminderCategoryId == REMINDER_CATEGORY_STRIP_EXPIRATION)
		{
			reminderCategoryString = REMINDER_CATEGORY_STRIP_EXPIRATION_STR;
		}
		
		else if(reminderCategoryId == REMINDER_CATEGORY_SYNC_RESULT)
		{
			reminderCategoryString = REMINDER_CATEGORY_SYNC_RESULT_STR;
		}
		
		else if(reminderCategoryId == REMINDER_CATEGORY_TAKE_MEDICINE)
		{
			reminderCategoryString = REMINDER_CATEGORY_TAKE_MEDICINE_STR;
		}
		
		else if(reminderCategoryId == REMINDER_CATEGORY_OTHER)
		{
			reminderCategoryString = REMINDER_CATEGORY_OTHER_STR;
		}
		
		return reminderCategoryString;
	}
	
	
	public int mapStatusStringWithId(String statusString)
	{
		// Maps the off and on labels to their status ids; any other label returns -1, which is
		// neither status.
		int statusId = -1;
		if(statusString.equals(REMINDER_STATUS_OFF_STR))
		{
			statusId = REMINDER_STATUS_OFF;
		}
		
		else if(statusString.equals(REMINDER_STATUS_ON_STR))
		{
			statusId = REMINDER_STATUS_ON;
		}
		
		return statusId;
	}
	
	public String mapReminderStatusIdWithString(int statusId)
	{
		// Reverse of mapStatusStringWithId; an unknown id gives an empty string.
		String statusString = "";
		
		if(statusId == REMINDER_STATUS_OFF)
		{
			statusString = REMINDER_STATUS_OFF_STR;
		}
		
		else if(statusId == REMINDER_STATUS_ON)
		{
			statusString = REMINDER_STATUS_ON_STR;
		}
		
		return statusString;
	}
	
	protected String setDate(TextView dateText, boolean setView, int year, int month, int day)
	{
		// Formats day/month/year, with day and month padded to two digits by the "00" pattern and
		// the year appended as passed: day 7 and month 3 give "07/03/" followed by the year. The
		// month is used exactly as given, so a caller holding a zero-based month must add one
		// first. dateText may be null only when setView is false.
		DecimalFormat newFormat = new DecimalFormat("00");

		String monthString = newFormat.format(month);
		String dayString = newFormat.format(day);
		
		String dateString = dayString+"/"+monthString+"/"+year;
		
		if(setView)
		{
			dateText.setText(dateString);
		}
		
		return dateString;
	}
	
	protected String setTime(TextView timeText, boolean setView, boolean is24HourFormat, int hourOfDay, int minute)
	{
		// Produces hh:mm text. In 24-hour mode, hour 9 and minute 5 give "09:05". In 12-hour mode,
		// hours below 12 keep their number and get AM, 12 stays "12" with PM, and later hours are
		// reduced modulo 12, so 13:45 gives "01:45 PM".
		DecimalFormat newFormat = new DecimalFormat("00");

		String hourString = newFormat.format(hourOfDay);
		String minuteString = newFormat.format(minute);
		String timeString;
		
		if(is24HourFormat)
		{
			timeString = hourString+":"+minuteString;
		}
		else
		{
			if(hourOfDay < 12)
			{
				// Hour 0 stays "00" here with AM, because only hours above 12 are reduced.
				timeString = hourString+":"+minuteString+" "+"AM";
			}
			else if(hourOfDay == 12)
			{
				timeString = hourString+":"+minuteString+" "+"PM";
			}
			else
			{
				// Only hours 13 to 23 reach this line, and they become 1 to 11, e.g. 23 gives
				// "11".
				hourString = newFormat.format((hourOfDay % 12));
				timeString = hourString+":"+minuteString+" "+"PM";
			}
		}
		
		if(setView)
		{
			timeText.setText(timeString);
		}
		
		return timeString;
	}
	
	protected float changeDataUnit(int modeType, float data)
	{
		// glucose, cholesterol, uric acid, hemoglobin
		if((modeType == MEASURE_TYPE_GLUCOSE) ||
		   (modeType == MEASURE_TYPE_CHOLESTEROL) ||
		   (modeType == MEASURE_TYPE_URIC_ACID) ||
		   (modeType == MEASURE_TYPE_HEMOGLOBIN))
		{
			// Hemoglobin is switched by this same mg/dl key, which matches setUnitText showing
			// g/dl or mmol/l from it.
			boolean mg_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
			if(mg_dl_selected == false)
			{
				if(modeType == MEASURE_TYPE_GLUCOSE)
				{
					data = data/GLUCOSE_MMOL_L_CONV_MG_DL;
				}
				
				else if(modeType == MEASURE_TYPE_CHOLESTEROL)
				{
					data = data/CHOLESTEROL_MMOL_L_CONV_MG_DL;
				}
				
				else if(modeType == MEASURE_TYPE_HEMOGLOBIN)
				{
					data = data/HEMOGLOBIN_MMOL_L_CONV_G_DL;
				}
			}
			else
			{
				if(modeType == MEASURE_TYPE_URIC_ACID)
				{
					data = data/URIC_ACID_MG_DL_CONV_UMOL_L;
				}				
			}
		}
		
		// blood pressure
		else if(modeType == MEASURE_TYPE_BP)
		{
			// Blood pressure has its own kPa preference, independent of the mg/dl key.
			boolean kPa_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, EasyHealthCommonUtils.shDefault_k_PA_unit_selectedVal);
			if(kPa_selected)
			{
				data = data/BP_K_PA_CONV_MM_HG;
			}
		}
		
		return data;
	}
	
	protected String setDataAvgTextView(TextView textView, boolean setView, float data)
	{
		String text;

		// Shows the value only when it is positive; zero or a negative value becomes "---", so a
		// zero reading looks the same as a missing one. Float.toString prints the float with no
		// fixed rounding, e.g. 120 gives "120.0". The view is written only when setView is true
		// and the view is non-null.
		if(data > 0)
		{
			text = Float.toString(data);
		}
		else
		{
			text = "---";
		}
		
		if(setView && (textView != null))
		{
			textView.setText(text);
		}

		return text;
	}
	
	protected String setDataAvgTextView(TextView textView, boolean setView, float data1, float data2, String separator)
	{
		String text;

		// Text appears when either value is positive, so 120 and 0 with separator "/" give
		// "120.0/0.0"; only when both are zero or less does it fall back to "---".
		if((data1 > 0) || (data2 > 0))
		{
			text = Float.toString(data1)+separator+Float.toString(data2);
		}
		else
		{
			text = "---";
		}
		
		if(setView && (textView != null))
		{
			textView.setText(text);
		}

		return text;
	}
	
	protected String setUnitText(int mode, boolean setView, boolean appendUnitText)
	{
		// Builds the unit label for a measure type from the unit preferences. setView wraps the
		// label in parentheses and writes it to the R.id.unitformat view, which must then exist;
		// appendUnitText adds the "Unit: " prefix. Blood pressure with kPa and both flags true
		// gives "(Unit: kPa)"; glucose with mg/dl and both flags false gives "mg/dl". An
		// unrecognized mode adds no unit, leaving only the prefixes.
		String unitText;
		String unitPreAppend = "(";
		String unit = "Unit: ";
		String unitPostAppend = ")";
		
		if(setView)
		{
			unitText = unitPreAppend;
		}
		else
		{
			unitText = "";
		}
		
		if(appendUnitText)
		{
			unitText += unit;
		}
		
		// glucose, cholesterol, uric acid, hemoglobin, HbA1c, weight
		if((mode == MEASURE_TYPE_GLUCOSE) ||
		   (mode == MEASURE_TYPE_CHOLESTEROL) ||
		   (mode == MEASURE_TYPE_URIC_ACID) ||
		   (mode == MEASURE_TYPE_HEMOGLOBIN) ||
		   (mode == MEASURE_TYPE_HbA1c) ||
		   (mode == MEASURE_TYPE_WEIGHT))
		{
			if((mode == MEASURE_TYPE_GLUCOSE) ||
			   (mode == MEASURE_TYPE_CHOLESTEROL))
			{
				boolean mg_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
				if(mg_dl_selected)
				{
					unitText += "mg/dl";
				}
				else
				{
					unitText += "mmol/l";
				}
			}
			
			else if(mode == MEASURE_TYPE_HEMOGLOBIN)
			{
				// Hemoglobin reads the mg/dl key too, so that one preference switches glucose,
				// cholesterol, uric acid and hemoglobin together.
				boolean g_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
				if(g_dl_selected)
				{
					unitText += "g/dl";
				}
				else
				{
					unitText += "mmol/l";
				}
			}
			
			else if(mode == MEASURE_TYPE_URIC_ACID)
			{
				boolean mg_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
				if(mg_dl_selected)
				{
					unitText += "mg/dl";
				}
				else
				{
					unitText += "\u00b5mol/l";
				}
			}
			
			else if(mode == MEASURE_TYPE_HbA1c)
			{
				unitText += "%";
			}
			
			else
			{
				// Weight is the only type left in this branch, and it is governed by its own kg
				// preference.
				boolean kg_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_KG_unit_selectedKey, EasyHealthCommonUtils.shDefault_KG_unit_selectedVal);
				if(kg_selected)
				{
					unitText += "kg";
				}
				else
				{
					unitText += "lbs";
				}
			}
		}
		// blood pressure
		else if(mode == MEASURE_TYPE_BP)
		{
			boolean kPa_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, EasyHealthCommonUtils.shDefault_k_PA_unit_selectedVal);
			if(kPa_selected)
			{
				unitText += "kPa";
			}
			else
			{
				unitText += "mmHg";
			}
		}
		
		if(setView)
		{
			// The closing parenthesis is added only together with the opening one, so setView
			// false gives a label without parentheses.
			unitText += unitPostAppend;
			TextView unitFormatText = (TextView)findViewById(R.id.unitformat);
			unitFormatText.setText(unitText);
		}
			
		return unitText;
	}
	
	@Override
	public void onAttachedToWindow() {
		// Switches the window to the 32-bit RGBA_8888 pixel format once it has been attached.
		super.onAttachedToWindow();
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	void setBackAttributes()
	{
		// Each title back icon is looked up and skipped if absent, so this can run on layouts that
		// lack either one.
		ImageView rightbackImage = (ImageView)findViewById(R.id.titlerightbackicon);
		if(rightbackImage != null)
		{
			rightbackImage.setVisibility(View.GONE);
		}
		
		ImageView leftbackImage = (ImageView)findViewById(R.id.titleleftbackicon);
		if(leftbackImage != null)
		{
			leftbackImage.setVisibility(View.GONE);
		}
	}
	
	public void dataGraphColorCodeOptionOnClick(boolean SBPSelected, GraphicalView graphView, int measureType, int submodeType,
			int subMode, int measureDataType, boolean isOptionAllSelected, String sex)
	{
		// Handles a switch between the SBP and DBP bands. The choice is stored first because
		// dataGraphAddColorCodeItem reads it back from the same preference key for blood pressure;
		// then the selector is highlighted, the chart's bands are rebuilt and the view is
		// repainted. The chart view must be an XYChart for the cast to succeed. A null graphView
		// skips every step, including saving the preference.
		if(graphView != null)
		{
			EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shDataGraphBPOptionselectedKey, SBPSelected);
			setDataGraphColorCodeOption(SBPSelected);
			XYMultipleSeriesRenderer multipleSeriesRenderer = ((XYChart)(graphView.getChartView())).getRenderer();
			dataGraphAddColorCodeItem(multipleSeriesRenderer, measureType, submodeType, subMode, measureDataType, isOptionAllSelected, sex);
			graphView.repaint();
		}
	}
	
	public void setDataGraphColorCodeOption(boolean SBPSelected)
	{
		((LinearLayout)findViewById(R.id.colorcoderangeselector)).setVisibility(View.VISIBLE);
		TextView SBPcolorcoderangeselectorTextView = ((TextView)findViewById(R.id.SBPcolorcoderangeselector));
		TextView DBPcolorcoderangeselectorTextView = ((TextView)findViewById(R.id.DBPcolorcoderangeselector));
		if(SBPSelected == true)
		{
			SBPcolorcoderangeselectorTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.datalistcolorcodeselectgradient));
			DBPcolorcoderangeselectorTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.datalistcolorcodedeselectgradient));
		}
		else
		{
			SBPcolorcoderangeselectorTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.datalistcolorcodedeselectgradient));
			DBPcolorcoderangeselectorTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.datalistcolorcodeselectgradient));
		}
	}
	
	protected void dataGraphAddColorCodeItem(XYMultipleSeriesRenderer multipleSeriesRenderer, int measureType, 
			int submodeType, int subMode, int measureDataType, boolean isOptionAllSelected, String sex)
	{
		// Replaces the renderer's Y color bands with thresholds for the measure type. Each band
		// pairs a threshold with a color and is added in ascending threshold order; a final item
		// carries lastThresColorCode. A value of -1 marks an unused threshold, which is skipped.
		// Thresholds are picked in mg/dl, g/dl, µmol/l or mmHg and then divided into the unit
		// shown. sex must be non-null for hemoglobin, HDL and uric acid, because equals is called
		// on it.
		int thres1ColorCode;
		int thres2ColorCode;
		// The third and fourth color codes start at 0 because some branches never set them, and
		// Java needs a value before they are passed to the Pair constructors below; thres3 and
		// thres4 start at -1, so those bands are skipped unless a branch sets them.
		int thres3ColorCode = 0;
		int thres4ColorCode = 0;
		int lastThresColorCode;
		double thres1, thres2, thres3 = -1, thres4 = -1;
		
		// everything except glucose, cholesterol and uric acid
		if((measureType != MEASURE_TYPE_GLUCOSE) &&
				(measureType != MEASURE_TYPE_CHOLESTEROL) &&
				(measureType != MEASURE_TYPE_URIC_ACID))
	    {
			// blood pressure
			if(measureType == MEASURE_TYPE_BP)
			{
				// Reads the SBP or DBP choice stored by dataGraphColorCodeOptionOnClick. The SBP
				// thresholds are 90, 120, 130 and 180, colored moderate, normal, moderate and
				// borderline-high, with high as the last color; DBP uses 60, 80, 90 and 100 with
				// the same colors.
				boolean SBPSelected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shDataGraphBPOptionselectedKey, EasyHealthCommonUtils.shDefaultshDataGraphBPOptionselectedVal);
				if(SBPSelected)
				{
					thres1 = 90;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 120;
					thres2ColorCode = normalCategoryColorCode;
					thres3 = 130;
					thres3ColorCode = moderateCategoryColorCode;
					thres4 = 180;
					thres4ColorCode = borderlineHighCategoryColorCode;
					lastThresColorCode = highCategoryColorCode;
				}
				else
				{
					thres1 = 60;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 80;
					thres2ColorCode = normalCategoryColorCode;
					thres3 = 90;
					thres3ColorCode = moderateCategoryColorCode;
					thres4 = 100;
					thres4ColorCode = borderlineHighCategoryColorCode;
					lastThresColorCode = highCategoryColorCode;	
				}
				
				boolean kPa_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, EasyHealthCommonUtils.shDefault_k_PA_unit_selectedVal);
				// With kPa selected, every set threshold is divided by 7.5, e.g. 120 becomes 16.0
				// and 180 becomes 24.0.
				if(kPa_selected)
				{
					if(thres1 != -1)
					{
						thres1 = thres1/BP_K_PA_CONV_MM_HG;
					}
					
					if(thres2 != -1)
					{
						thres2 = thres2/BP_K_PA_CONV_MM_HG;
					}
					
					if(thres3 != -1)
					{
						thres3 = thres3/BP_K_PA_CONV_MM_HG;
					}
					
					if(thres4 != -1)
					{
						thres4 = thres4/BP_K_PA_CONV_MM_HG;
					}
				}
			}
			
			// hemoglobin
			else if(measureType == MEASURE_TYPE_HEMOGLOBIN)
			{
				boolean g_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
				// Male limits are 13.5 and 16.5 and all others 12.1 and 15.1. The first band and
				// the last item are both moderate and the band between them normal. Only two
				// thresholds are set, so thres3 stays -1.
				if(sex.equals(SEX_MALE))
				{
					thres1 = 13.5;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 16.5;
					thres2ColorCode = normalCategoryColorCode;
					lastThresColorCode = moderateCategoryColorCode;
				}
				else
				{
					thres1 = 12.1;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 15.1;
					thres2ColorCode = normalCategoryColorCode;
					lastThresColorCode = moderateCategoryColorCode;
				}
				
				// In mmol/l the limits are divided by 1.61, e.g. 13.5 becomes about 8.39.
				if(g_dl_selected == false)
				{
					if(thres1 != -1)
					{
						thres1 = thres1/HEMOGLOBIN_MMOL_L_CONV_G_DL;
					}
					
					if(thres2 != -1)
					{
						thres2 = thres2/HEMOGLOBIN_MMOL_L_CONV_G_DL;
					}
					
					if(thres3 != -1)
					{
						thres3 = thres3/HEMOGLOBIN_MMOL_L_CONV_G_DL;
					}
					
				}
			}
			
			// HbA1c and any other type
			else
			{
				// HbA1c and any other type not matched above: 5.7 normal, 6.5 moderate, high as
				// the last color, with no unit conversion.
				thres1 = 5.7;
				thres1ColorCode = normalCategoryColorCode;
				thres2 = 6.5;
				thres2ColorCode = moderateCategoryColorCode;
				lastThresColorCode = highCategoryColorCode;
			}
	    }	
		
		else
		{
			// A single read of the mg/dl preference covers glucose, cholesterol and uric acid.
			boolean mg_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
			
			// glucose
			if(measureType == MEASURE_TYPE_GLUCOSE)
			{
				thres1 = 50;
				thres1ColorCode = highCategoryColorCode;
				thres2 = 70;
				thres2ColorCode = moderateCategoryColorCode;
				// When all data types are shown, or for any glucose type other than before-meal,
				// the third threshold is 140 and there is no fourth. Before-meal glucose gets 100
				// normal and then 125 borderline-high. thres4ColorCode is set either way, but that
				// band is added only when thres4 is not -1.
				if(isOptionAllSelected)
				{
					thres3 = 140;
				}
				else
				{
					if(submodeType == MEASURE_DATA_TYPE_GLU_BEFORE_MEAL)
					{
						thres3 = 100;
						thres4 = 125;
					}
					else
					{
						thres3 = 140;
					}
				}
				thres3ColorCode = normalCategoryColorCode;
				thres4ColorCode = borderlineHighCategoryColorCode;
				lastThresColorCode = highCategoryColorCode;
				
				// In mmol/l the glucose thresholds become 50/18.1 ≈ 2.76, 70/18.1 ≈ 3.87 and
				// 140/18.1 ≈ 7.73.
				if(mg_dl_selected == false)
				{
					if(thres1 != -1)
					{
						thres1 = thres1/GLUCOSE_MMOL_L_CONV_MG_DL;
					}
					
					if(thres2 != -1)
					{
						thres2 = thres2/GLUCOSE_MMOL_L_CONV_MG_DL;
					}
					
					if(thres3 != -1)
					{
						thres3 = thres3/GLUCOSE_MMOL_L_CONV_MG_DL;
					}
					
					if(thres4 != -1)
					{
						thres4 = thres4/GLUCOSE_MMOL_L_CONV_MG_DL;
					}
				}
			}
			
			// cholesterol
			else if(measureType == MEASURE_TYPE_CHOLESTEROL)
			{
				// The all-types view and total cholesterol share the 160, 200 and 240 limits, but
				// the third band is borderline-high for all types and moderate for total.
				if(isOptionAllSelected)
				{
					thres1 = 160;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 200;
					thres2ColorCode = normalCategoryColorCode;
					thres3 = 240;
					thres3ColorCode = borderlineHighCategoryColorCode;
					lastThresColorCode = highCategoryColorCode;
				}
				
				else
				{
					// total cholesterol
					if(submodeType == MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL)
					{
						thres1 = 160;
						thres1ColorCode = moderateCategoryColorCode;
						thres2 = 200;
						thres2ColorCode = normalCategoryColorCode;
						thres3 = 240;
						thres3ColorCode = moderateCategoryColorCode;
						lastThresColorCode = highCategoryColorCode;
					}				
					
					// HDL
					else if(submodeType == MEASURE_DATA_TYPE_CHOLESTEROL_HDL)
					{
						// Both sex branches set the same HDL limits, 40 and 60, colored high and
						// then moderate, with normal as the last color.
						if(sex.equals(SEX_MALE))
						{
							thres1 = 40;
							thres1ColorCode = highCategoryColorCode;
							thres2 = 60;
							thres2ColorCode = moderateCategoryColorCode;
							lastThresColorCode = normalCategoryColorCode;
						}
						else
						{
							thres1 = 40;
							thres1ColorCode = highCategoryColorCode;
							thres2 = 60;
							thres2ColorCode = moderateCategoryColorCode;
							lastThresColorCode = normalCategoryColorCode;
						}
					}
					
					// LDL
					else if(submodeType == MEASURE_DATA_TYPE_CHOLESTEROL_LDL)
					{
						// LDL limits are 100 normal, 130 moderate and 160 borderline-high, with
						// high above.
						thres1 = 100;
						thres1ColorCode = normalCategoryColorCode;
						thres2 = 130;
						thres2ColorCode = moderateCategoryColorCode;
						thres3 = 160;
						thres3ColorCode = borderlineHighCategoryColorCode;
						lastThresColorCode = highCategoryColorCode;
					}
					
					else
					{
						// Any other cholesterol data type: 150 normal, 200 moderate, 500
						// borderline-high, with high as the last color.
						thres1 = 150;
						thres1ColorCode = normalCategoryColorCode;
						thres2 = 200;
						thres2ColorCode = moderateCategoryColorCode;
						thres3 = 500;
						thres3ColorCode = borderlineHighCategoryColorCode;
						lastThresColorCode = highCategoryColorCode;	
					}
				}
				
				// thres4 is never set for cholesterol, so only three thresholds are converted,
				// e.g. 200 / 38.67 ≈ 5.17 mmol/l.
				if(mg_dl_selected == false)
				{
					if(thres1 != -1)
					{
						thres1 = thres1/CHOLESTEROL_MMOL_L_CONV_MG_DL;
					}
					
					if(thres2 != -1)
					{
						thres2 = thres2/CHOLESTEROL_MMOL_L_CONV_MG_DL;
					}
					
					if(thres3 != -1)
					{
						thres3 = thres3/CHOLESTEROL_MMOL_L_CONV_MG_DL;
					}
					
				}
			}
			
			// uric acid
			else
			{
				// Uric acid limits are picked in µmol/l: 208 and 458 for male, 120 and 357
				// otherwise, with normal between them and moderate on both sides.
				if(sex.equals(SEX_MALE))
				{
					thres1 = 208;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 458;
					thres2ColorCode = normalCategoryColorCode;
					lastThresColorCode = moderateCategoryColorCode;
				}
				else
				{
					thres1 = 120;
					thres1ColorCode = moderateCategoryColorCode;
					thres2 = 357;
					thres2ColorCode = normalCategoryColorCode;
					lastThresColorCode = moderateCategoryColorCode;
				}
				
				// The division happens when mg/dl is selected, the opposite test to glucose and
				// cholesterol, e.g. 458 / 59.5 ≈ 7.70 mg/dl.
				if(mg_dl_selected)
				{
					if(thres1 != -1)
					{
						thres1 = thres1/URIC_ACID_MG_DL_CONV_UMOL_L;
					}
					
					if(thres2 != -1)
					{
						thres2 = thres2/URIC_ACID_MG_DL_CONV_UMOL_L;
					}
					
					if(thres3 != -1)
					{
						thres3 = thres3/URIC_ACID_MG_DL_CONV_UMOL_L;
					}
					
				}
			}
		}
		
		// Existing bands are cleared first, so repeated calls replace the items rather than add to
		// them.
		multipleSeriesRenderer.clearYColorCodeRangeSet();
		
	    if(thres1 != -1)
	    {
	    	Pair<Double, Integer> Item1 = new Pair<Double, Integer>(thres1, thres1ColorCode);
		    multipleSeriesRenderer.addYColorCodeRangeItem(Item1);	
	    }
	    
	    if(thres2 != -1)
	    {
	    	Pair<Double, Integer> Item2 = new Pair<Double, Integer>(thres2, thres2ColorCode);
		    multipleSeriesRenderer.addYColorCodeRangeItem(Item2);
	    }
	    
	    if(thres3 != -1)
	    {
	    	Pair<Double, Integer> Item3 = new Pair<Double, Integer>(thres3, thres3ColorCode);
		    multipleSeriesRenderer.addYColorCodeRangeItem(Item3);
	    }
	    
	    if(thres4 != -1)
	    {
	    	Pair<Double, Integer> Item4 = new Pair<Double, Integer>(thres4, thres4ColorCode);
		    multipleSeriesRenderer.addYColorCodeRangeItem(Item4);
	    }
	    
	    // -1.0 fills the threshold slot of the final item, which contributes only
	    // lastThresColorCode.
	    Pair<Double, Integer> lastItem = new Pair<Double, Integer>(-1.0, lastThresColorCode);
	    multipleSeriesRenderer.addYColorCodeRangeLastItem(lastItem);
	}

	// Shopping Record List
			protected class ShoppingRecord
			{
				/**
				 * Filled from a cursor row in onQueryComplete and written back by
				 * updateShoppingRecord; id is the row id as a string and must parse as an int for
				 * the delete and update calls.
				 */
				public String id, name, location, phoneNumber;
				public String website;
				public int shopping, deleteFlag;
				public long creationDate, modificationDate;
				
				public ShoppingRecord(String id, int shopping, String name, String location, String phoneNumber, String website, int deleteFlag, long creationDate, long modificationDate)
				{
					this.id = id;
					this.shopping = shopping;
					this.name = name;
					this.location = location;
					this.phoneNumber = phoneNumber;
					this.deleteFlag = deleteFlag;
					this.website = website; 
					this.creationDate = creationDate;
					this.modificationDate = modificationDate;
				}
				
				/**
				 * Starting point for a new entry: every string is null and only deleteFlag is set,
				 * to 0.
				 */
				public ShoppingRecord()
				{
					deleteFlag = 0;
				}
			}
	
	/**
	 * Holds one health measurement row, with data1 to data4 read and written as floats in column
	 * order DATA1 to DATA4 and both dates as longs; id must parse as an int before the record is
	 * updated or deleted.
	 */
	protected class HealthRecord
	{
		public int measureType, measureDataType, modelType;
		public float data1, data2, data3, data4;
		public String id, user, userName;
		public long creationDate, modificationDate;
		
		public HealthRecord(String id, String user, String userName, int measureType, int measureDataType, int modelType, float data1, float data2, float data3, float data4, long creationDate, long modificationDate)
		{
			this.id = id;
			this.user = user;
			this.userName = userName;
			this.measureType = measureType;
			this.measureDataType = measureDataType;
			this.modelType = modelType;
			this.data1 = data1;
			this.data2 = data2;
			this.data3 = data3;
			this.data4 = data4;
			this.creationDate = creationDate;
			this.modificationDate = modificationDate;
		}
		
		/**
		 * Defaults for a new reading: zero values and dates, the default data type and the default
		 * model type constant; id, user and userName stay null until set.
		 */
		public HealthRecord()
		{
			data1 = data2 = data3 = data4 = 0;
			measureDataType = MEASURE_DATA_TYPE_DEFAULT;
			creationDate = modificationDate = 0;
			modelType = MODEL_TYPE_TALVELIA;
		}

		// Compares measure type, data1, data2 and modification date; measure data type only when not ignored
		public boolean equals(HealthRecord aHealthRecord, boolean ignoreMeasureDataType) {
			// An overload rather than an override of Object.equals, since it takes a HealthRecord
			// and a flag, so collections and hashCode never use it. Floats are compared with ==,
			// so values must match exactly, and id, user, userName, data3 and data4 play no part.
			boolean healthRecordSame = false;
			if((this.measureType == aHealthRecord.measureType) &&
					(this.data1 == aHealthRecord.data1) &&
					(this.data2 == aHealthRecord.data2) &&
					(this.modificationDate == aHealthRecord.modificationDate)){
				if(ignoreMeasureDataType){
					healthRecordSame = true;
				}else{
					// Dont ignore MeasDataType
					if(this.measureDataType == aHealthRecord.measureDataType){
						healthRecordSame = true;
					}
				}
			}
			return healthRecordSame;
		}
	}
	
	// User Record List
	protected class UserRecord
	{
		/**
		 * Holds one user row, read in onQueryComplete and written by updateUserRecord, which sets
		 * the delete flag to 0 regardless of deleteFlag; sex is compared with SEX_MALE when
		 * building graph bands.
		 */
		public int user, age, deleteFlag;
		public float weight, height;
		public String id, userName, sex, passWord;
		public long birthDate, creationDate, modificationDate;
		
		public UserRecord(String id, int user, int deleteFlag, String userName, int age, String sex, long birthDate, float weight, float height, String passWord, long creationDate, long modificationDate)
		{
			this.id = id;
			this.user = user;
			this.deleteFlag = deleteFlag;
			this.userName = userName;
			this.age = age;
			this.sex = sex;
			this.birthDate = birthDate;
			this.weight = weight;
			this.height = height;
			this.passWord = passWord;
			this.creationDate = creationDate;
			this.modificationDate = modificationDate;
		}
		
		public UserRecord()
		{
			// New-user defaults: zero age, weight and height and an empty password; id, userName
			// and sex stay null, so sex must be set before the record's sex reaches
			// dataGraphAddColorCodeItem.
			deleteFlag = 0;
			age = 0;
			weight = height = 0;
			passWord = "";
		}
	}
}
