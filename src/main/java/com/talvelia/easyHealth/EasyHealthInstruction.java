/*
 * Shows step-by-step instruction pictures for the app itself and for three meter types, driven by
 * two spinners and by swipe gestures. Choosing a meter refills the mode spinner's list through
 * setModeListData and restarts at the first picture, while choosing a mode restarts only that
 * mode's sequence. showInstructionImage picks one of four per-meter methods from the selected
 * meter name. Each of those methods moves the shared instructionImgIndex, keeps it within the
 * mode's picture count, loads the matching drawable and caption, and updates the "(n of m)"
 * counter. Left and right flings step forward and back, and a long press opens the full-screen
 * view.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own spinner listener and as the gesture listener given to the GestureDetector, so
 * both spinners and all touch callbacks land on this one instance and share its fields.
 */
public class EasyHealthInstruction extends Activity implements OnItemSelectedListener, OnGestureListener
{
	/**
	 * Log tag used by every Log call in this activity.
	 */
	private static final String TAG = "EasyHealthInstruction";
	/**
	 * Guards every debug log block; setting it to false skips all of those Log calls.
	 */
	private static final boolean D = true;
	/**
	 * Each adapter is built over the matching list below, so the lists are changed in place and
	 * followed by notifyDataSetChanged for the spinner to show new entries.
	 */
	ArrayAdapter<String> optionListSpinnerAdapter = null;
	ArrayAdapter<String> modeListSpinnerAdapter = null;
	List<String> optionList = null;
	List<String> modeList = null;
	
	/**
	 * Positions of the current spinner choices, -1 until onCreate sets both to 0; they index
	 * optionList and modeList directly, so they must stay below those lists' sizes.
	 */
	int optionListSelectedItemPos = -1;
	int modeListSelectedItemPos = -1;
	
	/**
	 * Meter names shown in the first spinner; showInstructionImage compares the selected entry
	 * against these exact strings to choose a rendering method.
	 */
	private final String APP_INTRO_STRING = "App Intro";
	private final String BPGC_METER_STRING = "BPGC";
	private final String GCU_METER_STRING = "GCU";
	private final String GCHB_METER_STRING = "GCHb";
	
	/**
	 * App Intro mode names; setModeListData adds them and showAppIntroInstructionImage matches
	 * them with equals, so both places rely on these same constants.
	 */
	private final String APP_INTRO_H_PAGE_STRING = "Home Page";
	private final String APP_INTRO_RESULTS_STRING = "Results";
	private final String APP_INTRO_GRAPH_STRING = "Graph";
	
	/**
	 * Positions of the four names in OPTION_STRING; setModeListData compares the meter spinner
	 * position against them, so their order must match the array.
	 */
	private final int APP_INTRO_INDEX = 0;
	private final int BPGC_METER_INDEX = 1;
	private final int GCU_METER_INDEX = 2;
	private final int GCHB_METER_INDEX = 3;
	
	/**
	 * onCreate copies the first MAX_OPTIONS entries of this array, so MAX_OPTIONS must not exceed
	 * its length of four.
	 */
	private final String OPTION_STRING[] = {APP_INTRO_STRING, BPGC_METER_STRING, GCU_METER_STRING, GCHB_METER_STRING};
	private final int MAX_OPTIONS = 4;
	private final int MAX_MODE_OPTIONS = 5;
	
	/**
	 * Picture counts per mode; each must equal the number of cases in the matching switch, because
	 * stepping forward stops at count minus one and the counter shows count as the total. For
	 * example Home Page has 3, so indexes 0 to 2 map to introhomepage1 to introhomepage3. The
	 * glucose count is used by all three meters and the plain cholesterol count by GCU and GCHb,
	 * while BPGC cholesterol has its own count of 9.
	 */
	private int MAX_APP_INTRO_H_PAGE_INSTRUCTION_IMG = 3;
	private int MAX_APP_INTRO_RESULTS_INSTRUCTION_IMG = 1;
	private int MAX_APP_INTRO_GRAPH_INSTRUCTION_IMG = 2;
	private int MAX_BP_INSTRUCTION_IMG = 6;
	private int MAX_GLUCOSE_INSTRUCTION_IMG = 8;
	private int MAX_CHOLESTEROL_INSTRUCTION_IMG = 8;
	private int MAX_BPGC_CHOLESTEROL_INSTRUCTION_IMG = 9;
	private int MAX_HEMOGLOBIN_INSTRUCTION_IMG = 8;
	private int MAX_URIC_ACID_INSTRUCTION_IMG = 8;
	
	/**
	 * Zero-based position in the current mode's sequence, shared by all four show methods; every
	 * meter or mode change resets it to 0 through SHOW_IMG_FRM_START.
	 */
	private int instructionImgIndex = 0;
	
	/**
	 * Step requests passed to the show methods; only SHOW_IMG_FRM_START and SHOW_NEXT_IMG are
	 * tested, and any other value is handled as a step back.
	 */
	private final int SHOW_IMG_FRM_START = 0;
	private final int SHOW_NEXT_IMG = 1;
	private final int SHOW_PREVIOUS_IMG = 2;
	private final int SHOW_END_IMG = 3;
	
