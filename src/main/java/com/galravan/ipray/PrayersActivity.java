/*
 * Hosts a page from the app's assets under a toolbar and a navigation drawer. onCreate wires the
 * drawer toggle and makes this activity the drawer's item listener. It then loads the asset path
 * from the "webPage" extra into the WebView when one is given. Toolbar and drawer choices go to
 * static handlers on MainActivity, which the tests exercise from every screen. Back closes an open
 * drawer before it leaves the screen.
 */
package com.galravan.ipray;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Shows the asset page named by the "webPage" extra, a path under the assets such as
 * "prayers/Instructions.html".
 */
public class PrayersActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    String file = "file:///android_asset/";
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as the drawer listener lets the toolbar icon follow the drawer as
        // it slides; syncState then sets the icon to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        webView = findViewById(R.id.webView);
        // Pages that declare no charset are decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // SettingsActivity shares this screen and names no page
        String webPage = getIntent().getStringExtra("webPage");
        if (webPage != null) {
            webView.loadUrl(file + webPage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated items show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler acts on the item, and super is still called, so the return value is
        // whatever the base class gives.
        MainActivity.setDialogs(item, this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        MainActivity.setNav(item, this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after the handler runs, and returning true marks the item as
        // chosen.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes Back for itself; only when it is closed does Back reach the default
        // handling, which finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
