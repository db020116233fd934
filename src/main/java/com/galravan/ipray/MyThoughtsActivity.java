package com.galravan.ipray;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galravan.ipray.sqlitehelper.iPrayDatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * Lists every saved thought. Tapping one opens EditThoughtActivity with that thought's ID.
 */
public class MyThoughtsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_thoughts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The list is built once here and is not refreshed when the activity resumes.
        getThoughts();

    }

    public void getThoughts() {
        // This is the screen that lists all the saved thoughts
        // Tapping an entry opens it for editing

        iPrayDatabaseHelper idb = new iPrayDatabaseHelper(getBaseContext());

        final ArrayList<String> fileID = new ArrayList<>();
        // thoughtIDs follows row order, so a list position maps straight to the ID of the tapped
        // thought.
        final ArrayList<String> thoughtIDs = new ArrayList<>();

        // Field names
        String[] desiredColumns = {"_id", "Column1", "Column2", "Column3"};

        // Matrix Cursor column names
        MatrixCursor matrixCursor = new MatrixCursor(
                new String[]{"_id", "Column1", "Column2", "Column3"});

        // Layout hooks
        int[] viewIds = {R.id.id, R.id.thought, R.id.date, R.id.thoughtText};

        lv = findViewById(android.R.id.list);
        lv.setVisibility(View.VISIBLE);

        // Get number of rows in table Thoughts
        int numRows = idb.NumEntries("Thoughts");

        // Show or don't show the No Thoughts item
        if (numRows == 0) {
            findViewById(R.id.nothoughts).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nothoughts).setVisibility(View.GONE);
        }
        // With zero rows the cursor stays empty, the list shows nothing and the "no thoughts" view
        // is visible.
        if (numRows > 0) {
            // Get thoughts from the Thoughts table in sorted order
            ArrayList<Thoughts> sortedThoughts = idb.GetThoughtsFromTableSorted();

            for (Thoughts thought : sortedThoughts) {

                String thoughtID = thought.getThoughtID();
                String fileid = thought.getFileID();
                String thoughtTmp = thought.getThought();
                String dateUpdated = thought.getDateUpdated();
                fileID.add(fileid);
                thoughtIDs.add(thoughtID);
                // _id is 1 on every row, so the click handler uses position, not id. The thought
                // text fills both Column1 and Column3.
                matrixCursor.addRow(new Object[]{1, thoughtTmp.trim(),
                        dateUpdated.trim(), thoughtTmp.trim()});
            }
        }
        // Populate list view here
        SimpleCursorAdapter cursorAdapter
                = new SimpleCursorAdapter(getBaseContext(), R.layout.mythoughts_layout_view,
                matrixCursor, desiredColumns, viewIds);
        //Set to ListView
        lv.setAdapter(cursorAdapter);
        lv.setClickable(true);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get a reference to the selected item i.e. which thought
                String thoughtID = thoughtIDs.get(position);
                // Now load the editThoughtActivity screen
                Intent i = new Intent(MyThoughtsActivity.this, EditThoughtActivity.class);
                i.putExtra("thoughtID", thoughtID);
                startActivity(i);
                // finish() takes this list off the back stack; it is rebuilt from the database the
                // next time it opens.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity.setDialogs(item, this);
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        MainActivity.setNav(item, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, back always starts a new MainActivity instead of returning
            // to the previous screen.
            Intent intent = new Intent(MyThoughtsActivity.this, MainActivity.class);
            MyThoughtsActivity.this.startActivity(intent);
            finish();
        }
    }

}
