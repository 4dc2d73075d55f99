/*
 * Lets the user pick one of two units in each of four pairs and stores each pick as a boolean
 * preference. On creation the layout is inflated, each pair's flag is loaded from shared
 * preferences and the matching radio images are drawn, then click listeners are attached. A click
 * on a radio image or its label goes to that pair's handler, which swaps the pair's images and
 * flips its field only when the other item was selected. The four fields are the only state kept
 * between clicks and saving. Save writes all four to preferences and closes; cancel closes without
 * writing, so changes made on screen are dropped.
 */
package com.talvelia.easyHealth;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Extends the database helper activity, so it has to supply the four result callbacks even though
 * it makes no database requests of its own.
 */
public class EasyHealthUnit extends EasyHealthDBHelperActivity {
    private static final boolean D = true;
    private static final String TAG = "EasyHealthUnit";
    /**
     * Each flag is true when the first item of its pair is chosen and false when the second is.
     * The initial true is replaced from preferences in setClickListeners before any listener
     * exists, so a click never sees the untouched default.
     */
    private boolean mg_dl_selected = true;
    private boolean inch_selected  = true;
    private boolean kPa_selected   = true;
    private boolean kg_selected    = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unit);
        // Sizing the window runs after the content is set and stretches it to fill the parent in
        // both directions.
        this.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Listeners are wired only after setContentView, because findViewById can only return
        // views from the inflated layout.
        setClickListeners();
    }

    /**
     * Syncs the four flags and their radio images with stored preferences. It then wires the image
     * and the label of every item to the same pair handler, and sets up the save and cancel
     * buttons.
     */
    private void setClickListeners() {
        Resources res = getResources();

        ImageView row1col1item1radioImage = (ImageView) findViewById(R.id.row1col1item1radio);
        ImageView row1col1item2radioImage = (ImageView) findViewById(R.id.row1col1item2radio);
        ImageView row1col2item1radioImage = (ImageView) findViewById(R.id.row1col2item1radio);
        ImageView row1col2item2radioImage = (ImageView) findViewById(R.id.row1col2item2radio);
        ImageView row2col1item1radioImage = (ImageView) findViewById(R.id.row2col1item1radio);
        ImageView row2col1item2radioImage = (ImageView) findViewById(R.id.row2col1item2radio);
        ImageView row2col2item1radioImage = (ImageView) findViewById(R.id.row2col2item1radio);
        ImageView row2col2item2radioImage = (ImageView) findViewById(R.id.row2col2item2radio);

        // A stored true redraws nothing, so the images stay as the layout inflated them. Only a
        // false value moves the yes mark to the second item. The three pairs below follow the same
        // pattern with their own keys and defaults.
        mg_dl_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, EasyHealthCommonUtils.shDefault_MG_DL_unit_selectedVal);
        if (!mg_dl_selected) {
            row1col1item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
            row1col1item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
        }

        kPa_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, EasyHealthCommonUtils.shDefault_k_PA_unit_selectedVal);
        if (!kPa_selected) {
            row1col2item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
            row1col2item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
        }

        inch_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_inch_unit_selectedKey, EasyHealthCommonUtils.shDefault_inch_unit_selectedVal);
        if (!inch_selected) {
            row2col1item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
            row2col1item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
        }

        kg_selected = EasyHealthCommonUtils.shPreferenceGetData(getApplicationContext(), EasyHealthCommonUtils.sh_KG_unit_selectedKey, EasyHealthCommonUtils.shDefault_KG_unit_selectedVal);
        if (!kg_selected) {
            row2col2item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
            row2col2item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
        }

        // The image and the label of an item pass the same index, so tapping either has the same
        // effect. Index 0 picks the first item of the pair and 1 picks the second.
        row1col1item1radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col1Click(0);
            }
        });

        TextView row1col1item1Text = (TextView) findViewById(R.id.row1col1item1text);
        row1col1item1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col1Click(0);
            }
        });

        row1col1item2radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col1Click(1);
            }
        });

        TextView row1col1item2Text = (TextView) findViewById(R.id.row1col1item2text);
        row1col1item2Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col1Click(1);
            }
        });

        row1col2item1radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col2Click(0);
            }
        });

        TextView row1col2item1Text = (TextView) findViewById(R.id.row1col2item1text);
        row1col2item1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col2Click(0);
            }
        });

        row1col2item2radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col2Click(1);
            }
        });

        TextView row1col2item2Text = (TextView) findViewById(R.id.row1col2item2text);
        row1col2item2Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow1Col2Click(1);
            }
        });

        row2col1item1radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col1Click(0);
            }
        });

        TextView row2col1item1Text = (TextView) findViewById(R.id.row2col1item1text);
        row2col1item1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col1Click(0);
            }
        });

        row2col1item2radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col1Click(1);
            }
        });

        TextView row2col1item2Text = (TextView) findViewById(R.id.row2col1item2text);
        row2col1item2Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col1Click(1);
            }
        });

        row2col2item1radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col2Click(0);
            }
        });

        TextView row2col2item1Text = (TextView) findViewById(R.id.row2col2item1text);
        row2col2item1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col2Click(0);
            }
        });

        row2col2item2radioImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col2Click(1);
            }
        });

        TextView row2col2item2Text = (TextView) findViewById(R.id.row2col2item2text);
        row2col2item2Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleRow2Col2Click(1);
            }
        });

        // Closes without writing preferences, so toggles made since the screen opened are
        // discarded. The next opening reloads the stored values.
        ImageView cancelImage = (ImageView) findViewById(R.id.cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ImageView saveImage = (ImageView) findViewById(R.id.save);
        saveImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every flag is written whether or not it changed. Each if/else stores the same
                // boolean the field holds; for example, kPa_selected false stores false under the
                // kPa key.
                if (mg_dl_selected) {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, true);
                }
                else {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_MG_DL_unit_selectedKey, false);
                }

                if (kPa_selected) {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, true);
                }
                else {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_k_PA_unit_selectedKey, false);
                }

                if (inch_selected) {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_inch_unit_selectedKey, true);
                }
                else {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_inch_unit_selectedKey, false);
                }

                if (kg_selected) {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_KG_unit_selectedKey, true);
                }
                else {
                    EasyHealthCommonUtils.shPreferenceSetData(getApplicationContext(), EasyHealthCommonUtils.sh_KG_unit_selectedKey, false);
                }

                // The toast goes to the application context, so it can still show while finish
                // closes this screen.
                EasyHealthCommonUtils.showToast(getApplicationContext(), "Unit data saved successfully");
                finish();
            }
        });
    }

    /**
     * Handles the first pair: 0 selects the first item and any other index selects the second.
     * Both images are looked up again on every call rather than kept from setClickListeners. A
     * click on the item already selected is ignored. With mg_dl_selected true,
     * handleRow1Col1Click(0) changes nothing. handleRow1Col1Click(1) marks the second image,
     * clears the first and sets the flag to false.
     */
    void handleRow1Col1Click(int itemIndex) {
        Resources res = getResources();
        ImageView row1col1item1radioImage = (ImageView) findViewById(R.id.row1col1item1radio);
        ImageView row1col1item2radioImage = (ImageView) findViewById(R.id.row1col1item2radio);

        // Redrawing happens only when the selection actually changes. The two images are updated
        // in the same step as the flag, keeping what is drawn in line with what save will store.
        if (itemIndex == 0) {
            if (!mg_dl_selected) {
                row1col1item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                row1col1item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                mg_dl_selected = true;
            }
        }
        else {
            if (mg_dl_selected) {
                row1col1item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                row1col1item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                mg_dl_selected = false;
            }
        }
    }

    /**
     * Applies the same toggle rule as handleRow1Col1Click to the kPa_selected pair and its two
     * images. Any index other than 0 selects the second item.
     */
    void handleRow1Col2Click(int itemIndex) {
        Resources res = getResources();
        ImageView row1col2item1radioImage = (ImageView) findViewById(R.id.row1col2item1radio);
        ImageView row1col2item2radioImage = (ImageView) findViewById(R.id.row1col2item2radio);

        if (itemIndex == 0) {
            if (!kPa_selected) {
                row1col2item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                row1col2item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                kPa_selected = true;
            }
        }
        else {
            if (kPa_selected) {
                row1col2item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                row1col2item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                kPa_selected = false;
            }
        }
    }

    /**
     * Applies the same toggle rule as handleRow1Col1Click to the inch_selected pair. The flag
     * becomes false only when a nonzero index arrives while it is true.
     */
    void handleRow2Col1Click(int itemIndex) {
        Resources res = getResources();
        ImageView row2col1item1radioImage = (ImageView) findViewById(R.id.row2col1item1radio);
        ImageView row2col1item2radioImage = (ImageView) findViewById(R.id.row2col1item2radio);

        if (itemIndex == 0) {
            if (!inch_selected) {
                row2col1item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                row2col1item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                inch_selected = true;
            }
        }
        else {
            if (inch_selected) {
                row2col1item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                row2col1item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                inch_selected = false;
            }
        }
    }

    /**
     * Applies the same toggle rule as handleRow1Col1Click to the kg_selected pair. Repeated clicks
     * on the current item leave both the images and the flag untouched.
     */
    void handleRow2Col2Click(int itemIndex) {
        Resources res = getResources();
        ImageView row2col2item1radioImage = (ImageView) findViewById(R.id.row2col2item1radio);
        ImageView row2col2item2radioImage = (ImageView) findViewById(R.id.row2col2item2radio);

        if (itemIndex == 0) {
            if (!kg_selected) {
                row2col2item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                row2col2item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                kg_selected = true;
            }
        }
        else {
            if (kg_selected) {
                row2col2item1radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_no));
                row2col2item2radioImage.setImageDrawable(res.getDrawable(R.drawable.radiobutton_yes));
                kg_selected = false;
            }
        }
    }

    /**
     * No database request is made from this screen, so the query, insert, delete and update
     * callbacks required by the parent class are left empty.
     */
    @Override
    public void onQueryResult(int token, ArrayList<?> arrayList) {
    }

    @Override
    public void onInsertResult(int token, boolean resultOK) {
    }

    @Override
    public void onDeleteResult(int token, boolean resultOK) {
    }

    @Override
    public void onUpdateResult(int token, boolean resultOK) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
