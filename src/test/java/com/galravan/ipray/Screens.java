package com.galravan.ipray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galravan.ipray.sqlitehelper.iPrayDatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** What the tests do in the WebView's, the renderer's and the user's place. */
final class Screens {

    private Screens() {
    }

    static String todaysKey() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1);
    }

    /** Plays the WebView's part: the page that was loaded becomes visible. */
    static void showPage(Activity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageCommitVisible(webView, webView.getUrl());
        idle();
    }

    /** Asserts that the activity's WebView loaded the given asset and that the asset opens. */
    static void assertLoaded(Activity activity, String asset) throws IOException {
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open(asset)) {
            assertEquals('<', in.read());
        }
    }

    /** Picks a drawer item from the open drawer; asserts that the drawer closes. */
    static Intent selectInDrawer(Activity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    static ArrayList<Thoughts> rows(Activity activity) {
        return new iPrayDatabaseHelper(activity).GetThoughtsFromTableSorted();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
