/*
 * Pairs one raw input string with a status, one of the SYNC_RECORD_ codes, and its parsed
 * HealthRecord.
 */
package com.talvelia.easyHealth;

public class SyncHealthRecord {

	static final int SYNC_RECORD_NONE = 0;
	static final int SYNC_RECORD_NEW = 1;
	static final int SYNC_RECORD_DUPLICATE = 2;
	static final int SYNC_RECORD_SYNCED = 3;
	static final int SYNC_RECORD_INVALID_DATE = 4;
	static final int SYNC_RECORD_INVALID_VAL = 5;
	public boolean sync = false;
	
	public int status;
	public String rawData;
	public EasyHealthDBHelperActivity.HealthRecord healthRecord;
	SyncHealthRecord(String rawData, int status, EasyHealthDBHelperActivity.HealthRecord healthRecord) {
		super();
		this.status = status;
		// Copies the text into a new String; a null rawData throws NullPointerException.
		this.rawData = new String(rawData);
		this.healthRecord = healthRecord;
	}
	

}
