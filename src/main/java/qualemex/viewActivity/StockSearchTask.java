/*
 * Searches a local SQLite stock table for the given text off the UI thread and shows the ranked
 * matches in the lookup activity's list. onPreExecute opens the database and empties the candidate
 * lists. doInBackground runs three LIKE queries that fill the prefix, contains and suffix lists,
 * plus an extra list for some 4-character inputs. It then closes the database and merges the lists
 * into finalResults by code range, market and type. onPostExecute turns finalResults into display
 * rows and replaces the activity's adapter and resultItems, unless the task has been marked
 * cancelled.
 */
package qualemex.viewActivity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.baseclass.StockEntry;

import java.util.Vector;

final class StockSearchTask extends AsyncTask {
    /**
     * Set by access$000 and cleared in onPreExecute; when it is true, onPostExecute discards the
     * results instead of showing them.
     */
    boolean cancelled;
    private StockLookUpActivity activity;
    /**
     * Rows whose stockCode or StockPY starts with the input, from the first query.
     */
    private Vector prefixResults = new Vector();
    private SQLiteDatabase database;
    /**
     * Rows where stockCode or StockPY contains the input but neither starts nor ends with it. SQL
     * binds AND before OR, so each column's three tests are grouped together.
     */
    private Vector containsResults = new Vector();
    /**
     * Rows whose stockCode or StockPY ends with the input. These are ranked ahead of the prefix
     * and contains rows, so an exact match is placed from here.
     */
    private Vector suffixResults = new Vector();
    /**
     * Extra rows that are loaded only for 4-character input starting with 3 or 1; they are copied
     * to the front of finalResults.
     */
    private Vector marketResults = new Vector();
    /**
     * Ranked output built in doInBackground and shown in onPostExecute. Each code-plus-market pair
     * appears only once, except among rows copied from marketResults.
     */
    private Vector finalResults = new Vector();

    StockSearchTask(StockLookUpActivity stockLookUpActivity) {
        this(stockLookUpActivity, (byte) 0);
    }

    private StockSearchTask(StockLookUpActivity stockLookUpActivity, byte by) {
        activity = stockLookUpActivity;
    }

    /**
     * Ranking for 4-character input: suffix entries in 1–9999, 2000–4999 and 600000–609999 go
     * first, and fillResultLists adds the rest. For other lengths the 600000–609999 range is taken
     * first instead.
     */
    private void fillFromRanges() {
        addRangeMatches(suffixResults, 2, 1, 9999);
        addRangeMatches(suffixResults, 2, 2000, 4999);
        addRangeMatches(suffixResults, 1, 600000, 609999);
        fillResultLists();
    }

    /**
     * Marks the task cancelled from outside. doInBackground keeps running, but onPostExecute then
     * leaves the list and resultItems untouched.
     */
    static void access$000(StockSearchTask task) {
        task.cancelled = true;
    }

