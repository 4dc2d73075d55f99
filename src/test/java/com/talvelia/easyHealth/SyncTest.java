/*
 * Tests the data sync screen against a paired meter simulated by StandInMeter, over classic
 * Bluetooth and over LE GATT. Each screen test opens the sync screen, picks the bonded device,
 * waits until the meter type is detected and then picks a category from a dialog. run keeps
 * pumping the meter and advancing the main looper until the screen reaches the expected state.
 * Readings are counted as new, duplicate or invalid against rows already in the first user's
 * table, and the ticked ones are saved there. Other tests call the checksum, the frame parser and
 * the frame assembler directly.
 */
package com.talvelia.easyHealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talvelia.easyHealth.EasyHealthContract.EasyHealthRecord;

import meterstandin.StandInMeter;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String ADDRESS = "00:11:22:33:44:55";
	private BluetoothDevice device;
	private EasyHealthMainMenu main;
	private Calendar t1, t2, t3;

	@Before
	public void userAndPairedMeter() {
		Screens.addUser(1, "Ann", "female");
		Screens.addUser(2, "Bob", "male");
		EasyHealthCommonUtils.shPreferenceSetData(RuntimeEnvironment.getApplication(), "default_user", "1");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("Meter1");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// Reading times of one, two and three days back.
		t1 = at(-1);
		t2 = at(-2);
		t3 = at(-3);
		main = Screens.launch();
	}

	/**
	 * Seconds and milliseconds are cleared because the meter dates use the yyMMddHHmm format, so
	 * stored creation times can match these values exactly.
	 */
	private static Calendar at(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Lets the app and the meter talk until the condition holds. */
	private void run(StandInMeter meter, BooleanSupplier done) throws Exception {
		// Runs up to 2000 rounds. Each round feeds the meter, moves the main looper's clock on 20
		// ms (about 40 s in all), and sleeps 1 ms so other threads get time. The loop stops as
		// soon as done holds.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			meter.pump(device);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(1);
		}
		assertTrue("meter exchange did not finish", done.getAsBoolean());
	}

	private static String rowValue(EasyHealthSync sync, int row) {
		// The row's value sits in the second child of the row's first inner LinearLayout.
		LinearLayout layout = (LinearLayout) sync.findViewById(row);
		return ((TextView) ((LinearLayout) layout.getChildAt(0)).getChildAt(1)).getText().toString();
	}

	private static void pick(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		Screens.idle();
	}

	private EasyHealthSync openAndPickMeter(StandInMeter meter) throws Exception {
		// Most tests expect the detected type to begin with BPGC.
		return openAndPickMeter(meter, "BPGC");
	}

	private EasyHealthSync openAndPickMeter(StandInMeter meter, String type) throws Exception {
		Screens.tap(main, R.id.datasync);
		EasyHealthSync sync = Screens.next(main, EasyHealthSync.class);
		Screens.tap(sync, R.id.syncselectionlistmeter);
		EasyHealthBluetoothDeviceListActivity list = Screens.next(sync, EasyHealthBluetoothDeviceListActivity.class);
		// Clicks the first paired device, and returning the list's result hands that device to the
		// sync screen.
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		Screens.returnResult(sync, list);
		// Waits until the meter row shows a type that starts with type. The toast then asks for a
		// category, which each caller picks next.
		run(meter, () -> rowValue(sync, R.id.syncselectionlistmeter).startsWith(type));
		assertEquals(type + " (Meter1) meter detected... Select category", Screens.toast());
		return sync;
	}

	private static String listText(EasyHealthSync sync, int row) {
		// Adapter items are maps, and data_text holds the line shown for a reading.
		@SuppressWarnings("unchecked")
		java.util.Map<String, String> item = (java.util.Map<String, String>) ((ListView) sync.findViewById(R.id.synclist)).getAdapter().getItem(row);
		return item.get("data_text");
	}

	@Test
	public void syncGlucoseMarksNewDuplicateInvalidAndSavesTickedRows() throws Exception {
		// Already stored for user 1: a value of 110 at t2, the same as the meter's second glucose
		// reading, so that reading must be reported as a duplicate.
		ContentValues stored = new ContentValues();
		stored.put("userName", "Ann");
		stored.put("measureType", 1);
		stored.put("measureDataType", 1);
		stored.put("modelType", 1);
		stored.put("data1", 110f);
		stored.put("created", t2.getTimeInMillis());
		stored.put("modified", t2.getTimeInMillis());
		RuntimeEnvironment.getApplication().getContentResolver().insert(EasyHealthRecord.CONTENT_URI_USER1, stored);
		// Of the three glucose readings, 100 at t1 is new, 110 at t2 duplicates the stored row and
		// 700 at t3 must count as invalid. The blood pressure reading is not listed under Glucose,
		// so the list holds 3 rows.
		StandInMeter meter = new StandInMeter("BGC").addReading('G', 100, t1).addReading('G', 110, t2)
				.addReading('G', 700, t3).addBpReading(120, 80, t1);

		EasyHealthSync sync = openAndPickMeter(meter);
		pick(1);
		assertEquals("Glucose", rowValue(sync, R.id.syncselectionlistcategory));
		meter.pump(device);
		Screens.tap(sync, R.id.sync);
		// Waits for all three list rows and for the mode row to become visible.
		run(meter, () -> ((ListView) sync.findViewById(R.id.synclist)).getAdapter().getCount() == 3
				&& sync.findViewById(R.id.syncselectionlistmode).getVisibility() == android.view.View.VISIBLE);
		Screens.tap(sync, R.id.syncselectionlistmode);
		pick(0);
		assertEquals("Total: 3", ((TextView) sync.findViewById(R.id.totalmsg)).getText().toString());
		assertEquals("New: 1", ((TextView) sync.findViewById(R.id.newmsg)).getText().toString());
		assertEquals("Duplicate: 1", ((TextView) sync.findViewById(R.id.duplicatemsg)).getText().toString());
		assertEquals("Invalid: 1", ((TextView) sync.findViewById(R.id.invalidmsg)).getText().toString());
		assertTrue(listText(sync, 0).startsWith("100.0 mg/dl, "));

		// Ticks the new reading in row 0. The tap on sync then asks for confirmation before
		// saving.
		shadowOf((ListView) sync.findViewById(R.id.synclist)).performItemClick(0);
		Screens.tap(sync, R.id.sync);
		Screens.confirmDialog();
		assertEquals("Record(s) saved in Database", Screens.toast());
		// Exactly one row with 100 exists afterwards. It was created at t1, the meter's time, with
		// measureDataType 1.
		List<ContentValues> rows = Screens.rows(EasyHealthRecord.CONTENT_URI_USER1, "data1 = 100");
		assertEquals(1, rows.size());
		assertEquals(t1.getTimeInMillis(), (long) rows.get(0).getAsLong("created"));
		assertEquals(1, (int) rows.get(0).getAsInteger("measureDataType"));

		Screens.tap(sync, R.id.viewrecord);
		// The view button opens the data list for user "1" with the glucose measure type and data
		// type, both 1.
		Intent view = shadowOf(sync).getNextStartedActivity();
		assertEquals(EasyHealthDataList.class.getName(), view.getComponent().getClassName());
		assertEquals("1", view.getStringExtra("dataListUser"));
		assertEquals(1, view.getIntExtra("dataListMeasureType", -1));
		assertEquals(1, view.getIntExtra("dataListMeasureDataType", -1));
	}

	@Test
	public void syncBloodPressureFromLeMeter() throws Exception {
		// As an LE device, the meter is served over GATT by serveGatt. The non-empty gatt list
		// shows the app opened a GATT client for it.
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
		StandInMeter meter = new StandInMeter("BGC").addBpReading(120, 80, t1).addBpReading(135, 88, t2);
		meter.serveGatt(device);
		EasyHealthSync sync = openAndPickMeter(meter);
		pick(0);
		assertEquals("BP", rowValue(sync, R.id.syncselectionlistcategory));
		Screens.tap(sync, R.id.sync);
		run(meter, () -> ((ListView) sync.findViewById(R.id.synclist)).getAdapter().getCount() == 2);
		assertEquals("New: 2", ((TextView) sync.findViewById(R.id.newmsg)).getText().toString());
		assertFalse(shadowOf(device).getBluetoothGatts().isEmpty());
		assertTrue(listText(sync, 0).startsWith("120.0/80.0 mmHg, "));
		// Ticks the second row, the 135/88 reading, so the one saved BP row (measureType 2) has
		// data2 88.
		shadowOf((ListView) sync.findViewById(R.id.synclist)).performItemClick(1);
		Screens.tap(sync, R.id.sync);
		Screens.confirmDialog();
		List<ContentValues> rows = Screens.rows(EasyHealthRecord.CONTENT_URI_USER1, "measureType = 2");
		assertEquals(1, rows.size());
		assertEquals(88f, rows.get(0).getAsFloat("data2"), 0.01);
	}

	@Test
	public void syncWithoutMeterOrRecordsSaysSo() throws Exception {
		Screens.tap(main, R.id.datasync);
		EasyHealthSync sync = Screens.next(main, EasyHealthSync.class);
		// With no meter chosen, sync only shows an error toast. That screen is then closed and a
		// fresh one is opened.
		Screens.tap(sync, R.id.sync);
		assertEquals("Error: Meter not selected", Screens.toast());
		sync.finish();

		// A meter with no readings: after category 2 is picked and sync is tapped, the exchange
		// ends with a toast instead of list rows.
		StandInMeter meter = new StandInMeter("BGC");
		sync = openAndPickMeter(meter);
		pick(2);
		meter.pump(device);
		Screens.tap(sync, R.id.sync);
		run(meter, () -> "No record(s) found".equals(Screens.toast()));
	}

	@Test
	public void checkBytesAndFramesAreParsedByTheirRules() throws Exception {
		EasyHealthSync sync = openAndPickMeter(new StandInMeter("BGC"));
		// A count frame passes the check with its length minus two, and changing byte 3 to '1'
		// makes the same check fail. A length of 22 on a two-byte array is rejected.
		byte[] count = StandInMeter.frame("L003");
		assertTrue(sync.calculateSyncStringChecksum(count.length - 2, null, count));
		count[3] = '1';
		assertFalse(sync.calculateSyncStringChecksum(count.length - 2, null, count));
		assertFalse(sync.calculateSyncStringChecksum(22, null, new byte[] {'{', '}'}));

		pick(1);
		// A glucose frame carries the reading and the date as yyMMddHHmm text. The parse must give
		// data1 95 and a creation time of exactly t1.
		String date = new java.text.SimpleDateFormat("yyMMddHHmm").format(t1.getTime());
		byte[] glucose = StandInMeter.frame("G0095" + "00000" + date);
		SyncHealthRecord record = sync.parseSyncString(new String(glucose, "ISO-8859-1"), glucose);
		assertEquals(0, record.status);
		assertEquals(95f, record.healthRecord.data1, 0.01);
		assertEquals(t1.getTimeInMillis(), record.healthRecord.creationDate);
		byte[] low = StandInMeter.frame("G0019" + "00000" + date);
		// A reading of 19 must give status 5. Dates 600 days back or 2 days ahead must give status
		// 4, while 95 at t1 gives status 0.
		assertEquals(5, sync.parseSyncString(new String(low, "ISO-8859-1"), low).status);
		String old = new java.text.SimpleDateFormat("yyMMddHHmm").format(at(-600).getTime());
		byte[] tooOld = StandInMeter.frame("G0095" + "00000" + old);
		assertEquals(4, sync.parseSyncString(new String(tooOld, "ISO-8859-1"), tooOld).status);
		byte[] future = StandInMeter.frame("G0095" + "00000" + new java.text.SimpleDateFormat("yyMMddHHmm").format(at(2).getTime()));
		assertEquals(4, sync.parseSyncString(new String(future, "ISO-8859-1"), future).status);
		// Flipping one bit of byte 22 in the valid glucose frame must make the parse return null.
		glucose[22] ^= 1;
		assertNull(sync.parseSyncString(new String(glucose, "ISO-8859-1"), glucose));

		// With BP picked, the pair 140/090 is read as data1 140 and data2 90, while 290 over 090
		// gets status 5.
		pick(0);
		byte[] bp = StandInMeter.frame("B140/090" + "00000" + date);
		record = sync.parseSyncString(new String(bp, "ISO-8859-1"), bp);
		assertEquals(140f, record.healthRecord.data1, 0.01);
		assertEquals(90f, record.healthRecord.data2, 0.01);
		byte[] highBp = StandInMeter.frame("B290/090" + "00000" + date);
		assertEquals(5, sync.parseSyncString(new String(highBp, "ISO-8859-1"), highBp).status);
	}

	@Test
	public void uricAcidHasOneImpliedDecimal() throws Exception {
		// The meter sends 65 for uric acid, and with one implied decimal the list must show 6.5
		// mg/dl. The detected type here begins with GCU.
		StandInMeter meter = new StandInMeter("GUC").addReading('U', 65, t1);
		EasyHealthSync sync = openAndPickMeter(meter, "GCU");
		pick(2);
		meter.pump(device);
		Screens.tap(sync, R.id.sync);
		run(meter, () -> ((ListView) sync.findViewById(R.id.synclist)).getAdapter().getCount() == 1);
		assertTrue(listText(sync, 0).startsWith("6.5 mg/dl, "));
	}

	@Test
	public void frameAssemblerJoinsSplitReadsIntoWholeFrames() {
		EasyHealthBluetoothDataService.FrameAssembler assembler = new EasyHealthBluetoothDataService.FrameAssembler();
		byte[] ack = StandInMeter.frame("ACK");
		byte[] count = StandInMeter.frame("L002");
		// The stream is one stray byte, then an ACK frame, then a count frame.
		byte[] stream = new byte[ack.length + count.length + 1];
		stream[0] = 'x';
		System.arraycopy(ack, 0, stream, 1, ack.length);
		System.arraycopy(count, 0, stream, 1 + ack.length, count.length);
		// The first 4 bytes complete no frame, so nothing comes out. Feeding the rest completes
		// both frames.
		assertTrue(assembler.add(stream, 4).isEmpty());
		List<byte[]> frames = assembler.add(java.util.Arrays.copyOfRange(stream, 4, stream.length), stream.length - 4);
		assertEquals(2, frames.size());
		// Frames come out whole and in order, and the leading stray byte is dropped.
		assertArrayEquals(ack, frames.get(0));
		assertArrayEquals(count, frames.get(1));
	}
}
