/*
 * Turns three numbers typed on an on-screen keypad into five derived energy and cost figures, and
 * recomputes them after every key press. onCreate sets the layout and starts an asynchronous
 * review-info request. setupViews then puts the valTxt_1..valTxt_3 fields into focusStates in
 * order, binds the five result views, and wires the focus listeners and keypad buttons. A focus
 * change marks one field as the keypad target. The digit, dot and backspace buttons edit that
 * field and call recalculate, which reads the fields by position and writes the formatted results.
 */
package elvanex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.LayoutIds;
import app.ui.MainActivity;
import app.ui.ViewIds;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.ConnectivityUtils;

public class ActivityMainMenu extends MainActivity {

    /**
     * Number of input fields: setupViews looks up valTxt_1 through valTxt_N, and recalculate reads
     * indexes 0..2. With fewer than 3 fields those lookups throw and every result is blanked.
     */
    private int valueCount = 3;

    /**
     * These result views are bound in setupViews before any keypad listener exists, so recalculate
     * always finds them set.
     */
    private TextView energyPerUnitView;
    private TextView dailyEnergyView;
    private TextView monthlyEnergyView;
    private TextView yearlyEnergyView;
    private TextView dailyEnergyPerDeviceView;

    /**
     * reviewInfo stays null until the review flow requested in onCreate completes successfully.
     */
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    View inflatedView;
    LayoutInflater inflater;

    // Input fields mapped to whether they currently receive keypad input.
    protected Map<TextView, Boolean> focusStates = new LinkedHashMap<>();
    /**
     * Must run after setContentView, because every findViewById here searches the current layout.
     * setupFocusListeners must follow the loop, since it only covers fields already in
     * focusStates.
     */
    private void setupViews() {

        setupToolbar();

        //load footer
        inflater = getLayoutInflater();
        // With a non-null root, the footer is attached to the dialogTextC container and inflate
        // returns that container.
        inflatedView = inflater.inflate(LayoutIds.layoutFooter, (ViewGroup) findViewById(ViewIds.dialogTextC));

        // i runs from 1 to valueCount inclusive, so with 3 it resolves valTxt_1, valTxt_2 and
        // valTxt_3 by resource name. The LinkedHashMap keeps that order, which recalculate relies
        // on for pow, days and cost.
        for (int i = 1; i < valueCount + 1; i++) {
            TextView tmp = findViewById(getResources().getIdentifier("valTxt_" + i, "id", getPackageName()));
            // Only the first field starts as the target, so key presses before any focus change go
            // to valTxt_1.
            focusStates.put(tmp, i == 1);
        }

        energyPerUnitView = (TextView) findViewById(ViewIds.dialogItemY);
        dailyEnergyView = (TextView) findViewById(ViewIds.dialogItemX);
        monthlyEnergyView = (TextView) findViewById(ViewIds.dialogItemZ);
        yearlyEnergyView = (TextView) findViewById(ViewIds.dialogMenuItemC);
        dailyEnergyPerDeviceView = (TextView) findViewById(ViewIds.dialogMenuItemD);

        setupFocusListeners();
        setupKeypad();

        // The launch counter and the remote fetch run only when a network is reported available.
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            incrementLaunchCount();
            fetchRemoteLinks();
        }

