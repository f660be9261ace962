/*
 * Keeps the local SQLite quote code dictionary up to date. run reads the stored version from
 * versionTab, closes the database and asks QuoteDataEngine for changes since that version, with
 * this object as receiver. onDataReceived then parses the binary reply, deletes or replaces rows
 * in dicTab and writes the new version, while onError reports failure. Progress goes to the
 * optional ActionListener as kind-3 events: 1 when run starts, 0 after an update is stored, and 2
 * on failure. The database is opened for each phase and closed at its end.
 */
package qualemex.viewActivity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.baseclass.ActionListener;
import app.baseclass.DataListener;
import core.QuoteDataEngine;
import util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更新本地行情代码字典
 */
public final class QuoteDicUpdater extends Thread implements DataListener {
    /**
     * Table and column that hold the dictionary version, stored as hex text.
     */
    private final String versionTable = "versionTab";
    private final String versionColumn = "codeListVerison";
    public static boolean updating = false;
    private ActionListener listener = null;
    /**
     * Session id of the latest dictionary request.
     */
    private Short quoteVersion = -1;
    private Activity activity;
    private SQLiteDatabase database;
    /**
     * Marks work in progress; run does nothing while it is set, and onDataReceived and onError
     * clear it.
     */
    private boolean busy;

    public QuoteDicUpdater(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends kind 3 with the action to the listener; with no listener the event is dropped.
     */
    private void notifyListener(final int action) {
        if (listener != null) {
            listener.onEvent(3, action);
        }
    }

    /**
     * Copies the bundled raw dictionary to filePath only when no file exists there, then opens it.
     * Returns null if the copy fails with an I/O error.
     */
    private SQLiteDatabase openDatabase(final String filePath) {
        try {
            final File local = new File(filePath);
            if (!local.exists()) {
                final InputStream inputStream = activity.getResources().openRawResource(R.raw.quotedic);
                // The raw resource is read 8 bytes at a time into memory, then written out in a
                // single write.
                final int size = 8;
                final byte[] buf = new byte[size];
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    int count = inputStream.read(buf);
                    if (count == -1) {
                        break;
                    }
                    bos.write(buf, 0, count);
                }
                final byte[] content = bos.toByteArray();
                final FileOutputStream fos = new FileOutputStream(filePath);
                fos.write(content);
                fos.close();
                inputStream.close();
            }
            return SQLiteDatabase.openOrCreateDatabase(filePath, null);
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onDataReceived(final int code, final Object result) {
        System.out.println("QuoteDic  dispatch");
        final Object[] results = (Object[]) result;
        final byte[] data = (byte[]) results[0];
        int count = (Integer) results[1];
        final short len = ByteUtil.readShort(data, count);
        count += 2;
        final byte[] ver = ByteUtil.copyRange(data, count, len);
        count += len;
        final int num = ByteUtil.readShort(data, count);
        count += 2;
        final ViewState[] viewItem = new ViewState[num];
        for (int i = 0; i < viewItem.length; i++) {
            viewItem[i] = new ViewState(this);
            viewItem[i].count = count;
            viewItem[i].typeCode = ByteUtil.byteAt(data, viewItem[i].count);
            viewItem[i].count++;
            viewItem[i].levelCode = ByteUtil.byteAt(data, viewItem[i].count);
            viewItem[i].count++;
            viewItem[i].stateCode = ByteUtil.byteAt(data, viewItem[i].count);
            viewItem[i].count++;
            // trim strips surrounding whitespace and control bytes, such as zero fill, from each
            // fixed-width field.
            byte[] tmp = ByteUtil.copyRange(data, viewItem[i].count, 6);
            viewItem[i].title = new String(tmp).trim();
            viewItem[i].count += 6;
            tmp = ByteUtil.copyRange(data, viewItem[i].count, 24);
            viewItem[i].label = new String(tmp).trim();
            viewItem[i].count += 24;
            tmp = ByteUtil.copyRange(data, viewItem[i].count, 6);
            viewItem[i].hint = new String(tmp).trim();
            viewItem[i].count += 6;
            // The next record starts where this one ended.
            count = viewItem[i].count;
        }

        try {
            // Reopens the database because run closed it after reading the version. If opening
            // fails, the null database throws below and the outer catch reports failure.
            if (database == null || !database.isOpen()) {
                database = openDatabase("/data/data/qualemex.viewActivity/qdic.db");
            }
            System.out.println("update qdic dispatch len:" + viewItem.length);
            database.beginTransaction();

            for (int i = 0; i < viewItem.length; i++) {
                // Type 0x03 deletes the row keyed by market (levelCode) and code (title). Any
                // other type inserts or replaces the row with the record's fields.
                if (viewItem[i].typeCode == 0x03) {
                    // 删除
                    final byte marketCode = viewItem[i].levelCode;
                    final String paperCode = viewItem[i].title;
                    try {
                        // 先判断存不在存在，如果存在，就去掉旧记录
                        final Cursor cursor = database
                                .rawQuery("SELECT * FROM dicTab WHERE marketId = " + marketCode + " AND stockCode = ?",
                                        new String[] { paperCode });
                        // A delete is issued only when a matching row exists; a missing row is
                        // skipped quietly.
                        if (cursor.getCount() != 0) {
                            final String sql = "DELETE FROM dicTab WHERE marketId = " + marketCode + " AND stockCode = ?";
                            database.execSQL(sql, new Object[] { paperCode });
                        }
                        cursor.close();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    final byte marketCode = viewItem[i].levelCode;
                    final byte stockType = viewItem[i].stateCode;
                    final String paperCode = viewItem[i].title;
                    final String fullSpell = viewItem[i].label;
                    final String simpleSpell = viewItem[i].hint;

                    try {
                        final String sql = "replace into dicTab(marketId,stockType,stockCode,stockName,StockPY) values (" + marketCode + ","
                                + stockType + ",?,?,?)";
                        database.execSQL(sql, new Object[] { paperCode, fullSpell, simpleSpell });
                    } catch (final Throwable ex) {
                        ex.printStackTrace();
                    }
                }
                // Commits the batch and opens a new transaction at indices 0, 1000, 2000 and so
                // on, so the first commit covers the first record alone.
                if (i % 1000 == 0) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    database.beginTransaction();
                }
            }
            try {
                // With no version row, the new version is inserted; otherwise every row is updated
                // to it.
                final Cursor cursor = database.rawQuery("SELECT " + versionColumn + " FROM " + versionTable, null);
                final int versionRecord = cursor.getCount();
                final StringBuffer sqlSb = new StringBuffer();
                final String verText = ByteUtil.bytesToHex(ver);
                if (versionRecord == 0) {
                    sqlSb.append("insert into " + versionTable + "(" + versionColumn + ") values ('" + verText + "')");
                } else {
                    sqlSb.append("update " + versionTable + " set " + versionColumn + " = '" + verText + "'");
                }
                database.execSQL(sqlSb.toString());
                cursor.close();
            } catch (final Exception ex) {
                ex.printStackTrace();
            }

            // The final commit covers the records after the last batch boundary together with the
            // version write.
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null && database.isOpen()) {
                database.close();
                database = null;
            }
            notifyListener(0);
        } catch (final Throwable ex) {
            ex.printStackTrace();
            busy = false;
            notifyListener(2);
        }
        busy = false;
    }

    public final void setListener(final ActionListener actionListener) {
        listener = actionListener;
    }

    @Override
    public final void onError(final String message) {
        // On a failure from the data source, reports action 2 and closes any open database.
        notifyListener(2);
        if (database != null) {
            database.close();
            database = null;
        }
        busy = false;
    }

    @Override
    public final void run() {
        // A call made while busy is set returns without doing anything.
        if (!busy) {
            busy = true;
            try {
                notifyListener(1);
                database = openDatabase("/data/data/qualemex.viewActivity/qdic.db");
                // Querying versionTab first makes a missing table throw here, which leads to the
                // failure report.
                database.rawQuery("SELECT * FROM " + versionTable, null).close();
                final Cursor cursor = database.rawQuery("SELECT " + versionColumn + " FROM " + versionTable, null);

                final StringBuffer sb = new StringBuffer();
                // 指向第一条记录
                cursor.moveToFirst();
                // All rows' values are concatenated: with one row that is the stored hex version,
                // and with none it is an empty string.
                while (!cursor.isAfterLast()) {
                    sb.append(cursor.getString(cursor.getColumnIndex(versionColumn)));
                    cursor.moveToNext();
                }

                // The hex text is converted into the version bytes sent with the request.
                final byte[] ver = ByteUtil.hexToBytes(sb.toString());
                cursor.close();
                if (database != null && database.isOpen()) {
                    database.close();
                    database = null;
                }
                // While the app is exiting, no request is sent and no further event follows.
                if (!HomeViewActivity.exiting) {
                    quoteVersion = QuoteDataEngine.getInstance().nextSessionId();
                    QuoteDataEngine.getInstance().requestRaw(ver, quoteVersion, this);
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                notifyListener(2);
            }
            busy = false;
        }
    }
}
