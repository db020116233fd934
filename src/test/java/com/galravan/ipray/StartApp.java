/*
 * Finds the launcher activity through the package manager and builds it with Robolectric. It then
 * prints the title, the loaded URL, the state of the thoughts box and the drawer's item titles.
 * Because it calls Screens.showPage first, the reported thoughts box state is the one after the
 * page became visible.
 */
package com.galravan.ipray;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here, where Robolectric is its host: launches the activity that the manifest
 * names as launcher, plays the WebView's part once and prints what the screen shows.
 * Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Restricting the query to this package keeps launchers from other packages out of it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.galravan.ipray");
        // get(0) takes the first match and throws if the manifest names no launcher.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // The class is loaded by name, and asSubclass throws if it is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        Screens.showPage(activity);
        WebView webView = activity.findViewById(R.id.webView);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("launcher:      " + launcher);
        System.out.println("title:         " + toolbar.getTitle());
        System.out.println("page:          " + webView.getUrl());
        System.out.println("thoughts box:  " + (activity.findViewById(R.id.thoughtBox)
                .getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            // The separator goes before every item but the first.
            items.append(i == 0 ? "" : ", ").append(drawer.getItem(i).getTitle());
        }
        System.out.println("drawer:        " + items);
    }
}
