package com.talvelia.easyHealth;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Shared names for the EasyHealth content provider: the authority, table and column names, URIs,
 * MIME types and the integer codes kept in rows. These static final String and int values are
 * compile-time constants that Java copies into every class using them, so a changed value reaches
 * a caller only when that caller is recompiled. Codes already written to rows stay as they are, so
 * renumbering a code changes the meaning of saved data.
 */
public final class EasyHealthContract {
	/**
	 *  Constant value for the content provider authority.
	 */
	public static final String AUTHORITY = "com.bioptic.provider.EasyHealth";

	// This class cannot be instantiated
	private EasyHealthContract() {}

	/**
	 * Sex has both a text form and a numeric id: male is 0 and female is 1. Keep each string and
	 * its id paired when changing either. The user table declares its sex column as TEXT.
	 */
	public static final String SEX_MALE = "male";
	public static final String SEX_FEMALE = "female";
	public static final int SEX_MALE_ID = 0;
	public static final int SEX_FEMALE_ID = 1;

	/**
	 * Eight fixed user slots. EasyHealthRecord builds one path per slot by appending these names
	 * to "/hRecord", so a ninth user would also need a new path, collection URI, id base and id
	 * pattern there.
	 */
	public static final String USER1 = "user1";
	public static final String USER2 = "user2";
	public static final String USER3 = "user3";
	public static final String USER4 = "user4";
	public static final String USER5 = "user5";
	public static final String USER6 = "user6";
	public static final String USER7 = "user7";
	public static final String USER8 = "user8";

	//health meter types
	//this does not mean user defined data type, to be used for data drived from medical measurements
	public static final int MODEL_TYPE_DEFAULT = 0;
	/**
	 * Stored in EasyHealthRecord's modelType column.
	 */
	public static final int MODEL_TYPE_TALVELIA = 1;

	/**
	 * Measure type codes run 0 to 7 without gaps. Each has a display label in the _STR constant
	 * that follows it.
	 */
	public static final int MEASURE_TYPE_DEFAULT = 0;
	public static final String MEASURE_TYPE_DEFAULT_STR = "Default";
	public static final int MEASURE_TYPE_GLUCOSE = 1;
	public static final String MEASURE_TYPE_GLUCOSE_STR = "Glucose";
	public static final int MEASURE_TYPE_BP = 2;
	public static final String MEASURE_TYPE_BP_STR = "BP";
	public static final int MEASURE_TYPE_CHOLESTEROL = 3;
	public static final String MEASURE_TYPE_CHOLESTEROL_STR = "Cholesterol";
	public static final int MEASURE_TYPE_URIC_ACID = 4;
	public static final String MEASURE_TYPE_URIC_ACID_STR = "Uric Acid";
	public static final int MEASURE_TYPE_HEMOGLOBIN = 5;
	public static final String MEASURE_TYPE_HEMOGLOBIN_STR = "Hemoglobin";
	public static final int MEASURE_TYPE_WEIGHT = 6;
	public static final String MEASURE_TYPE_WEIGHT_STR = "Weight";
	public static final int MEASURE_TYPE_HbA1c = 7;
	public static final String MEASURE_TYPE_HbA1c_STR = "HbA1c";
	/**
	 * One past the highest measure type code, so it can serve as an array length or loop bound
	 * over 0..7. A new type would take code 8 and raise this to 9.
	 */
	public static final int MEASURE_TYPE_MAX = 8;

