/*
 * Robolectric tests of the screens that load pages: the date picker screen, the prayer screen fed
 * by each drawer item, the settings screen's title and the SelectGospelDialog fragment. Each test
 * picks or receives a page. It then checks through Screens.assertLoaded that the WebView got the
 * matching asset URL and that the asset opens and starts with '<'. Daily pages are named
 * ipray/<day>-<month>.html.
 */
package com.galravan.ipray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void pickedDateLoadsItsPageAndItsThoughtCarriesItsKey() throws Exception {
        GospelSelectDateAvtivity activity = Robolectric.setupActivity(GospelSelectDateAvtivity.class);
        Screens.assertLoaded(activity, "ipray/" + Screens.todaysKey() + ".html");
        // On start the screen shows today's page and opens its DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // The expected bounds are midnight of 29 November 2018 and of 31 December 2019, in the
        // default time zone.
        assertEquals(format.parse("29/11/2018").getTime(), picker.getDatePicker().getMinDate());
        assertEquals(format.parse("31/12/2019").getTime(), picker.getDatePicker().getMaxDate());

        // Months count from 0, so 2 is March and the expected page is 5-3.html.
        picker.updateDate(2019, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.assertLoaded(activity, "ipray/5-3.html");
        Screens.showPage(activity);
        ((EditText) activity.findViewById(R.id.myThoughts)).setText("On 5 March");
        activity.findViewById(R.id.JournalImage).performClick();
        Thoughts saved = Screens.rows(activity).get(0);
        assertEquals("On 5 March", saved.getThought());
        // A thought written here carries the picked day's key, not today's.
        assertEquals("5-3", saved.getFileID());
        assertEquals(saved.getThoughtID(), saved.getDateCreated());

        // Back leads to MainActivity and finishes this screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prayerScreenShowsEachDrawerPage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] items = {R.id.nav_prayers, R.id.nav_saints, R.id.nav_devotions, R.id.nav_help,
                R.id.nav_about};
        for (int item : items) {
            // The intent that MainActivity's drawer starts is replayed into a real
            // PrayersActivity. This covers both the path each item names and the loading of that
            // path.
            Intent intent = Screens.selectInDrawer(main, item);
            PrayersActivity prayers = Robolectric.buildActivity(PrayersActivity.class, intent)
                    .setup().get();
            Screens.assertLoaded(prayers, intent.getStringExtra("webPage"));
        }
    }

    @Test
    public void settingsOpensFromTheDrawerWithItsTitle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent intent = Screens.selectInDrawer(main, R.id.nav_settings);
        // Built from the drawer's intent, which carries no webPage extra.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent)
                .setup().get();
        assertEquals("Settings", ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void selectGospelDialogLoadsThePickedDayIntoTheScreen() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SelectGospelDialog dialog = new SelectGospelDialog();
        // The dialog is a framework fragment, so it is shown through getFragmentManager rather
        // than the support manager.
        dialog.show(main.getFragmentManager(), "gospel");
        Screens.idle();
        DatePickerDialog picker = (DatePickerDialog) dialog.getDialog();
        assertTrue(picker.isShowing());

        // Month 10 is November, so the expected page is 30-11.html.
        picker.updateDate(2018, 10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.assertLoaded(main, "ipray/30-11.html");
        // After the pick, both the dialog window and its fragment are gone.
        assertFalse(picker.isShowing());
        assertFalse(dialog.isAdded());
    }
}
