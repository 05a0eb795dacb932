/*
 * Records which events or tournaments the user has picked in a local SQLite table; each row holds
 * a type, a server id and the time of the first pick. Rows older than fourteen days are deleted
 * once on a background thread when the helper is built, and again before each read, so readers
 * only see picks inside that window. putEvent inserts a row only if none has the same server id
 * and type. getEvents returns every remaining row as a Pickable, and getEventIds returns the
 * server ids of rows whose type is 1.
 */
package com.syrelia.android.client.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PickableDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "EventsAndTournaments";
    private static final int DB_VERSION = 1;

    private static final String TABLE_PICKED_EVENTS = "pickedEvents";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_SERVER_ID = "server_id";
    private static final String COLUMN_FIRST_PICK = "first_pick";

    /**
     * first_pick holds milliseconds from System.currentTimeMillis, which purgeOldEvents compares
     * against its cutoff.
     */
    private static final String SQL_DB_CREATE= "create table " + TABLE_PICKED_EVENTS + "(" +
            COLUMN_ID + " integer primary key autoincrement, " + COLUMN_TYPE + " integer not null, " + COLUMN_SERVER_ID +
            " integer not null, " + COLUMN_FIRST_PICK + " integer not null)";

    private static final int SECOND = 1000;
    private static final int MINUTE = SECOND * 60;
    private static final int HOUR = MINUTE * 60;
    private static final int DAY = HOUR * 24;
    /**
     * 1000 * 60 * 60 * 24 * 14 = 1,209,600,000 ms, which still fits in an int (maximum
     * 2,147,483,647).
     */
    private static final int PURGE_INTERVAL = DAY * 14;

	public PickableDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);


        // The open and purge run on their own thread, so constructing this helper does not wait
        // for disk work.
        Thread purgeThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // open (and create if needed) the database, then drop old events
                getWritableDatabase();
                purgeOldEvents();
            }
        });

        purgeThread.start();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, triggered by the first
        // getWritableDatabase call.
        db.execSQL(SQL_DB_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void putEvent(int eventId, boolean isTournament)
	{
        // start is used only for the timing written to the log at the end.
        long start = System.currentTimeMillis();
		// check if this is in the DB already.
		Cursor found = getWritableDatabase().query(TABLE_PICKED_EVENTS,
                new String[] {COLUMN_SERVER_ID},
                COLUMN_SERVER_ID + "=? and " + COLUMN_TYPE + "=?",
                new String[] {"" + eventId, "" + Pickable.getType(isTournament)}, null, null, null);
		int eventFound = found.getCount();
		found.close();
		
		// The lookup matches on server id and type. An existing pick is skipped, so the first pick
		// time is kept and the 14-day window counts from it.
		if (eventFound == 0) {
			ContentValues values = new ContentValues(3);
			values.put(COLUMN_FIRST_PICK, System.currentTimeMillis());
			values.put(COLUMN_SERVER_ID, eventId);
			values.put(COLUMN_TYPE, Pickable.getType(isTournament));
			
			getWritableDatabase().insert(TABLE_PICKED_EVENTS, null, values);
		}

        Log.d("perf", "Event insertion:" + (System.currentTimeMillis() - start) + "ms");
	}

    private void purgeOldEvents() {
        // Example: with now = 2,000,000,000,000 the cutoff is 1,998,790,400,000, and every row
        // whose first_pick is below it is deleted.
        long windowStart = System.currentTimeMillis() - PURGE_INTERVAL;

        getWritableDatabase().delete(TABLE_PICKED_EVENTS, COLUMN_FIRST_PICK + "<?", new String[] {"" + windowStart});
    }

    public List<Pickable> getEvents() {
        // start by cleaning old events out
        purgeOldEvents();

        // Columns are requested as server id then type, matching indexes 0 and 1 passed to the
        // Pickable constructor in that order.
        Cursor listEventsCursor = getReadableDatabase().query(TABLE_PICKED_EVENTS, new String[] {COLUMN_SERVER_ID, COLUMN_TYPE}, null, null, null, null, null);
        ArrayList<Pickable> listEvents = new ArrayList<Pickable>();

        // An empty table skips the loop, so an empty list is returned rather than null.
        if (listEventsCursor.getCount() > 0) {
            listEventsCursor.moveToPosition(0);

            while (!listEventsCursor.isAfterLast()) {
                listEvents.add(new Pickable(listEventsCursor.getInt(0), listEventsCursor.getInt(1)));
                listEventsCursor.moveToNext();
            }
        }
        listEventsCursor.close();

        return listEvents;
    }

    public List<Integer> getEventIds() {
        // start by cleaning old events out
        purgeOldEvents();

        // Only rows stored with type 1 are returned; which kind of pick that is depends on the
        // value Pickable.getType produces.
        Cursor listEventsCursor = getReadableDatabase().query(TABLE_PICKED_EVENTS, new String[] {COLUMN_SERVER_ID}, COLUMN_TYPE + "=1", null, null, null, null);
        ArrayList<Integer> listEventIds = new ArrayList<Integer>();

        if (listEventsCursor.getCount() > 0) {
            listEventsCursor.moveToPosition(0);

            while (!listEventsCursor.isAfterLast()) {
                listEventIds.add(listEventsCursor.getInt(0));
                listEventsCursor.moveToNext();
            }
        }
        listEventsCursor.close();

        return listEventIds;
    }

    public List<Integer> getTournamentIds() {
        return null;
    }

}
