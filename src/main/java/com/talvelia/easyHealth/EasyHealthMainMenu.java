/*
 * Acts as the home screen: each image tile launches another activity, and most tiles first pass
 * through openUserDetailActivity, which opens the user menu instead when the stored user count is
 * below one. On first launch the one-time tutorial is started for a result; when it returns, its
 * shown flag is saved in shared preferences and the user check runs. Settings and backup choices
 * come back through onActivityResult as string extras matched against the constants below, and
 * request codes tell the popups apart.
 */
package com.talvelia.easyHealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Main menu
 *
 */

public class EasyHealthMainMenu extends EasyHealthDBHelperActivity
{
	private static final boolean D = true;
	private static final String TAG = "EasyHealthMainMenu";
	/**
	 * Request codes that let onActivityResult tell which started activity is returning.
	 */
	private static final int SETTING_OPTION_RESULT = 1;
	private static final int ADD_RESULT_OPTION_RESULT = 2;
	private static final int DB_BACKUP_OPTION_RESULT = 3;
	private static final int DB_ONE_TIME_TUTORIAL_OPTION_RESULT = 4;
	/**
	 * Extra keys, and the string values that the settings and backup popups return under them.
	 */
	public static final String DB_BKUP_OPTION_KEY = "DBBkupOption";
	public static final String SETTING_OPTION_KEY = "settingOption";
	public static final String DB_BKUP_OPTION_VALUE_BKUP = "Backup";
	public static final String DB_BKUP_OPTION_VALUE_RESTORE = "Restore";
	public static final String SETTING_OPTION_VALUE_USER = "user";
	public static final String SETTING_OPTION_VALUE_UNIT = "unit";
	public static final String SETTING_OPTION_VALUE_SHOPPING = "shopping";
	public static final String SETTING_OPTION_VALUE_DB_BACKUP_RESTORE = "DBBkupRestore";
	
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		// Reads the stored flag, falling back to shOneTimeTutorialShownVal when none is saved.
		boolean oneTimeTutorialShown = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shOneTimeTutorialShownKey, EasyHealthCommonUtils.shOneTimeTutorialShownVal);
		if(oneTimeTutorialShown == false){
			Intent oneTimeTutorialIntent = new Intent(getApplicationContext(),EasyHealthOneTimeTutorial.class);
			// Here the user check runs only after the tutorial returns, in onActivityResult.
			startActivityForResult(oneTimeTutorialIntent, DB_ONE_TIME_TUTORIAL_OPTION_RESULT);
						
		}else{
			// The returned flag is not needed here; the call only opens the user menu, with a
			// toast, when no user exists.
			openUserDetailActivity(true);
		}

		ImageView dataListImage = (ImageView)findViewById(R.id.datalist);
		dataListImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Data list Image clicked");
            	
            	// A true result means the user menu was opened instead, so the launch is skipped.
            	// The list, graph and analysis tiles all open EasyHealthDataList, passing
            	// dataListOption 1, 2 or 3.
            	if(!openUserDetailActivity(true)){
            		Intent dataListIntent = new Intent(getApplicationContext(),EasyHealthDataList.class);
            		dataListIntent.putExtra("dataListOption", 1);
            		dataListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(dataListIntent);
            	}
            }
        });
		
		ImageView dataGraphImage = (ImageView)findViewById(R.id.datagraph);
		dataGraphImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Data graph Image clicked");
            	
            	if(!openUserDetailActivity(true)){
            		Intent dataListIntent = new Intent(getApplicationContext(),EasyHealthDataList.class);
            		dataListIntent.putExtra("dataListOption", 2);
            		dataListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(dataListIntent);
            	}
            }
        });
		
		ImageView dataAnalysisImage = (ImageView)findViewById(R.id.dataanalysis);
		dataAnalysisImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Data analysis Image clicked");
            	
            	if(!openUserDetailActivity(true)){
            		Intent dataListIntent = new Intent(getApplicationContext(),EasyHealthDataList.class);
            		dataListIntent.putExtra("dataListOption", 3);
            		dataListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		startActivity(dataListIntent);
            	}
            }
        });
		
		ImageView addResultImage = (ImageView)findViewById(R.id.addresult);
		addResultImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Add Result Image clicked");
            	if(!openUserDetailActivity(true)){
	            	Intent addResultIntent = new Intent(getApplicationContext(),EasyHealthAddResult.class);
	            	addResultIntent.putExtra(EasyHealthAddResult.IS_EDIT_KEY, false);
	            	// Started for a result under ADD_RESULT_OPTION_RESULT, which onActivityResult
	            	// handles only through its default branch.
	            	startActivityForResult(addResultIntent, ADD_RESULT_OPTION_RESULT);
            	}
            }
        });
		
		ImageView syncImage = (ImageView)findViewById(R.id.datasync);
		syncImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Sync Image clicked");
            	
            	if(!openUserDetailActivity(true)){
            		Intent syncIntent = new Intent(getApplicationContext(),EasyHealthSync.class);
	            	syncIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	startActivity(syncIntent);
            	}
            }
        });
		
		ImageView settingImage = (ImageView)findViewById(R.id.setting);
		settingImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	// The settings, reminder and instruction tiles need no existing user and skip the
            	// check.
            	Log.d(TAG, "Setting Image clicked");
            	Intent UserSettingPopUpIntent = new Intent(getApplicationContext(),EasyHealthSettingPopUp.class);
            	startActivityForResult(UserSettingPopUpIntent, SETTING_OPTION_RESULT);
            }
        });
		
		ImageView addReminderImage = (ImageView)findViewById(R.id.addreminder);
		addReminderImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Add reminder Image clicked");
            	Intent addReminderIntent = new Intent(getApplicationContext(),EasyHealthReminder.class);
            	addReminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(addReminderIntent);
            }
        });
		
		ImageView instructionImage = (ImageView)findViewById(R.id.instruction);
		instructionImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	Log.d(TAG, "Instruction Image clicked");
            	Intent instructionIntent = new Intent(getApplicationContext(),EasyHealthInstruction.class);
            	instructionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(instructionIntent);
            }
        });
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult "+resultCode);
		switch (requestCode)
		{
			// The settings popup returns one option string. User, unit and shopping open their
			// screens directly. Backup/restore first needs a user and then opens a second popup,
			// whose answer arrives as DB_BACKUP_OPTION_RESULT.
			case SETTING_OPTION_RESULT: {
				if(resultCode == RESULT_OK){
					String optionSelected = data.getStringExtra(SETTING_OPTION_KEY);
					if(SETTING_OPTION_VALUE_USER.equals(optionSelected)){
						Intent UserMenuIntent = new Intent(getApplicationContext(),EasyHealthUserMenu.class);
						UserMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(UserMenuIntent);
						break;
					}else if(SETTING_OPTION_VALUE_UNIT.equals(optionSelected)){
						Intent unitMenuIntent = new Intent(getApplicationContext(),EasyHealthUnit.class);
						unitMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(unitMenuIntent);
						break;
					}else if(SETTING_OPTION_VALUE_SHOPPING.equals(optionSelected)){
						Intent shoppingMenuIntent = new Intent(getApplicationContext(),EasyHealthShoppingMenu.class);
						shoppingMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(shoppingMenuIntent);
						break;
					}
					else if(SETTING_OPTION_VALUE_DB_BACKUP_RESTORE.equals(optionSelected)){
						// Same user check as the tiles; with no user the backup popup is not
						// shown.
						if(!openUserDetailActivity(true)){
						Intent easyHealthDBBkupPopUpIntent = new Intent(getApplicationContext(),EasyHealthDBBkupPopUp.class);
						startActivityForResult(easyHealthDBBkupPopUpIntent, DB_BACKUP_OPTION_RESULT);
						}
					}
				}
				break;
			}
			case DB_BACKUP_OPTION_RESULT: {
				if(resultCode == RESULT_OK){
					// Maps the popup's value onto the DBOptionType extra: "Backup" becomes "bkup"
					// and "Restore" becomes "restore". Any other value starts EasyHealthDBBkup
					// with no DBOptionType extra.
					String optionSelected = data.getStringExtra(DB_BKUP_OPTION_KEY);
					Intent easyHealthDBBkupIntent = new Intent(getApplicationContext(), EasyHealthDBBkup.class);
					easyHealthDBBkupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		if(DB_BKUP_OPTION_VALUE_BKUP.equals(optionSelected)){
            			easyHealthDBBkupIntent.putExtra("DBOptionType", "bkup");
            		}else if(DB_BKUP_OPTION_VALUE_RESTORE.equals(optionSelected)){
            			easyHealthDBBkupIntent.putExtra("DBOptionType", "restore");
            		}
	            	startActivity(easyHealthDBBkupIntent);
				}
				break;
			}
			case DB_ONE_TIME_TUTORIAL_OPTION_RESULT: {
				// resultCode is not checked: the tutorial only ever sets RESULT_CANCELED, so a
				// check for RESULT_OK would never save the flag. Once it is saved, onCreate goes
				// straight to the user check.
				EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shOneTimeTutorialShownKey, true);
				
				openUserDetailActivity(true);
				break;
			}
			default:
				break;
		}
		
	}
	
	/**
	 * Returns true when it has opened the user menu, and callers take that as a sign to skip their
	 * own launch. With a stored count of 0 it starts EasyHealthUserMenu and, if showToast is set,
	 * shows a toast; with a count of 2 it does nothing and returns false.
	 */
	public boolean openUserDetailActivity(boolean showToast){
		boolean userDetailActivityOpened = false;
		
		int numUser = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumUserKey, EasyHealthCommonUtils.shDefaultNumUserVal);
		if(numUser < 1){
				userDetailActivityOpened = true;
				Intent UserMenuIntent = new Intent(getApplicationContext(),EasyHealthUserMenu.class);
				UserMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(UserMenuIntent);
        		if(showToast){
        			EasyHealthCommonUtils.showToast(getApplicationContext(), "No User exists... create user to proceed");
        		}
		}
		return userDetailActivityOpened;
	}

	/**
	 * Database callbacks are empty; results arriving here are ignored.
	 */
	public void onQueryResult(int token, ArrayList<?> recordList) {
		
	}

	public void onInsertResult(int token, boolean isResultOK) {
		
	}

	public void onDeleteResult(int token, boolean isResultOK) {
		
	}

	public void onUpdateResult(int token, boolean isResultOK) {
		
	}
}
