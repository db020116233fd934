/*
 * Shows one saved journal thought beside an HTML page from the app's assets, and lets the user
 * edit, save or delete it. onCreate reads the row's fileID, text and dates by the thoughtID from
 * the intent, loads ipray/<fileID>.html into a WebView, and shows the thought controls once the
 * page is displayed. Edits go back through the database helper when the text box loses focus or
 * the icon button is touched; both paths reuse the loaded dates and fileID, and first replace an
 * empty thoughtID with a timestamp. Deleting removes the row and leaves through onBackPressed,
 * which opens MyThoughtsActivity unless the drawer is open. Options and navigation menu items are
 * passed to static methods on MainActivity.
 */
package com.galravan.ipray;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.ImageView;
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
 * Implements the navigation listener so that items picked in the drawer reach
 * onNavigationItemSelected.
 */
public class EditThoughtActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Long-lived helper used for the first column reads and for deletes; each save path creates
     * and closes its own helper instead.
     */
    iPrayDatabaseHelper helper;
    /**
     * Key of the row being edited, taken from the intent extra. It stays null when there are no
     * extras, and the first save with text then sets it to a timestamp.
     */
    String thoughtID;
    /**
     * Read once in onCreate and passed back unchanged to AddThoughts on every save; nothing in
     * this class updates them.
     */
    String dateCreated;
    String dateUpdated;
    /**
     * Names the asset page to display and is stored again with each save.
     */
    String fileID;
    String thought;
    /**
     * Base URL of the app's assets folder; onCreate appends ipray/, then fileID, then .html.
     */
    String file = "file:///android_asset/";
    WebView webView;
    EditText thoughts;
    LinearLayout linlayoutthoughts;
    TextView thoughtLabel;
    CardView cardview1;
    ImageButton imgedit;
    LinearLayout thoughtBox;
    ImageView deletebtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        helper = new iPrayDatabaseHelper(getBaseContext());

        //Get ID for the specific thought to edit
        if (getIntent().getExtras() != null)
            thoughtID = getIntent().getStringExtra("thoughtID");

        // Four separate lookups with the same key; all of them run even when thoughtID is null
        // because the intent had no extras.
        fileID = helper.getColumnFromTable("Thoughts", "ThoughtID", thoughtID, "fileID");
        thought = helper.getColumnFromTable("Thoughts", "ThoughtID", thoughtID, "Thought");
        dateCreated = helper.getColumnFromTable("Thoughts", "ThoughtID", thoughtID, "DateCreated");
        dateUpdated = helper.getColumnFromTable("Thoughts", "ThoughtID", thoughtID, "DateUpdated");

        webView = findViewById(R.id.webView);
        webView.loadUrl(file + "ipray/" + fileID + ".html");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus();

        // onPageCommitVisible exists only from API 23 (M), so older devices fall back to
        // onPageFinished. Both clients read the view fields at the moment the callback runs.
        // Loading is asynchronous and the callbacks arrive on the main thread after onCreate
        // returns, so the lookups further down have set those fields by then.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            webView.setWebViewClient(new WebViewClient() {
                public void onPageCommitVisible(WebView view, String url) {
                    // Page has been fully displayed, INCLUDING rendering.
                    thoughtLabel.setVisibility(View.VISIBLE);
                    linlayoutthoughts.setVisibility(View.VISIBLE);
                    imgedit.setVisibility(View.VISIBLE);
                    thoughtBox.setVisibility(View.VISIBLE);
                    cardview1.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Call the previously used onPageFinished method instead
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    thoughtLabel.setVisibility(View.VISIBLE);
                    linlayoutthoughts.setVisibility(View.VISIBLE);
                    imgedit.setVisibility(View.VISIBLE);
                    thoughtBox.setVisibility(View.VISIBLE);
                    cardview1.setVisibility(View.VISIBLE);
                }
            });
        }

        // These lookups must stay inside onCreate, because the page callbacks set above
        // dereference these fields.
        thoughts = findViewById(R.id.myThoughts);
        linlayoutthoughts = findViewById(R.id.linlayoutthoughts);
        cardview1 = findViewById(R.id.cardview1);
        thoughtLabel = findViewById(R.id.labelThoughts);
        imgedit = findViewById(R.id.JournalImage);
        deletebtn = findViewById(R.id.deletebtn);
        thoughtBox = findViewById(R.id.thoughtBox);

        //Populate text, if any
        thoughts.setText(thought);
        // Starts with the journal icon; focusing or clicking the text box switches it to the save
        // icon.
        imgedit.setBackgroundResource(R.drawable.journal_icon_black);

        thoughts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imgedit.setBackgroundResource(R.drawable.save_icon_black);
                // Height is set in raw pixels for each density bucket: 200 for low through xxhigh
                // and 260 for xxxhigh. A densityDpi that matches none of these constants, such as
                // an in-between value like 420, hits no case and keeps the current height.
                int density = getResources().getDisplayMetrics().densityDpi;
                switch (density) {
                    case DisplayMetrics.DENSITY_LOW:
                        imgedit.getLayoutParams().height = 200;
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

        thoughts.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is the autosave point. Text is written only when it is non-empty,
                // so clearing the box and leaving it saves nothing and leaves the save icon
                // showing.
                if (!hasFocus) {
                    System.out.println("WebView appears now 2 ");
                    if (thoughts.getText().toString().length() > 0) {
                        iPrayDatabaseHelper helper = new iPrayDatabaseHelper(getBaseContext());
                        Calendar c = Calendar.getInstance();
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = sdf.format(c.getTime());

                        // A new entry gets its key from the current time in yyyy-MM-dd HH:mm:ss
                        // form. The field then keeps that key, so later saves use the same one.
                        if (TextUtils.isEmpty(thoughtID))
                            thoughtID = formattedDate;

                        String thought = thoughts.getText().toString();

                        helper.AddThoughts("Thoughts", thoughtID, thought, dateCreated, dateUpdated, fileID);
                        helper.close();
                        // Returns to the journal icon at the smaller size: 150 px, or 200 px for
                        // xxxhigh. Densities that match no case keep the current height.
                        imgedit.setBackgroundResource(R.drawable.journal_icon_black);
                        int density = getResources().getDisplayMetrics().densityDpi;
                        switch (density) {
                            case DisplayMetrics.DENSITY_LOW:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_MEDIUM:
                                imgedit.getLayoutParams().height = 150;
                                break;
                            case DisplayMetrics.DENSITY_HIGH:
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
                    }
                } else {
                    // Gaining focus clears the hint and shows the larger save icon, with the same
                    // sizes as the click handler.
                    thoughts.setHint("");
                    imgedit.setBackgroundResource(R.drawable.save_icon_black);
                    int density = getResources().getDisplayMetrics().densityDpi;
                    switch (density) {
                        case DisplayMetrics.DENSITY_LOW:
                            imgedit.getLayoutParams().height = 200;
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

        imgedit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(thoughts.getText().toString().length() > 0){
                    try {
                        // Hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null when no view has focus. The exception
                        // that follows is swallowed, so the save below still runs.
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                    }

                    SaveTextToDtb();
                }
            }
        });

        imgedit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // This check runs on every touch event delivered, not only on release. A tap with
                // text present therefore calls SaveTextToDtb for the down event, any move events
                // and the up event.
                if(thoughts.getText().toString().length() > 0) {
                    try {
                        // Hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                    }

                    SaveTextToDtb();
                }

                // Pressed feedback: a gray SRC_ATOP filter tints the background on down and is
                // cleared on up or cancel. Move events leave the tint in place.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Change background color to gray
                        imgedit.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                        imgedit.invalidate();
                        break;
                    }
                    // Cancel
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Restore the original background
                        imgedit.getBackground().clearColorFilter();
                        imgedit.invalidate();
                        break;
                }
                // Returning true consumes every touch on the button, so this listener handles the
                // touch by itself.
                return true;
            }
        });

        deletebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // Lollipop and later use the platform Material alert theme; older versions use the
                // builder's default theme.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(EditThoughtActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(EditThoughtActivity.this);
                }
                builder.setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the row through the shared helper, then leaves through
                                // onBackPressed. Unless the drawer is open, that starts
                                // MyThoughtsActivity and finishes this activity.
                                helper.DeleteRow("Thoughts", "ThoughtID", thoughtID);
                                onBackPressed();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // No action: the dialog closes and the entry is kept.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

    }

    /**
     * Opens its own helper for a single write and closes it right away. An empty or missing
     * thoughtID is replaced by the current timestamp, as in the focus-loss save, so repeated calls
     * update one row.
     */
    public void SaveTextToDtb() {
        iPrayDatabaseHelper helper = new iPrayDatabaseHelper(getBaseContext());
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(c.getTime());

        if(TextUtils.isEmpty(thoughtID))
            thoughtID = formattedDate;

        // Reads the edit box directly; the callers' non-empty check is what keeps blank text out
        // of this write.
        String thought = thoughts.getText().toString();
        // The dates are written back as they were loaded, as in the focus-loss save.
        helper.AddThoughts("Thoughts", thoughtID, thought, dateCreated, dateUpdated, fileID);
        helper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions go to a static method on MainActivity with this activity as context; the
        // superclass result is then returned as it is.
        MainActivity.setDialogs(item, EditThoughtActivity.this);
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer items are routed the same way, and then the drawer is closed; returning true
        // marks the item as selected.
        MainActivity.setNav(item, EditThoughtActivity.this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise it starts MyThoughtsActivity explicitly and
        // finishes this screen, so leaving always goes to the thoughts list rather than to
        // whatever started this activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, MyThoughtsActivity.class));
            finish();
        }
    }

    /**
     * Deletes the current row at once, with no confirmation dialog, then leaves the same way as
     * the dialog's yes button.
     */
    public void delete(View view) {
        helper.DeleteRow("Thoughts", "ThoughtID", thoughtID);
        onBackPressed();
    }
}