	/**
	 * Data type codes are numbered across all measure types and do not restart for each one.
	 * Glucose uses 1 to 4, blood pressure 5 to 7, cholesterol 8 to 11 and weight 12 to 14. Every
	 * nonzero code belongs to exactly one measure type. Uric acid, hemoglobin and HbA1c have no
	 * codes of their own here.
	 */
	public static final int MEASURE_DATA_TYPE_DEFAULT = 0;
	public static final String MEASURE_DATA_TYPE_DEFAULT_STR = "";
	public static final int MEASURE_DATA_TYPE_GLU_BEFORE_MEAL = 1;
	public static final String MEASURE_DATA_TYPE_GLU_BEFORE_MEAL_STR = "Before Meal";
	public static final int MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST = 2;
	public static final String MEASURE_DATA_TYPE_GLU_AFTER_BREAKFAST_STR = "After Breakfast";
	public static final int MEASURE_DATA_TYPE_GLU_AFTER_LUNCH = 3;
	public static final String MEASURE_DATA_TYPE_GLU_AFTER_LUNCH_STR = "After Lunch";
	public static final int MEASURE_DATA_TYPE_GLU_AFTER_DINNER = 4;
	public static final String MEASURE_DATA_TYPE_GLU_AFTER_DINNER_STR = "After Dinner";
	public static final int MEASURE_DATA_TYPE_BP_SBP = 5;
	public static final String MEASURE_DATA_TYPE_BP_SBP_STR = "SBP";
	public static final int MEASURE_DATA_TYPE_BP_DBP = 6;
	public static final String MEASURE_DATA_TYPE_BP_DBP_STR = "DBP";
	public static final int MEASURE_DATA_TYPE_BP_PULSE = 7;
	public static final String MEASURE_DATA_TYPE_BP_PULSE_STR = "Pulse";
	public static final int MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL = 8;
	public static final String MEASURE_DATA_TYPE_CHOLESTEROL_TOTAL_STR = "Total";
	public static final int MEASURE_DATA_TYPE_CHOLESTEROL_LDL = 9;
	public static final String MEASURE_DATA_TYPE_CHOLESTEROL_LDL_STR = "LDL";
	public static final int MEASURE_DATA_TYPE_CHOLESTEROL_HDL = 10;
	public static final String MEASURE_DATA_TYPE_CHOLESTEROL_HDL_STR = "HDL";
	public static final int MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES = 11;
	public static final String MEASURE_DATA_TYPE_CHOLESTEROL_TRIGLYCERIDES_STR = "Triglycerides";
	public static final int MEASURE_DATA_TYPE_WEIGHT_BEFORE_EXCERCISE = 12;
	public static final String MEASURE_DATA_TYPE_WEIGHT_BEFORE_EXCERCISE_STR = "Before Exercise";
	public static final int MEASURE_DATA_TYPE_WEIGHT_AFTER_EXCERCISE = 13;
	public static final String MEASURE_DATA_TYPE_WEIGHT_AFTER_EXCERCISE_STR = "After Exercise";
	public static final int MEASURE_DATA_TYPE_WEIGHT_OTHER = 14;
	public static final String MEASURE_DATA_TYPE_WEIGHT_OTHER_STR = "Other";

	/**
	 * Unit codes 1 to 12 form one list that is not split by measure type. Weight has both kg and
	 * lbs, and pressure has both kPa and mmHg, so the measure type alone does not fix the unit.
	 */
	public static final int MEASURE_UNIT_TYPE_DEFAULT = 0;
	public static final String MEASURE_UNIT_TYPE_DEFAULT_STR = "";
	public static final int MEASURE_UNIT_TYPE_KG = 1;
	public static final String MEASURE_UNIT_TYPE_KG_STR = "kg";
	public static final int MEASURE_UNIT_TYPE_LBS = 2;
	public static final String MEASURE_UNIT_TYPE_LBS_STR = "lbs";
	public static final int MEASURE_UNIT_TYPE_INCH = 3;
	public static final String MEASURE_UNIT_TYPE_INCH_STR = "inch";
	public static final int MEASURE_UNIT_TYPE_CM = 4;
	public static final String MEASURE_UNIT_TYPE_CM_STR = "cm";
	public static final int MEASURE_UNIT_TYPE_K_PA = 5;
	public static final String MEASURE_UNIT_TYPE_K_PA_STR = "kPa";
	public static final int MEASURE_UNIT_TYPE_MM_HG = 6;
	public static final String MEASURE_UNIT_TYPE_MM_HG_STR = "mmHg";
	public static final int MEASURE_UNIT_TYPE_UMOL_L = 7;
	public static final String MEASURE_UNIT_TYPE_UMOL_L_STR = "\u00b5mol/l";
	public static final int MEASURE_UNIT_TYPE_G_DL = 8;
	public static final String MEASURE_UNIT_TYPE_G_DL_STR = "g/dl";
	public static final int MEASURE_UNIT_TYPE_MG_DL = 9;
	public static final String MEASURE_UNIT_TYPE_MG_DL_STR = "mg/dl";
	public static final int MEASURE_UNIT_TYPE_MMOL_L = 10;
	public static final String MEASURE_UNIT_TYPE_MMOL_L_STR = "mmol/l";
	public static final int MEASURE_UNIT_TYPE_PERCENT = 11;
	public static final String MEASURE_UNIT_TYPE_PERCENT_STR = "%";
	public static final int MEASURE_UNIT_TYPE_BEATS_M = 12;
	public static final String MEASURE_UNIT_TYPE_BEATS_M_STR = "beats/m";

