package com.talvelia.easyHealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * This Activity appears as a dialog. It lists any paired devices and devices
 * detected in the area after discovery. When a device is chosen by the user,
 * the MAC address of the device is sent back to the parent Activity in the
 * result Intent.
 */
public class EasyHealthBluetoothDeviceListActivity extends
		EasyHealthDBHelperActivity {

	private static final String TAG = "DeviceListActivity";
	private static final boolean D = true;

	/** Return Intent extra */
	public static String EXTRA_DEVICE_NAME = "device_name";
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static String EXTRA_DEVICE_TYPE = "device_type";

	// keep track whether there is any device list refresh in progress
	private boolean deviceListLoadInProgress = false;
	private ProgressDialog bluetoothDialog;

	// Member fields
	private BluetoothAdapter mBtAdapter;
	private SimpleAdapter mPairedDevicesArrayAdapter;
	private SimpleAdapter mNewDevicesArrayAdapter;

	private List<HashMap<String, String>> pairedListData;
	private List<HashMap<String, String>> newListData;

	// Android API level (device type is only available from API 18)
	private int androidApi;

	/**
	 * getType() exists only from API 18, and it is called only when androidApi is at least 18, so
	 * the lint warning for newer APIs is suppressed here.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetoothDialog = new ProgressDialog(this);

		// Setup the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView; Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.bt_device_list);
		getWindow().setLayout(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);

		// Set result CANCELED incase the user backs out
		setResult(Activity.RESULT_CANCELED);

		// record android version code
		androidApi = android.os.Build.VERSION.SDK_INT;

		// Initialize the button to perform device discovery
		TextView scanButton = (TextView) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
				// The scan button is hidden after the first tap, so this screen normally runs
				// discovery once.
				v.setVisibility(View.GONE);
			}
		});

		// Initialize array adapters.
		String[] from = new String[] { "device_name", "device_address" };
		int[] to = new int[] { R.id.devicename, R.id.deviceaddress };
		pairedListData = new ArrayList<HashMap<String, String>>();
		newListData = new ArrayList<HashMap<String, String>>();
		mPairedDevicesArrayAdapter = new SimpleAdapter(this, pairedListData,
				R.layout.device_name, from, to);
		mNewDevicesArrayAdapter = new SimpleAdapter(this, newListData,
				R.layout.device_name, from, to);

		// Find and set up the ListView for paired devices
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(mPairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered under two filters. The single unregisterReceiver call in
		// onDestroy removes both registrations.
		this.registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);

		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

		// If there are paired devices, add each one to the ArrayAdapter
		findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
		// When nothing is paired, a placeholder row is shown instead. Its address text is not 17
		// characters long, so tapping it does nothing.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				HashMap<String, String> thisHash = new HashMap<String, String>();
				String deviceName = device.getName();
				String deviceAddress = device.getAddress();
				if (!TextUtils.isEmpty(deviceName)) {
					thisHash.put("device_name", deviceName);
				} else {
					thisHash.put("device_name", "<No name>");
				}
				thisHash.put("device_address", deviceAddress);
				// API below 18
				if (androidApi < 18) {
					// record type unknown: -1
					thisHash.put("device_type", Integer.toString(-1));
				} else {
					// Values are strings because SimpleAdapter rows are String maps. The click
					// listener parses this back to an int.
					thisHash.put("device_type", Integer.toString(device
							.getType()));
				}
				pairedListData.add(thisHash);
			}
			mPairedDevicesArrayAdapter.notifyDataSetChanged();
		} else {
			String noDevices = getResources().getText(R.string.none_paired)
					.toString();
			HashMap<String, String> thisHash = new HashMap<String, String>();
			thisHash.put("device_name", noDevices);
			thisHash.put("device_address", "Please pair the device");
			pairedListData.add(thisHash);
			mPairedDevicesArrayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
	}

	/**
	 * The dialog is dismissed whenever the screen pauses. onResume shows it again if discovery has
	 * not finished.
	 */
	@Override
	protected void onPause() {
		// dismiss the dialog
		dismissProgressDialog();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (deviceListLoadInProgress) {
			showProgressDialog();
		}
		super.onResume();
	}

	@Override
	public void showProgressDialog() {
		bluetoothDialog.setMessage("Scanning for devices...");
		// The dialog cannot be cancelled by the user. It closes only on ACTION_DISCOVERY_FINISHED
		// or onPause.
		bluetoothDialog.setCancelable(false);
		bluetoothDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		// check if dialog is showing and dismiss it
		if (bluetoothDialog.isShowing()) {
			bluetoothDialog.dismiss();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// use a 32-bit window format
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		if (D) {
			Log.d(TAG, "doDiscovery()");
		}

		// Show the new devices title and list
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		findViewById(R.id.new_devices).setVisibility(View.VISIBLE);

		// If we're already discovering, stop it
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		if (mBtAdapter.startDiscovery()) {
			// record down that refresh is in progress
			deviceListLoadInProgress = true;
			// show the progress dialog
			showProgressDialog();
		} else {
			// startDiscovery returned false, so no scan is running. No finish broadcast will
			// arrive, and the placeholder row is added here instead.
			String noDevices = getResources().getText(R.string.none_found)
					.toString();
			HashMap<String, String> thisHash = new HashMap<String, String>();
			thisHash.put("device_name", noDevices);
			thisHash.put("device_address", "Please make the device discoverable");
			newListData.add(thisHash);
			mNewDevicesArrayAdapter.notifyDataSetChanged();
		}
	}

	// The on-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Cancel discovery because it's costly and we're about to connect
			mBtAdapter.cancelDiscovery();
			// Rows use the same keys as the from array. Placeholder rows have no device_type, so
			// deviceType stays -1 for them.
			HashMap<String, String> item = (HashMap<String, String>) av
					.getItemAtPosition(position);

			String name = item.get("device_name");
			String address = item.get("device_address");
			// read device type
			int deviceType = -1;
			if (item.get("device_type") != null) {
				deviceType = Integer.parseInt(item.get("device_type"));
			}

			Log.d("TAG", "Bluetooth device address: " + address);
			// only accept entries holding a MAC address
			if (!TextUtils.isEmpty(address) && address.length() == 17) {
				// Create the result Intent and include the MAC address
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_NAME, name);
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				// The type is sent as an int: -1 when it is unknown or the API is below 18,
				// otherwise the value from getType().
				intent.putExtra(EXTRA_DEVICE_TYPE, deviceType);

				// Set result and finish this Activity
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	};

	// The BroadcastReceiver that listens for discovered devices and
	// dismisses the progress dialog when discovery is finished
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		// getType() is guarded by the androidApi check, the same as in onCreate.
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// If it's already paired, skip it, because it's been listed
				// already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					HashMap<String, String> thisHash = new HashMap<String, String>();
					String deviceName = device.getName();
					String deviceAddress = device.getAddress();
					if (!TextUtils.isEmpty(deviceName)) {
						thisHash.put("device_name", deviceName);
					} else {
						thisHash.put("device_name", "<No name>");
					}
					thisHash.put("device_address", deviceAddress);
					// API below 18
					if (androidApi < 18) {
						// record type unknown: -1
						thisHash.put("device_type", Integer.toString(-1));
					} else {
						thisHash.put("device_type", Integer.toString(device
								.getType()));
					}

					// check for duplicate entry
					int listSize = newListData.size();
					int i;
					for (i = 0; i < listSize; i++) {
						HashMap<String, String> listHashEntry = newListData
								.get(i);
						// check if any existing entry has the same data
						if (listHashEntry.equals(thisHash)) {
							break;
						}
					}
					// no duplicate found, add new data
					if (i == listSize) {
						newListData.add(thisHash);
						mNewDevicesArrayAdapter.notifyDataSetChanged();
					}
				}
				// When discovery is finished, dismiss the progress dialog
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// record down that refresh check is done
				deviceListLoadInProgress = false;
				// dismiss dialod display
				dismissProgressDialog();
				// getCount includes placeholder rows. If startDiscovery failed earlier and added
				// one, no second placeholder is added. The list is never cleared between scans.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					String noDevices = getResources()
							.getText(R.string.none_found).toString();
					HashMap<String, String> thisHash = new HashMap<String, String>();
					thisHash.put("device_name", noDevices);
					thisHash.put("device_address",
							"Please make the device discoverable");
					newListData.add(thisHash);
					mNewDevicesArrayAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * This screen issues no database requests, so these result callbacks do nothing.
	 */
	@Override
	public void onQueryResult(int token, ArrayList<?> recordList) {

	}

	@Override
	public void onInsertResult(int token, boolean isResultOK) {

	}

	@Override
	public void onDeleteResult(int token, boolean isResultOK) {

	}

	@Override
	public void onUpdateResult(int token, boolean isResultOK) {

	}
}
