/*
 * Robolectric tests of the thought list and the thought editor. Rows are seeded straight into the
 * Thoughts table through iPrayDatabaseHelper. MyThoughtsActivity and EditThoughtActivity are then
 * built, driven by clicks, focus changes and Back, and checked against the stored rows and the
 * next started activity. The editor reads the row named by its "thoughtID" extra and loads that
 * row's day page.
 */
package com.galravan.ipray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galravan.ipray.sqlitehelper.iPrayDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThoughtsTest {
    /**
     * ID is the creation date of every seeded row and the row ID in most tests; UPDATED is the
     * seeded update date, which the editor is expected to leave in place.
     */
    static final String ID = "2019-03-05 10:00:00";
    static final String UPDATED = "2019-03-06 11:00:00";

    /**
     * Builds a new helper on each call; every helper over the same application sees the same rows.
     */
    private static iPrayDatabaseHelper db() {
        return new iPrayDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Seeds a row "Old" for day 5-3 under the given ID and opens the editor on it; the row's
     * creation date is always ID, even when thoughtID differs.
     */
    private static EditThoughtActivity edit(String thoughtID) {
        db().AddThoughts("Thoughts", thoughtID, "Old", ID, UPDATED, "5-3");
        return Robolectric.buildActivity(EditThoughtActivity.class,
                new Intent().putExtra("thoughtID", thoughtID)).setup().get();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity also removes the intent it returns, so each call reports one
        // launch.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myThoughtsWithNoneShowsTheNoThoughtsView() {
        MyThoughtsActivity activity = Robolectric.setupActivity(MyThoughtsActivity.class);
        // With no rows, the empty-state view shows and the list has no items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nothoughts).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getCount());
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void myThoughtsListsLatestUpdateFirstAndOpensTheTappedOne() {
        // Older was created later but updated earlier; Newer's February update puts it first, so
        // the list is ordered by update date, not by ID.
        db().AddThoughts("Thoughts", "2019-01-01 09:00:00", "Older", "2019-01-01 09:00:00",
                "2019-01-02 09:00:00", "1-1");
        db().AddThoughts("Thoughts", "2019-01-01 08:00:00", "Newer", "2019-01-01 08:00:00",
                "2019-02-01 09:00:00", "1-1");
        MyThoughtsActivity activity = Robolectric.setupActivity(MyThoughtsActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.nothoughts).getVisibility());
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        String[][] shown = {{"Newer", "2019-02-01 09:00:00"}, {"Older", "2019-01-02 09:00:00"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.thought)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.date)).getText().toString());
        }
        // Position 1 is Older, so its ID travels as the thoughtID extra.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditThoughtActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2019-01-01 09:00:00", intent.getStringExtra("thoughtID"));
    }

    @Test
    public void editShowsTheThoughtOnItsPageAndSavesIntoTheSameRowWithItsDates() throws Exception {
        EditThoughtActivity activity = edit(ID);
        EditText box = activity.findViewById(R.id.myThoughts);
        assertEquals("Old", box.getText().toString());
        // The page comes from the row's fileID 5-3, not from today's date.
        Screens.assertLoaded(activity, "ipray/5-3.html");
        Screens.showPage(activity);

        box.setText("Saved by the icon");
        activity.findViewById(R.id.JournalImage).performClick();
        Thoughts row = Screens.rows(activity).get(0);
        assertEquals("Saved by the icon", row.getThought());
        // Saving from the editor keeps both seeded dates unchanged.
        assertEquals(ID, row.getDateCreated());
        assertEquals(UPDATED, row.getDateUpdated());

        box.requestFocus();
        box.setText("Saved on leaving");
        box.clearFocus();
        row = Screens.rows(activity).get(0);
        // Losing focus writes into the same row, so there is still only one.
        assertEquals(1, Screens.rows(activity).size());
        assertEquals("Saved on leaving", row.getThought());
        assertEquals(ID, row.getThoughtID());
        assertEquals(ID, row.getDateCreated());
        assertEquals(UPDATED, row.getDateUpdated());
        assertEquals("5-3", row.getFileID());

        // Back from the editor returns to the list.
        activity.onBackPressed();
        assertEquals(MyThoughtsActivity.class.getName(), started(activity));
    }

    @Test
    public void editOpenedWithoutAThoughtIdGivesBothSavesANewIdInsteadOfCrashing() {
        // Runs once for each save path, each time on a fresh editor with no extra; either path
        // must assign an ID in the timestamp form.
        for (boolean byIcon : new boolean[]{true, false}) {
            EditThoughtActivity activity = Robolectric.setupActivity(EditThoughtActivity.class);
            EditText box = activity.findViewById(R.id.myThoughts);
            box.requestFocus();
            box.setText("No ID");
            if (byIcon) {
                activity.findViewById(R.id.JournalImage).performClick();
            } else {
                box.clearFocus();
            }
            assertTrue(activity.thoughtID.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void deleteAsksFirstAndDeleteViewDoesNot() {
        EditThoughtActivity activity = edit(ID);
        // The delete button asks first; the negative button leaves the row in place and starts
        // nothing.
        activity.findViewById(R.id.deletebtn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(1, db().NumEntries("Thoughts"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.deletebtn).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming deletes the row and returns to the list.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(0, db().NumEntries("Thoughts"));
        assertEquals(MyThoughtsActivity.class.getName(), started(activity));

        // Seeds a second row under another ID; calling delete directly removes it without any
        // dialog.
        activity = edit("2019-03-07 10:00:00");
        activity.delete(activity.findViewById(R.id.deletebtn));
        assertEquals(0, db().NumEntries("Thoughts"));
        assertEquals(MyThoughtsActivity.class.getName(), started(activity));
    }
}
