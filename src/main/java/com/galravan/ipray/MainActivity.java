/*
 * Shows the day's page from bundled HTML assets in a WebView, chosen by today's day and month,
 * with a text box under it for a journal entry that is written to the Thoughts table through
 * iPrayDatabaseHelper. onCreate wires everything: the page-load callback reveals and resets the
 * entry widgets, and the focus, click and touch handlers on the text box and icon swap the journal
 * icon for a save icon and save the text. thoughtID, dateCreated and dateUpdated are shared
 * between the focus handler and SaveTextToDtb, so the first save fixes the ID and later saves
 * reuse it. The static setDialogs and setNav also serve the options menu and drawer of other
 * activities.
 */
package com.galravan.ipray;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Receives the drawer's item selections itself and forwards them to setNav.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // Global variables
    EditText thoughts;
    LinearLayout linlayoutthoughts;
    /**
     * iprayNav is only set, to true, in onCreate, and onBackPressed reads it to choose between
     * leaving the activity and stepping back in the WebView history.
     */
    boolean iprayNav, typing;
    /**
     * Page key in "day-month" form without leading zeros, for example "7-1" for 7 January. It
     * names the asset page and is stored with each thought as its url value.
     */
    String dateToday;
    WebView webView;
    WebSettings webSettings;
    CardView cardview1;
    ImageButton imgedit;
    /**
     * Asset root prefix; the folder and page name are appended to it.
     */
    String file = "file:///android_asset/";
    LinearLayout thoughtBox;
    TextView thoughtLabel;
    /**
     * An empty thoughtID means no row has been saved for the current page yet. The first save sets
     * it to a timestamp, and later saves reuse it as the key.
     */
    String thoughtsTyped, thoughtID, dateCreated, dateUpdated;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // WebView
        webView = findViewById(R.id.webView);
        // Reload the WebView
        webView.reload();
        // Asset pages are read as UTF-8, and JavaScript is enabled so scripts in the pages run.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Load webpage based on todays date
        Calendar c = Calendar.getInstance(); // Todays date
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so March gives 2 and the +1 makes it 3.
        int month = c.get(Calendar.MONTH) + 1;
        // Load this day's webpage
        dateToday = day + "-" + month;
        webView.loadUrl(file + "ipray/" + dateToday + ".html");
        iprayNav = true;

        thoughts = findViewById(R.id.myThoughts);
        linlayoutthoughts = findViewById(R.id.linlayoutthoughts);
        cardview1 = findViewById(R.id.cardview1);
        thoughtLabel = findViewById(R.id.labelThoughts);
        imgedit = findViewById(R.id.JournalImage);
        thoughtBox = findViewById(R.id.thoughtBox);

        // The entry widgets stay hidden until the page-load callback below shows them, so they
        // never appear over an empty WebView.
        thoughtLabel.setVisibility(View.INVISIBLE);
        linlayoutthoughts.setVisibility(View.INVISIBLE);
        imgedit.setVisibility(View.INVISIBLE);
        thoughtBox.setVisibility(View.INVISIBLE);
        cardview1.setVisibility(View.INVISIBLE);

        // This initialises and checks if webView has finished the loadUrl code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs each time a loaded page becomes visible. It shows the entry widgets and clears
            // thoughtID and both dates, so the next save on that page starts a new row instead of
            // updating the previous one.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageCommitVisible(WebView view, String url) {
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
        } else {
            // Before Marshmallow, which added onPageCommitVisible, the same reset runs from
            // onPageFinished instead.
            webView.setWebViewClient(new WebViewClient() {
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

        // Moving focus to the WebView keeps the text box unfocused at start, so its focus listener
        // fires when the user first enters it.
        findViewById(R.id.webView).requestFocus(); // Set focus on WebView

        // Tapping the thoughts box switches the journal icon to a save icon
        thoughts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is cleared and the icon becomes a save icon. Its height is set in
                // pixels by density bucket: 200 up to xxhigh and 260 at xxxhigh. Densities outside
                // these six cases, such as 420 or 560 dpi, keep the current height.
                thoughts.setHint("");
                imgedit.setBackgroundResource(R.drawable.save_icon_black);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int dpi = metrics.densityDpi;
                switch (dpi) {
                    case DisplayMetrics.DENSITY_HIGH:
                        imgedit.getLayoutParams().height = 200;
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        imgedit.getLayoutParams().height = 200;
                        break;
                    case DisplayMetrics.DENSITY_LOW:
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
                // Apply the new height
                imgedit.requestLayout();
            }
        });

        thoughts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus saves any non-empty text and restores the journal icon. Gaining
                // focus, in the else branch, shows the save icon as the click handler does.
                if (!hasFocus) {
                    // If string is longer than 0 save it
                    String thoughtsSave = thoughts.getText().toString();
                    if (thoughtsSave.length() > 0) {
                        // Save to database
                        iPrayDatabaseHelper idb = new iPrayDatabaseHelper(getBaseContext());
                        Calendar c = Calendar.getInstance(); // Todays date
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String strDate = dateFormat.format(c.getTime());
                        // On the first save the timestamp, for example "2019-03-05 14:20:01",
                        // becomes both the thought's ID and its creation date.
                        if (thoughtID.isEmpty()) {
                            thoughtID = strDate;
                            dateCreated = strDate;
                        } else {
                            // On later saves the stored DateCreated is read back and passed
                            // unchanged to AddThoughts, so only dateUpdated moves forward.
                            dateCreated = idb.getColumnFromTable("Thoughts", "ThoughtID",
                                    thoughtID, "DateCreated");
                        }
                        dateUpdated = strDate;
                        // Storing the page key ties the thought to the day's page it was written
                        // under.
                        String url = dateToday;
                        String thought = thoughts.getText().toString();
                        idb.AddThoughts("Thoughts", thoughtID, thought, dateCreated,
                                dateUpdated, url);
                        // A new helper is made for each save and closed straight after it.
                        idb.close();

                        // Back to the journal icon at the smaller heights: 150 px up to xxhigh and
                        // 200 px at xxxhigh.
                        imgedit.setBackgroundResource(R.drawable.journal_icon_black);
                        System.out.println("Is is here that I am setting it?");
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        int dpi = metrics.densityDpi;
                        switch (dpi) {
                            case DisplayMetrics.DENSITY_HIGH:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_MEDIUM:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_LOW:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_XHIGH:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_XXHIGH:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_XXXHIGH:
                                imgedit.getLayoutParams().height = 200;
                                break;
                        }
                        // Apply the new height
                        imgedit.requestLayout();

                    }
                } else {
                    thoughts.setHint("");
                    imgedit.setBackgroundResource(R.drawable.save_icon_black);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int dpi = metrics.densityDpi;
                    switch (dpi) {
                        case DisplayMetrics.DENSITY_HIGH:
                            imgedit.getLayoutParams().height = 200;
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            imgedit.getLayoutParams().height = 200;
                            break;
                        case DisplayMetrics.DENSITY_LOW:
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
                    // Apply the new height
                    imgedit.requestLayout();
                }
            }
        });

        imgedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is saved while the box is empty.
                if (thoughts.getText().toString().length() > 0) {
                    // Hide keyboard
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null when no view has focus. Any exception
                        // from hiding the keyboard is swallowed, so the save below still runs.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    // Populate the database
                    SaveTextToDtb();
                }
            }


        });

        // Returning true consumes every touch event on the icon, which saves non-empty text and
        // draws the pressed state itself.
        imgedit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (thoughts.getText().toString().length() > 0) {
                    // Hide keyboard
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Populate the database
                    SaveTextToDtb();
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Grey overlay while pressed
                        // A grey SRC_ATOP tint on the background marks the pressed state. Up or
                        // cancel clears it.
                        imgedit.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        imgedit.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release or cancel removes the grey tint, and invalidate redraws the
                        // icon.
                        imgedit.getBackground().clearColorFilter();
                        imgedit.invalidate();
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Writes the text box to the Thoughts table the same way the focus handler does, but leaves
     * the icon unchanged. thoughtID decides between a first save, which creates a timestamp ID,
     * and a later one, which reuses the ID and reads back the stored creation date.
     */
    public void SaveTextToDtb() {

        // Now populate the database
        iPrayDatabaseHelper idb = new iPrayDatabaseHelper(getBaseContext());
        Calendar c = Calendar.getInstance(); // Todays date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = dateFormat.format(c.getTime());
        if (thoughtID.isEmpty()) {
            thoughtID = strDate;
            dateCreated = strDate;
        } else {
            dateCreated = idb.getColumnFromTable("Thoughts", "ThoughtID",
                    thoughtID, "DateCreated");
        }
        // This formats the same Calendar instance as strDate, so dateUpdated equals strDate.
        dateUpdated = dateFormat.format(c.getTime());
        String url = dateToday;
        String thought = thoughts.getText().toString();
        idb.AddThoughts("Thoughts", thoughtID, thought, dateCreated,
                dateUpdated, url);

        idb.close();
    }

    @Override
    public void onBackPressed() {
        // Unsaved text is written before any other back handling, even when the press only closes
        // the drawer.
        if (thoughts.getText().toString().length() > 0) {
            // Save text to Db
            SaveTextToDtb();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With the drawer open, back closes it and the activity stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // While iprayNav is true, back leaves the activity. Otherwise it steps back in the
            // WebView history when there is any.
            if (iprayNav) {
                super.onBackPressed();
            } else {
                if (webView.getUrl().contains("") && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * This dialog builder is used to display information about the app
     *
     * @param item Contains the menu items from the top right hand corner of the app
     */
    public static void setDialogs(MenuItem item, Context context) {
        // Shows the intro or closing prayer dialog for those two menu ids, and does nothing for
        // any other id. The caller's own context is passed in, so any activity with this menu can
        // use it.
        int id = item.getItemId();

        if (id == R.id.action_intro) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.intro_prayer_text)
                    .setTitle(R.string.intro_prayer);

            // Create the AlertDialog object and show it
            AlertDialog alert = builder.create();
            alert.show();
        } else if (id == R.id.action_close) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.closing_prayer_text)
                    .setTitle(R.string.closing_prayer);

            // Create the AlertDialog object and show it
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog is shown first, and the superclass result is still returned so its default
        // handling runs as well.
        setDialogs(item, this);
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles which activity to load depending on which item is clicked
     *
     * @param item Contains the navigation drawer menu items
     */
    public static void setNav(MenuItem item, Context context) {
        // Maps each drawer id to an intent started from the given context; unknown ids do nothing.
        // nav_ipray starts a new MainActivity even from MainActivity. Most content screens reuse
        // PrayersActivity with a different relative page path in the "webPage" extra.
        int id = item.getItemId();

        if (id == R.id.nav_ipray) {
                context.startActivity(new Intent(context, MainActivity.class));
        } else if (id == R.id.nav_select) {
                context.startActivity(new Intent(context, GospelSelectDateAvtivity.class));
        } else if (id == R.id.nav_prayers) {
                Intent prayersIntent =
                        new Intent(context, PrayersActivity.class);
                // The path is relative and has no asset prefix, unlike the one MainActivity builds
                // for itself.
                prayersIntent.putExtra("webPage", "prayers/new_devotionary/index.html");
                context.startActivity(prayersIntent);
        } else if (id == R.id.nav_saints) {
                Intent saintsIntent =
                        new Intent(context, PrayersActivity.class);
                saintsIntent.putExtra("webPage", "prayers/saints-calendar.html");
                context.startActivity(saintsIntent);
        } else if (id == R.id.nav_devotions) {
                Intent catholicDev =
                        new Intent(context, PrayersActivity.class);
                catholicDev.putExtra("webPage", "prayers/new_quotes/quotes_meditation.html");
                context.startActivity(catholicDev);
        } else if (id == R.id.nav_thoughts) {
                context.startActivity(new Intent(context, MyThoughtsActivity.class));
        } else if (id == R.id.nav_settings) {
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (id == R.id.nav_share) {
                Intent sendIntent = new Intent();
                // Offers the app's store link as plain text through a chooser, so the user picks
                // the app to send it with.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent,
                    context.getResources().getText(R.string.send_to)));
        } else if (id == R.id.nav_help) {
                Intent helpIntent =
                        new Intent(context, PrayersActivity.class);
                helpIntent.putExtra("webPage", "prayers/Instructions.html");
                context.startActivity(helpIntent);
        } else if (id == R.id.nav_about) {
                Intent aboutIntent =
                        new Intent(context, PrayersActivity.class);
                aboutIntent.putExtra("webPage", "aboutInfo.xhtml");
                context.startActivity(aboutIntent);
        } else if (id == R.id.nav_feedback) {
                // The recipient goes in EXTRA_EMAIL as an array, and the body starts empty. The
                // chooser lists the apps that can send it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for iPray with the Gospel for Android");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                context.startActivity(Intent.createChooser(intent, "Send feedback to developer:"));
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        setNav(item, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after the new activity starts, and returning true marks the item as
        // handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
