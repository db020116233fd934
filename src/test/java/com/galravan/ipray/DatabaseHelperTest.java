/*
 * Robolectric tests of iPrayDatabaseHelper against the Thoughts table. They cover replacing a row
 * by its ID, ordering by update time, lookups and deletes that match nothing, and the two-cursor
 * result of raw queries. Each test expects the table to start empty, which the first test checks.
 */
package com.galravan.ipray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.galravan.ipray.sqlitehelper.iPrayDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final iPrayDatabaseHelper db = new iPrayDatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void addThoughtsReplacesARowWithTheSameIdAndListsLatestUpdateFirst() {
        assertEquals(0, db.NumEntries("Thoughts"));
        db.AddThoughts("Thoughts", "a", "first", "2019-01-01 00:00:00", "2019-01-03 00:00:00", "1-1");
        db.AddThoughts("Thoughts", "b", "other", "2019-01-02 00:00:00", "2019-01-02 00:00:00", "2-1");
        // Re-adding ID "a" replaces its row rather than adding a third, so the count stays 2. Its
        // update date drops to 2019-01-01 12:00, earlier than b's 2019-01-02, which is why b now
        // comes first.
        db.AddThoughts("Thoughts", "a", "again", "2019-01-01 00:00:00", "2019-01-01 12:00:00", "1-1");
        assertEquals(2, db.NumEntries("Thoughts"));
        ArrayList<Thoughts> rows = db.GetThoughtsFromTableSorted();
        assertEquals("b", rows.get(0).getThoughtID());
        assertEquals("again", rows.get(1).getThought());
        assertEquals("2019-01-01 12:00:00", rows.get(1).getDateUpdated());
    }

    @Test
    public void lookupsAndDeletesOfNoMatchChangeNothing() {
        db.AddThoughts("Thoughts", "a", "text", "2019-01-01 00:00:00", "2019-01-01 00:00:00", "1-1");
        // Arguments are the table, the key column, the key value and the wanted column; an unknown
        // key or a null key gives null.
        assertEquals("1-1", db.getColumnFromTable("Thoughts", "ThoughtID", "a", "fileID"));
        assertNull(db.getColumnFromTable("Thoughts", "ThoughtID", "missing", "fileID"));
        assertNull(db.getColumnFromTable("Thoughts", "ThoughtID", null, "fileID"));
        // Deleting a key with no row leaves the count at 1.
        db.DeleteRow("Thoughts", "ThoughtID", "missing");
        assertEquals(1, db.NumEntries("Thoughts"));
        db.DeleteRow("Thoughts", "ThoughtID", "a");
        assertEquals(0, db.NumEntries("Thoughts"));
    }

    @Test
    public void getDataReturnsTheCursorOrTheErrorsMessage() {
        db.AddThoughts("Thoughts", "a", "text", "2019-01-01 00:00:00", "2019-01-01 00:00:00", "1-1");
        // getData returns two cursors. Index 0 holds the rows, or null when there are none or the
        // query fails; index 1 holds one status row, either "Success" or the SQLite error text.
        ArrayList<Cursor> good = db.getData("SELECT Thought FROM Thoughts");
        assertEquals("text", good.get(0).getString(0));
        assertEquals("Success", message(good));

        ArrayList<Cursor> empty = db.getData("SELECT Thought FROM Thoughts WHERE ThoughtID = 'x'");
        assertNull(empty.get(0));
        assertEquals("Success", message(empty));

        ArrayList<Cursor> bad = db.getData("SELECT Thought FROM Nowhere");
        assertNull(bad.get(0));
        assertTrue(message(bad).contains("no such table: Nowhere"));
    }

    /**
     * Reads the status text from the second cursor; moveToFirst is needed because a cursor starts
     * before its first row.
     */
    private static String message(ArrayList<Cursor> result) {
        Cursor c = result.get(1);
        c.moveToFirst();
        return c.getString(0);
    }
}