	/**
	 * User profile table. BaseColumns adds the _id column that the id URIs address. The
	 * display-name column is "name" here but "userName" in EasyHealthRecord, so the two constants
	 * are not interchangeable.
	 */
	public static final class EasyHealthUserRecord implements BaseColumns {

		private EasyHealthUserRecord() {}

		/**
		 * The table name offered by this provider to be used from activities
		 */
		public static final String TABLE_NAME = "health_user_record";

		/*
		 * URI definitions
		 */

		/**
		 * The scheme part for this provider's URI
		 */
		private static final String SCHEME = "content://";

		/**
		 * Paths for accessing data in URI style
		 */
		private static final String PATH_H_USER = "/hUserRecord";
		/**
		 * The trailing slash lets a numeric id be appended directly to CONTENT_ID_URI_BASE. With
		 * id 5 the path is /hUserRecord/5, with segments "hUserRecord" and "5". The id therefore
		 * sits at index 1, which matches H_USER_ID_PATH_POSITION.
		 */
		private static final String PATH_H_USER_ID = "/hUserRecord/";

		/**
		 * Path part for the Health User URI
		 */
		public static final String HEALTH_USER = "hUserRecord";

		/**
		 * 0-relative position of a Health User ID segment in the path part of a Health User ID URI
		 */
		public static final int H_USER_ID_PATH_POSITION = 1;

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri   CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_H_USER);

