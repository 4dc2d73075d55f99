/*
 * Drives the reminder and shopping screens end to end under Robolectric, starting from one user
 * and the main menu. Shops are created and edited through the settings popup. Reminders are saved
 * through their detail screen, after which the test expects a repeating alarm in the AlarmManager.
 * The test hands the fired alarm's saved intent to the broadcast receiver, checks that the
 * receiver starts EasyHealthAlarmService, and expects the service to post a notification whose tap
 * intent opens the linked shop. The last test calls the alarm and service entry points directly,
 * to cover every frequency and the cases where no notification may appear.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthReminderRecord;
import com.talvelia.easyHealth.EasyHealthContract.EasyHealthShoppingRecord;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
	private EasyHealthMainMenu main;

	/**
	 * Runs before each test. User slot 1 is filled and counted so the main menu opens as for a
	 * returning user, and then the menu is launched.
	 */
	@Before
	public void start() {
		Screens.addUser(1, "Ann", "female");
		main = Screens.launch();
	}

	/**
	 * Keeps only rows whose deleteFlag is 0; rows flagged otherwise are left out of the counts
	 * below.
	 */
	private static List<ContentValues> live(android.net.Uri uri) {
		return Screens.rows(uri, "deleteFlag = 0");
	}

	/**
	 * The shop list is reached through the main menu's settings popup, using option 3.
	 */
	private EasyHealthShoppingMenu openShops() {
		return Screens.fromSettings(main, R.id.popupoption3, EasyHealthShoppingMenu.class);
	}

	/**
	 * Fills a new shop's fields and saves it. The detail screen's result is then handed back to
	 * the list screen, as the system would after the detail finishes, so the list handles the save
	 * before the next step.
	 */
	private static void saveShop(EasyHealthShoppingMenu shops, String name, String phone, String web) {
		Screens.tap(shops, R.id.shoppingadd);
		EasyHealthShoppingDetail detail = Screens.next(shops, EasyHealthShoppingDetail.class);
		Screens.type(detail, R.id.edittexttitle, name);
		Screens.type(detail, R.id.edittextaddress, "Main Street 1");
		Screens.type(detail, R.id.edittextphonenum, phone);
		Screens.type(detail, R.id.edittextwebsite, web);
		Screens.tap(detail, R.id.save);
		Screens.returnResult(shops, detail);
	}

	/**
	 * Clicks list row row, which opens that shop's detail screen for editing.
	 */
	private static EasyHealthShoppingDetail editShop(EasyHealthShoppingMenu shops, int row) {
		shadowOf((ListView) shops.findViewById(R.id.shoppinglist)).performItemClick(row);
		return Screens.next(shops, EasyHealthShoppingDetail.class);
	}

	@Test
	public void addEditAndDeleteShops() {
		EasyHealthShoppingMenu shops = openShops();
		saveShop(shops, "Pharmacy", "5550100", "pharmacy.example");
		saveShop(shops, "Market", "5550199", "");
		assertEquals(2, live(EasyHealthShoppingRecord.CONTENT_URI).size());

		Screens.tap(shops, R.id.shoppingadd);
		EasyHealthShoppingDetail detail = Screens.next(shops, EasyHealthShoppingDetail.class);
		Screens.tap(detail, R.id.save);
		// Saving with an empty title is refused with a toast, and the same detail screen is used
		// again afterwards.
		assertEquals("Shopping Title can not be empty", Screens.toast());
		// Lower-case "market" is reported as already existing, so the name check matches the
		// stored Market regardless of case.
		Screens.type(detail, R.id.edittexttitle, "market");
		Screens.tap(detail, R.id.save);
		assertEquals("Shopping item already exists", Screens.toast());
		Screens.tap(detail, R.id.cancel);

		ListView list = (ListView) shops.findViewById(R.id.shoppinglist);
		// The test does not rely on list order. It finds which row holds Market and edits that
		// one, and later deletes the other row with 1 - market.
		int market = list.getAdapter().getItem(0).toString().contains("Market") ? 0 : 1;
		detail = editShop(shops, market);
		Screens.type(detail, R.id.edittexttitle, "Supermarket");
		Screens.tap(detail, R.id.save);
		Screens.returnResult(shops, detail);
		assertTrue(list.getAdapter().getItem(market).toString().contains("Supermarket"));
		// Renaming leaves the stored shop count preference at 2, so an edit is not counted as a
		// new shop.
		assertEquals(2, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_shopping", 0));

		detail = editShop(shops, 1 - market);
		Screens.tap(detail, R.id.delete);
		Screens.returnResult(shops, detail);
		assertEquals(1, list.getAdapter().getCount());
		// The one remaining live row is the renamed shop, so the deletion removed the other shop.
		assertEquals("Supermarket", live(EasyHealthShoppingRecord.CONTENT_URI).get(0).getAsString("name"));
	}

	@Test
	public void reminderAlarmFiresNotificationThatShowsItsShop() {
		// One shop is needed so the reminder can link to it. Its _id is the value the reminder
		// must store as shoppingId.
		saveShop(openShops(), "Pharmacy", "5550100", "pharmacy.example");
		String shopId = live(EasyHealthShoppingRecord.CONTENT_URI).get(0).getAsString("_id");

		Screens.tap(main, R.id.addreminder);
		EasyHealthReminder reminders = Screens.next(main, EasyHealthReminder.class);
		Screens.tap(reminders, R.id.reminderadd);
		EasyHealthReminderDetail detail = Screens.next(reminders, EasyHealthReminderDetail.class);
		Screens.tap(detail, R.id.save);
		// As with shops, an empty title blocks the save.
		assertEquals("Reminder Title can not be empty", Screens.toast());
		Screens.type(detail, R.id.edittexttitle, "Buy strips");
		((Spinner) detail.findViewById(R.id.category)).setSelection(2);
		((Spinner) detail.findViewById(R.id.frequency)).setSelection(3);
		((Spinner) detail.findViewById(R.id.onoffstatus)).setSelection(1);
		// Spinner selections reach their listeners through the main looper, so the looper is idled
		// after each change that has a side effect.
		Screens.idle();
		((Spinner) detail.findViewById(R.id.addshoppingitem)).setSelection(1);
		// Picking item 1 of the shopping spinner opens a dialog that lists the shops. Clicking its
		// first entry links the only shop and shows its name on the detail screen.
		Screens.idle();
		android.app.AlertDialog shopChoice = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(shopChoice).clickOnItem(0);
		Screens.idle();
		assertEquals("Pharmacy", ((TextView) detail.findViewById(R.id.shoppingitemdetailtext)).getText().toString());

		Calendar when = Calendar.getInstance();
		// First a date one day back is chosen, and the save rejects it as lying in the past.
		when.add(Calendar.DAY_OF_MONTH, -1);
		Screens.tap(detail, R.id.datetext);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		Screens.confirmDialog();
		Screens.tap(detail, R.id.save);
		assertEquals("Reminder can not be added for a past date & time", Screens.toast());
		// when moves from one day back to two days ahead (-1 + 3), so with 9:15 set the reminder
		// lies in the future.
		when.add(Calendar.DAY_OF_MONTH, 3);
		Screens.tap(detail, R.id.timetext);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 15);
		Screens.confirmDialog();
		Screens.tap(detail, R.id.datetext);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		Screens.confirmDialog();
		Screens.tap(detail, R.id.save);
		Screens.returnResult(reminders, detail);

		ContentValues saved = live(EasyHealthReminderRecord.CONTENT_URI).get(0);
		assertEquals(shopId, saved.getAsString("shoppingId"));
		assertEquals(2, (int) saved.getAsInteger("category"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must fire exactly at the time stored in the reminder row.
		assertEquals((long) saved.getAsLong("time"), alarm.getTriggerAtMs());
		// Frequency index 3 must give a seven-day repeat: 7 × 86400000 = 604800000 ms, which
		// matches the days table in the last test.
		assertEquals(7L * 86400000L, alarm.getIntervalMs());

		// Hands the alarm's PendingIntent content to the receiver by hand, as AlarmManager would
		// at the trigger time. The receiver must start EasyHealthAlarmService with it.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new EasyHealthBroadcastAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), fired);
		Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(EasyHealthAlarmService.class.getName(), serviceIntent.getComponent().getClassName());
		// The service is created and started with the receiver's intent, and idling runs any work
		// it posted.
		Robolectric.buildService(EasyHealthAlarmService.class, serviceIntent).create().startCommand(0, 1);
		Screens.idle();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The notification title carries a category label in brackets, and the text is the
		// reminder's title.
		assertEquals("Reminder for : [Product Purchase] ", shadowOf(notification).getContentTitle().toString());
		assertEquals("Buy strips", shadowOf(notification).getContentText().toString());

		// Opening the notification's content intent shows the linked shop. Its phone row must
		// start a call and its website row a view of the address.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		EasyHealthShowShoppingItem shop = Robolectric.buildActivity(EasyHealthShowShoppingItem.class, tapped).setup().get();
		Screens.idle();
		assertEquals("Pharmacy", ((TextView) shop.findViewById(R.id.texttitle)).getText().toString());
		Screens.tap(shop, R.id.textphonenum);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		Screens.tap(shop, R.id.textwebsite);
		assertEquals("http://pharmacy.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// A shop that a reminder links to cannot be deleted, and a toast says why.
		EasyHealthShoppingMenu shops = openShops();
		EasyHealthShoppingDetail linked = editShop(shops, 0);
		Screens.tap(linked, R.id.delete);
		assertEquals("Shopping item can not be deleted as it is associated with reminder", Screens.toast());

		// Switching the reminder off through its detail screen must not change the count:
		// num_reminder stays 1 and onOffFlag reads back 0.
		shadowOf((ListView) reminders.findViewById(R.id.reminderlist)).performItemClick(0);
		detail = Screens.next(reminders, EasyHealthReminderDetail.class);
		((Spinner) detail.findViewById(R.id.onoffstatus)).setSelection(0);
		Screens.idle();
		Screens.tap(detail, R.id.save);
		Screens.returnResult(reminders, detail);
		assertEquals(0, (int) live(EasyHealthReminderRecord.CONTENT_URI).get(0).getAsInteger("onOffFlag"));
		assertEquals(1, EasyHealthCommonUtils.shPreferenceGetData(RuntimeEnvironment.getApplication(), "num_reminder", 0));
		assertNull(alarms.getNextScheduledAlarm());

		// Deletes from the detail screen; afterwards no reminder row with deleteFlag 0 remains.
		shadowOf((ListView) reminders.findViewById(R.id.reminderlist)).performItemClick(0);
		detail = Screens.next(reminders, EasyHealthReminderDetail.class);
		Screens.tap(detail, R.id.delete);
		Screens.returnResult(reminders, detail);
		assertTrue(live(EasyHealthReminderRecord.CONTENT_URI).isEmpty());
	}

	@Test
	public void alarmRepeatsByFrequencyAndServiceIgnoresDeletedOrStaleReminders() {
		Screens.tap(main, R.id.addreminder);
		EasyHealthReminder reminders = Screens.next(main, EasyHealthReminder.class);
		Screens.tap(reminders, R.id.reminderadd);
		EasyHealthReminderDetail detail = Screens.next(reminders, EasyHealthReminderDetail.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// days[type] is the repeat interval in days expected for frequency type. For example, type
		// 4 gives 14 × 86400000 = 1209600000 ms, and type 0 expects an interval of 0.
		long[] days = {0, 1, 2, 7, 14, 30};
		for (int type = 0; type < days.length; type++) {
			ReminderRecord record = new ReminderRecord();
			record.id = "1";
			record.onOffFlag = 1;
			record.reminderType = type;
			record.reminderToken = 10 + type;
			record.reminderTime = 5000L + type;
			// Each round uses its own token and time, so every assertion ties to that round.
			// peekNextScheduledAlarm leaves the alarm in place, so deleteReminderAlarm must be
			// what leaves nothing scheduled before the next round.
			detail.setReminderAlarm(record);
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			assertEquals(record.reminderTime, alarm.getTriggerAtMs());
			assertEquals(days[type] * 86400000L, alarm.getIntervalMs());
			detail.deleteReminderAlarm(record);
			assertNull(alarms.peekNextScheduledAlarm());
		}

		// Fills reminder row 2 with token 7 straight through the provider, without going through
		// the screens.
		ContentValues reminder = new ContentValues();
		reminder.put("name", "Pills");
		reminder.put("token", 7);
		RuntimeEnvironment.getApplication().getContentResolver().update(
				android.content.ContentUris.withAppendedId(EasyHealthReminderRecord.CONTENT_URI, 2), reminder, null, null);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Two cases must produce no notification: a wrong token for row 2, and the right token for
		// row 3, which has not been filled.
		String[][] cases = {{"2", "8"}, {"3", "7"}};
		for (String[] c : cases) {
			Intent start = new Intent().putExtra("reminder_id", c[0]).putExtra("reminder_token", Integer.parseInt(c[1]));
			Robolectric.buildService(EasyHealthAlarmService.class, start).create().startCommand(0, 1);
			Screens.idle();
			assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		}
		Intent start = new Intent().putExtra("reminder_id", "2").putExtra("reminder_token", 7);
		// Only the matching id and token post a notification. onStartCommand returns
		// START_NOT_STICKY, so the system would not restart the service on its own after killing
		// it.
		assertEquals(android.app.Service.START_NOT_STICKY, Robolectric.buildService(EasyHealthAlarmService.class, start).create().get().onStartCommand(start, 0, 1));
		Screens.idle();
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// Each reminder's notification opens its own shop, and a reminder edited to another shop opens that one
		String[][] links = {{"2", "7", "21"}, {"3", "9", "22"}, {"2", "7", "23"}};
		// The same ContentValues carries the name Pills into every update. Notifications are
		// looked up by token below: row 2 uses token 7 twice, so its intent must name shop 23 from
		// the third round, while row 3 with token 9 keeps shop 22.
		for (String[] link : links) {
			reminder.put("token", Integer.parseInt(link[1]));
			reminder.put("shoppingId", link[2]);
			RuntimeEnvironment.getApplication().getContentResolver().update(android.content.ContentUris.withAppendedId(
					EasyHealthReminderRecord.CONTENT_URI, Long.parseLong(link[0])), reminder, null, null);
			start = new Intent().putExtra("reminder_id", link[0]).putExtra("reminder_token", Integer.parseInt(link[1]));
			Robolectric.buildService(EasyHealthAlarmService.class, start).create().startCommand(0, 1);
			Screens.idle();
		}
		assertEquals("23", shadowOf(shadowOf(nm).getNotification(7).contentIntent).getSavedIntent().getStringExtra("ShoppingDetailRecId"));
		assertEquals("22", shadowOf(shadowOf(nm).getNotification(9).contentIntent).getSavedIntent().getStringExtra("ShoppingDetailRecId"));
	}
}
