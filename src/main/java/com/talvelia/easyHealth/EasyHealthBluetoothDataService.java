package com.talvelia.easyHealth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

/**
 * Bluetooth link to a meter for EasyHealthSync.
 */
public class EasyHealthBluetoothDataService {
	private int mState = 0;

	public EasyHealthBluetoothDataService(Context context, Handler handler) {
	}

	public synchronized int getState() {
		return mState;
	}

	public void setLeDevice(boolean isLeDevice) {
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
	}

	public void write(byte[] out, int command) {
	}

	public synchronized void stop(boolean notify) {
	}
}
