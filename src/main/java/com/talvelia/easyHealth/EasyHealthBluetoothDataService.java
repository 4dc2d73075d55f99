/*
 * Runs one meter link at a time and turns its bytes into handler messages. connect() first calls
 * stop(), which bumps the counter mLink. Each thread and GATT callback keeps the counter value it
 * was created with, and setState, connected and received drop anything whose value no longer
 * matches. On the socket path ConnectThread opens the RFCOMM socket and hands it to
 * ConnectedThread, whose reads go through a FrameAssembler; on the LE path LeCallback discovers
 * services, turns on notifications and feeds the notified bytes to its own FrameAssembler. Call
 * setLeDevice before connect to choose the transport.
 */
package com.talvelia.easyHealth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bluetooth link to a meter for EasyHealthSync: an RFCOMM serial-port socket, or GATT for an LE
 * meter (setLeDevice). It reports to the handler with EasyHealthSync's message codes: state
 * changes (0 none, 1 connecting, 2 connected), each whole frame "{...}" read, each write and the
 * device name. stop() ends the link quietly; a stopped link's threads and callbacks stay silent.
 */
public class EasyHealthBluetoothDataService {
	private static final String TAG = "EasyHealthBluetoothDataService";
	/**
	 * Turns the debug logging of state changes and writes on or off.
	 */
	private static final boolean D = true;
	/**
	 * The well-known Serial Port Profile UUID, used to open the RFCOMM socket on the meter.
	 */
	private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * The standard Client Characteristic Configuration descriptor, written to make the meter send
	 * notifications.
	 */
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	private final Context mContext;
	private final Handler mHandler;
	/**
	 * Read and written only under this object's monitor; write() checks it before sending
	 * anything.
	 */
	private int mState = STATE_NONE;
	/**
	 * Read only by connect(), so changing it affects the next link and not the current one.
	 */
	private boolean mLeDevice = false;
	// Each connect starts a new link; callbacks of an older link are ignored
	private int mLink = 0;
	/**
	 * Non-null only while a socket connection is being made; ConnectThread clears it itself once
	 * it has handed the socket on.
	 */
	private ConnectThread mConnectThread = null;
	private ConnectedThread mConnectedThread = null;
	/**
	 * Set for an LE link from connect() until stop(); write() uses it being non-null to pick the
	 * GATT path.
	 */
	private BluetoothGatt mGatt = null;
	/**
	 * Stays null until service discovery has found a writable characteristic, so it is set before
	 * the link reports connected.
	 */
	private BluetoothGattCharacteristic mWriteCharacteristic = null;

