/*
 * Opens, and on first use creates, a SQLite database at the given file path with one table,
 * UserPushInfos, keyed by an int id and holding string columns for push settings, time, user id
 * and push URL.
 */
package dalnotia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PushDbHelper extends SQLiteOpenHelper {
  private String createTableSql = "create table if not exists UserPushInfos(id int primary key,pushSetInfo varchar,time varchar,userid varchar,pushURL varchar)";

  public PushDbHelper(Context context, String databaseFile) {
    // Schema version 1 is passed, so SQLiteOpenHelper calls onCreate only when the database file
    // does not yet exist.
    super(context, databaseFile, null, 1);
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL(this.createTableSql);
  }
}
