/*
 * Displays, full screen in a zoomable TouchImageView, the drawable whose resource id is held in
 * EasyHealthCommonUtils.instructionImgResId, and finishes when no drawable comes back.
 */
package com.talvelia.easyHealth;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * Instruction
 *
 */

public class EasyHealthInstructionFullScreenView extends Activity
{
	private static final boolean D = true;
	private static final String TAG = "EasyHealthInstructionFullScreenView";
	
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instructionfullscreenview);
		
		TouchImageView instrutionImgView = (TouchImageView) findViewById(R.id.instructionviewimg);
		Resources res = getResources();
		// The id is shared static state, so this shows whichever image the tutorial stored last
		// before the launch.
		Drawable imgDrawable = res.getDrawable(EasyHealthCommonUtils.instructionImgResId);
		if(imgDrawable != null){
			instrutionImgView.setImageDrawable(imgDrawable);
		}
		else{
			finish();
		}
    }
}
