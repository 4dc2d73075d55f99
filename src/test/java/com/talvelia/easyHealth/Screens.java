/*
 * Helpers the tests use to drive the app's activities under Robolectric as a user would, and to
 * read and write the provider. Each helper that triggers app code ends by idling the main looper
 * so posted work runs. Robolectric records the activities a screen starts until next or
 * returnResult consumes them. Results from child screens reach their parent only through
 * returnResult, so tests call it after each save, delete or popup choice. The provider helpers go
 * through the application's ContentResolver.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives screens as a user would: the launcher, what each screen starts, taps and gestures. */
final class Screens {
	private Screens() {
	}

	/**
	 * Runs the tasks queued on the main looper, so clicks, posted runnables and delivered results
	 * take effect before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Marks the tutorial as shown and a number of users as existing, as earlier runs would have. */
	static void returningUser(int numUser) {
		EasyHealthCommonUtils.shPreferenceSetData(RuntimeEnvironment.getApplication(), "one_time_tutorial_shown", true);
		EasyHealthCommonUtils.shPreferenceSetData(RuntimeEnvironment.getApplication(), "num_user", numUser);
	}

	/**
	 * setup() takes the activity through create, start and resume and makes it visible; idling
	 * afterwards lets work posted during start-up finish.
	 */
	static EasyHealthMainMenu launch() {
		EasyHealthMainMenu menu = Robolectric.buildActivity(EasyHealthMainMenu.class).setup().get();
		idle();
		return menu;
	}

	/** Opens the activity that {@code from} started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Consumes the next start intent recorded for from, and fails if none was recorded or if
		// it names another class. The activity is then built with that very intent, so it sees the
		// same extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens a screen from the main menu's settings popup through the option {@code option}. */
	static <T extends Activity> T fromSettings(Activity main, int option, Class<T> screen) {
		// The settings popup is its own activity, started for a result. After the option is
		// tapped, its result must be returned to main, and only then is the chosen screen expected
		// among main's starts.
		tap(main, R.id.setting);
		EasyHealthSettingPopUp settings = next(main, EasyHealthSettingPopUp.class);
		tap(settings, option);
		returnResult(main, settings);
		return next(main, screen);
	}

	/** Hands the result that {@code child} finished with back to {@code parent}. */
	static void returnResult(Activity parent, Activity child) {
		Intent request;
		do {
			// Skips for-result starts made for other classes until it reaches the one for child's
			// class; the skipped entries are consumed too. Parent must have started child for a
			// result.
			request = shadowOf(parent).getNextStartedActivityForResult().intent;
		} while (!request.getComponent().getClassName().equals(child.getClass().getName()));
		// Delivers the child's result code and data intent to the parent, as if the child had just
		// finished.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		idle();
	}

	/**
	 * Sets the text directly, with no key events and without idling.
	 */
	static void type(Activity activity, int id, String text) {
		((android.widget.TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Presses the positive button of the most recently shown dialog.
	 */
	static void confirmDialog() {
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The rows of a provider table, one "column=value" map per row, as the screens read them. */
	static java.util.List<android.content.ContentValues> rows(android.net.Uri uri, String where) {
		java.util.List<android.content.ContentValues> rows = new java.util.ArrayList<android.content.ContentValues>();
		// Queries with no projection, so every column comes back. The cursor is closed by the try
		// block, and a query with no matches yields an empty list.
		try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null)) {
			while (c.moveToNext()) {
				android.content.ContentValues row = new android.content.ContentValues();
				// Copies each column of the current row into a fresh map keyed by column name.
				android.database.DatabaseUtils.cursorRowToContentValues(c, row);
				rows.add(row);
			}
		}
		return rows;
	}

	/** Fills user slot {@code id} as the user screen's save would, and counts the user. */
	static void addUser(int id, String name, String sex) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("deleteFlag", 0);
		v.put("name", name);
		v.put("sex", sex);
		// Updates the fixed slot id in place instead of inserting, and sets deleteFlag to 0.
		RuntimeEnvironment.getApplication().getContentResolver().update(android.content.ContentUris.withAppendedId(
				EasyHealthContract.EasyHealthUserRecord.CONTENT_URI, id), v, null, null);
		// Each call adds one to num_user, so filling slots 1 and 2 from a count of 0 leaves it at
		// 2.
		int numUser = EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_user", 0);
		returningUser(numUser + 1);
	}

	static void flingLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// One finger moves from x 300 to x 100 at y 100 in 40 ms, 100 px every 20 ms, which makes
		// a quick leftward swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
	}

	/** Two fingers moving apart from the middle of the view. */
	static void pinchOut(View view) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		// Each pair holds the x positions of the two fingers at one step, so their spread grows
		// 200, 220, 280, 340, 400.
		float[][] steps = {{60, 260}, {50, 270}, {20, 300}, {0, 340}, {0, 400}};
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 100, 0));
		for (int step = 0; step < steps.length; step++) {
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				at[i] = new MotionEvent.PointerCoords();
				at[i].x = steps[step][i];
				at[i].y = 100;
				at[i].pressure = 1;
				at[i].size = 1;
			}
			// The first step puts the second finger down, with pointer index 1 shifted into the
			// action's index bits; later steps move both fingers.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (step + 1), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		idle();
	}

	static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Advancing the looper's clock by one second passes the long-press timeout, so the view's
		// long-press callback runs before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
	}
}
