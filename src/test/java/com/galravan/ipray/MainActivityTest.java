/*
 * Robolectric tests of MainActivity's page and thought box, and of the toolbar and drawer items
 * offered by every screen in SCREENS. Each test builds activities with setupActivity and drives
 * them through the Screens helpers. Those helpers play the WebView's page-visible callback, pick
 * drawer items and read saved thoughts back from the database. Dialogs are found through
 * ShadowDialog, and started activities through the activity shadow's next started intent.
 */
package com.galravan.ipray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every activity that carries the shared toolbar menu and drawer; the last two tests loop over
     * all six.
     */
    static final Class<?>[] SCREENS = {MainActivity.class, GospelSelectDateAvtivity.class,
            MyThoughtsActivity.class, EditThoughtActivity.class, PrayersActivity.class,
            SettingsActivity.class};

    @Test
    public void startShowsTodaysPageThenTheThoughtsSection() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Today's key is the day, then the month, with no padding, so on 5 March the page is
        // ipray/5-3.html.
        Screens.assertLoaded(activity, "ipray/" + Screens.todaysKey() + ".html");
        assertEquals("iPray", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        int[] section = {R.id.labelThoughts, R.id.linlayoutthoughts, R.id.JournalImage,
                R.id.thoughtBox, R.id.cardview1};
        // The thoughts section stays hidden until the page is shown; Screens.showPage plays the
        // WebView client's onPageCommitVisible to make it appear.
        for (int id : section) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        Screens.showPage(activity);
        for (int id : section) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(activity.getString(R.string.addThought),
                ((EditText) activity.findViewById(R.id.myThoughts)).getHint().toString());
        assertEquals(activity.getString(R.string.thoughtLabel),
                ((TextView) activity.findViewById(R.id.labelThoughts)).getText().toString());
    }

    @Test
    public void thoughtIsSavedByTheIconByLeavingTheBoxAndByBackIntoOneRow() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Screens.showPage(activity);
        EditText box = activity.findViewById(R.id.myThoughts);
        View icon = activity.findViewById(R.id.JournalImage);
        // With the box empty, neither the icon nor losing focus adds a row.
        icon.performClick();
        box.requestFocus();
        box.clearFocus();
        assertEquals(0, Screens.rows(activity).size());

        box.requestFocus();
        box.setText("First");
        icon.performClick();
        Thoughts first = Screens.rows(activity).get(0);
        // A new thought uses its creation time as both its ID and its two dates, in the
        // fixed-width form yyyy-MM-dd HH:mm:ss.
        assertEquals(first.getThoughtID(), first.getDateCreated());
        assertEquals(first.getThoughtID(), first.getDateUpdated());
        assertTrue(first.getThoughtID().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Screens.todaysKey(), first.getFileID());

        box.setText("Second");
        box.clearFocus();
        // Losing focus saves into the same row.
        assertEquals("Second", Screens.rows(activity).get(0).getThought());

        box.setText("Third");
        // Back also saves, and a row count still at 1 shows that every save reused the first ID.
        activity.onBackPressed();
        List<Thoughts> rows = Screens.rows(activity);
        assertEquals(1, rows.size());
        assertEquals("Third", rows.get(0).getThought());
        assertEquals(first.getThoughtID(), rows.get(0).getThoughtID());
        assertEquals(first.getDateCreated(), rows.get(0).getDateCreated());
        // Dates in this fixed-width form compare as strings in time order, so the later save
        // cannot carry an earlier update date.
        assertTrue(rows.get(0).getDateUpdated().compareTo(first.getDateUpdated()) >= 0);
        assertEquals(Screens.todaysKey(), rows.get(0).getFileID());
    }

    @Test
    public void eachPrayerItemOpensOneDialogOnEveryScreen() {
        for (Class<?> screen : SCREENS) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // Pending main-looper work runs before the first menu item is triggered.
            Screens.idle();
            assertPrayer(toolbar, R.id.action_intro, R.string.intro_prayer, R.string.intro_prayer_text);
            assertPrayer(toolbar, R.id.action_close, R.string.closing_prayer, R.string.closing_prayer_text);
        }
    }

    private static void assertPrayer(Toolbar toolbar, int item, int title, int text) {
        // Counting the shown dialogs before and after checks that one item opens exactly one
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        toolbar.getMenu().performIdentifierAction(item, 0);
        Screens.idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read through AppCompat's alertTitle id and the body through the platform
        // message id.
        assertEquals(toolbar.getContext().getString(title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(toolbar.getContext().getString(text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Dismissing leaves no dialog open before the next item is tried.
        dialog.dismiss();
    }

    @Test
    public void drawerItemsOpenTheirTargetsOnEveryScreen() {
        for (Class<?> screen : SCREENS) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            // Items that open a plain screen pass no webPage extra, so null is expected; the page
            // items name their asset path.
            assertTarget(activity, R.id.nav_ipray, MainActivity.class, null);
            assertTarget(activity, R.id.nav_select, GospelSelectDateAvtivity.class, null);
            assertTarget(activity, R.id.nav_prayers, PrayersActivity.class, "prayers/new_devotionary/index.html");
            assertTarget(activity, R.id.nav_saints, PrayersActivity.class, "prayers/saints-calendar.html");
            assertTarget(activity, R.id.nav_devotions, PrayersActivity.class, "prayers/new_quotes/quotes_meditation.html");
            assertTarget(activity, R.id.nav_help, PrayersActivity.class, "prayers/Instructions.html");
            assertTarget(activity, R.id.nav_about, PrayersActivity.class, "aboutInfo.xhtml");
            assertTarget(activity, R.id.nav_thoughts, MyThoughtsActivity.class, null);
            assertTarget(activity, R.id.nav_settings, SettingsActivity.class, null);

            // Share and feedback both open a chooser wrapping an ACTION_SEND intent. The share
            // text must begin with the app's store listing, and for feedback only the first
            // recipient is checked.
            Intent share = Screens.selectInDrawer(activity, R.id.nav_share);
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));

            Intent feedback = Screens.selectInDrawer(activity, R.id.nav_feedback);
            assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
            sent = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("feedback@mail.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }
    }

    private static void assertTarget(Activity activity, int item, Class<?> target, String webPage) {
        // selectInDrawer also asserts that the drawer closed. getNextStartedActivity removes the
        // intent it returns, so each call sees only the launch made by its own item.
        Intent started = Screens.selectInDrawer(activity, item);
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertEquals(webPage, started.getStringExtra("webPage"));
    }
}