		/**
		 * The content URI base for a single user record. Callers must
		 * append a numeric record id to this Uri to retrieve a record
		 */
		public static final Uri   CONTENT_ID_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_USER_ID);

		/**
		 * The content URI match pattern for a single user record, specified by its ID. Use this to match
		 * incoming URIs or to construct an Intent.
		 */
		public static final Uri   CONTENT_ID_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_USER_ID + "/#");

		/*
		 * MIME type definitions
		 */

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of Health User records.
		 */
		public static final String CONTENT_TYPE
			= "vnd.android.cursor.dir/vnd.bioptic.hUserRecord";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single health user data.
		 */
		public static final String CONTENT_ITEM_TYPE
			= "vnd.android.cursor.item/vnd.bioptic.hUserRecord";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "user DESC";

		/*
		 * Column definitions
		 */

		/**
		 * MedicalData user text column
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_USER = "user";
		/**
		 * MedicalData user text column
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_USER_NAME = "name";
		/**
		 * MedicalData user text sex
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_SEX = "sex";
		/**
		 * MedicalData user height
		 * <P>Type: FIXED POINT</P>
		 */
		public static final String COLUMN_NAME_HEIGHT = "height";
		/**
		 * MedicalData user weight
		 * <P>Type: FIXED POINT</P>
		 */
		public static final String COLUMN_NAME_WEIGHT = "weight";
		/**
		 * MedicalData user age
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_AGE = "age";
		/**
		 * Normal integer that contains the birthdate of the user in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_BIRTHDATE = "birthdate";
		/**
		 * Text user password
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_PASSWORD = "password";
		/**
		 * Normal integer that contains the creation time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_CREATE_DATE = "created";
		/**
		 * Normal integer that contains the modification time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";
		/**
		 * Delete flag for the record.
		 */
		public static final String COLUMN_NAME_DELETE_FLAG = "deleteFlag";

	}

	/**
	 * Reminder table. The type, category and onOffFlag columns hold the integer codes defined at
	 * the end of this class.
	 */
	public static final class EasyHealthReminderRecord implements BaseColumns {
		private EasyHealthReminderRecord() {}

		/**
		 * The table name offered by this provider to be used from activities
		 */
		public static final String TABLE_NAME = "health_reminder_record";

		/*
		 * URI definitions
		 */

		/**
		 * The scheme part for this provider's URI
		 */
		private static final String SCHEME = "content://";

		/**
		 * Paths for accessing data in URI style
		 */
		private static final String PATH_H_REMINDER = "/hReminderRecord";
		/**
		 * As with user records, the trailing slash puts an appended id at path index 1. Id 12
		 * gives /hReminderRecord/12, with segments "hReminderRecord" and "12".
		 */
		private static final String PATH_H_REMINDER_ID = "/hReminderRecord/";

		/**
		 * Path part for the Health Reminder URI
		 */
		public static final String HEALTH_REMINDER = "hReminderRecord";

		/**
		 * 0-relative position of a Health Reminder ID segment in the path part of a Health Reminder ID URI
		 */
		public static final int H_REMINDER_ID_PATH_POSITION = 1;

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri   CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_H_REMINDER);

		/**
		 * The content URI base for a single reminder. Callers must
		 * append a numeric reminder id to this Uri to retrieve a reminder
		 */
		public static final Uri   CONTENT_ID_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_REMINDER_ID);

		/**
		 * The content URI match pattern for a single reminder, specified by its ID. Use this to match
		 * incoming URIs or to construct an Intent.
		 */
		public static final Uri   CONTENT_ID_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_REMINDER_ID + "/#");

		/*
		 * MIME type definitions
		 */

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of Health Reminder records.
		 */
		public static final String CONTENT_TYPE
			= "vnd.android.cursor.dir/vnd.bioptic.hReminderRecord";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single health reminder data.
		 */
		public static final String CONTENT_ITEM_TYPE
			= "vnd.android.cursor.item/vnd.bioptic.hReminderRecord";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "reminder DESC";

		/*
		 * Column definitions
		 */

		/**
		 * MedicalData Reminder Token column
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_REMINDER_TOKEN = "token";
		/**
		 * MedicalData type of reminder column
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_REMINDER_TYPE = "type";
		/**
		 * MedicalData category of reminder column
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_REMINDER_CATEGORY = "category";
		/**
		 * MedicalData date of reminder integer column
		 * <P>Type: INTEGER long</P>
		 */
		public static final String COLUMN_NAME_REMINDER_TIME = "time";
		/**
		 * MedicalData on/off status of reminder column
		 */
		public static final String COLUMN_NAME_ONOFF_FLAG = "onOffFlag";
		/**
		 * MedicalData shopping record id column
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_REMINDER_SHOPPING_ID = "shoppingId";
		/**
		 * MedicalData name of reminder text column
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_REMINDER_NAME = "name";
		/**
		 * Normal integer that contains the creation time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_CREATE_DATE = "created";
		/**
		 * Normal integer that contains the modification time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";
		/**
		 * Delete flag for the record.
		 */
		public static final String COLUMN_NAME_DELETE_FLAG = "deleteFlag";

		//Reminder types
		public static final int REMINDER_TYPE_ONCE = 0;
		/**
		 * Each label pairs with the code declared just before it. Type codes run 0 to 5 without
		 * gaps, with one-time as 0, so a label array in this order can be indexed by the stored
		 * type.
		 */
		public static final String REMINDER_TYPE_ONCE_STR = "One Time";
		public static final int REMINDER_TYPE_DAILY = 1;
		public static final String REMINDER_TYPE_DAILY_STR = "Daily";
		public static final int REMINDER_TYPE_AFTER_2_DAY = 2;
		/**
		 * The label wording differs from the constant name, so compare the int code rather than
		 * the text.
		 */
		public static final String REMINDER_TYPE_AFTER_2_DAY_STR = "Alternate Days";
		public static final int REMINDER_TYPE_WEEKLY = 3;
		public static final String REMINDER_TYPE_WEEKLY_STR = "Weekly";
		public static final int REMINDER_TYPE_FORTNIGHTLY = 4;
		public static final String REMINDER_TYPE_FORTNIGHTLY_STR = "Every 2 Weeks";
		public static final int REMINDER_TYPE_MONTHLY = 5;
		public static final String REMINDER_TYPE_MONTHLY_STR = "Monthly";

		//Reminder categories
		public static final int REMINDER_CATEGORY_STRIP_EXPIRATION = 0;
		/**
		 * Category codes run 0 to 5 without gaps, with Other last at 5. A new category either
		 * takes 6, after Other, or forces Other to be renumbered, which changes rows already
		 * saved.
		 */
		public static final String REMINDER_CATEGORY_STRIP_EXPIRATION_STR = "Strip Expiration";
		public static final int REMINDER_CATEGORY_APPOINTMENT = 1;
		public static final String REMINDER_CATEGORY_APPOINTMENT_STR = "Appointment";
		public static final int REMINDER_CATEGORY_PRODUCT_PURCHAGE = 2;
		public static final String REMINDER_CATEGORY_PRODUCT_PURCHAGE_STR = "Product Purchase";
		public static final int REMINDER_CATEGORY_TAKE_MEDICINE = 3;
		public static final String REMINDER_CATEGORY_TAKE_MEDICINE_STR = "Medicine Intake";
		public static final int REMINDER_CATEGORY_SYNC_RESULT = 4;
		public static final String REMINDER_CATEGORY_SYNC_RESULT_STR = "Sync Result";
		public static final int REMINDER_CATEGORY_OTHER = 5;
		public static final String REMINDER_CATEGORY_OTHER_STR = "Other";

		//Reminder Status
		public static final int REMINDER_STATUS_OFF = 0;
		/**
		 * The onOffFlag column holds these codes: 0 for off and 1 for on.
		 */
		public static final String REMINDER_STATUS_OFF_STR = "OFF";
		public static final int REMINDER_STATUS_ON = 1;
		public static final String REMINDER_STATUS_ON_STR = "ON";

	}

	/**
	 * Shopping table. Its default sort order uses the shopping column, descending.
	 */
	public static final class EasyHealthShoppingRecord implements BaseColumns {
		private EasyHealthShoppingRecord() {}

		/**
		 * The table name offered by this provider to be used from activities
		 */
		public static final String TABLE_NAME = "health_shopping_record";

		/*
		 * URI definitions
		 */

		/**
		 * The scheme part for this provider's URI
		 */
		private static final String SCHEME = "content://";

		/**
		 * Paths for accessing data in URI style
		 */
		private static final String PATH_H_SHOPPING = "/hShoppingRecord";
		/**
		 * The same trailing-slash rule applies: id 3 gives /hShoppingRecord/3, with the id at path
		 * index 1.
		 */
		private static final String PATH_H_SHOPPING_ID = "/hShoppingRecord/";

		/**
		 * Path part for the Health Shopping URI
		 */
		public static final String HEALTH_SHOPPING = "hShoppingRecord";

		/**
		 * 0-relative position of a Health Shopping ID segment in the path part of a Health Shopping ID URI
		 */
		public static final int H_SHOPPING_ID_PATH_POSITION = 1;

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri   CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_H_SHOPPING);

		/**
		 * The content URI base for a single shopping record. Callers must
		 * append a numeric record id to this Uri to retrieve a record
		 */
		public static final Uri   CONTENT_ID_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_SHOPPING_ID);

		/**
		 * The content URI match pattern for a single shopping record, specified by its ID. Use this to match
		 * incoming URIs or to construct an Intent.
		 */
		public static final Uri   CONTENT_ID_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_SHOPPING_ID + "/#");

		/*
		 * MIME type definitions
		 */

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of Health Shopping records.
		 */
		public static final String CONTENT_TYPE
			= "vnd.android.cursor.dir/vnd.bioptic.hShoppingRecord";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single health shopping data.
		 */
		public static final String CONTENT_ITEM_TYPE
			= "vnd.android.cursor.item/vnd.bioptic.hShoppingRecord";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "shopping DESC";

		/*
		 * Column definitions
		 */

		/**
		 * Shopping record column
		 */
		public static final String COLUMN_NAME_SHOPPING =  "shopping";
		/**
		 * Shopping name column
		 */
		public static final String COLUMN_NAME_SHOPPING_NAME =  "name";
		/**
		 * Shopping phone number column
		 */
		public static final String COLUMN_NAME_SHOPPING_PHONE_NUMBER =  "phoneNumber";
		/**
		 * Shopping location column
		 */
		public static final String COLUMN_NAME_SHOPPING_LOCATION =  "location";
		/**
		 * Shopping website column
		 */
		public static final String COLUMN_NAME_SHOPPING_WEBSITE =  "website";
		/**
		 * Normal integer that contains the creation time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_CREATE_DATE = "created";
		/**
		 * Normal integer that contains the modification time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";
		/**
		 * Delete flag for the record.
		 */
		public static final String COLUMN_NAME_DELETE_FLAG = "deleteFlag";

	}

	/**
	 * Measurement table. All readings share the one health_record table, which is reached through
	 * nine collection URIs: the plain /hRecord one and one per user slot. Single rows are
	 * addressed only through a per-user base or pattern, because there is no id base on /hRecord.
	 * Unlike the other three tables, it declares no delete flag column. By default, rows sort with
	 * the most recently modified first.
	 */
	public static final class EasyHealthRecord implements BaseColumns {

		private EasyHealthRecord() {}

		/**
		 * The table name offered by this provider to be used from activities
		 */
		public static final String TABLE_NAME = "health_record";

		/*
		 * URI definitions
		 */

		/**
		 * The scheme part for this provider's URI
		 */
		private static final String SCHEME = "content://";

		/**
		 * Paths for accessing data in URI style
		 */
		private static final String PATH_H_RECORD = "/hRecord";
		/**
		 * Each per-user path is PATH_H_RECORD with a user slot name joined on, e.g. "/hRecord" +
		 * "user1" = "/hRecorduser1". The user becomes part of the first segment rather than a
		 * segment of its own, which keeps the record id at index 1.
		 */
		private static final String PATH_H_RECORD_USER1 = "/hRecorduser1";
		private static final String PATH_H_RECORD_USER2 = "/hRecorduser2";
		private static final String PATH_H_RECORD_USER3 = "/hRecorduser3";
		private static final String PATH_H_RECORD_USER4 = "/hRecorduser4";
		private static final String PATH_H_RECORD_USER5 = "/hRecorduser5";
		private static final String PATH_H_RECORD_USER6 = "/hRecorduser6";
		private static final String PATH_H_RECORD_USER7 = "/hRecorduser7";
		private static final String PATH_H_RECORD_USER8 = "/hRecorduser8";
		/**
		 * The trailing slash is for appending an id. Id 42 under user 3 gives /hRecorduser3/42,
		 * with segments "hRecorduser3" and "42", so H_RECORD_ID_PATH_POSITION picks out the id.
		 */
		private static final String PATH_H_RECORD_USER1_ID = "/hRecorduser1/";
		private static final String PATH_H_RECORD_USER2_ID = "/hRecorduser2/";
		private static final String PATH_H_RECORD_USER3_ID = "/hRecorduser3/";
		private static final String PATH_H_RECORD_USER4_ID = "/hRecorduser4/";
		private static final String PATH_H_RECORD_USER5_ID = "/hRecorduser5/";
		private static final String PATH_H_RECORD_USER6_ID = "/hRecorduser6/";
		private static final String PATH_H_RECORD_USER7_ID = "/hRecorduser7/";
		private static final String PATH_H_RECORD_USER8_ID = "/hRecorduser8/";

		/**
		 * Path part for the Health Record URI
		 */
		public static final String HEALTH_RECORD = "hRecord";

		/**
		 * 0-relative position of a Health Record ID segment in the path part of a Health Record ID URI
		 */
		public static final int H_RECORD_ID_PATH_POSITION = 1;

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri   CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD);
		public static final Uri   CONTENT_URI_USER1 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER1);
		public static final Uri   CONTENT_URI_USER2 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER2);
		public static final Uri   CONTENT_URI_USER3 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER3);
		public static final Uri   CONTENT_URI_USER4 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER4);
		public static final Uri   CONTENT_URI_USER5 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER5);
		public static final Uri   CONTENT_URI_USER6 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER6);
		public static final Uri   CONTENT_URI_USER7 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER7);
		public static final Uri   CONTENT_URI_USER8 = Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER8);


		/**
		 * The content URI base for a single health record. Callers must
		 * append a numeric record id to this Uri to retrieve a record
		 */
		public static final Uri   CONTENT_ID_USER1_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER1_ID);
		public static final Uri   CONTENT_ID_USER2_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER2_ID);
		public static final Uri   CONTENT_ID_USER3_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER3_ID);
		public static final Uri   CONTENT_ID_USER4_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER4_ID);
		public static final Uri   CONTENT_ID_USER5_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER5_ID);
		public static final Uri   CONTENT_ID_USER6_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER6_ID);
		public static final Uri   CONTENT_ID_USER7_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER7_ID);
		public static final Uri   CONTENT_ID_USER8_URI_BASE
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER8_ID);

		/**
		 * The content URI match pattern for a single health record, specified by its ID. Use this to match
		 * incoming URIs or to construct an Intent.
		 */
		public static final Uri   CONTENT_ID_USER1_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER1_ID + "/#");
		public static final Uri   CONTENT_ID_USER2_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER2_ID + "/#");
		public static final Uri   CONTENT_ID_USER3_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER3_ID + "/#");
		public static final Uri   CONTENT_ID_USER4_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER4_ID + "/#");
		public static final Uri   CONTENT_ID_USER5_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER5_ID + "/#");
		public static final Uri   CONTENT_ID_USER6_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER6_ID + "/#");
		public static final Uri   CONTENT_ID_USER7_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER7_ID + "/#");
		public static final Uri   CONTENT_ID_USER8_URI_PATTERN
			= Uri.parse(SCHEME + AUTHORITY + PATH_H_RECORD_USER8_ID + "/#");

		/*
		 * MIME type definitions
		 */

		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of Health Record records.
		 */
		public static final String CONTENT_TYPE
			= "vnd.android.cursor.dir/vnd.bioptic.hRecord";

		/**
		 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single health record.
		 */
		public static final String CONTENT_ITEM_TYPE
			= "vnd.android.cursor.item/vnd.bioptic.hRecord";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

		/*
		 * Column definitions
		 */

		/**
		 * MedicalData user text column
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_USER = "user";
		/**
		 * MedicalData user text column
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_USER_NAME = "userName";
		/**
		 * MedicalData modelType integer column
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_MODEL_TYPE = "modelType";
		/**
		 * 	Normal integer that contains the measurement type of the data.
		 * 	Glucose, Blood Pressure, Cholesterol, Uric Acid, Hemoglobin, Weight, HbA1c
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_MEASURE_TYPE = "measureType";
		/**
		 * 	Normal integer that contains the data type of the data.
		 * 	Before Meal, After Breakfast, After Lunch, After Dinner, SBP, DBP, Pulse,
		 *  Total Cholesterol, LDL, HDL, Triglycerides, Before Exercise, After Exercise, Other
		 * <P>Type: INTEGER</P>
		 */
		public static final String COLUMN_NAME_MEASURE_DATA_TYPE = "measureDataType";
		/**
		 * MedicalData data1 text column to store data1 float string
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_DATA1 = "data1";
		/**
		 * MedicalData data2 text column to store data2 float string
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_DATA2 = "data2";
		/**
		 * MedicalData data3 text column to store data3 float string
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_DATA3 = "data3";
		/**
		 * MedicalData data4 text column to store data4 float string
		 * <P>Type: TEXT</P>
		 */
		public static final String COLUMN_NAME_DATA4 = "data4";
		/**
		 * Normal integer that contains the creation time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_CREATE_DATE = "created";
		/**
		 * Normal integer that contains the modification time of the record in milliseconds since Jan. 1, 1970 midnight UTC time.
		 * <P>Type: INTEGER (long)</P>
		 */
		public static final String COLUMN_NAME_MODIFICATION_DATE = "modified";

	}

}
