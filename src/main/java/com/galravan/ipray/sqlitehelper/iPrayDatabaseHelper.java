package com.galravan.ipray.sqlitehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.galravan.ipray.Thoughts;

import java.util.ArrayList;

public class iPrayDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_THOUGHTS = "Thoughts"; // Table for thoughts

    // Common column names
    public static final String COLUMN_THOUGHTSTABLE_FILEID = "fileID";
    public static final String COLUMN_THOUGHTSTABLE_DATECREATED = "DateCreated";
    public static final String COLUMN_THOUGHTSTABLE_DATEUPDATED = "DateUpdated";
    /**
     * This is the table's primary key, so calling AddThoughts with an existing ID overwrites that
     * row instead of adding a second one.
     */
    public static final String COLUMN_THOUGHTSTABLE_THOUGHTID = "ThoughtID";
    public static final String COLUMN_THOUGHTSTABLE_THOUGHT = "Thought";

    // Database Version
    private static final int DATABASE_VERSION = 1;
    private static iPrayDatabaseHelper mInstance;
    // Database Name
    private static final String DATABASE_NAME = "iPray.db";
    private Context mCtx;
    private iPrayDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Table create statements
     * Thoughts table - stores thoughts from the user.
     */
    private static final String CREATE_TABLE_THOUGHTS = "CREATE TABLE "
            + TABLE_THOUGHTS + "(" + COLUMN_THOUGHTSTABLE_THOUGHTID + " TEXT NOT NULL PRIMARY KEY UNIQUE," + COLUMN_THOUGHTSTABLE_THOUGHT + " TEXT ,"
            + COLUMN_THOUGHTSTABLE_DATECREATED + " TEXT ,"
            + COLUMN_THOUGHTSTABLE_DATEUPDATED + " TEXT ,"
            + COLUMN_THOUGHTSTABLE_FILEID
            + " TEXT NOT NULL )";

    public iPrayDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public iPrayDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mCtx = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_THOUGHTS);
    }

    /**
     * Dropping the table discards every stored thought whenever DATABASE_VERSION is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THOUGHTS);

        // create new table
        onCreate(db);
    }


    // ------------------------ "TABLE_THOUGHTS" table methods ----------------//

    /**
     * Add a thought, or replace on conflict
     */
    public void AddThoughts(String TABLE, String ThoughtID, String Thought, String DateCreated, String DateUpdated, String FileID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_THOUGHTSTABLE_THOUGHTID, ThoughtID);
        contentValues.put(COLUMN_THOUGHTSTABLE_THOUGHT, Thought);
        contentValues.put(COLUMN_THOUGHTSTABLE_DATECREATED, DateCreated);
        contentValues.put(COLUMN_THOUGHTSTABLE_DATEUPDATED, DateUpdated);
        contentValues.put(COLUMN_THOUGHTSTABLE_FILEID, FileID);


        // replace deletes any row with the same ThoughtID, then inserts these values. A null
        // FileID breaks the NOT NULL rule; replace then logs the error and returns -1 instead of
        // throwing.
        db.replace(TABLE, null, contentValues);
        // Each call closes the database, and the next getWritableDatabase call reopens it.
        db.close();
    }

    /**
     * Runs any SQL text. Slot 0 holds the result cursor, moved to its first row. It is null when
     * there are no rows or the query fails. Slot 1 holds a one-column cursor with "Success" or the
     * error message.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);


        try {
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            if (null != c && c.getCount() > 0) {


                alc.set(0, c);
                c.moveToFirst();

                return alc;
            }
            // An empty result goes back to no caller, so it is closed here.
            c.close();
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }


    }

    public int NumEntries(String TABLE) {

        // Table names can't be bound as ? parameters, so TABLE is joined into the SQL text and
        // must name an existing table.
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE; // Count query

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        int num = 0;

        // COUNT(*) returns one row even for an empty table. If no row comes back, num stays 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return num;

    }

    /**
     * Get all thoughts from the table sorted into arraylist and return.
     */

    public ArrayList<Thoughts> GetThoughtsFromTableSorted() {
        SQLiteDatabase db = this.getReadableDatabase();

        // All columns from Thoughts table, newest update first
        String selectQuery = "SELECT * FROM " + TABLE_THOUGHTS
                + " ORDER BY " + COLUMN_THOUGHTSTABLE_DATEUPDATED + " DESC ";

        Cursor c = db.rawQuery(selectQuery, null);

        ArrayList<Thoughts> ArrayThoughts = new ArrayList<Thoughts>();

        if (c != null) {
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                Thoughts tempThoughtsClass = new Thoughts();
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                // An empty table gives an empty list.
                tempThoughtsClass.setDateCreated(c.getString(c.getColumnIndex(COLUMN_THOUGHTSTABLE_DATECREATED)));
                tempThoughtsClass.setThought(c.getString(c.getColumnIndex(COLUMN_THOUGHTSTABLE_THOUGHT)));
                tempThoughtsClass.setThoughtID(c.getString(c.getColumnIndex(COLUMN_THOUGHTSTABLE_THOUGHTID)));
                tempThoughtsClass.setDateUpdated(c.getString(c.getColumnIndex(COLUMN_THOUGHTSTABLE_DATEUPDATED)));
                tempThoughtsClass.setFileID(c.getString(c.getColumnIndex(COLUMN_THOUGHTSTABLE_FILEID)));


                ArrayThoughts.add(tempThoughtsClass);
            }
        }
        c.close();
        db.close();

        return ArrayThoughts;
    }

    /**
     * Returns SelectColumn from the last matching row. It returns null when no row matches or that
     * value is null. SelectColumn must equal the result column name for getColumnIndex to find it.
     */
    public String getColumnFromTable(String TABLE, String WHERE, String WHEREIN, String SelectColumn) {
        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf keeps null from reaching the bind step, which rejects it. A null WHEREIN
        // is matched as the text "null".
        String[] inValues = new String[]{String.valueOf(WHEREIN)};

        // Select one column from the rows whose WHERE column matches WHEREIN
        String selectQuery = "SELECT " + SelectColumn + " FROM " + TABLE + " WHERE " + WHERE + " IN (?)";
        String value = null;
        Cursor c = db.rawQuery(selectQuery, inValues);
        // looping through all rows, keeping the value of the last one
        if (c != null) {
            while (c.moveToNext()) {

                value = c.getString(c.getColumnIndex(SelectColumn));

            }
        }
        c.close();
        db.close();

        return value;
    }


    /**
     * Delete the row using the table, the column which will be compared to WHEREEQUALS and WHEREEQUALS
     *
     * @param TABLE        table name
     * @param WHEREIN      the column name compared to
     * @param WHEREEQUALS string to compare with
     */
    public void DeleteRow(String TABLE, String WHEREIN, String WHEREEQUALS) {


        String sql = "DELETE FROM " + TABLE + " WHERE " + WHEREIN + " IN (?)";

        SQLiteDatabase db = this.getWritableDatabase();

        SQLiteStatement statement = db.compileStatement(sql);
        // This follows the same String.valueOf rule as getColumnFromTable. A value that matches no
        // row deletes nothing.
        statement.bindString(1, String.valueOf(WHEREEQUALS));

        statement.execute();
        statement.close();
        db.close();
    }


}
