/*
 * Stand-in for a Bluetooth health meter (a device, not rebuilt). It answers the meter protocol
 * that EasyHealthSync speaks over Robolectric's shadow Bluetooth socket, or over the shadow GATT
 * for an LE meter. Only tests and the sync run use it; nothing in src/main does.
 *
 * It holds a meter id such as "BGC" and readings with their times. Requests: {I#} id, {M?#} set
 * mode (reply {ACK#}), {L#} count of that mode's readings, {D#} the reading at the pointer
 * (newest first), {P#} move the pointer to the previous reading (reply {ACK#}). Every reply ends
 * with '#', a check byte (XOR of bytes 1..n-3, OR 0x80) and '}'.
 */
package meterstandin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

public class StandInMeter {
	private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int LE_CHUNK = 20;

	private final String id;
	private final List<String[]> readings = new ArrayList<String[]>();
	private char mode = 'G';
	private int pointer = 0;

	private BluetoothSocket socket;
	private boolean socketConnected;
	private final ByteArrayOutputStream request = new ByteArrayOutputStream();

	public StandInMeter(String id) {
		this.id = id;
	}

	/** A single-value reading: mode letter G, C, U or H, and its 4 digits (U and H: one implied decimal). */
	public StandInMeter addReading(char readingMode, int digits, Calendar time) {
		readings.add(new String[] {String.valueOf(readingMode), String.format(Locale.US, "%04d", digits), stamp(time)});
		return this;
	}

	public StandInMeter addBpReading(int sbp, int dbp, Calendar time) {
		readings.add(new String[] {"B", String.format(Locale.US, "%03d/%03d", sbp, dbp), stamp(time)});
		return this;
	}

	private static String stamp(Calendar time) {
		return String.format(Locale.US, "%1$ty%1$tm%1$td%1$tH%1$tM", time);
	}

	/** Builds "{" body "#" check "}". */
	public static byte[] frame(String body) {
		byte[] bytes = ("{" + body + "#  ").getBytes(StandardCharsets.US_ASCII);
		byte check = 0;
		for (int i = 1; i < bytes.length - 2; i++) {
			check ^= bytes[i];
		}
		bytes[bytes.length - 2] = (byte) (check | 0x80);
		bytes[bytes.length - 1] = '}';
		return bytes;
	}

	private List<String[]> modeReadings() {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] reading : readings) {
			if (reading[0].charAt(0) == mode) {
				list.add(reading);
			}
		}
		// Newest first, as the meter's pointer walks back from the last reading
		list.sort((a, b) -> b[2].compareTo(a[2]));
		return list;
	}

	/** The reply to one request frame, or null when the meter does not answer it. */
	public byte[] answer(byte[] requestFrame) {
		char command = (char) requestFrame[1];
		switch (command) {
			case 'I':
				return frame(id);
			case 'M':
				mode = (char) requestFrame[2];
				pointer = 0;
				return frame("ACK");
			case 'L':
				return frame(String.format(Locale.US, "L%03d", modeReadings().size()));
			case 'P':
				pointer++;
				return frame("ACK");
			case 'D': {
				List<String[]> list = modeReadings();
				if (pointer >= list.size()) {
					return null;
				}
				String[] reading = list.get(pointer);
				String filler = "00000";
				return frame(mode + reading[1] + filler + reading[2]);
			}
			default:
				return null;
		}
	}

	/**
	 * Classic meter: call from the test thread while the app runs. Answers what the app wrote on
	 * the shared shadow socket; when the app has closed it, ends that connection (the app's reader
	 * sees the stream end) and gets a fresh socket ready for the next connection.
	 */
	public void pump(BluetoothDevice meterDevice) throws IOException {
		if (socket == null) {
			socket = meterDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
		}
		if (socket.isConnected()) {
			socketConnected = true;
			InputStream requests = shadowOf(socket).getOutputStreamSink();
			while (requests.available() > 0) {
				int b = requests.read();
				request.write(b);
				if (b == '}') {
					byte[] reply = answer(request.toByteArray());
					request.reset();
					if (reply != null) {
						shadowOf(socket).getInputStreamFeeder().write(reply);
						shadowOf(socket).getInputStreamFeeder().flush();
					}
				}
			}
		} else if (socketConnected) {
			shadowOf(socket).getInputStreamFeeder().close();
			ShadowBluetoothDevice.reset();
			socket = null;
			socketConnected = false;
			request.reset();
		}
	}

	/**
	 * LE meter: serves each GATT connection the app opens to this device, with one service that
	 * has a notifying and a writable characteristic; replies go out as notifications of 20 bytes.
	 */
	public void serveGatt(BluetoothDevice meterDevice) {
		shadowOf(meterDevice).setGattConnectionInterceptor(gatt -> {
			BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
					BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
			BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
			service.addCharacteristic(notify);
			service.addCharacteristic(write);
			shadowOf(gatt).addDiscoverableService(service);
			shadowOf(gatt).allowCharacteristicNotification(notify);
			final BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
			shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
					app.onConnectionStateChange(g, status, newState);
				}

				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app.onServicesDiscovered(g, status);
				}

				@Override
				public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
					byte[] reply = answer(c.getValue());
					for (int i = 0; reply != null && i < reply.length; i += LE_CHUNK) {
						app.onCharacteristicChanged(g, notify, Arrays.copyOfRange(reply, i, Math.min(reply.length, i + LE_CHUNK)));
					}
				}
			});
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).getGattCallback()
					.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
		});
	}
}