	/**
	 * Link opened when the caption is tapped; it is null until an introduction picture with its
	 * caption is shown, and until then taps on the caption do nothing.
	 */
	private String onClickURL = null;
	
	/**
	 * Created in onCreate with this activity as listener; both the picture's touch listener and
	 * onTouchEvent feed it events.
	 */
	GestureDetector gestureScanner;
	
	/**
	 * Swipe thresholds tested in onFling: travel along the axis in pixels and fling speed in
	 * pixels per second, both of which must be exceeded.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	
	
	/**
	 * HTML captions for each meter's first picture, parsed with Html.fromHtml; the blue underlined
	 * part is the visible cue that tapping the caption opens onClickURL.
	 */
	final String GCHBIntroductionImgText = "<font color=#000000>The EasyTouch GCHb is for monitoring your blood glucose, cholesterol and hemoglobin.</br>Results can easily be synched with the EasyTouch Health Application.</font>" 
		   + "<font color=#0000ff><br/><b><u>Read more</u></b></font>";
	/**
	 * Plain captions; the number in each name is the one-based picture it goes with, so
	 * GlucoseImg4Text is shown at index 3, and pictures with no field here show no caption.
	 */
	final String GlucoseImg4Text = "Insert the code key when you open a new vial of test strips";
	final String GlucoseImg5Text = "Insert the test strip into the test strip slot";
	final String GlucoseImg7Text = "Fill the targeting zone completely";
	final String GlucoseImg8Text = "Properly dispose of used test strips and lancets";
	final String Cholesterol3Text = "Set the depth to 5 for cholesterol tests";
	final String Cholesterol4Text = "Insert the code key when you open a new vial of test strips";
	final String Cholesterol5Text = "Insert the test strip into the test strip slot";
	final String Cholesterol7Text = "Fill the targeting zone completely";
	final String Cholesterol8Text = "Properly dispose of used test strips and lancets";
	final String Hemoglobin4Text = "Insert the code key when you open a new vial of test strips";
	final String Hemoglobin5Text = "Insert the test strip into the test strip slot";
	final String Hemoglobin7Text = "Fill the targeting zone completely";
	final String Hemoglobin8Text = "Properly dispose of used test strips and lancets";
	final String BPGCIntroductionImgText = "<font color=#000000>The EasyTouch BPGC is for monitoring your blood pressure, glucose and cholesterol.</br>Results can easily be synched with the EasyTouch Health Application.</font>" 
		   + "<font color=#0000ff><br/><b><u>Read more</u></b></font>";
	/**
	 * Captions for pictures 2 to 5 of the BPGC BP mode; picture 1 uses the BPGC introduction and
	 * picture 6 has no caption.
	 */
	final String BPImg2Text = "Slide the cuff onto your upper arm";
	final String BPImg3Text = "Pull the flap tight and connect the hook-and-loop fasteners";
	final String BPImg4Text = "Make sure the tube is not kinked";
	final String BPImg5Text = "Press start and do not move during the measurement";

	/**
	 * BPGC captions; the BPGC cholesterol sequence runs to nine pictures, so its last captions are
	 * numbered 8 and 9, and picture 7 has none.
	 */
	final String BPGCGlucoseImg4Text = "Insert the code key when you open a new vial of test strips";
	final String BPGCGlucoseImg5Text = "Insert the test strip into the strip slot";
	final String BPGCGlucoseImg7Text = "Fill the targeting zone completely";
	final String BPGCGlucoseImg8Text = "Properly dispose of used test strips and lancets";
	final String BPGCCholesterol3Text = "Set the depth to 5 for cholesterol tests";
	final String BPGCCholesterol4Text = "Insert the code key when you open a new vial of test strips";
	final String BPGCCholesterol5Text = "Insert the test strip into the test strip slot";
	final String BPGCCholesterol8Text = "Be sure to fill the targeting zone with enough blood";
	final String BPGCCholesterol9Text = "Properly dispose of used test strips and lancets";
	final String GCUIntroductionImgText = "<font color=#000000>The EasyTouch GCU is for monitoring your blood glucose, cholesterol and uric acid.</br>Results can easily be synched with the EasyTouch Health Application.</font>" 
		   + "<font color=#0000ff><br/><b><u>Read more</u></b></font>";
	/**
	 * GCU captions, shown with the same glucose and cholesterol drawables that GCHb uses.
	 */
	final String GCUGlucoseImg4Text = "Insert the code key when you open a new vial of test strips";
	final String GCUGlucoseImg5Text = "Insert the test strip into the test strip slot";
	final String GCUGlucoseImg7Text = "Fill the targeting zone completely";
	final String GCUGlucoseImg8Text = "Properly dispose of used test strips and lancets";
	final String GCUCholesterol3Text = "Set the depth to 5 for cholesterol tests";
	final String GCUCholesterol4Text = "Insert the code key when you open a new vial of test strips";
	final String GCUCholesterol5Text = "Insert the test strip into the test strip slot";
	final String GCUCholesterol7Text = "Fill the targeting zone completely";
	final String GCUCholesterol8Text = "Properly dispose of used test strips and lancets";
	final String GCUUricAcid4Text = "Insert the code key when you open a new vial of test strips";
	final String GCUUricAcid5Text = "Insert the test strip into the test strip slot";
	final String GCUUricAcid7Text = "Fill the targeting zone completely";
	final String GCUUricAcid8Text = "Properly dispose of used test strips and lancets";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		setContentView(R.layout.instruction);
		// Stretches the window to the full screen width and height.
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		optionList = new ArrayList<String>();
		modeList = new ArrayList<String>();
		
