/*
 * Keeps small string settings in a local SQLite database behind one shared instance. The
 * constructor opens the database and creates three tables: recordstore, which has one column per
 * setting, and two one-column tables for the JiaoCheng text and the version number. Each getter
 * joins its column over all rows. Each saver inserts a row when its table is empty and otherwise
 * updates every row, so writes made here keep each table at a single row. Every method reopens the
 * database if close() has cleared it.
 */
package app.prefs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class RecordStore {
    /**
     * Null before the first getInstance() call and again after close(); in either case the next
     * call builds a new store, which reruns table creation.
     */
    private static RecordStore instance = null;
    private SQLiteDatabase database;

    public static RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    private final String jiaoChengTable = "JiaoChengTab";
    private final String versionNumberTable = "VersionNumber1Tab";

    /**
     * An exception from opening the database is swallowed, which leaves database null. Each table
     * creation below runs in its own try, so one failing statement does not skip the others.
     */
    private RecordStore() {
        try {
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
        } catch (final Exception ex) {
        }

        // Besides the integer key, each setting gets a VARCHAR column; getRecordValue adds further
        // columns at runtime when asked for a name not listed here.
        String sql = "CREATE TABLE IF NOT EXISTS recordstore (ID INTEGER PRIMARY KEY," +
                "useridTab VARCHAR," +
                "tradeTab VARCHAR," +
                "optionTab VARCHAR," +
                "fundOptionTab VARCHAR," +
                "systemTab VARCHAR," +
                "connTypeTab VARCHAR," +
                "certificateTab VARCHAR," +
                "mobileTab VARCHAR," +
                "userTypeTab VARCHAR," +
                "QSuseridTab VARCHAR," +
                "quoteaddTab VARCHAR," +
                "homeFunction VARCHAR);";

        try {
            database.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sql = "CREATE TABLE IF NOT EXISTS " + jiaoChengTable
                + " (ID INTEGER PRIMARY KEY,jiaocheng VARCHAR);";

        try {
            database.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sql = "CREATE TABLE IF NOT EXISTS " + versionNumberTable
                + " (ID INTEGER PRIMARY KEY,versionnumber VARCHAR);";

        try {
            database.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String getJiaoCheng() {

        // Reopens the same file when close() has nulled the handle, so an instance a caller still
        // holds keeps working after close().
        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
        }

        Cursor cursor;

        try {
            cursor = database.rawQuery("SELECT * FROM " + jiaoChengTable,
                    null);
        } catch (Exception exp) {
            // A failing select is treated as a missing table: the table is created and the query
            // is retried once. If the retry also throws, the exception reaches the caller.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + jiaoChengTable
                    + " (ID INTEGER PRIMARY KEY,jiaocheng VARCHAR);");
            cursor = database.rawQuery("SELECT * FROM " + jiaoChengTable,
                    null);
        }

        int count = cursor.getCount();
        StringBuffer recordValue = new StringBuffer();

        // The values of all rows are joined with no separator; an empty table yields the empty
        // string.
        if (count != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                recordValue.append(cursor.getString(cursor
                        .getColumnIndex("jiaocheng")));
                cursor.moveToNext();
            }
            cursor.close();
            return recordValue.toString();
        } else {
            cursor.close();
            return "";
        }
    }

    public final String getRecordValue(final String recordName) {

        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
        }

        Cursor cursor;

        try {
            cursor = database.rawQuery("SELECT " + recordName
                    + " FROM recordstore", null);
        } catch (Exception exp) {
            // When the select fails, for example because recordName is not yet a column, the
            // column is added with no declared type and the select is repeated; existing rows read
            // the new column as NULL.
            database.execSQL("ALTER TABLE recordstore ADD COLUMN "
                    + recordName);
            cursor = database.rawQuery("SELECT " + recordName
                    + " FROM recordstore", null);
        }

        int count = cursor.getCount();
        StringBuffer recordValue = new StringBuffer();

        if (count != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                recordValue.append(cursor.getString(cursor
                        .getColumnIndex(recordName)));
                cursor.moveToNext();
            }
            cursor.close();
            return recordValue.toString();
        } else {
            cursor.close();
            // With no row stored yet, optionTab and fundOptionTab return the text "null", while
            // every other name returns the empty string.
            if ("optionTab".equals(recordName) || "fundOptionTab".equals(recordName)) {
                return "null";
            }
            return "";
        }
    }

    /**
     * Returns true when the write ran and false on any exception, which is swallowed. Unlike
     * getRecordValue, it does not add a missing column: an unknown recordName makes the select
     * throw, and the result is false.
     */
    public final boolean saveRecordValue(final String recordName,
                                         final String recordValue) {
        try {

            if (database == null) {
                database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
            }

            Cursor cursor = database.rawQuery("SELECT " + recordName
                    + " FROM recordstore", null);
            int count = cursor.getCount();
            String executeSql = null;

            // Example: on an empty table, saving mobileTab inserts one row with only mobileTab
            // set. A later save of useridTab finds that row and sets useridTab in it, leaving
            // mobileTab as it was. The update has no WHERE clause, so it would change every row if
            // there were several.
            if (count == 0) {
                executeSql = "insert into recordstore(" + recordName
                        + ") values (?)";
            } else {
                executeSql = "update recordstore set " + recordName + " = ?";
            }

            // The value goes in as a bound argument, so it needs no quoting.
            database.execSQL(executeSql, new Object[]{recordValue});
            cursor.close();
            return true;

        } catch (Exception exp) {
        }

        return false;
    }

    public final String getVersionNumber() {

        if (database == null) {
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
        }

        Cursor cursor;

        try {
            cursor = database.rawQuery("SELECT * FROM " + versionNumberTable,
                    null);
        } catch (Exception exp) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + versionNumberTable
                    + " (ID INTEGER PRIMARY KEY,versionnumber VARCHAR);");
            cursor = database.rawQuery("SELECT * FROM " + versionNumberTable,
                    null);
        }

        int count = cursor.getCount();
        StringBuffer recordValue = new StringBuffer();

        if (count != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                recordValue.append(cursor.getString(cursor
                        .getColumnIndex("versionnumber")));
                cursor.moveToNext();
            }
            cursor.close();
            return recordValue.toString();
        } else {
            cursor.close();
            return "";
        }
    }

    public final boolean saveJiaoCheng(final String recordValue) {
        try {
            if (database == null) {
                database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
            }

            // Unlike getJiaoCheng, there is no create-table fallback here: if the table is
            // missing, the select throws and false is returned.
            Cursor cursor = database.rawQuery("SELECT * FROM " + jiaoChengTable, null);
            int count = cursor.getCount();
            String executeSql = null;

            if (count == 0) {
                executeSql = "insert into " + jiaoChengTable
                        + "(jiaocheng) values (?)";
            } else {
                executeSql = "update " + jiaoChengTable
                        + " set jiaocheng = ?";
            }

            database.execSQL(executeSql, new Object[]{recordValue});
            cursor.close();
            return true;

        } catch (Exception exp) {
        }

        return false;
    }

    public final boolean saveVersionNumber(final String recordValue) {
        try {
            if (database == null) {
                database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/record.db", null);
            }

            // Same insert-or-update choice as saveJiaoCheng, except that a failure prints its
            // stack trace before false is returned.
            Cursor cursor = database.rawQuery("SELECT * FROM " + versionNumberTable, null);
            int count = cursor.getCount();
            String executeSql = null;

            if (count == 0) {
                executeSql = "insert into " + versionNumberTable
                        + "(versionnumber) values (?)";
            } else {
                executeSql = "update " + versionNumberTable
                        + " set versionnumber = ?";
            }

            database.execSQL(executeSql, new Object[]{recordValue});
            cursor.close();
            return true;

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return false;
    }

    /**
     * Clearing instance makes getInstance() build a fresh store; an old reference still works
     * because each method reopens the database.
     */
    public final void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        instance = null;
    }

}
