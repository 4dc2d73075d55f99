package com.talvelia.easyHealth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.achartengine.GraphicalView;

public class EasyHealthCommonUtils {
	final static String TAG = "EasyHealthCommonUtils";
	/**
	 * All readings are accepted in the range 70 to 200. The per-meal threshold defaults below all
	 * fall inside this range.
	 */
	final static int maxAllowedValueDataAllMeal = 200;
	final static int minAllowedValueDataAllMeal = 70;
	/**
	 * 548 days is 365 + 183, a year and a half.
	 */
	final static long maxHealthRecordDays = 548; // about one and a half years
	/**
	 * 0 serves both as the default and as "no token". A real reminder token must therefore never
	 * be 0, or the alarm receiver ignores it.
	 */
	final static int shDeafaultReminderTokenVal = 0;
	final static String shOneTimeTutorialShownKey = "one_time_tutorial_shown";
	final static boolean shOneTimeTutorialShownVal = false;
	static final String shReminderTokenKey = "reminder_token";
	static final String sh_MG_DL_unit_selectedKey = "mg_dl_selected";
	static final boolean shDefault_MG_DL_unit_selectedVal = true;

	static final String sh_KG_unit_selectedKey = "kg_selected";
	static final boolean shDefault_KG_unit_selectedVal = true;

	static final String sh_inch_unit_selectedKey = "inch_selected";
	static final boolean shDefault_inch_unit_selectedVal = false;

	static final String sh_k_PA_unit_selectedKey = "kPa_selected";
	static final boolean shDefault_k_PA_unit_selectedVal = false;

	static final String shSoundOnKey = "sound_on";
	static final boolean shDefaultSoundOnVal = true;

	static final String shNumUserKey = "num_user";
	static final int shDefaultNumUserVal = 0;

	static final String shNumShoppingKey = "num_shopping";
	static final int shDefaultNumShoppingVal = 0;

	static final String shNumReminderKey = "num_reminder";
	static final int shDefaultNumReminderVal = 0;

	static final String shDefaultUserIdKey = "default_user";
	/**
	 * Stored as a string; "-1" means no default user has been chosen.
	 */
	static final String shDefaultUserIdVal = "-1";

	static final String shMaxValueDataBeforeMealKey = "thres_max_bef_meal";
	/**
	 * Default before-meal band is 70 to 105. The after-meal bands allow up to 115 or 120.
	 */
	static final int shDefaultMaxValueDataBeforeMealVal = 105;

	static final String shMinValueDataBeforeMealKey = "thres_min_bef_meal";
	static final int shDefaultMinValueDataBeforeMealVal = 70;

	static final String shMaxValueDataAfterBreakfastKey = "thres_max_aft_breakfast";
	static final int shDefaultMaxValueDataAfterBreakfastVal = 115;

	static final String shMinValueDataAfterBreakfastKey = "thres_min_aft_breakfast";
	static final int shDefaultMinValueDataAfterBreakfastVal = 70;

	static final String shMaxValueDataAfterLunchKey = "thres_max_aft_lunch";
	static final int shDefaultMaxValueDataAfterLunchVal = 120;

	static final String shMinValueDataAfterLunchKey = "thres_min_aft_lunch";
	static final int shDefaultMinValueDataAfterLunchVal = 70;

	static final String shMaxValueDataAfterDinnerKey = "thres_max_aft_dinner";
	static final int shDefaultMaxValueDataAfterDinnerVal = 120;

	static final String shMinValueDataAfterDinnerKey = "thres_min_aft_dinner";
	static final int shDefaultMinValueDataAfterDinnerVal = 70;

	// store data graph BP option in preference, so that the app can remember
	// the previously selected option
	static final String shDataGraphBPOptionselectedKey = "data_graph_BP_option_selected";
	static final boolean shDefaultshDataGraphBPOptionselectedVal = true;

	// list of health records to sync
	static ArrayList<SyncHealthRecord> syncRecordList = null;
	static GraphicalView graphView = null;
	static GraphicalView pieChartView = null;
	// common resource used under local process
	static int instructionImgResId = -1;
	static EasyHealthDBHelperActivity.HealthRecord editHealthRecord = null;

