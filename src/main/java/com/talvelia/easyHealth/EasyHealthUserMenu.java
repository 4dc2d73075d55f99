/*
 * Shows the stored users, lets one be made the default and opens the detail screen to add or edit
 * a user. onCreate hides the views and calls queryUserRecord; onQueryResult then appends every
 * record, deleted or not, to userRecordList and shows only active ones in the list. A tap opens
 * the pop-up, whose result either stores the default user id in shared preferences and re-queries,
 * or opens the detail screen in edit mode. A new user reuses the first deleted record, so adding
 * is only possible when one exists. Since onQueryResult appends, userRecordList is cleared before
 * each re-query.
 */
package com.talvelia.easyHealth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EasyHealthUserMenu extends EasyHealthDBHelperActivity 
{
	private final static boolean D = true;
	
	//Log tag
	private static final String TAG = "EasyHealthUserMenu";
	
	//UI components
    ListView userListView = null;
    TextView noUserDataTextView = null;
    ImageView addUserImageView = null;
    
    //The activityResult types
    private static final int USER_DETAIL_RESULT = 1;
    private static final int USER_SELECTION_POPUP = 2;
    
    //Keys and values for the user detail activity
    public static final String USER_DETAIL_KEY = "userDetail";
    public static final String USER_DETAIL_VALUE_SAVE = "save";
    public static final String USER_DETAIL_VALUE_DELETE = "delete";
    public static final String USER_DETAIL_VALUE_CANCEL = "cancel";
    
    //Keys and values returned by the user selection pop-up activity
    public static final String USER_POPUP_KEY = "userPopUp";
    public static final String USER_POPUP_VALUE_MAKE_DEFAULT = "makeDefault";
    public static final String USER_POPUP_VALUE_VIEW = "view";
    
    //Record state
    ArrayList<UserRecord> userRecordList = null;
    /**
     * Index in userRecordList of the first record with a non-zero deleteFlag, or -1 when there is
     * none; that record's id is the slot handed to the detail screen for a new user.
     */
    int userRecordUpdateIndex = -1;
    /**
     * Index in userRecordList of the user last tapped in the list, read back when the pop-up
     * returns.
     */
    int userRecordViewIndex = -1;
    /**
     * Set once the empty-list case has opened the add screen, so later query results in this
     * activity do not open it again.
     */
    boolean detailopened=false;
	// Item click listener for showing user detail
    private AdapterView.OnItemClickListener userListItemClickListner=
    		new AdapterView.OnItemClickListener() 
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
	        // Cleared first so that a name with no match leaves no stale index for the pop-up
	        // result to use.
	        userRecordViewIndex = -1;

		    @SuppressWarnings("unchecked")
			HashMap<String,String> itemMap = 
					(HashMap<String,String>)parent.getItemAtPosition(position);
		    // The lookup goes by name, because the list shows only active users, so a row position
		    // need not equal an index in userRecordList. The first record with an equal userName
		    // wins.
		    String personName = itemMap.get("person_name");
		    if(personName != null)
		    {
			    int size = userRecordList.size();
			    for(int i = 0;i < size;i++)
			    {
			    	UserRecord userRecord = userRecordList.get(i);
			    	if(personName.equals(userRecord.userName))
			    	{
			    		userRecordViewIndex = i;
			    		
			    		Intent easyHealthUserPopUpIntent = 
			    					new Intent(getApplicationContext(),
			    							EasyHealthUserPopUp.class);
			    		startActivityForResult(easyHealthUserPopUpIntent, USER_SELECTION_POPUP);						    		
			    		break;
			    	}														
			    }
		    }
		}		
    };
    
    
	@Override
	protected void onCreate(Bundle savedInstanceData) 
	{
		super.onCreate(savedInstanceData);
		
        // Set the view layout
        setContentView(R.layout.user);
        
        // Initialization of components for back mechanism
        setBackAttributes();
        
        // Hide the components initially
        userListView = (ListView)this.findViewById(R.id.userlist);
        // All three views stay hidden until onQueryResult decides which of them the data calls
        // for.
        userListView.setVisibility(View.GONE);
        userListView.setScrollbarFadingEnabled(true);
        noUserDataTextView = (TextView)this.findViewById(R.id.noUserData);
        noUserDataTextView.setVisibility(View.GONE);  
        addUserImageView = (ImageView)this.findViewById(R.id.useradd);
        addUserImageView.setVisibility(View.GONE);
        // Must exist before the query is sent, since onQueryResult adds to it.
        userRecordList = new ArrayList<UserRecord>();
        
        //Get the user records from db
        queryUserRecord(true);

    	ImageView addUserImage = (ImageView)this.findViewById(R.id.useradd);
    	addUserImage.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View arg0) 
			{
			    //show blank user details
				if(userRecordUpdateIndex >= 0)
				{
					// Add mode still passes a record id: that of the first deleted record, which
					// the new user's data takes over.
					Intent easyHealthUserDetailIntent = 
								new Intent(getApplicationContext(),EasyHealthUserDetail.class);
					
					easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_TYPE_KEY, EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_ADD);				
					easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_RECORD_ID_KEY, 
							userRecordList.get(userRecordUpdateIndex).id);
					
					//Pass user name list
					int size = userRecordList.size();
					// Every record's name, deleted ones too, each followed by a comma; names "Ann"
					// and "Bob" give "Ann,Bob,".
					String userNameList = "";
					for(int i = 0;i < size;i++)
					{					
				    	UserRecord userRecord = userRecordList.get(i);
				    	userNameList += userRecord.userName;
				    	userNameList += ",";
					}
					easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_NAMELIST_KEY, userNameList);
					startActivityForResult(easyHealthUserDetailIntent, USER_DETAIL_RESULT);

				}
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
    	if (D)
    		Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) 
        {
	        case USER_DETAIL_RESULT:
	        	// Any saved, deleted or otherwise changed user is shown by rebuilding the whole
	        	// screen from a fresh query.
	        	if(resultCode == RESULT_OK)
	        	{
	        		//Reset the indexes
	        		userRecordUpdateIndex = -1;
	        		userRecordViewIndex = -1;
	        		
	        		//Reset the ui
	        		userListView = (ListView)this.findViewById(R.id.userlist);
	        		userListView.setVisibility(View.GONE);
        	        noUserDataTextView = (TextView)this.findViewById(R.id.noUserData);
        	        noUserDataTextView.setVisibility(View.GONE);  
        	        addUserImageView = (ImageView)this.findViewById(R.id.useradd);
        	        addUserImageView.setVisibility(View.GONE);
	        		// Without this clear, onQueryResult would add the new records after the old
	        		// ones and the indexes would be wrong.
	        		userRecordList.clear();	
	        		
	        		//Query the user records again
	        		queryUserRecord(true);
	        	}
	        	break;
	        	
	        case USER_SELECTION_POPUP:
	        	if (resultCode == RESULT_OK) 
	        	{
        	        String userPopUpValue = 
        	        	data.getStringExtra(USER_POPUP_KEY);
					// Only the make-default value takes this branch; the default is stored as the
					// viewed record's id and the fresh query redraws the default icon.
					if(userPopUpValue != null && userPopUpValue.equals(USER_POPUP_VALUE_MAKE_DEFAULT))
					{
						//Reset the ui
	        			userListView = (ListView)findViewById(R.id.userlist);
	    	        	userListView.setVisibility(View.GONE);
			    	    noUserDataTextView = (TextView)findViewById(R.id.noUserData);
			    	    noUserDataTextView.setVisibility(View.GONE);  
			    	    addUserImageView = (ImageView)findViewById(R.id.useradd);
			    	    addUserImageView.setVisibility(View.GONE);
			        		    	        
					    //Update shared preferences for default user
						EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), 
								EasyHealthCommonUtils.shDefaultUserIdKey, 
								userRecordList.get(userRecordViewIndex).id);
						
					    //Get the user records from db
						userRecordList.clear();
					    queryUserRecord(true);
					}
					else if(userRecordViewIndex >= 0) 
					{
						// Any other OK result, the view value or none at all, opens the tapped
						// user in edit mode, if a tap set an index.
						Intent easyHealthUserDetailIntent = 
								new Intent(getApplicationContext(),EasyHealthUserDetail.class);
						easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_TYPE_KEY, EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_EDIT);				
						easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_RECORD_ID_KEY, 
								userRecordList.get(userRecordViewIndex).id);
						
						//Pass user name list
						int size = userRecordList.size();
						// The edited user's own name is left out by id, so records Ann(1), Bob(2),
						// Cy(3) edited at Bob give "Ann,Cy,".
						String userNameList = "";
						for(int i = 0;i < size;i++) 
						{
							UserRecord userRecord = userRecordList.get(i);
							if(!userRecordList.get(userRecordViewIndex).id
									.equals(userRecord.id)) {
								userNameList += userRecord.userName;
								userNameList += ",";
							}
						}
						easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_NAMELIST_KEY, userNameList);
				    	startActivityForResult(easyHealthUserDetailIntent, USER_DETAIL_RESULT);

					}
	        	}
	        	break;
        }
    }

	@Override
	public void onQueryResult(int token, ArrayList<?> recordList) 
	{	    	
	    // With no records at all only the no-data text is shown; the add button stays hidden
	    // because there is no deleted record to reuse.
	    if ((recordList == null) || (recordList.isEmpty()))
	    {
	        //Make the visibilities
	        noUserDataTextView.setVisibility(View.VISIBLE);  	    			    				
	        return;
	    }   		
	    int size = recordList.size();		
	    int numValidRecords = 0;
	    int validRecordIndex = 0;
		// The stored default id is read once and compared against every record below.
		String defaultUserId = EasyHealthCommonUtils.shPreferenceGetData(
									getApplicationContext(),
									EasyHealthCommonUtils.shDefaultUserIdKey,
									EasyHealthCommonUtils.shDefaultUserIdVal);
		ListView userListView = (ListView)findViewById(R.id.userlist);						
		String[] listFrom = {"default_icon","person_name","next_option_icon"};
	    int[] listTo = {R.id.userlistdefaulticon,
	    				R.id.userlistpersonname, 
	    				R.id.userlistnextoptionicon};						
		List<HashMap<String,String>> listData =
				new ArrayList<HashMap<String,String>>();
		
		for(int index = 0;index < size;index++) 
		{
			UserRecord userRecord =	(UserRecord)recordList.get(index);
			
			//Maintain the list of all user records, irrespective of delete status
			userRecordList.add(userRecord);
			
			// Only records whose deleteFlag is 0 get a list row; the icon column holds a drawable
			// id as text for the SimpleAdapter.
			if(userRecord.deleteFlag == 0) 
			{
				//Collect all user records for the list view
				HashMap<String,String> map = new HashMap<String,String>();
				if(defaultUserId.equals(userRecord.id))
					map.put("default_icon", 
							Integer.toString(R.drawable.defaultuser));
				else
					map.put("default_icon", 
							Integer.toString(R.drawable.defaultuserblank));
				map.put("person_name", userRecord.userName);
				map.put("next_option_icon", 
						Integer.toString(R.drawable.nextoption));
				listData.add(map);
				numValidRecords++;
				// Holds the index of the last active record, which is the only one when the
				// single-user case below applies.
				validRecordIndex = index;
			} else {
				// The check keeps the first deleted record found, not the last.
				if(userRecordUpdateIndex < 0)
					userRecordUpdateIndex = index;
				
				// In case for some reason a deleted user was the default user, unset it
				if(defaultUserId.equals(userRecord.id))
					EasyHealthCommonUtils.shPreferenceSetData(
							getApplicationContext(),
							EasyHealthCommonUtils.shDefaultUserIdKey,EasyHealthCommonUtils.shDefaultUserIdVal);
			}
		}
		
		if(numValidRecords > 0)
		{
			//Make the visibilities
			userListView.setVisibility(View.VISIBLE);
			
			// In case only one user is present in the database, perform the necessary  
			// initial operations 
			if(listData != null && listData.size() == 1)
			{
				// Make it the default user
				UserRecord userRecord = (UserRecord)recordList.get(validRecordIndex);
				// A lone active user is made the default, and its row is rebuilt with the default
				// icon in case the stored default was different.
				EasyHealthCommonUtils.shPreferenceSetData(
						getApplicationContext(),
						EasyHealthCommonUtils.shDefaultUserIdKey,
						userRecord.id);
				
				// Update the name, icon and option icon
				HashMap<String,String> map = new HashMap<String,String>();
				// An empty userName falls back to the name already placed in the row.
				if(userRecord.userName.length() == 0) {
					map.put("person_name", listData.get(0).get("person_name"));
				} else {
					map.put("person_name", userRecord.userName);
				}
				map.put("default_icon", 
						Integer.toString(R.drawable.defaultuser));
				map.put("next_option_icon", 
						Integer.toString(R.drawable.nextoption));
				// The rebuilt row replaces row 0, the only row here.
				listData.remove(0);
				listData.add(0, map);
			}
			
			// Create and assign the adapter to list view
			SimpleAdapter adapter = 
					new SimpleAdapter(this,
							listData,
							R.layout.user_list_item,
							listFrom,listTo);
			// The adapter maps the three map keys to the three views of each list item.
			userListView.setAdapter(adapter);
		
			//Set the item click listener
			userListView.setOnItemClickListener(userListItemClickListner);			
		}
		else
		{
			//Make the visibilities
			noUserDataTextView.setVisibility(View.VISIBLE);
		}
		// Fewer active than total records means at least one deleted record exists to reuse; 4
		// records with 3 active shows the button.
		if(numValidRecords < size)
		{
			addUserImageView.setVisibility(View.VISIBLE);
		}
		
		//In case there are no user records, show user detail by default
		if(listData != null && listData.size() == 0){
			//show blank user details
			if(!detailopened){
				// Here every record is deleted, so the loop above has set userRecordUpdateIndex if
				// it was still -1, and the add screen opens with that record's id.
				Intent easyHealthUserDetailIntent = 
							new Intent(getApplicationContext(),EasyHealthUserDetail.class);
				
				easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_TYPE_KEY, EasyHealthUserDetail.USER_DETAIL_TYPE_VALUE_ADD);				
				easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_RECORD_ID_KEY, 
						userRecordList.get(userRecordUpdateIndex).id);

				//Pass user name list
				int recordSize = userRecordList.size();
				String userNameList = "";
				for(int i = 0;i < recordSize;i++)
				{					
			    	UserRecord userRecord = userRecordList.get(i);
			    	userNameList += userRecord.userName;
			    	userNameList += ",";
				}
				easyHealthUserDetailIntent.putExtra(EasyHealthUserDetail.USER_DETAIL_NAMELIST_KEY, userNameList);
	    		startActivityForResult(easyHealthUserDetailIntent, USER_DETAIL_RESULT);
	    		// Set right after the launch so the next query result does not reopen the screen.
	    		detailopened=true;
			}
		}
	}		
	/**
	 * The insert, delete and update callbacks do nothing, as this screen only sends queries.
	 */
	@Override
	public void onInsertResult(int token, boolean insertResult) {
		// Nothing to do here
		
	}
	@Override
	public void onDeleteResult(int token, boolean deleteResult) {
		// Nothing to do here
		
	}
	@Override
	public void onUpdateResult(int token, boolean updateResult) 
	{
		// Nothing to do here
		
	}	  
}
