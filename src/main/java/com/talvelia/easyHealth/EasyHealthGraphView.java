/*
 * Shows a graph view built elsewhere and kept in the shared static EasyHealthCommonUtils.graphView
 * by moving that one view instance into this screen's datagraphshow layout. The mode in the launch
 * extras decides whether the SBP/DBP colour code selectors are shown. In BP mode the stored
 * preference picks the first option, and each selector calls dataGraphColorCodeOptionOnClick again
 * with true or false. With no shared graph view the activity closes at once.
 */
package com.talvelia.easyHealth;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import static com.talvelia.easyHealth.EasyHealthContract.*;

/**
 * Show Graph View
 *
 */

public class EasyHealthGraphView extends EasyHealthDBHelperActivity
{
	private static final boolean D = true;
	private static final String TAG = "EasyHealthGraphView";
	/**
	 * Extras keys read from the launching intent; MODE_TYPE_KEY carries the measure type that is
	 * compared with MEASURE_TYPE_BP.
	 */
	public static final String CHART_TYPE_KEY = "chartType";
	public static final String CHART_TYPE_VALUE_GRAPH = "graph";
	public static final String CHART_TYPE_VALUE_PIE_CHART = "pieChart";
	public static final String MODE_TYPE_KEY = "modeType";
	/**
	 * Holds -1 until onCreate reads the extras; Bundle.getInt yields 0 when the key is absent.
	 */
	private int modeType = -1;
	
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.graphview);
        Bundle b = getIntent().getExtras();
        b.getString(CHART_TYPE_KEY);
        modeType = b.getInt(MODE_TYPE_KEY);
        
        if (EasyHealthCommonUtils.graphView != null){
        	LinearLayout graphViewLayout = (LinearLayout) findViewById(R.id.datagraphshow);
        	// Whatever sits at index 0 is dropped so the shared graph can take that first slot.
        	if(graphViewLayout.getChildCount() > 0){
        		graphViewLayout.removeViewAt(0);
        	}
        	// A view can have only one parent, so the graph is detached from its previous
        	// container first; otherwise addView throws IllegalStateException.
        	LinearLayout graphViewParent = (LinearLayout) EasyHealthCommonUtils.graphView.getParent();
        	if(graphViewParent != null && graphViewParent.getChildCount() > 0){
        		graphViewParent.removeViewAt(0);
        	}
        	graphViewLayout.addView(EasyHealthCommonUtils.graphView, 0);
        	
        	// BP mode offers the SBP/DBP colour code range selectors
        	if(modeType == MEASURE_TYPE_BP){
	        	// The remembered choice is applied first: true is the SBP option and false the DBP
	        	// option, as in the two listeners below.
	        	boolean selectedOption = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.shDataGraphBPOptionselectedKey, EasyHealthCommonUtils.shDefaultshDataGraphBPOptionselectedVal);
				dataGraphColorCodeOptionOnClick(selectedOption, EasyHealthCommonUtils.graphView, modeType, -1, -1, -1, false, "");
				TextView SBPcolorcoderangeselectorTextView = (TextView)findViewById(R.id.SBPcolorcoderangeselector);
				SBPcolorcoderangeselectorTextView.setOnClickListener(new View.OnClickListener() {
	
					public void onClick(View v) {
						dataGraphColorCodeOptionOnClick(true, EasyHealthCommonUtils.graphView, modeType, -1, -1, -1, false, "");
					}
				});
					
				TextView DBPcolorcoderangeselectorTextView = (TextView)findViewById(R.id.DBPcolorcoderangeselector);
				DBPcolorcoderangeselectorTextView.setOnClickListener(new View.OnClickListener() {
	
					public void onClick(View v) {
						dataGraphColorCodeOptionOnClick(false, EasyHealthCommonUtils.graphView, modeType, -1, -1, -1, false, "");
					}
				});
        	}
			else{
				LinearLayout colorCodeRngSelectorLayout = (LinearLayout) findViewById(R.id.colorcoderangeselector);
				colorCodeRngSelectorLayout.setVisibility(View.GONE);
			}
        	
        }else{
        	finish();
        }
        
    }
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Database callbacks are left empty; any results delivered here are ignored.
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
