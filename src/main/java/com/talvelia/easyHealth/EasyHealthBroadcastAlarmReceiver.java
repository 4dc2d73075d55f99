/*
 * Receives an alarm broadcast and, when it carries a usable reminder id and token, starts
 * EasyHealthAlarmService with the same two extras; otherwise it only logs entry and exit.
 */
package com.talvelia.easyHealth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EasyHealthBroadcastAlarmReceiver extends BroadcastReceiver {
	String className = "EasyHealthBroadcastAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(className, className
				+ ": onReceive -------- S");
		// get the intent token from caller
		String reminderId = intent
				.getStringExtra("reminder_id");
		// read the reminder token recorded. If none stored, use default
		int reminderToken = intent.getIntExtra(EasyHealthCommonUtils.shReminderTokenKey,
				EasyHealthCommonUtils.shDeafaultReminderTokenVal);
		// The id must be present and not the text "null" in any letter case, and the token must
		// differ from the default of 0, which getIntExtra also returns when the extra is absent,
		// so a token of 0 is dropped.
		if (reminderId != null
				&& !reminderId.equalsIgnoreCase("null")
				&& reminderToken != EasyHealthCommonUtils.shDeafaultReminderTokenVal) {
			Log.v(className, "reminder_id: " + reminderId);
			Log.v(className, EasyHealthCommonUtils.shReminderTokenKey + ": " + reminderToken);
			// start the alarm service
			Log.v(className, "Starting EasyHealthAlarmService");
			Intent startupIntent = new Intent(context,
					EasyHealthAlarmService.class);
			// Both values are copied so the service handles the same reminder that fired.
			startupIntent.putExtra("reminder_id", reminderId);
			startupIntent.putExtra(EasyHealthCommonUtils.shReminderTokenKey,
					reminderToken);
			context.startService(startupIntent);
		}
		Log.v(className, className
				+ ": onReceive -------- E");
	}
}