    /**
     * Moves from vector into finalResults every entry with market n, type 2 and a numeric code in
     * [n2, n3], skipping entries already present. Codes are parsed as integers, so "000001" counts
     * as 1 and falls in 1–9999. A non-numeric or oversized code throws NumberFormatException, and
     * that entry stays in vector for the later category passes.
     */
    private void addRangeMatches(Vector vector, int n, int n2, int n3) {
        for (int i = 0; i < vector.size(); ++i) {
            StockEntry stockEntry = (StockEntry) vector.get(i);
            try {
                long l = Integer.parseInt(stockEntry.getCode());
                if (stockEntry.getMarket() != n || stockEntry.getType() != 2 || !(l >= (long) n2) || !(l <= (long) n3) || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                vector.remove(i--); // the next entry moves into index i
            } catch (NumberFormatException numberFormatException) {
            }
        }
    }

    /**
     * Linear scan that returns true when vector holds an entry with the same code string and the
     * same market; type and name are not compared. An empty vector gives false.
     */
    private static boolean containsStock(StockEntry stockEntry, Vector vector) {
        StockEntry stockEntry2;
        int n = vector.size();
        if (n > 0) {
            for (int i = 0; i < n; ++i) {
                stockEntry2 = (StockEntry) vector.get(i);
                if (!stockEntry2.getCode().equals(stockEntry.getCode()) || stockEntry2.getMarket() != stockEntry.getMarket())
                    continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the remaining candidates in a fixed priority. First come three more suffix ranges,
     * then the leftover suffix entries by type 1, market 7, market 6, type 3 and type 4. The same
     * six ranges and five categories then follow for prefix and contains rows, with prefix before
     * contains at each step. Entries that match no category are dropped.
     */
    private void fillResultLists() {
        StockEntry stockEntry;
        int n;
        addRangeMatches(suffixResults, 2, 300000, 309999);
        addRangeMatches(suffixResults, 1, 900000, 900999);
        addRangeMatches(suffixResults, 2, 200001, 200999);
        for (n = 0; n < suffixResults.size(); ++n) {
            stockEntry = (StockEntry) suffixResults.get(n);
            try {
                if (stockEntry.getType() != 1 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < suffixResults.size(); ++n) {
            stockEntry = (StockEntry) suffixResults.get(n);
            try {
                if (stockEntry.getMarket() != 7 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < suffixResults.size(); ++n) {
            stockEntry = (StockEntry) suffixResults.get(n);
            try {
                if (stockEntry.getMarket() != 6 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < suffixResults.size(); ++n) {
            stockEntry = (StockEntry) suffixResults.get(n);
            try {
                if (stockEntry.getType() != 3 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < suffixResults.size(); ++n) {
            stockEntry = (StockEntry) suffixResults.get(n);
            try {
                if (stockEntry.getType() != 4 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        // Prefix and contains lists alternate inside each range, so a prefix hit in a later range
        // ranks after a contains hit in an earlier range. For example, a contains row coded 600123
        // goes ahead of a prefix row in 1–9999.
        addRangeMatches(prefixResults, 1, 600000, 609999);
        addRangeMatches(containsResults, 1, 600000, 609999);
        addRangeMatches(prefixResults, 2, 1, 9999);
        addRangeMatches(containsResults, 2, 1, 9999);
        addRangeMatches(prefixResults, 2, 2000, 4999);
        addRangeMatches(containsResults, 2, 2000, 4999);
        addRangeMatches(prefixResults, 2, 300000, 309999);
        addRangeMatches(containsResults, 2, 300000, 309999);
        addRangeMatches(prefixResults, 1, 900000, 900999);
        addRangeMatches(containsResults, 1, 900000, 900999);
        addRangeMatches(prefixResults, 2, 200001, 200999);
        addRangeMatches(containsResults, 2, 200001, 200999);
        for (n = 0; n < prefixResults.size(); ++n) {
            stockEntry = (StockEntry) prefixResults.get(n);
            try {
                if (stockEntry.getType() != 1 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < containsResults.size(); ++n) {
            stockEntry = (StockEntry) containsResults.get(n);
            try {
                if (stockEntry.getType() != 1 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < prefixResults.size(); ++n) {
            stockEntry = (StockEntry) prefixResults.get(n);
            try {
                if (stockEntry.getMarket() != 7 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < containsResults.size(); ++n) {
            stockEntry = (StockEntry) containsResults.get(n);
            try {
                if (stockEntry.getMarket() != 7 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < prefixResults.size(); ++n) {
            stockEntry = (StockEntry) prefixResults.get(n);
            try {
                if (stockEntry.getMarket() != 6 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < containsResults.size(); ++n) {
            stockEntry = (StockEntry) containsResults.get(n);
            try {
                if (stockEntry.getMarket() != 6 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < prefixResults.size(); ++n) {
            stockEntry = (StockEntry) prefixResults.get(n);
            try {
                if (stockEntry.getType() != 3 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < containsResults.size(); ++n) {
            stockEntry = (StockEntry) containsResults.get(n);
            try {
                if (stockEntry.getType() != 3 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < prefixResults.size(); ++n) {
            stockEntry = (StockEntry) prefixResults.get(n);
            try {
                if (stockEntry.getType() != 4 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
        for (n = 0; n < containsResults.size(); ++n) {
            stockEntry = (StockEntry) containsResults.get(n);
            try {
                if (stockEntry.getType() != 4 || containsStock(stockEntry, finalResults))
                    continue;
                finalResults.add(stockEntry);
                continue;
            } catch (NumberFormatException numberFormatException) {
                // empty catch block
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... objectArray) {
        String string;
        activity.inputText = "select * from (";
        StockLookUpActivity.resetPageIndex(activity);
        String string2 = ((String[]) objectArray)[0];
        int n = string2.length();
        long l = System.currentTimeMillis();
        // Each query binds the input as parameters and is capped at 400 rows ordered by stockCode,
        // so matches past the first 400 of a query are never ranked.
        String string3 = "SELECT * FROM dicTab WHERE stockCode like ? OR StockPY like ? order by stockCode limit 0,400";
        Cursor cursor = database.rawQuery(string3, new String[]{string2 + "%", string2 + "%"});
        StockLookUpActivity.readStocks(cursor, prefixResults);
        cursor.close();
        System.currentTimeMillis();
        string = "SELECT * FROM dicTab WHERE stockCode like ? and stockCode not like ? and stockCode not like ? OR StockPY like ? and StockPY not like ? and StockPY not like ? order by stockCode limit 0,400";
        // Example for input "60": code "160012" matches, while "600000" (starts with the input)
        // and "000060" (ends with it) are left to the other two queries.
        Cursor cursor2 = database.rawQuery(string, new String[]{"%" + string2 + "%", string2 + "%", "%" + string2, "%" + string2 + "%", string2 + "%", "%" + string2});
        StockLookUpActivity.readStocks(cursor2, containsResults);
        cursor2.close();
        System.currentTimeMillis();
        string = "SELECT * FROM dicTab WHERE stockCode like ? OR StockPY like ? order by stockCode limit 0,400";
        Cursor cursor3 = database.rawQuery(string, new String[]{"%" + string2, "%" + string2});
        StockLookUpActivity.readStocks(cursor3, suffixResults);
        cursor3.close();
        System.currentTimeMillis();
        // Only 4-character input runs an extra query. A leading 3 loads codes of the form 300
        // followed by any three characters, capped at 400 rows. A leading 1 loads codes of the
        // form 601 followed by any three characters, with no cap.
        if (n == 4) {
            if (string2.startsWith("3")) {
                string = "SELECT * FROM dicTab WHERE stockCode like '300___' order by stockCode limit 0,400";
                Cursor cursor4 = database.rawQuery(string, null);
                StockLookUpActivity.readStocks(cursor4, marketResults);
                cursor4.close();
            } else if (string2.startsWith("1")) {
                string = "SELECT * FROM dicTab WHERE stockCode like '601___' order by stockCode";
                Cursor cursor5 = database.rawQuery(string, null);
                StockLookUpActivity.readStocks(cursor5, marketResults);
                cursor5.close();
            }
            System.currentTimeMillis();
        }
        System.out.println("--!--===========>\u6253\u5f00\u6570\u636e\u5e93\u586b\u5145\u6570\u636e\u603b\u8017\u65f6:" + (System.currentTimeMillis() - l));
        // The database is closed after the last query, so onPreExecute must reopen it before the
        // next run.
        database.close();
        l = System.currentTimeMillis();
        // The ranking depends on the input length. Lengths 1–3, 5 and 6 use this path, length 4
        // uses fillFromRanges, and any other length, including empty input, leaves finalResults
        // empty.
        switch (n) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6: {
                addRangeMatches(suffixResults, 1, 600000, 609999);
                addRangeMatches(suffixResults, 2, 1, 9999);
                addRangeMatches(suffixResults, 2, 2000, 4999);
                fillResultLists();
                break;
            }
            case 4: {
                if (string2.startsWith("3") || string2.startsWith("1")) {
                    // The clone keeps marketResults separate. Its rows lead the output in
                    // stockCode order, and containsStock then stops the ranking passes from adding
                    // them again.
                    finalResults = (Vector) marketResults.clone();
                }
                fillFromRanges();
            }
        }
        System.out.println("--!--@@@@\u5185\u90e8\u6392\u5e8f\u6ee4\u91cd\u8017\u65f6:" + (System.currentTimeMillis() - l));
        return null;
    }

    @Override
    protected final void onPostExecute(Object object) {
        if (!cancelled) {
            String[] stringArray = new String[finalResults.size()];
            for (int i = 0; i < finalResults.size(); ++i) {
                stringArray[i] = String.valueOf(((StockEntry) finalResults.elementAt(i)).getCode()) + "     " + ((StockEntry) finalResults.elementAt(i)).getName();
            }
            activity.stockListView.setAdapter(StockLookUpActivity.buildAdapterFor(activity, stringArray));
            activity.stockListView.invalidate();
            activity.resultItems.removeAllElements();
            activity.resultItems = (Vector) finalResults.clone();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/qualemex.viewActivity/qdic.db", null);
        }
        prefixResults.removeAllElements();
        containsResults.removeAllElements();
        suffixResults.removeAllElements();
        marketResults.removeAllElements();
        finalResults.removeAllElements();
        cancelled = false;
    }
}
