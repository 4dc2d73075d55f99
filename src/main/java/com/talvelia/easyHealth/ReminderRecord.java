/*
 * Holds one reminder row in public fields. The full constructor copies each of its twelve
 * arguments as given, and the no-argument constructor sets a few defaults.
 */
package com.talvelia.easyHealth;

public class ReminderRecord {
	public String id;
	public int reminder;
	public String name;
	public int deleteFlag;
	public int onOffFlag;
	public int reminderCategory;
	public int reminderType;
	public String shoppingItemId;
	public int reminderToken;
    public long reminderTime;
    public long creationDate;
    public long modificationDate;
	
	public ReminderRecord(String id, int reminder, String name, int deleteFlag,
			int onOffFlag, int reminderCategory, int reminderType, String shoppingItemId,
			int reminderToken, long reminderTime, long creationDate, long modificationDate) {
		super();
		this.id = id;
		this.reminder = reminder;
		this.name = name;
		this.deleteFlag = deleteFlag;
		this.onOffFlag = onOffFlag;
		this.reminderCategory = reminderCategory;
		this.reminderType = reminderType;
		this.shoppingItemId = shoppingItemId;
		this.reminderToken = reminderToken;
		this.reminderTime = reminderTime;
		this.creationDate = creationDate;
		this.modificationDate = modificationDate;
	}
	/**
	 * Sets onOffFlag and deleteFlag to 0 and shoppingItemId to "-1". By Java defaults the other
	 * numbers start at 0, and id and name start at null.
	 */
	public ReminderRecord() {
		super();
		this.onOffFlag = 0;
		this.shoppingItemId = "-1";
		this.deleteFlag = 0;
	}
}