        animateBanner();
    }

    /**
     * Completion callback for the request made in onCreate; when the task fails, reviewInfo stays
     * null.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) { // We can get the ReviewInfo object
            reviewInfo = task.getResult();
        }
    }

    /**
     * The ten digit buttons and the dot button all go through appendDigit. The ids don't follow
     * digit order: dialogButtonD is 0, E through M are 1 to 9, O is the dot and N is backspace.
     */
    public void setupKeypad() {
        findViewById(ViewIds.dialogButtonE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("1");
            }
        });

        findViewById(ViewIds.dialogButtonF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("2");
            }
        });

        findViewById(ViewIds.dialogButtonG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("3");
            }
        });

        findViewById(ViewIds.dialogButtonH).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("4");
            }
        });

        findViewById(ViewIds.dialogButtonI).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("5");
            }
        });

        findViewById(ViewIds.dialogButtonJ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("6");
            }
        });

        findViewById(ViewIds.dialogButtonK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("7");
            }
        });

        findViewById(ViewIds.dialogButtonL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("8");
            }
        });

        findViewById(ViewIds.dialogButtonM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("9");
            }
        });

        findViewById(ViewIds.dialogButtonD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("0");
            }
        });

        findViewById(ViewIds.dialogButtonO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(".");
            }
        });

        // Backspace clears the error on every field but trims only the focused one, and skips it
        // when empty. It then recalculates so the results follow the shorter value.
        findViewById(ViewIds.dialogButtonN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Map.Entry<TextView, Boolean> entry : focusStates.entrySet()) {
                    entry.getKey().setError(null);
                    if (entry.getValue() && entry.getKey().getText().toString().length() > 0) {
                        entry.getKey().setText(removeLastChar(entry.getKey().getText().toString()));
                        ((EditText) entry.getKey()).setSelection(entry.getKey().getText().length());
                    }
                }
                recalculate();
            }
        });
    }

    /**
     * Whole values print with no decimals. Others are rounded to at most two decimals using
     * DecimalFormat's default half-even mode and the default locale's separator. For example, 3.0
     * gives "3" and 121.668 gives "121.67"; 2.999 takes the decimal branch yet still prints "3".
     */
    protected void setFormattedValue(Double value, TextView view) {
        DecimalFormat formatter = new DecimalFormat("##.##");
        DecimalFormat formatterDec = new DecimalFormat("##");

        Double diff = value - Math.floor(value);
        String res = (diff == 0) ? formatterDec.format(value) : formatter.format(value);

        view.setText(res);
    }

    /**
     * Appends to whichever field is flagged as the target, moves the cursor to the end so the next
     * key lands after it, then recalculates. The cast requires the inputs to be EditText views. A
     * second dot is appended too, and recalculate then fails on text such as "1.2.3" and blanks
     * all results.
     */
    public void appendDigit(String digit){
        for (Map.Entry<TextView, Boolean> entry : focusStates.entrySet()) {
            entry.getKey().setError(null);
            if (entry.getValue()) {
                entry.getKey().setText(entry.getKey().getText().toString() + digit);
                entry.getKey().setEnabled(false);
                entry.getKey().setEnabled(true);
                ((EditText) entry.getKey()).setSelection(entry.getKey().getText().length());
            }
        }

        recalculate();
    }

    /**
     * Suppressing the soft keyboard on focus leaves the keypad as the only input path. Gaining
     * focus clears every flag and then sets this field's flag, leaving one target. Losing focus
     * changes nothing, so the last focused field stays the target.
     */
    protected void setupFocusListeners() {
        for (Map.Entry<TextView, Boolean> entry : focusStates.entrySet()) {
            entry.getKey().setShowSoftInputOnFocus(false);
        }

        for (Map.Entry focusEntry: focusStates.entrySet()) {
            ((TextView)focusEntry.getKey()).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        for (Map.Entry<TextView, Boolean> entry : focusStates.entrySet()) {
                            entry.setValue(false);
                        }
                        // Entry.setValue writes through to the map, so appendDigit and backspace
                        // see the new target.
                        focusEntry.setValue(true);
                    }
                }
            });
        }
    }

    /**
     * Empty fields count as 0, and commas become dots before parsing. Any exception, such as a
     * parse failure or fewer than three fields, blanks all five results. Example: pow 2000, days
     * 4, cost 0.5 gives energyPerUnit "1", daily "4", monthly 121.668 shown as "121.67", yearly
     * 1460.016 shown as "1460.02", and per-device 2000*4/1000 shown as "8".
     */
    public void recalculate(){
        try {
            List<TextView> values = new ArrayList<TextView>(focusStates.keySet());
            Double pow = (values.get(0).getText().toString().length() > 0) ? Double.parseDouble(values.get(0).getText().toString().replace(',', '.')) : 0;
            Double days = (values.get(1).getText().toString().length() > 0) ? Double.parseDouble(values.get(1).getText().toString().replace(',', '.')) : 0;
            Double cost = (values.get(2).getText().toString().length() > 0) ? Double.parseDouble(values.get(2).getText().toString().replace(',', '.')) : 0;

            Double energyPerUnit = (pow * cost) / 1000;
            Double dailyEnergy = energyPerUnit * days;
            Double monthlyEnergy = energyPerUnit * days * 30.417;
            Double yearlyEnergy = energyPerUnit * days * 30.417 * 12;
            Double dailyEnergyPerDevice = pow * days / 1000;

            setFormattedValue(energyPerUnit, energyPerUnitView);
            setFormattedValue(dailyEnergy, dailyEnergyView);
            setFormattedValue(monthlyEnergy, monthlyEnergyView);
            setFormattedValue(yearlyEnergy, yearlyEnergyView);
            setFormattedValue(dailyEnergyPerDevice, dailyEnergyPerDeviceView);
        } catch (Exception ex){
            dailyEnergyView.setText("");
            energyPerUnitView.setText("");
            monthlyEnergyView.setText("");
            yearlyEnergyView.setText("");
            dailyEnergyPerDeviceView.setText("");
        }
    }

    /**
     * Null and empty strings come back unchanged; otherwise the last char is dropped, so "12.5"
     * becomes "12.".
     */
    public String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? s
                : (s.substring(0, s.length() - 1));
    }

    /**
     * setContentView must come before setupViews, whose lookups search this layout. The review
     * request is asynchronous, so setupViews does not wait for reviewInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutMain);

        l5.e_2.p(this);

        showBanner();

        reviewManager = ReviewManagerFactory.create(this);
        reviewManager.requestReviewFlow().addOnCompleteListener(this::onReviewInfoReady);

        setupViews();
    }
}