	public EasyHealthBluetoothDataService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * A thread of an older link can still finish after a new connect(). For example, a socket
	 * thread of link 3 that fails after mLink has become 4 is ignored here, so it cannot reset the
	 * new link's state to none.
	 */
	private synchronized void setState(int link, int state) {
		if (link != mLink) {
			return;
		}
		if (D) Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(EasyHealthSync.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized void setLeDevice(boolean isLeDevice) {
		mLeDevice = isLeDevice;
	}

	/**
	 * Holding the monitor for the whole call means no callback can see the link half set up.
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// Ends any previous link and advances mLink, so every callback of that link becomes stale
		// before the new link number is read.
		stop(false);
		final int link = mLink;
		// Passes the link check because the link number was just read from mLink under the same
		// lock.
		setState(link, STATE_CONNECTING);
		if (mLeDevice) {
			// autoConnect is false, so this is a direct connection attempt; the name is taken now
			// and reported later by LeCallback.
			mGatt = device.connectGatt(mContext, false, new LeCallback(link, device.getName()));
		} else {
			mConnectThread = new ConnectThread(device, secure, link);
			mConnectThread.start();
		}
	}

	/** Ends the link without reporting a state change; both forms end it the same way. */
	public synchronized void stop(boolean release) {
		// Only equality with a stored value is ever tested, so wrapping past the int range still
		// tells links apart.
		mLink++;
		mState = STATE_NONE;
		if (mConnectThread != null) {
			// Closing the socket makes a blocking connect() or read() in that thread throw, which
			// ends the thread; its later report is then dropped by the link check.
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		if (mGatt != null) {
			// Disconnects and releases the GATT client; any late callbacks carry the old link
			// number and are ignored.
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
		mWriteCharacteristic = null;
	}

	/**
	 * The fields are copied under the lock and the I/O runs outside it, so a slow socket write
	 * does not block received() or stop(), which both need the monitor. command is only logged.
	 */
	public void write(byte[] out, int command) {
		ConnectedThread connectedThread;
		BluetoothGatt gatt;
		BluetoothGattCharacteristic writeCharacteristic;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			connectedThread = mConnectedThread;
			gatt = mGatt;
			writeCharacteristic = mWriteCharacteristic;
		}
		if (D) Log.d(TAG, "write command " + command);
		// While connected, an LE link has mGatt and mWriteCharacteristic set, and a socket link
		// has mConnectedThread set, so the branch never meets a null partner.
		if (gatt != null) {
			writeCharacteristic.setValue(out);
			gatt.writeCharacteristic(writeCharacteristic);
		} else {
			connectedThread.write(out);
		}
		// The handler gets the byte count as arg1 and the same array as obj, once the bytes have
		// been handed to the socket or GATT.
		mHandler.obtainMessage(EasyHealthSync.MESSAGE_WRITE, out.length, -1, out).sendToTarget();
	}

	/**
	 * Sends the device name before the connected state, so the handler already knows the name when
	 * it sees state 2. Both messages go out under one lock, so stop() cannot slip in between them.
	 */
	private synchronized void connected(int link, String deviceName) {
		if (link != mLink) {
			return;
		}
		Message msg = mHandler.obtainMessage(EasyHealthSync.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(EasyHealthSync.DEVICE_NAME, deviceName);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(link, STATE_CONNECTED);
	}

	/**
	 * Joins the bytes of one link into frames: from '{' up to and including '}'. The check byte
	 * always has its top bit set, so it never reads as '{' or '}'.
	 */
	static class FrameAssembler {
		private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
		private boolean inFrame = false;

		/** Returns the whole frames the bytes complete, in order. */
		java.util.List<byte[]> add(byte[] buffer, int length) {
			java.util.List<byte[]> frames = new java.util.ArrayList<byte[]>();
			for (int i = 0; i < length; i++) {
				byte b = buffer[i];
				// A new '{' restarts the frame even in the middle of one, and the unfinished bytes
				// are dropped.
				if (b == '{') {
					frame.reset();
					inFrame = true;
				}
				// Bytes between frames are skipped. The state is kept across calls, so a frame
				// split over reads is joined: adding "ab{12" returns nothing, then "3}x{" returns
				// "{123}" and keeps "{" pending.
				if (!inFrame) {
					continue;
				}
				frame.write(b);
				if (b == '}') {
					// toByteArray gives a separate array, so the reset below does not touch the
					// frame already returned.
					frames.add(frame.toByteArray());
					frame.reset();
					inFrame = false;
				}
			}
			return frames;
		}
	}

	/**
	 * Assembly runs outside the lock because each assembler belongs to one link's reader. The link
	 * is checked again for each frame, so a stop() between two frames cuts off the rest.
	 */
	private void received(int link, FrameAssembler assembler, byte[] buffer, int length) {
		for (byte[] frame : assembler.add(buffer, length)) {
			synchronized (this) {
				if (link != mLink) {
					return;
				}
				mHandler.obtainMessage(EasyHealthSync.MESSAGE_READ, frame.length, -1, frame).sendToTarget();
			}
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private final boolean mSecure;
		private final int mThreadLink;
		private BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device, boolean secure, int link) {
			mDevice = device;
			mSecure = secure;
			mThreadLink = link;
		}

		public void run() {
			try {
				// The secure form needs an authenticated, encrypted link; the insecure form
				// connects without pairing keys.
				mSocket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
						: mDevice.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
				// An ongoing device discovery slows a connection attempt, so it is stopped first.
				BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				// Blocks until connected or failed; stop() closing the socket makes it throw.
				mSocket.connect();
			} catch (Exception e) {
				// Any failure, including the socket not being created, closes what exists and
				// reports state none; a stale link's report is dropped.
				Log.e(TAG, "connect failed", e);
				cancel();
				setState(mThreadLink, STATE_NONE);
				return;
			}
			// The check and the handoff happen under the lock. A stop() during connect() closes
			// the new socket, and a stop() cannot run between the check and the start of the
			// reader.
			synchronized (EasyHealthBluetoothDataService.this) {
				if (mThreadLink != mLink) {
					cancel();
					return;
				}
				mConnectThread = null;
				mConnectedThread = new ConnectedThread(mSocket, mThreadLink);
				mConnectedThread.start();
			}
			// Called outside the block; connected() checks the link again itself.
			connected(mThreadLink, mDevice.getName());
		}

		void cancel() {
			closeSocket(mSocket);
		}
	}

	private static void closeSocket(BluetoothSocket socket) {
		try {
			// The socket is null when socket creation threw before it was assigned.
			if (socket != null) socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close failed", e);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final int mThreadLink;
		private final FrameAssembler mAssembler = new FrameAssembler();
		private InputStream mInStream;
		private OutputStream mOutStream;

		ConnectedThread(BluetoothSocket socket, int link) {
			mSocket = socket;
			mThreadLink = link;
			try {
				// The streams are fetched on the connecting thread, before the reader starts.
				mInStream = socket.getInputStream();
				mOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "streams not available", e);
			}
		}

		public void run() {
			// One buffer is reused for every read; the assembler copies the bytes it keeps, so
			// overwriting it is harmless.
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					// Blocks until data arrives; -1 means end of stream, and an IOException comes
					// when the link drops or cancel() closes the socket.
					int bytes = mInStream.read(buffer);
					if (bytes < 0) {
						break;
					}
					received(mThreadLink, mAssembler, buffer, bytes);
				} catch (IOException e) {
					break;
				}
			}
			// Reported only if this reader still belongs to the current link; after stop() nothing
			// is sent.
			setState(mThreadLink, STATE_NONE);
		}

		/**
		 * Runs on the caller's thread, not on this reader thread.
		 */
		void write(byte[] buffer) {
			try {
				mOutStream.write(buffer);
				mOutStream.flush();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			closeSocket(mSocket);
		}
	}

	/** GATT link: the characteristic that notifies carries the meter's frames in pieces. */
	private class LeCallback extends BluetoothGattCallback {
		private final int mCallbackLink;
		private final String mDeviceName;
		private final FrameAssembler mAssembler = new FrameAssembler();

		LeCallback(int link, String deviceName) {
			mCallbackLink = link;
			mDeviceName = deviceName;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// A link that is up is not yet usable, so it stays in the connecting state until
			// services are found.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
				setState(mCallbackLink, STATE_NONE);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattCharacteristic notifyCharacteristic = null;
			BluetoothGattCharacteristic writeCharacteristic = null;
			// Takes the first characteristic that notifies and the first that accepts writes, in
			// the order the services are listed; both may be the same characteristic.
			for (BluetoothGattService service : gatt.getServices()) {
				for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
					int properties = characteristic.getProperties();
					if (notifyCharacteristic == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						notifyCharacteristic = characteristic;
					}
					if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						writeCharacteristic = characteristic;
					}
				}
			}
			// Without both a notifying and a writable characteristic the meter cannot be used, so
			// the link is reported as ended.
			if (status != BluetoothGatt.GATT_SUCCESS || notifyCharacteristic == null || writeCharacteristic == null) {
				setState(mCallbackLink, STATE_NONE);
				return;
			}
			// The local switch only lets this client deliver notifications; the descriptor write
			// is what asks the meter to send them, and without the descriptor only the local
			// switch is set.
			gatt.setCharacteristicNotification(notifyCharacteristic, true);
			BluetoothGattDescriptor config = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
			if (config != null) {
				config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				// The descriptor write is queued and its result is not awaited before the link is
				// reported connected.
				gatt.writeDescriptor(config);
			}
			// The characteristic is stored only if this callback still belongs to the current
			// link, so a stale callback cannot set up a newer link.
			synchronized (EasyHealthBluetoothDataService.this) {
				if (mCallbackLink != mLink) {
					return;
				}
				mWriteCharacteristic = writeCharacteristic;
			}
			connected(mCallbackLink, mDeviceName);
		}

		/**
		 * Newer Android versions pass the notified bytes directly through this form.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			received(mCallbackLink, mAssembler, value, value.length);
		}

		/**
		 * Older Android versions call this form, which reads the bytes stored on the
		 * characteristic instead.
		 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			received(mCallbackLink, mAssembler, value, value.length);
		}
	}
}
