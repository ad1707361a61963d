/*
 * All access is static, through one helper that init sets, so init must run first. Each save goes
 * through save, which deletes the row with the same url or word and then inserts, so a re-saved
 * record gets a new id and time. Reads go through query, which pages by a (time, id) position
 * rather than an offset.
 */
package com.ixsatra.easy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * History, bookmarks and search words in one SQLite database, newest first. Each table keeps one
 * row per url (per word): saving it again replaces the old row.
 */
public class DaoHelper extends SQLiteOpenHelper {
    private static final String HISTORY_RECORD = "history_record";
    private static final String BOOK_MARK = "book_mark";
    private static final String SEARCH_WORD = "search_word";
    private static DaoHelper helper;

    private DaoHelper(Context context) {
        // onCreate builds the three tables only when this database file does not exist yet.
        super(context, "zy_browser.db", null, 1);
    }

    public static void init(Context context) {
        helper = new DaoHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so id can break ties between rows
        // that share a time in query.
        db.execSQL("CREATE TABLE " + HISTORY_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, icon TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + BOOK_MARK + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, icon TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + SEARCH_WORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void insert(HistoryRecordBean bean) {
        // The bean's id is ignored: the replaced row is gone and the new row gets a fresh id.
        save(HISTORY_RECORD, "url", page(bean.getUrl(), bean.getTitle(), bean.getIcon(), bean.getTime()));
    }

    public static void insert(BookMarkBean bean) {
        save(BOOK_MARK, "url", page(bean.getUrl(), bean.getTitle(), bean.getIcon(), bean.getTime()));
    }

    public static void insert(SearchWordBean bean) {
        ContentValues values = new ContentValues();
        values.put("word", bean.getWord());
        values.put("time", bean.getTime());
        // One row per word: searching the same word again gives it a new time, so it sorts to the
        // top.
        save(SEARCH_WORD, "word", values);
    }

    public static void delete(HistoryRecordBean bean) {
        delete(HISTORY_RECORD, bean.getId());
    }

    public static void delete(BookMarkBean bean) {
        delete(BOOK_MARK, bean.getId());
    }

    public static void clearSW() {
        helper.getWritableDatabase().delete(SEARCH_WORD, null, null);
    }

    /**
     * The newest pageSize records older than the one given by time and id (Long.MAX_VALUE for the
     * first page), so rows deleted on earlier pages shift nothing.
     */
    public static List<HistoryRecordBean> getHistoryRecords(long time, long id, int pageSize) {
        List<HistoryRecordBean> list = new ArrayList<>();
        try (Cursor c = query(HISTORY_RECORD, time, id, String.valueOf(pageSize))) {
            while (c.moveToNext()) {
                // Columns are read by position, in CREATE TABLE order (id, url, title, icon,
                // time), because query asks for all columns.
                list.add(new HistoryRecordBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)));
            }
        }
        return list;
    }

    public static List<BookMarkBean> getBookMarks(long time, long id, int pageSize) {
        List<BookMarkBean> list = new ArrayList<>();
        try (Cursor c = query(BOOK_MARK, time, id, String.valueOf(pageSize))) {
            while (c.moveToNext()) {
                list.add(new BookMarkBean(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)));
            }
        }
        return list;
    }

    public static List<SearchWordBean> getSearchWords() {
        List<SearchWordBean> list = new ArrayList<>();
        // A null limit and Long.MAX_VALUE as time return every word, newest first.
        try (Cursor c = query(SEARCH_WORD, Long.MAX_VALUE, 0, null)) {
            while (c.moveToNext()) {
                list.add(new SearchWordBean(c.getLong(0), c.getString(1), c.getLong(2)));
            }
        }
        return list;
    }

    private static ContentValues page(String url, String title, String icon, long time) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("icon", icon);
        values.put("time", time);
        return values;
    }

    private static void save(String table, String key, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String value = values.getAsString(key);
        // A null key value deletes nothing, so rows with a null url or word are never replaced.
        if (value != null) {
            db.delete(table, key + "=?", new String[]{value});
        }
        db.insert(table, null, values);
    }

    private static void delete(String table, Long id) {
        // String.valueOf turns a null id into "null", which matches no row, so a bean that was
        // never saved deletes nothing.
        helper.getWritableDatabase().delete(table, "id=?", new String[]{String.valueOf(id)});
    }

    private static Cursor query(String table, long time, long id, String limit) {
        // Example: if the last page ended at time 500 and id 7, the next asks for time<500 OR
        // (time=500 AND id<7). Rows that share time 500 with a larger id were already shown and
        // are skipped, so no row repeats; the time DESC, id DESC order matches this position.
        return helper.getReadableDatabase().query(table, null, "time<? OR (time=? AND id<?)",
                new String[]{String.valueOf(time), String.valueOf(time), String.valueOf(id)}, null, null, "time DESC, id DESC", limit);
    }
}
