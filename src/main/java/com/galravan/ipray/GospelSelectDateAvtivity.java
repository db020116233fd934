/*
 * Shows a daily commentary page from the app's assets in a WebView, picked by day and month, and
 * lets the user write a thought about that page and store it through iPrayDatabaseHelper. onCreate
 * loads today's page, opens a date picker limited to 29/11/2018–31/12/2019 whose listener swaps
 * the page, and wires up the thoughts box and its button. The thoughts panel stays hidden until
 * the WebViewClient reports the page, and that callback also clears thoughtID so the next save
 * starts a new record. The fields localDate and thoughtID link page loading to saving, which runs
 * on focus loss, on click and on touch of the button. Drawer, menu and back navigation hand off to
 * MainActivity.
 */
package com.galravan.ipray;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galravan.ipray.sqlitehelper.iPrayDatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the drawer's navigation listener in onCreate; the picker built in onCreate uses
 * its own anonymous listener, not this class's onDateSet.
 */
public class GospelSelectDateAvtivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, NavigationView.OnNavigationItemSelectedListener {
    DatePickerDialog datePickerDialog;
    /**
     * Date the picker opens on, read from the device clock in onCreate; month is zero-based as
     * Calendar gives it, and the class-level onDateSet reads these fields.
     */
    int year;
    int month;
    int day;
    EditText thoughts;
    ImageButton imgedit;
    /**
     * Identity and timestamps of the thought being edited; thoughtID is set to an empty string
     * whenever a page is shown, and the first save then sets it to the save time.
     */
    String dateCreated, dateUpdated, thoughtID;
    LinearLayout linlayoutthoughts, thoughtBox;
    CardView cardview1;
    TextView thoughtLabel;
    /**
     * Key of the page last requested, as day-month with no zero padding (5 March is 5-3); each
     * saved thought is stored with this value.
     */
    String localDate ;
    String dateToday;
    WebSettings webSettings;
    WebView webView;
    /**
     * Asset URL prefix; page URLs are this plus a folder and the day-month key plus .html.
     */
    String file = "file:///android_asset/";
    boolean iprayNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        webView = findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        //Load commentary for current date
        Calendar c = Calendar.getInstance();
        dateToday = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1);
        localDate = dateToday;
        webView.loadUrl(file + "ipray/" + dateToday + ".html");

        //Date Picker
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Picking a date replaces the page in place; the picker starts on today's date from the
        // fields set just above.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // && binds tighter than ||, so this is true when the date is before the 29th,
                // before December and before 2018, or when the year is after 2019. For 5 March
                // 2019 both parts are false and the page loads; either part being true shows the
                // dialog and leaves the current page.
                if (dayOfMonth < 29 && monthOfYear < 11 && year < 2018 || year > 2019) {
                    createDialog();
                } else {
                    // monthOfYear is zero-based, so 1 is added: day 5, monthOfYear 2 gives 5-3.
                    String updatedDate = dayOfMonth + "-" + (monthOfYear + 1);
                    localDate = updatedDate;
                    webView.loadUrl(file + "ipray/" + updatedDate + ".html");
                }
            }
        } , year , month , day);

        //Change Date picker range based on commentary available
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy" , Locale.ENGLISH);
        try {
            Date startDate = simpleDateFormat.parse("29/11/2018");
            datePickerDialog.getDatePicker().setMinDate(startDate.getTime());
            Date endDate = simpleDateFormat.parse("31/12/2019");
            datePickerDialog.getDatePicker().setMaxDate(endDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The picker opens as soon as the activity is created, over today's page.
        datePickerDialog.show();


        iprayNav = true;

        thoughts = findViewById(R.id.myThoughts);
        linlayoutthoughts = findViewById(R.id.linlayoutthoughts);
        cardview1 = findViewById(R.id.cardview1);
        thoughtLabel = findViewById(R.id.labelThoughts);
        imgedit = findViewById(R.id.JournalImage);
        thoughtBox = findViewById(R.id.thoughtBox);

        //Hide the thoughts section until the page is shown
        thoughtLabel.setVisibility(View.INVISIBLE);
        linlayoutthoughts.setVisibility(View.INVISIBLE);
        imgedit.setVisibility(View.INVISIBLE);
        thoughtBox.setVisibility(View.INVISIBLE);
        cardview1.setVisibility(View.INVISIBLE);

        // onPageCommitVisible exists only from API 23; older devices use onPageFinished with the
        // same body.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    thoughtLabel.setVisibility(View.VISIBLE);
                    linlayoutthoughts.setVisibility(View.VISIBLE);
                    imgedit.setVisibility(View.VISIBLE);
                    thoughtBox.setVisibility(View.VISIBLE);
                    cardview1.setVisibility(View.VISIBLE);
                    // Each newly shown page clears thoughtID, so the next save creates a fresh ID
                    // instead of reusing the previous page's thought.
                    thoughtID = "";
                    dateCreated = "";
                    dateUpdated = "";
                    thoughts.setHint(R.string.addThought);
                    thoughts.setMinLines(2);
                    // Values here are in pixels, not density-independent units.
                    imgedit.setMaxHeight(50);
                    imgedit.setBackgroundResource(R.drawable.journal_icon_black);
                    thoughtLabel.setText(R.string.thoughtLabel);
                }
            });
        }else {
            webView.setWebViewClient( new WebViewClient () {
                @Override
                public void onPageFinished(WebView view, String url) {
                    thoughtLabel.setVisibility(View.VISIBLE);
                    linlayoutthoughts.setVisibility(View.VISIBLE);
                    imgedit.setVisibility(View.VISIBLE);
                    thoughtBox.setVisibility(View.VISIBLE);
                    cardview1.setVisibility(View.VISIBLE);
                    thoughtID = "";
                    dateCreated = "";
                    dateUpdated = "";
                    thoughts.setHint(R.string.addThought);
                    thoughts.setMinLines(2);
                    imgedit.setMaxHeight(50);
                    imgedit.setBackgroundResource(R.drawable.journal_icon_black);
                    thoughtLabel.setText(R.string.thoughtLabel);
                }
            });
        }

        findViewById(R.id.webView).requestFocus();
        // Tapping the box swaps the button to the save icon and enlarges it; heights are pixels
        // picked per screen density.
        thoughts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thoughts.setHint("");
                imgedit.setBackgroundResource(R.drawable.save_icon_black);
                // Low density and densities without a case (such as 420 dpi) leave the height
                // unchanged.
                switch (getResources().getDisplayMetrics().densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        imgedit.getLayoutParams().height = 200;
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        imgedit.getLayoutParams().height = 200;
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        imgedit.getLayoutParams().height = 200;
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        imgedit.getLayoutParams().height = 200;
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        imgedit.getLayoutParams().height = 260;
                        break;

                }
                imgedit.requestLayout();
            }
        });

        // Losing focus saves the text and restores the journal icon; gaining focus shows the save
        // icon, like the click handler above.
        thoughts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    // With an empty box nothing is saved and the button keeps its save icon and
                    // size.
                    if (thoughts.getText().toString().length() > 0){
                        iPrayDatabaseHelper mydb = new iPrayDatabaseHelper(getBaseContext());
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String strDate = sdf.format(c.getTime());

                        // First save for this page: the current time becomes both the ID and the
                        // creation date, e.g. 2019-03-05 10:00:00. Later saves keep that ID and
                        // read the creation date back from the Thoughts table.
                        if (thoughtID.isEmpty()) {
                            thoughtID = strDate;
                            dateCreated = strDate;
                        } else {
                            dateCreated = mydb.getColumnFromTable("Thoughts", "ThoughtID", thoughtID, "DateCreated");
                        }
                        dateUpdated = strDate;
                        // Every saved thought is tagged with the key of the page that is loaded.
                        String loadedPage = localDate;
                        String thoughtsText = thoughts.getText().toString();
                        mydb.AddThoughts("Thoughts", thoughtID, thoughtsText, dateCreated, dateUpdated, loadedPage);

                        mydb.close();
                        imgedit.setBackgroundResource(R.drawable.journal_icon_black);
                        // Shrinks the button back to its idle size (150 px, or 200 px at xxxhdpi)
                        // after saving.
                        switch (getResources().getDisplayMetrics().densityDpi) {
                            case DisplayMetrics.DENSITY_LOW:
                                break;
                            case DisplayMetrics.DENSITY_MEDIUM:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_HIGH:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_XHIGH:
                                imgedit.getLayoutParams().height = 150;break;
                            case DisplayMetrics.DENSITY_XXHIGH:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_XXXHIGH:
                                imgedit.getLayoutParams().height = 200;
                                break;
                        }
                    }
                } else {
                    thoughts.setHint("");
                    imgedit.setBackgroundResource(R.drawable.save_icon_black);
                    switch (getResources().getDisplayMetrics().densityDpi) {
                        case DisplayMetrics.DENSITY_LOW:
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            imgedit.getLayoutParams().height = 200;
                            break;
                        case DisplayMetrics.DENSITY_HIGH:
                            imgedit.getLayoutParams().height = 200;
                            break;
                        case DisplayMetrics.DENSITY_XHIGH:
                            imgedit.getLayoutParams().height = 200;
                            break;
                        case DisplayMetrics.DENSITY_XXHIGH:
                            imgedit.getLayoutParams().height = 200;
                            break;
                        case DisplayMetrics.DENSITY_XXXHIGH:
                            imgedit.getLayoutParams().height = 260;
                            break;

                    }
                    imgedit.requestLayout();
                }
            }
        });

        // Saves only when the box has text, hiding the keyboard first.
        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thoughts.getText().toString().length() > 0){
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus() returns null when no view has focus, so the resulting
                        // exception is caught and the save still runs.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        // Ignored when no view has focus
                    }
                    SaveTextToDtb();
                }
            }
        });

        //Allows image button to click and toggle clicked colour
        imgedit.setOnTouchListener(new View.OnTouchListener() {
            // Gives the button a grey tint while pressed and also saves.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //save to database
                if (thoughts.getText().toString().length() > 0){
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        // Ignored when no view has focus
                    }
                    SaveTextToDtb();
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // SRC_ATOP tints only the drawable's opaque pixels; the tint is cleared on
                        // up or cancel.
                        v.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning true consumes the touch, so the view's own touch handling, which
                // normally delivers the click listener, does not run.
                return true;
            }
        });
    }



    //Upon date selected, this method will attempt to load the commentary for the selected date
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        WebView myWebView = findViewById(R.id.webView);
        // Builds the key from the fields day and month set in onCreate, not from this method's
        // arguments, and loads it from the asset root without the ipray folder.
        localDate = day + "-" + (month + 1);
        myWebView.loadUrl(file + localDate + ".html");

        //Get today's date
        Calendar c = Calendar.getInstance();
        // Today's key, loaded as the fallback page when the dialog is shown.
        String d = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1);

        //If commentary is not available for a selected date...
        if (day < 29 && month < 11 && this.year < 2018) {
            myWebView.loadUrl(file + d + ".html");
            createDialog();
        }
        if (day > 31 && month > 12 && this.year > 2019) {
            myWebView.loadUrl(file + d + ".html");
            createDialog();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // MainActivity.setNav receives the item and this activity; the drawer is closed afterwards
        // whatever the item was.
        MainActivity.setNav(item, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Writes the current box text under the current thoughtID, creating an ID on first use, and
     * tags it with localDate so the thought stays tied to its page. The helper is opened and
     * closed on each call.
     */
    public void SaveTextToDtb(){

        iPrayDatabaseHelper mydb= new iPrayDatabaseHelper(getBaseContext());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = sdf.format(c.getTime());

        // Same rule as the focus listener: an empty ID means a new thought, so the save time
        // becomes both ID and creation date; otherwise the original creation date is read back by
        // ID.
        if (thoughtID.isEmpty() ){
            thoughtID = strDate;
            dateCreated = strDate;
        }else{
            dateCreated = mydb.getColumnFromTable("Thoughts", "ThoughtID", thoughtID,"DateCreated");
        }
        // Formats the same Calendar instant as strDate, so for a first save ID, creation and
        // update times are equal.
        dateUpdated = sdf.format(c.getTime());
        String loadedPage  = localDate;
        String thoughtsText = thoughts.getText().toString();
        mydb.AddThoughts("Thoughts", thoughtID, thoughtsText, dateCreated, dateUpdated, loadedPage);
        mydb.close();
    }

    //Creates Dialog message
    private void createDialog() {
        // Shown when a picked date falls outside the range of pages; OK just dismisses it and
        // leaves the current page loaded.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("There is no commentary available for the selected date")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create();
        // show() builds and displays its own dialog from the builder.
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MainActivity.setDialogs handles the item first; the superclass call then supplies the
        // return value.
        MainActivity.setDialogs(item, this);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; otherwise it opens MainActivity and finishes this
        // activity, so back does not return here.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
