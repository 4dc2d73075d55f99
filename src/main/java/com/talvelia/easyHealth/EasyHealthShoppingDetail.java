/*
 * Edits, creates or deletes one shopping record in a full-screen form, then finishes with
 * RESULT_OK on success and RESULT_CANCELED otherwise. The intent supplies the mode, the record id
 * and a comma-joined list of names to reject. In edit mode, onCreate queries the shopping record,
 * onQueryResult then queries the reminders, and only after both arrive does setClickListeners fill
 * the form and wire the buttons. In add mode the buttons are wired at once on an empty record.
 * Saving always calls updateShoppingRecord with the intent's id, and the delete and update
 * callbacks adjust a shopping count kept through EasyHealthCommonUtils.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * This class provides Shopping detail  functionality in EasyHealth.
 * It finds out details of selected Shopping from intent and populates
 * Shopping detail screen. User can do modification , deletion of 
 * Shopping existing selected Shopping.
 *
 */
public class EasyHealthShoppingDetail extends EasyHealthDBHelperActivity {
    private static final String TAG = "EasyHealthShoppingDetail";
    private static final boolean D = true;
    
    public static final String SHOPPING_DETAIL_TYPE_KEY = "ShoppingDetailType";
    public static final String SHOPPING_DETAIL_TYPE_VALUE_ADD = "add";
    public static final String SHOPPING_DETAIL_TYPE_VALUE_EDIT = "edit";    
    public static final String SHOPPING_DETAIL_RECORD_ID_KEY = "ShoppingDetailRecId";
    public static final String SHOPPING_DETAIL_RECORD_KEY = "ShoppingDetailRecord";
    public static final String SHOPPING_DETAIL_NAMELIST_KEY = "ShoppingDetailNameList";
    
    
    /**
     * Mode read from the intent; any value other than EDIT, null included, takes the add path in
     * onCreate, but only an exact ADD value fades the delete button and raises the count on
     * update.
     */
    String shoppingDetailIntentValue = null;

    /**
     * Id taken from the intent; saving and deleting always use it as the record id, even in add
     * mode.
     */
    private String shoppingRecordUpdateId = null;

    private ShoppingRecord shoppingRecord = null;
    /**
     * Names that the save check rejects, compared ignoring case.
     */
    private String[] shoppingNameList = null;
    
	private final int TRANSACTION_TYPE_NONE = 1;
	private final int TRANSACTION_TYPE_SAVE = 2;
	private final int TRANSACTION_TYPE_CANCEL = 3;
	private final int TRANSACTION_TYPE_DELETE = 4;
	
	/**
	 * Set by the save, cancel and delete clicks; onDeleteResult reads it to choose between
	 * deleting again and updating.
	 */
	private int transactionType = TRANSACTION_TYPE_NONE;

    String nameEditText = null;
    String addressEditText = null;
    String phoneNumEditText = null;
    String websiteEditText = null;
    
    int Year, Month, Day;

    /**
     * Reminders loaded in edit mode and used to block deleting an item that a reminder refers to;
     * the list stays empty in add mode.
     */
    ArrayList<ReminderRecord> reminderRecordList = null;
    