	static final int notificationIcon = R.drawable.ic_launcher;

	/**
	 * Every helper uses this one preference file, so a key must always be written and read with
	 * the same type. Reading it with a different getter throws ClassCastException.
	 */
	private static final String sharedPrefName = "EasyHealthPreference";

	/**
	 * set sharedPreference data with bool value
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	static void shPreferenceSetData(Context context, String key, boolean value) {
		SharedPreferences shPreference = context.getSharedPreferences(
				EasyHealthCommonUtils.sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor shEditor = shPreference.edit();
		shEditor.putBoolean(key, value);
		// commit writes to disk synchronously on the calling thread. Its boolean success result is
		// ignored.
		shEditor.commit();
	}

	/**
	 * set sharedPreference data with integer value
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	static void shPreferenceSetData(Context context, String key, int value) {
		SharedPreferences shPreference = context.getSharedPreferences(
				EasyHealthCommonUtils.sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor shEditor = shPreference.edit();
		shEditor.putInt(key, value);
		shEditor.commit();
	}

	/**
	 * set sharedPreference data with string value
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	static void shPreferenceSetData(Context context, String key, String value) {
		SharedPreferences shPreference = context.getSharedPreferences(
				EasyHealthCommonUtils.sharedPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor shEditor = shPreference.edit();
		shEditor.putString(key, value);
		shEditor.commit();
	}

	/**
	 * Get sharedPreference data with bool value
	 * 
	 * @param context
	 * @param key
	 * @param dafaultValue
	 */
	static boolean shPreferenceGetData(Context context, String key,
			boolean dafaultValue) {
		SharedPreferences shPreference = context.getSharedPreferences(
				EasyHealthCommonUtils.sharedPrefName, Context.MODE_PRIVATE);
		// Returns dafaultValue when the key has never been stored.
		return shPreference.getBoolean(key, dafaultValue);
	}

	/**
	 * Get sharedPreference data
	 * 
	 * @param context
	 * @param key
	 * @param dafaultValue
	 */
	static int shPreferenceGetData(Context context, String key,
			int dafaultValue) {
		SharedPreferences shPreference = context.getSharedPreferences(
				EasyHealthCommonUtils.sharedPrefName, Context.MODE_PRIVATE);
		return shPreference.getInt(key, dafaultValue);
	}

	/**
	 * Get sharedPreference data
	 * 
	 * @param context
	 * @param key
	 * @param dafaultValue
	 */
	static String shPreferenceGetData(Context context, String key,
			String dafaultValue) {
		SharedPreferences shPreference = context.getSharedPreferences(
				EasyHealthCommonUtils.sharedPrefName, Context.MODE_PRIVATE);
		return shPreference.getString(key, dafaultValue);
	}

	/**
	 * wrapper function for toast creation
	 * 
	 * @param context
	 * @param toastText
	 */
	static void showToast(Context context, String toastText) {
		Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * function to dial a voice call with the supply number
	 * 
	 * @param context
	 * @param phoneNumber
	 */
	public static void makeCall(Context context, String phoneNumber) {
		Log.e("makecall", "number: " + phoneNumber);
		try {
			// ACTION_CALL needs the CALL_PHONE permission. Without it startActivity throws
			// SecurityException, which the catch below turns into a toast.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phoneNumber));
			// NEW_TASK is required because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("makecall", "Call failed" + e.getMessage());
			showToast(context, "Call failed... Retry later");
		}
	}

	/**
	 * function for opening browser activity to view specified URL
	 * 
	 * @param context
	 * @param url
	 */
	public static void OpenWebsite(Context context, String url) {
		Log.v(TAG, "OpenWebsite ----- S");
		Log.v(TAG, "Opening Browser with URL: " + url);
		try {
			// check if we need HTTP
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.v(TAG, "openBrowser exception: " + e.getMessage());
			showToast(context, "Website couldn't be opened... Retry later");
		}
		Log.v(TAG, "OpenWebsite ----- E");
	}

}
