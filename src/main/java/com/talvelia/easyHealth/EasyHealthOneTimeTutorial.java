/*
 * Pages one at a time through six introduction images, moved by horizontal flings that a
 * GestureDetector detects, and labels each one "(n of 6)". instructionImgIndex is the shared
 * position. showAppIntroInstructionImage clamps it to 0..5, maps it to a drawable and stores that
 * drawable's id in EasyHealthCommonUtils.instructionImgResId. A long press opens
 * EasyHealthInstructionFullScreenView, which reads that id. A translucent swipe hint overlay stays
 * visible until its text is tapped, and the caller always receives RESULT_CANCELED.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Instruction
 *
 */

public class EasyHealthOneTimeTutorial extends Activity implements GestureDetector.OnGestureListener {

	private static final boolean D = true;
	private static final String TAG = "EasyHealthOneTimeTutorial";
	GestureDetector gestureScanner;
	/**
	 * Number of images; also the upper bound for the index and the total shown in the label.
	 */
	private int MAX_APP_INTRO_IMG = 6;
	private int instructionImgIndex = 0;
	private final int SHOW_IMG_FRM_START = 0;
	private final int SHOW_NEXT_IMG = 1;
	private final int SHOW_PREVIOUS_IMG = 2;
	private final int SHOW_END_IMG = 3;
	/**
	 * Fling thresholds: at least 80 pixels of travel and more than 150 pixels per second along the
	 * axis.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_THRESHOLD_VELOCITY = 150;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		// Set before anything else and never changed, so every way of leaving reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.onetimetutorial);
		
		showInstructionImage(SHOW_IMG_FRM_START);
		
		gestureScanner = new GestureDetector(this);
		TouchImageView instructionImgView = (TouchImageView) findViewById(R.id.instructionimg);
		instructionImgView.setMaxZoom(4f);
		// Touches on the image are fed to the gesture detector so that flings and long presses on
		// it are recognised.
		instructionImgView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureScanner.onTouchEvent(event);
			}
		});
		
		FrameLayout swiptFrameLayout = (FrameLayout) findViewById(R.id.swipe);
		// The hint overlay is drawn 90% opaque; tapping its text hides it and stops it taking
		// clicks.
		swiptFrameLayout.setAlpha(0.90f);
		TextView swipeConfirmViewText = (TextView)findViewById(R.id.swipeconfirmviewText);
		swipeConfirmViewText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FrameLayout swiptFrameLayout = (FrameLayout) findViewById(R.id.swipe);
				swiptFrameLayout.setVisibility(View.INVISIBLE);
				swiptFrameLayout.setClickable(false);
			}
		});
		
	}
	
	public void showInstructionImage(int showImgId){
		
		Log.v(TAG, "App Intro");
		showAppIntroInstructionImage(showImgId);
		
	}
	
	/**
	 * Starting from index 2, SHOW_NEXT_IMG gives 3 and the label "(4 of 6)". At 5 a next stays at
	 * 5, and at 0 a previous stays at 0. Any code other than start or next steps back one.
	 */
	public void showAppIntroInstructionImage(int showImgId){
		int instructionImgResId = -1;
		
		if(showImgId == SHOW_IMG_FRM_START){
			instructionImgIndex = 0;
		} else if(showImgId == SHOW_NEXT_IMG){
			if(instructionImgIndex < (MAX_APP_INTRO_IMG - 1)){
				instructionImgIndex = instructionImgIndex + 1;
			}
		} else {
			if(instructionImgIndex > 0){
				instructionImgIndex = instructionImgIndex - 1;
			}
		}
		
		
		int maxImg = MAX_APP_INTRO_IMG;
		switch(instructionImgIndex){
			case 0:
				instructionImgResId = R.drawable.introhomepage1;
				break;
			case 1:
				instructionImgResId = R.drawable.introhomepage2;
				break;
			case 2:
				instructionImgResId = R.drawable.introhomepage3;
				break;
			case 3:
				instructionImgResId = R.drawable.introresults;
				break;
			case 4:
				instructionImgResId = R.drawable.intrograph1;
				break;
			case 5:
				instructionImgResId = R.drawable.intrograph2;
				break;
			
		}
		if(instructionImgResId != -1){
			TouchImageView instructionImgView = (TouchImageView) findViewById(R.id.instructionimg);
			Resources res = getResources();
			instructionImgView.setImageDrawable(res.getDrawable(instructionImgResId));
			// Shared with the full-screen view, which shows this image after a long press.
			EasyHealthCommonUtils.instructionImgResId = instructionImgResId;
			int imgIndex = instructionImgIndex + 1;
			TextView instructionviewText = (TextView)findViewById(R.id.instructionviewText);
			instructionviewText.setText("("+imgIndex+" of "+maxImg+")");
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent me) {
        return gestureScanner.onTouchEvent(me);
    }

	/**
	 * Returning false reports the down event to the detector's caller as not consumed.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		
		// A fling from x=300 to x=150 at -400 px/s travels 150 > 80 at speed 400 > 150, so it
		// advances. Vertical flings and flings that are too short or too slow return false as
		// unhandled.
		boolean result = true;
		
		Log.v(TAG, "fling called");
		
        // right to left swipe shows the next image
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            showInstructionImage(SHOW_NEXT_IMG);
        }
        // left to right swipe shows the previous image
        else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            showInstructionImage(SHOW_PREVIOUS_IMG);
        } else {
            // Check for Vertical swipe
            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            	result = false;
            }  else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
            	result = false;
            } else {
            	result = false;
            }
        }
        
        return result;
	}

	public void onLongPress(MotionEvent e) {
	
		Log.v(TAG, "onLongPress called");
		
		
		Intent easyHealthInstructionFullScreenViewIntent = new Intent(getApplicationContext(),EasyHealthInstructionFullScreenView.class);
		easyHealthInstructionFullScreenViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(easyHealthInstructionFullScreenViewIntent);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