    /**
     * Called when the activity is first created. Sets up the views and
     * reads the shopping detail type, record id and name list from the intent.
     * 
     * @param savedInstanceState
     *            Bundle containing activity's previous state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Default result, so leaving through cancel, back or any failure path reports no change.
        setResult (Activity.RESULT_CANCELED);
        
        setContentView(R.layout.add_shopping);
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        reminderRecordList = new ArrayList<ReminderRecord>();
        
        // Get the intent and data in it
	    Bundle b = getIntent().getExtras();
        shoppingDetailIntentValue = b.getString(SHOPPING_DETAIL_TYPE_KEY);
        shoppingRecordUpdateId = b.getString(SHOPPING_DETAIL_RECORD_ID_KEY);
        // String.split drops trailing empty strings, so "Milk,Eggs," gives two names; an empty
        // string gives one empty name, which never matches because an empty title is rejected
        // first.
        shoppingNameList = b.getString(SHOPPING_DETAIL_NAMELIST_KEY).split(",");

        // finish() only requests the close; the code below still runs.
        if (shoppingRecordUpdateId == null) {
           finish();
        }

        if(shoppingDetailIntentValue != null && 
           SHOPPING_DETAIL_TYPE_VALUE_EDIT.equals(shoppingDetailIntentValue)) {
           // Listeners are wired later, from onQueryResult, once the record and its reminders have
           // loaded.
           queryShoppingRecord(shoppingRecordUpdateId);
        } else {
           // Add mode starts from an empty record and wires the buttons at once;
           // reminderRecordList stays empty.
           shoppingRecord = new ShoppingRecord();
           setClickListeners();
        }
    }
    
    /**
     * Runs once the screen's data is ready: directly in add mode, and from onQueryResult in edit
     * mode. Only edit mode prefills the four fields from shoppingRecord.
     */
    private void setClickListeners() {
        if (shoppingDetailIntentValue != null && 
            SHOPPING_DETAIL_TYPE_VALUE_EDIT.equals(shoppingDetailIntentValue)) {

        	EditText nameEditTextView = (EditText)findViewById(R.id.edittexttitle);
    	    nameEditTextView.setText(shoppingRecord.name);
    	    
    		EditText addressEditTextView = (EditText)findViewById(R.id.edittextaddress);
    	    addressEditTextView.setText(shoppingRecord.location);
    	    
    		EditText phoneNumEditTextView = (EditText)findViewById(R.id.edittextphonenum);
    	    phoneNumEditTextView.setText(shoppingRecord.phoneNumber);
    	    
    		EditText websiteEditTextView = (EditText)findViewById(R.id.edittextwebsite);
    	    websiteEditTextView.setText(shoppingRecord.website);
        }
        	
	    
	    ImageView saveImage = (ImageView)findViewById(R.id.save);
	    saveImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Set before validation, so it stays SAVE even when a check below rejects the
            	// input.
            	transactionType = TRANSACTION_TYPE_SAVE;
            	
            	EditText nameEditTextView = (EditText)findViewById(R.id.edittexttitle);
         	    nameEditText = nameEditTextView.getText().toString();
         	   // The checks run in order and stop at the first failure with a toast: title
         	   // present, at most 128 characters, no leading space, then not already in the name
         	   // list.
         	   if (TextUtils.isEmpty(nameEditText)) {
        		       EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Title can not be empty");
        		   	   return;
        		   
        	   }
         	   if (nameEditText.length() > 128) {
      		       EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Title can not exceed 128 characters");
      		   	   return;
         	   }
         	   if (nameEditText.charAt(0) == ' ') {
         		   EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Title can not begin with space");
                   return;
         	   }
         	   if (shoppingNameList != null) {
         		   int ShoppingListSize = shoppingNameList.length;
         		   for (int ShoppingIndex = 0; ShoppingIndex < ShoppingListSize; ShoppingIndex ++) {
         			   // Case is ignored, so with the list "Milk,Eggs" the title "milk" is
         			   // rejected.
         			   if (shoppingNameList[ShoppingIndex].equalsIgnoreCase(nameEditText)) {
                           EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping item already exists");
                           return;
         			   }
         		   }
         	   }
         	   
         	   EditText addressEditTextView = (EditText)findViewById(R.id.edittextaddress);
         	   addressEditText = addressEditTextView.getText().toString();
         	   // Address, phone and website may be empty; when they are not, none may start with a
         	   // space, and the address is also capped at 500 characters.
         	   if (addressEditText.length() > 500) {
         		   EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Address can not exceed 500 characters");
                   return;
         	   }
         	   if (addressEditText.length() > 0) {
         	       if (addressEditText.charAt(0) == ' ') {
         		       EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Address can not begin with space");
                       return;
         	       }         	       
         	   }
         	   

         	   EditText phoneNumEditTextView = (EditText)findViewById(R.id.edittextphonenum);
         	   phoneNumEditText = phoneNumEditTextView.getText().toString();
         	   if (phoneNumEditText.length() > 0) {
         	       if (phoneNumEditText.charAt(0) == ' ') {
                       EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Phone number can not begin with space");
                          return;
         	       }         	       
         	   }
         	   
         	   
         	   EditText websiteEditTextView = (EditText)findViewById(R.id.edittextwebsite);
         	   websiteEditText = websiteEditTextView.getText().toString();
         	   if (websiteEditText.length() > 0) {
         	       if (websiteEditText.charAt(0) == ' ') {
         		       EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Website address can not begin with space");
         		       return;
         	       }         	       
         	   }
         	    

           	   // Add and edit both save through updateShoppingRecord with the intent's id;
           	   // onUpdateResult then finishes the screen.
           	   shoppingRecord.id = shoppingRecordUpdateId;
           	   shoppingRecord.name = nameEditText;
         	   shoppingRecord.location = addressEditText;
       	       shoppingRecord.phoneNumber = phoneNumEditText;
        	   shoppingRecord.website = websiteEditText;

            	updateShoppingRecord(shoppingRecord);
    	    }
        });


	    ImageView cancelImage = (ImageView)findViewById(R.id.cancel);
	    cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The result stays RESULT_CANCELED as set in onCreate.
            	transactionType = TRANSACTION_TYPE_CANCEL;
            	finish();
            	}
	    	
        });
	    // In ADD mode the delete button is only faded and gets no listener, so tapping it does
	    // nothing.
	    if (shoppingDetailIntentValue != null && 
	    	SHOPPING_DETAIL_TYPE_VALUE_ADD.equals(shoppingDetailIntentValue)) { 	
			Resources res = getResources();
		    ImageView deleteImage = (ImageView)findViewById(R.id.delete);
		    deleteImage.setBackgroundColor(res.getColor(R.color.mainmenuitemfadedbkgd));
	
		    Drawable deleteFadedImageDrawable = res.getDrawable(R.drawable.deletefaded);
		    deleteImage.setImageDrawable(deleteFadedImageDrawable);
	    } else {
		    ImageView deleteImage = (ImageView)findViewById(R.id.delete);
		    deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
			    transactionType = TRANSACTION_TYPE_DELETE;
			    // Refuses the delete if any loaded reminder's shoppingItemId equals this record's
			    // id; this relies on onQueryResult having filled the list before the listeners
			    // were wired.
			    int reminderRecordSize = reminderRecordList.size();
				for(int reminderRecordIndex = 0; reminderRecordIndex < reminderRecordSize; reminderRecordIndex ++) {
					ReminderRecord reminderRecord = reminderRecordList.get(reminderRecordIndex);
					if (reminderRecord.shoppingItemId.equals(shoppingRecordUpdateId)) {
                        EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping item can not be deleted" +
                        		" as it is associated with reminder");
						return;
					}
				}
                shoppingRecord.id = shoppingRecordUpdateId;
                deleteShoppingRecord(shoppingRecord);
	    	   }
            });
	    }
    }
    
    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    
    @Override
    public void onQueryResult(int token, ArrayList<?> recordList) {
    	// Token 4 is the shopping record query; anything else is the reminder query
    	if (token == TOKEN_DB_QUERY_SHOPPING_RECORD) {
			// Exactly one record is expected; zero, several or a null entry closes the screen with
			// the default result.
			if (recordList != null && recordList.size() == 1) {
				shoppingRecord = (ShoppingRecord)recordList.get(0);
				if(shoppingRecord == null) {
					finish();
				} else {
				    // Reminders are fetched next; their result arrives in the other branch below,
				    // which wires the buttons.
				    queryReminderRecord();
				}
			} else {
				finish();
			}
    	} else  {
    		// Appends every returned reminder; a null or empty result still wires the buttons, and
    		// nothing then blocks deletion.
    		if (recordList != null && recordList.size() > 0) {
    		   int reminderRecordSize = recordList.size();
    		   for(int reminderRecordIndex = 0; reminderRecordIndex < reminderRecordSize; reminderRecordIndex ++) {
    			   ReminderRecord reminderRecord = (ReminderRecord)recordList.get(reminderRecordIndex);
				   reminderRecordList.add(reminderRecord);
    		   }
    		}
    		setClickListeners();
    	}
    }

	@Override
	public void onInsertResult(int token, boolean isResultOK) {
		// Only success sets RESULT_OK; the screen closes either way.
		if (isResultOK) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

	@Override
	public void onDeleteResult(int token, boolean isResultOK) {
		if (isResultOK) {
			// A successful shopping delete lowers the stored count by one, so 5 becomes 4, and
			// then closes with RESULT_OK.
			if (token == TOKEN_DB_DELETE_SHOPPING_RECORD) {
				   EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Data Deleted successfully");
				   int NumShopping = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumShoppingKey, EasyHealthCommonUtils.shDefaultNumShoppingVal);
				   EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumShoppingKey, --NumShopping);
				   setResult(Activity.RESULT_OK);
				   finish();
			} else {
				// Success for any other delete token leads to a follow-up call: another shopping
				// delete when the user chose delete, otherwise an update carrying the title from
				// the last save.
				if (transactionType == TRANSACTION_TYPE_DELETE) {
					deleteShoppingRecord(shoppingRecord);
				} else {
					shoppingRecord.name = nameEditText;
					
					updateShoppingRecord(shoppingRecord);
				}
			}
        } else {
		    // A failed delete closes without setting a result, so the caller sees RESULT_CANCELED.
		    EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Data Deletion failure");
		    finish();
        }

	}

	@Override
	public void onUpdateResult(int token, boolean isResultOK) {
		if (isResultOK) {
			EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Record Updated successfully");
			// num_shopping goes up by one only when a new shopping item was added, not on edit.
			int NumShopping = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shNumShoppingKey, EasyHealthCommonUtils.shDefaultNumShoppingVal);
			// For example, a count of 3 becomes 4 after an add; any other mode leaves it as it is.
			if(SHOPPING_DETAIL_TYPE_VALUE_ADD.equals(shoppingDetailIntentValue))
				EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.shNumShoppingKey, ++NumShopping);
			setResult(Activity.RESULT_OK);
        } else {
		    // Failure keeps RESULT_CANCELED; finish runs in both cases.
		    EasyHealthCommonUtils.showToast(getApplicationContext(), "Shopping Record Update failure");
        }
		finish();

	}
}