		for (int i = 0; i < MAX_OPTIONS; ++i) {
			optionList.add(OPTION_STRING[i]);
		}
		
        Spinner optionListSpinner = (Spinner) findViewById(R.id.selectmeterspinner);
		// The adapter keeps optionList as its data, using spinner_item for the closed spinner and
		// the platform layout for the drop-down rows.
		optionListSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, optionList);
		optionListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        optionListSpinner.setAdapter(optionListSpinnerAdapter);
        // This activity receives the selection; onItemSelected tells the two spinners apart by
        // view id.
        optionListSpinner.setOnItemSelectedListener(this);
        
        // Starts on App Intro, position 0, before the mode list is built from it.
        optionListSelectedItemPos = 0;
        
        Spinner modeListSpinner = (Spinner) findViewById(R.id.selectmodespinner);
		// Built over modeList while it is still empty; setModeListData fills it a few lines later.
		modeListSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, modeList);
		modeListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        modeListSpinner.setAdapter(modeListSpinnerAdapter);
        modeListSpinner.setOnItemSelectedListener(this);
        
        modeListSelectedItemPos = 0;
        
        // Fills the modes for the starting meter and resets the mode position, which
        // showInstructionImage needs before it reads modeList.
        setModeListData(optionListSelectedItemPos);
        
        // Draws the first picture so the screen shows content before any selection is made.
        showInstructionImage(SHOW_IMG_FRM_START);
        
        // The activity itself is the OnGestureListener, so flings and long presses reach onFling
        // and onLongPress below.
        gestureScanner = new GestureDetector(this);
        
        TouchImageView img = (TouchImageView) findViewById(R.id.instructionimg); 
        // Passes a maximum zoom of 4 to the picture view.
        img.setMaxZoom(4f);
        // Each touch on the picture goes to the gesture detector first; when it returns false, as
        // on the first press since onDown returns false, Android still passes the event to the
        // image view's own handling.
        img.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event)
            {
        		return gestureScanner.onTouchEvent(event);
            }
        });
        
        TextView instructionImgTextView = (TextView)findViewById(R.id.instructionimgtext);
        // Tapping the caption opens the link last stored in onClickURL through
        // EasyHealthCommonUtils.OpenWebsite; while no link is stored the tap is ignored.
        instructionImgTextView.setOnClickListener(new View.OnClickListener()
        {
        	@Override
            public void onClick(View v)
        	{
        		if (onClickURL != null) {
        			EasyHealthCommonUtils.OpenWebsite(getApplicationContext(), onClickURL);
        		}
        	}
        });
	}
    
    /**
     * Chooses the rendering method by comparing the selected meter name with the name constants;
     * any name other than App Intro, BPGC or GCU, GCHb included, goes to the GCHb method, and the
     * step request is passed on unchanged.
     */
    public void showInstructionImage(int showImgId)
    {
       
        if (optionList.get(optionListSelectedItemPos).equals(APP_INTRO_STRING) == true) {
         	if (D) {
                	Log.v(TAG, APP_INTRO_STRING);
                }
         	
         	// App Intro instruction screen rendering
         	showAppIntroInstructionImage(showImgId);
        }
        else if (optionList.get(optionListSelectedItemPos).equals(BPGC_METER_STRING) == true) {
        	// BPGC instruction screen rendering
         	if (D) {
                	Log.v(TAG, "BPGC instruction screen rendering");
         	}
         	showBPGCInstructionImage(showImgId);
        }
        else if (optionList.get(optionListSelectedItemPos).equals(GCU_METER_STRING) == true){
        	// Glucose, Cholesterol Uric Acid instruction screen
         	if (D) {
               	Log.v(TAG, "GCU instruction screen rendering");
         	}
         	showGCUInstructionImage(showImgId);
        }
        else {
        	// Glucose, Cholesterol HB instruction screen rendering
         	if (D) {
                	Log.v(TAG, "GCHB instruction screen rendering");
         	}
         	showGCHBInstructionImage(showImgId);
        }
    }
    
    /**
     * Moves instructionImgIndex according to the request, then loads the App Intro picture for the
     * current mode. Example: in Graph mode at index 1, a next request finds 1 < 2 - 1 false, stays
     * at 1, and shows intrograph2 with "(2 of 2)".
     */
    public void showAppIntroInstructionImage(int showImgId)
    {
     	String TextToShow = null;
    	int resourceId = -1;
    	// Stays 0 in this method, so the caption view is hidden for every App Intro picture.
    	int textHidden = 0;
    	int maxImg = MAX_APP_INTRO_H_PAGE_INSTRUCTION_IMG;
    	
    	if (showImgId == SHOW_IMG_FRM_START) {
    		instructionImgIndex = 0;
    	}
    	else if (showImgId == SHOW_NEXT_IMG) {
    		if (modeList.get(modeListSelectedItemPos).equals(APP_INTRO_H_PAGE_STRING) == true) {
    			// Stepping forward stops at count minus one, so a next request on the last picture
    			// redraws that picture unchanged.
    			if (instructionImgIndex < (MAX_APP_INTRO_H_PAGE_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else if (modeList.get(modeListSelectedItemPos).equals(APP_INTRO_RESULTS_STRING) == true){
    			if (instructionImgIndex < (MAX_APP_INTRO_RESULTS_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else {
    			// APP_INTRO_GRAPH_STRING
    			if (instructionImgIndex < (MAX_APP_INTRO_GRAPH_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    	}
    	else {
    		// SHOW_PREVIOUS_IMG
    		if (instructionImgIndex > 0) {
    			instructionImgIndex--;
    		}
    	}
    	
    	// Picks the drawable for the current mode and index, and sets maxImg for the counter from
    	// the same mode.
    	if (modeList.get(modeListSelectedItemPos).equals(APP_INTRO_H_PAGE_STRING) == true) {
    		maxImg = MAX_APP_INTRO_H_PAGE_INSTRUCTION_IMG;
    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.introhomepage1;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.introhomepage2;
    		 	break;
    		 	
    		case 2:
    		 	resourceId = R.drawable.introhomepage3;
    		 	break;
    		}
    	}
    	else if (modeList.get(modeListSelectedItemPos).equals(APP_INTRO_RESULTS_STRING) == true) {
    		maxImg = MAX_APP_INTRO_RESULTS_INSTRUCTION_IMG;
    		switch (instructionImgIndex) {
    		case 0:
   			 	resourceId = R.drawable.introresults;
   			 	break;
    		}
    	}
    	else {
    		// APP_INTRO_GRAPH_STRING
    		maxImg = MAX_APP_INTRO_GRAPH_INSTRUCTION_IMG;
    		switch (instructionImgIndex) {
    		case 0:
   			 	resourceId = R.drawable.intrograph1;
   			 	break;
    		case 1:
    			resourceId = R.drawable.intrograph2;
    			break;
    		}
    	}
    	
		 // resourceId stays -1 when the index has no case in the switch; the picture, caption and
		 // counter are then left as they were.
		 if (resourceId != -1) {
			 TouchImageView img = (TouchImageView) findViewById(R.id.instructionimg); 
			 Resources res = getResources();
			 img.setImageDrawable(res.getDrawable(resourceId));
			 // Records the shown drawable id in a static field of EasyHealthCommonUtils; the
			 // long-press intent carries no extras, so this field is the only record of the
			 // current picture outside the view.
			 EasyHealthCommonUtils.instructionImgResId = resourceId;
			 TextView instructionImgTextView = (TextView) findViewById(R.id.instructionimgtext);
			 
			 if (textHidden == 0) {
	        	instructionImgTextView.setVisibility(View.GONE);
			 }
			 else {
				instructionImgTextView.setVisibility(View.VISIBLE);
						
		        if (instructionImgIndex == 0) {
		        	onClickURL = "http://www.meter-vendor.example/eng/goods.php?act=view&catId=1&no=4";
		        	instructionImgTextView.setClickable(true);
	        		instructionImgTextView.setText(Html.fromHtml(TextToShow));
		        }
		        else {
	        		instructionImgTextView.setClickable(false);
	            	instructionImgTextView.setTextColor(Color.BLACK);
	            	instructionImgTextView.setText(TextToShow);
		        }
			 }
	        	 	        	
	        // Turns the zero-based index into the one-based number in the counter, so index 0 of
	        // Home Page gives "(1 of 3)".
	        int imgIndex = instructionImgIndex + 1;
            TextView currentView_text = (TextView)(findViewById(R.id.instructionviewText));
         
	     	currentView_text.setText("(" + imgIndex + " of " + maxImg + ")");
		 }
    }

    /**
     * Same step-and-display pattern for the GCHb meter with modes Glucose, Cholesterol and
     * Hemoglobin. The stepping chain tests Hemoglobin first and the display chain tests it last,
     * but all three modes use a count of 8 in both chains. Index 0 of every mode shows the GCHb
     * picture with its HTML introduction.
     */
    public void showGCHBInstructionImage(int showImgId)
    {
    	String TextToShow = null;
    	int resourceId = -1;
    	// Default total, replaced in every display branch before the counter is written.
    	int maxImg = MAX_HEMOGLOBIN_INSTRUCTION_IMG;
    	
    	if (showImgId == SHOW_IMG_FRM_START) {
    		instructionImgIndex = 0;
    	}
    	else if (showImgId == SHOW_NEXT_IMG) {
    		if (modeList.get(modeListSelectedItemPos).equals("Hemoglobin") == true) {
    			if (instructionImgIndex < (MAX_HEMOGLOBIN_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else if (modeList.get(modeListSelectedItemPos).equals("Glucose") == true){
    			if (instructionImgIndex < (MAX_GLUCOSE_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else {
    			// Cholesterol
    			if (instructionImgIndex < (MAX_CHOLESTEROL_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    	}
    	else {
    		// SHOW_PREVIOUS_IMG
    		if (instructionImgIndex > 0) {
    			instructionImgIndex--;
    		}
    	}
    	
    	// Glucose uses the glucose02 to glucose08 drawables; pictures 2, 3 and 6 carry no caption,
    	// which hides the caption view.
    	if (modeList.get(modeListSelectedItemPos).equals("Glucose") == true) {
    		 maxImg = MAX_GLUCOSE_INSTRUCTION_IMG;

    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.gchb;
    		 	TextToShow = GCHBIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.glucose02;
    		 	break;

    		case 2:
    		 	resourceId = R.drawable.glucose03;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.glucose04;
    		 	TextToShow = GlucoseImg4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.glucose05;
 		 	TextToShow = GlucoseImg5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.glucose06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.glucose07;
	 		 	TextToShow = GlucoseImg7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.glucose08;
		 	TextToShow = GlucoseImg8Text;
		 	break;
	 		 	
    		}
    	}
    	else if (modeList.get(modeListSelectedItemPos).equals("Cholesterol") == true){
    		 maxImg = MAX_CHOLESTEROL_INSTRUCTION_IMG;

    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.gchb;
    		 	TextToShow = GCHBIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.cholesterol02;
    		 	break;
    			
    		case 2:
    		 	resourceId = R.drawable.cholesterol03;
    		 	TextToShow = Cholesterol3Text;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.cholesterol04;
    		 	TextToShow = Cholesterol4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.cholesterol05;
 		 	TextToShow = Cholesterol5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.cholesterol06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.cholesterol07;
	 		 	TextToShow = Cholesterol7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.cholesterol08;
		 	TextToShow = Cholesterol8Text;
		 	break;
	 		 	
    		}
    	}
    	else {
    		 maxImg = MAX_HEMOGLOBIN_INSTRUCTION_IMG;
    		
    		switch (instructionImgIndex) {
    		case 0:
		     	resourceId = R.drawable.gchb;
		     	TextToShow = GCHBIntroductionImgText;
		     	break;
    			
    		case 1:
    		 	resourceId = R.drawable.hemoglobin02;
    		 	break;
    			
    		case 2:
    		 	resourceId = R.drawable.hemoglobin03;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.hemoglobin04;
    		 	TextToShow = Hemoglobin4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.hemoglobin05;
 		 	TextToShow = Hemoglobin5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.hemoglobin06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.hemoglobin07;
	 		 	TextToShow = Hemoglobin7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.hemoglobin08;
		 	TextToShow = Hemoglobin8Text;
		 	break;
	 		 	
    		}
    	}
    	
		 if (resourceId != -1) {
			TouchImageView img = (TouchImageView) findViewById(R.id.instructionimg); 
			Resources res = getResources();
			img.setImageDrawable(res.getDrawable(resourceId));
			EasyHealthCommonUtils.instructionImgResId = resourceId;
			TextView instructionImgTextView = (TextView) findViewById(R.id.instructionimgtext);

			// A null caption hides the text view entirely with GONE.
			if (TextToShow == null) {
	        	instructionImgTextView.setVisibility(View.GONE);
			}
			else {
				instructionImgTextView.setVisibility(View.VISIBLE);
						
		        // In this method, index 0 always carries the HTML introduction, so this branch
		        // parses it, makes the caption clickable and stores the GCHb product link for the
		        // click listener.
		        if (instructionImgIndex == 0) {
		        	onClickURL = "http://www.meter-vendor.example/eng/goods.php?act=view&catId=1&no=4";
		        	instructionImgTextView.setClickable(true);
		     		instructionImgTextView.setText(Html.fromHtml(TextToShow));
		        }
		        else {
	        		// Later pictures get plain black text and are not clickable.
	        		instructionImgTextView.setClickable(false);
	            	instructionImgTextView.setTextColor(Color.BLACK);
	            	instructionImgTextView.setText(TextToShow);
		        }
			}
			 	        	
	        int imgIndex = instructionImgIndex + 1;
            TextView currentView_text = (TextView)(findViewById(R.id.instructionviewText));
         
	     	currentView_text.setText("(" + imgIndex + " of " + maxImg + ")");
		 }
    }
    
    /**
     * BPGC version with modes BP, Glucose and Cholesterol: BP has six pictures, Glucose eight and
     * Cholesterol nine, and each mode starts with the BPGC picture and introduction.
     */
    public void showBPGCInstructionImage(int showImgId)
    {
    	String TextToShow = null;
    	int resourceId = -1;
    	// Default total, replaced in every display branch before the counter is written.
    	int maxImg = MAX_BPGC_CHOLESTEROL_INSTRUCTION_IMG;
    	
    	if (showImgId == SHOW_IMG_FRM_START) {
    		instructionImgIndex = 0;
    	}
    	else if (showImgId == SHOW_NEXT_IMG) {
    		// An unmatched mode name is stepped as Cholesterol, the same branch the display chain
    		// uses for it.
    		if (modeList.get(modeListSelectedItemPos).equals("BP") == true) {
    			if (instructionImgIndex < (MAX_BP_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else if (modeList.get(modeListSelectedItemPos).equals("Glucose") == true){
    			if (instructionImgIndex < (MAX_GLUCOSE_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else {
    			// Cholesterol
    			if (instructionImgIndex < (MAX_BPGC_CHOLESTEROL_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    	}
    	else {
    		// SHOW_PREVIOUS_IMG
    		if (instructionImgIndex > 0) {
    			instructionImgIndex--;
    		}
    	}
    	
    	// Every BP picture except the last has a caption; picture 6 hides the text.
    	if (modeList.get(modeListSelectedItemPos).equals("BP") == true) {
    		maxImg = MAX_BP_INSTRUCTION_IMG;
    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.bpgc;
    		 	TextToShow = BPGCIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.bp02;
    		 	TextToShow = BPImg2Text;
    		 	break;
    		 	
    		case 2:
    		 	resourceId = R.drawable.bp03;
    		 	TextToShow = BPImg3Text;
    		 	break;
    		 	
    		case 3:
		    	resourceId = R.drawable.bp04;
		    	TextToShow = BPImg4Text;
		    	break;
    		 	
    		case 4:
		    	resourceId = R.drawable.bp05;
		    	TextToShow = BPImg5Text;
		    	break;
    		 	
    		case 5:
		    	resourceId = R.drawable.bp06;
		    	break;
    		}
    	}
    	else if (modeList.get(modeListSelectedItemPos).equals("Glucose") == true){
    		 maxImg = MAX_GLUCOSE_INSTRUCTION_IMG;

    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.bpgc;
    		 	TextToShow = BPGCIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.bpgcglucose02;
    		 	break;

    		case 2:
    		 	resourceId = R.drawable.bpgcglucose03;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.bpgcglucose04;
    		 	TextToShow = BPGCGlucoseImg4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.bpgcglucose05;
 		 	TextToShow = BPGCGlucoseImg5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.bpgcglucose06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.bpgcglucose07;
	 		 	TextToShow = BPGCGlucoseImg7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.bpgcglucose08;
		 	TextToShow = BPGCGlucoseImg8Text;
		 	break;
	 		 	
    		}
    	}
    	else {
    		// Cholesterol
    		maxImg = MAX_BPGC_CHOLESTEROL_INSTRUCTION_IMG;
    		// Nine cases, 0 to 8, match MAX_BPGC_CHOLESTEROL_INSTRUCTION_IMG; pictures 2, 6 and 7
    		// have no caption.
    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.bpgc;
    		 	TextToShow = BPGCIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.bpgccholesterol02;
    		 	break;
    			
    		case 2:
    		 	resourceId = R.drawable.bpgccholesterol03;
    		 	TextToShow = BPGCCholesterol3Text;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.bpgccholesterol04;
    		 	TextToShow = BPGCCholesterol4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.bpgccholesterol05;
 		 	TextToShow = BPGCCholesterol5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.bpgccholesterol06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.bpgccholesterol07;
	 		 	break;
	 		 	
    		case 7:
		 	resourceId = R.drawable.bpgccholesterol08;
		 	TextToShow = BPGCCholesterol8Text;
		 	break;
	 		 	
    		case 8:
		 	resourceId = R.drawable.bpgccholesterol09;
		 	TextToShow = BPGCCholesterol9Text;
		 	break;
	 		 	
    		}
    	}
    	
		 if (resourceId != -1) {
			 TouchImageView img = (TouchImageView) findViewById(R.id.instructionimg); 
			 Resources res = getResources();
			 img.setImageDrawable(res.getDrawable(resourceId));
			 EasyHealthCommonUtils.instructionImgResId = resourceId;
			 TextView instructionImgTextView = (TextView) findViewById(R.id.instructionimgtext);
			 
			 if (TextToShow == null) {
	        	instructionImgTextView.setVisibility(View.GONE);
			 }
			 else {
				instructionImgTextView.setVisibility(View.VISIBLE);
						
		        if (instructionImgIndex == 0) {
		        	// Stores the BPGC product link for the clickable introduction.
		        	onClickURL = "http://www.meter-vendor.example/eng/goods.php?act=view&catId=1&no=16";
		        	instructionImgTextView.setClickable(true);
	        		instructionImgTextView.setText(Html.fromHtml(TextToShow));
		        }
		        else {
	        		instructionImgTextView.setClickable(false);
	            	instructionImgTextView.setTextColor(Color.BLACK);
	            	instructionImgTextView.setText(TextToShow);
		        }
			 }
	        	 	        	
	        int imgIndex = instructionImgIndex + 1;
            TextView currentView_text = (TextView)(findViewById(R.id.instructionviewText));
         
	     	currentView_text.setText("(" + imgIndex + " of " + maxImg + ")");
		 }
    }
    
    /**
     * GCU version with modes Glucose, Cholesterol and Uric Acid; it shows the GCU picture and
     * introduction at index 0, and otherwise the same glucose and cholesterol drawables as GCHb
     * paired with the GCU captions.
     */
    public void showGCUInstructionImage(int showImgId)
    {
    	String TextToShow = null;
    	int resourceId = -1;
    	int maxImg = MAX_URIC_ACID_INSTRUCTION_IMG;
    	
    	if (showImgId == SHOW_IMG_FRM_START) {
    		instructionImgIndex = 0;
    	}
    	else if (showImgId == SHOW_NEXT_IMG) {
    		// Uric Acid steps against its own count of 8, so a next request at index 7 leaves the
    		// index unchanged.
    		if (modeList.get(modeListSelectedItemPos).equals("Uric Acid") == true) {
    			if (instructionImgIndex < (MAX_URIC_ACID_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else if (modeList.get(modeListSelectedItemPos).equals("Glucose") == true){
    			if (instructionImgIndex < (MAX_GLUCOSE_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    		else {
    			// Cholesterol
    			if (instructionImgIndex < (MAX_CHOLESTEROL_INSTRUCTION_IMG - 1)) {
    				instructionImgIndex++;
    			}
    		}
    	}
    	else {
    		// SHOW_PREVIOUS_IMG
    		if (instructionImgIndex > 0) {
    			instructionImgIndex--;
    		}
    	}
    	
    	if (modeList.get(modeListSelectedItemPos).equals("Glucose") == true) {
    		 maxImg = MAX_GLUCOSE_INSTRUCTION_IMG;

    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.gcu;
    		 	TextToShow = GCUIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.glucose02;
    		 	break;

    		case 2:
    		 	resourceId = R.drawable.glucose03;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.glucose04;
    		 	TextToShow = GCUGlucoseImg4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.glucose05;
 		 	TextToShow = GCUGlucoseImg5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.glucose06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.glucose07;
	 		 	TextToShow = GCUGlucoseImg7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.glucose08;
		 	TextToShow = GCUGlucoseImg8Text;
		 	break;
	 		 	
    		}
    	}
    	else if (modeList.get(modeListSelectedItemPos).equals("Cholesterol") == true){
    		 maxImg = MAX_CHOLESTEROL_INSTRUCTION_IMG;

    		switch (instructionImgIndex) {
    		case 0:
    		 	resourceId = R.drawable.gcu;
    		 	TextToShow = GCUIntroductionImgText;
    		 	break;
    			
    		case 1:
    		 	resourceId = R.drawable.cholesterol02;
    		 	break;
    			
    		case 2:
    		 	resourceId = R.drawable.cholesterol03;
    		 	TextToShow = GCUCholesterol3Text;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.cholesterol04;
    		 	TextToShow = GCUCholesterol4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.cholesterol05;
 		 	TextToShow = GCUCholesterol5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.cholesterol06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.cholesterol07;
	 		 	TextToShow = GCUCholesterol7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.cholesterol08;
		 	TextToShow = GCUCholesterol8Text;
		 	break;
	 		 	
    		}
    	}
    	else {
    		 // Reached for Uric Acid and for any mode name not matched above.
    		 maxImg = MAX_URIC_ACID_INSTRUCTION_IMG;

    		switch (instructionImgIndex) {
    		case 0:
		     	resourceId = R.drawable.gcu;
		     	TextToShow = GCUIntroductionImgText;
		     	break;
    			
    		case 1:
    		 	resourceId = R.drawable.uricacid02;
    		 	break;
    			
    		case 2:
    		 	resourceId = R.drawable.uricacid03;
    		 	break;
    		 	
    		case 3:
    		 	resourceId = R.drawable.uricacid04;
    		 	TextToShow = GCUUricAcid4Text;
    		 	break;

    		case 4:
 		 	resourceId = R.drawable.uricacid05;
 		 	TextToShow = GCUUricAcid5Text;
 		 	break;

    		case 5:
 		 	resourceId = R.drawable.uricacid06;
 		 	break;
    		 	
    		case 6:
	 		 	resourceId = R.drawable.uricacid07;
	 		 	TextToShow = GCUUricAcid7Text;
	 		 	break;

    		case 7:
		 	resourceId = R.drawable.uricacid08;
		 	TextToShow = GCUUricAcid8Text;
		 	break;
	 		 	
    		}
    	}
    	
		 if (resourceId != -1) {
			TouchImageView img = (TouchImageView) findViewById(R.id.instructionimg); 
			Resources res = getResources();
			img.setImageDrawable(res.getDrawable(resourceId));
			EasyHealthCommonUtils.instructionImgResId = resourceId;
			TextView instructionImgTextView = (TextView) findViewById(R.id.instructionimgtext);

			if (TextToShow == null) {
	        	instructionImgTextView.setVisibility(View.GONE);
			}
			else {
				instructionImgTextView.setVisibility(View.VISIBLE);
						
		        if (instructionImgIndex == 0) {
		        	// Stores the GCU product link for the clickable introduction.
		        	onClickURL = "http://www.meter-vendor.example/eng/goods.php?act=view&catId=1&no=3";
		        	instructionImgTextView.setClickable(true);
		     		instructionImgTextView.setText(Html.fromHtml(TextToShow));
		        }
		        else {
	        		instructionImgTextView.setClickable(false);
	            	instructionImgTextView.setTextColor(Color.BLACK);
	            	instructionImgTextView.setText(TextToShow);
		        }
			}
			 	        	
	        int imgIndex = instructionImgIndex + 1;
            TextView currentView_text = (TextView)(findViewById(R.id.instructionviewText));
         
	     	currentView_text.setText("(" + imgIndex + " of " + maxImg + ")");
		 }
    }

	/**
	 * Handles both spinners, told apart by the parent's view id. A mode change keeps the meter and
	 * restarts that mode at picture 1. A meter change first rebuilds the mode list, which resets
	 * the mode position to 0, and then restarts. spinnerText is only used for logging.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String spinnerText = parent.getItemAtPosition(position).toString();

        switch (parent.getId()) {
        case R.id.selectmodespinner:
    	 	if (D) {
                Log.d(TAG, "onItemSelected: (Select Mode Spinner) selected at position (" + position + ") with value: " + spinnerText);
            }
    	 	// Stored before showInstructionImage, which reads it to pick the mode branch.
    	 	modeListSelectedItemPos = position;
            showInstructionImage(SHOW_IMG_FRM_START);
            break;
            
        case R.id.selectmeterspinner:
            if (D) {
                Log.d(TAG, "onItemSelected: (Select Meter Spinner) selected at position (" + position + ") with value: " + spinnerText);
            }
            optionListSelectedItemPos = position;
            
            // Rebuilding before drawing is needed because the show methods read modeList at
            // modeListSelectedItemPos, and until now the list holds the previous meter's mode
            // names.
            setModeListData(optionListSelectedItemPos);
            
            showInstructionImage(SHOW_IMG_FRM_START);
            break;
        }		
	}

	/**
	 * No action when a spinner loses its selection; the last stored positions stay in use.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Replaces the mode list for the meter at position meterIndex, notifies the adapter, and moves
	 * both the mode spinner and modeListSelectedItemPos back to the first mode. The names added
	 * here must match the strings the show methods compare against. Any position other than 0, 1
	 * or 2 gets the GCHb modes.
	 */
	public void setModeListData(int meterIndex)
	{
		// Cleared in place because the mode adapter holds this same list object.
		modeList.clear();
		
		if (meterIndex == APP_INTRO_INDEX) {
			modeList.add(APP_INTRO_H_PAGE_STRING);
			modeList.add(APP_INTRO_RESULTS_STRING);
			modeList.add(APP_INTRO_GRAPH_STRING);
		}
		else if (meterIndex == BPGC_METER_INDEX) {
			modeList.add("BP");
			modeList.add("Glucose");
			modeList.add("Cholesterol");
		}
		else if (meterIndex == GCU_METER_INDEX) {
			modeList.add("Glucose");
			modeList.add("Cholesterol");
			modeList.add("Uric Acid");
		}
		else {
			//GCHB_METER_INDEX
	        modeList.add("Glucose");
			modeList.add("Cholesterol");
			modeList.add("Hemoglobin");
		}
		
        modeListSpinnerAdapter.notifyDataSetChanged();
        
        Spinner modeListSpinner = (Spinner) findViewById(R.id.selectmodespinner);
        modeListSpinner.setSelection(0);
        
        // Set directly instead of waiting for the spinner callback, so a show call right after
        // this sees a valid position in the new list.
        modeListSelectedItemPos = 0;
	}
	
	////////////////////////////////// GESTURE CODE ////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
    	// Touches that no view consumes reach the activity and go to the same gesture detector as
    	// touches on the picture.
    	return gestureScanner.onTouchEvent(me);
    }

    
    @Override
	public boolean onDown(MotionEvent e) {
		// Returning false means the detector does not claim the gesture at touch-down; for the
		// picture's listener this leaves the press to the image view.
		return false;
	}

    /**
     * A leftward move of more than SWIPE_MIN_DISTANCE pixels at a horizontal speed over
     * SWIPE_THRESHOLD_VELOCITY steps forward, and a rightward move steps back. Example: from x=300
     * to x=180 at -400 px/s gives 120 > 80 and 400 > 150, so the next picture is shown. Vertical
     * swipes are matched but do nothing.
     */
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

    	if (D) {
    		Log.v(TAG, "fling called");
    	}
		// Horizontal tests come first, so a diagonal swipe that passes both the horizontal and
		// vertical tests is taken as horizontal.
		if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && 
		   Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		  
			// LEFT HAND SIDE
		     
		    showInstructionImage(SHOW_NEXT_IMG);
		    return true;
		     
		} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
				 Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			 
			// RIGHT HAND SIDE
				
			showInstructionImage(SHOW_PREVIOUS_IMG);
			return true;
			
		} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && 
			       Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				  
			// UP SIDE
				
		} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && 
			       Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			 
			// DOWN SIDE
		} 
		// Only the two horizontal cases report the fling as handled.
		return false;
	}

    /**
     * Opens the full-screen instruction view with no extras; the current picture's id was last
     * written to EasyHealthCommonUtils.instructionImgResId by the show methods.
     */
    @Override
	public void onLongPress(MotionEvent e) {

    	if (D) {
    		Log.v(TAG, "onLongPress called");
    	}
		
		Intent easyHealthInstructionFullScreenViewIntent = new Intent(getApplicationContext(),
				EasyHealthInstructionFullScreenView.class);
		// Starts the full-screen view in a new task.
		easyHealthInstructionFullScreenViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(easyHealthInstructionFullScreenViewIntent);	
	}

    @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scrolls are not consumed here.
		return false;
	}

    @Override
	public void onShowPress(MotionEvent e) {
	}

    @Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are not consumed here.
		return false;
	}
    
    ////////////////////////////////// END GESTURE CODE ////////////////////
}
