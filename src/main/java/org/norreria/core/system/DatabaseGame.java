/*
 * Integer key-value store for game data, backed by a SQLite table of id and value, or by libGDX
 * Preferences when setting up the database throws. Reads go through findKey, which serves a cache
 * and fills it from the backing store on a miss; writes go through updateOrInsert, which picks
 * update or insert and refreshes the cache only when the write succeeds. Booleans are kept as 1
 * and 0, and a separate static map holds temporary integers in memory only.
 */
package org.norreria.core.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class DatabaseGame {
    private static DatabaseGame _instance;
    public static final String TABLE_RECORDS = "records";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VALUE = "value";
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS records(_id STRING PRIMARY KEY, value INTEGER NOT NULL);";

    private static final String DATABASE_NAME = "game.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Records by key; absent keys are never cached, so each lookup of a missing key reaches the
     * store again.
     */
    private final HashMap<String, Record> _cache;
    private DB_TYPE db_type = DB_TYPE.SQLITE;
    /**
     * Static, so these values outlive dispose and a new instance; they are never written to
     * storage.
     */
    private static final HashMap<String, Integer> _tempValues = new HashMap<String, Integer>();

    private Preferences preferences;
    Database dbHandler;

    public static synchronized DatabaseGame getInstance() {
        if (_instance == null) {
            _instance = new DatabaseGame();
        }
        return _instance;
    }

    private DatabaseGame(){
        _cache = new HashMap<String, Record>();

        // Any exception while creating or setting up the database lands in the outer catch and
        // switches this instance to Preferences mode; an SQLiteGdxException from opening or table
        // creation is only printed and keeps SQLite mode.
        try {
            dbHandler = DatabaseFactory.getNewDatabase(DATABASE_NAME, DATABASE_VERSION,
                    DATABASE_CREATE, null);
            dbHandler.setupDatabase();

            try {
                dbHandler.openOrCreateDatabase();
                dbHandler.execSQL(DATABASE_CREATE);
            } catch (SQLiteGdxException e) {
                e.printStackTrace();
            }

            // Loads every existing row into the cache so later reads of those keys skip the query.
            findAll();

        } catch(Exception e) {
            Gdx.app.log("SQLITE ERROR", e.getMessage());
            db_type = DB_TYPE.PREFERENCES;
            preferences = Gdx.app.getPreferences("com.teamkingmonkey.fermin$ios");
        }
    }

    private void closeDb() {
        // Preferences mode has no database handle to close.
        if (db_type.equals(DB_TYPE.PREFERENCES)) return;
        try {
            if (dbHandler != null) {
                dbHandler.closeDatabase();
                dbHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Doubles single quotes so the value can sit inside an SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns every key in the records table and caches each row on the way; returns null when the
     * query throws.
     */
    public Array<String> findAll() {
        Array<String> keys = null;
        DatabaseCursor cursor = null;

        try {
            cursor = dbHandler.rawQuery("SELECT * FROM " + TABLE_RECORDS);
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }

        if (cursor == null) return null;

        keys = new Array<String>();

        while (cursor.next()) {
            Record record = new Record();
            record.id = cursor.getString(0);
            record.value = cursor.getInt(1);
            keys.add(record.id);
            _cache.put(record.id, record);
        }
        cursor.close();

        return keys;
    }

    public boolean findValueBool(String alias) {
        return findValueBool(alias, false);
    }

    public boolean findValueBool(String alias, boolean defaultValue) {

        if (db_type.equals(DB_TYPE.PREFERENCES)) {
            // In Preferences mode the value is stored as an integer, as updateOrInsert writes it.
            return this.preferences.getInteger(alias, defaultValue ? 1 : 0) == 1;
        }

        Record record = findKey(alias);
        if (record != null) {
            // Only 1 reads as true; a stored 2 reads as false.
            return record.value == 1;
        }
        return defaultValue;
    }

    public int findValue(String alias, int defaultValue) {
        Record record = findKey(alias);
        if (record != null) {
            return record.value;
        }

        return defaultValue;
    }

    public Record findKey(String alias) {
        Record record;
        if (!_cache.containsKey(alias)) {

            if (db_type.equals(DB_TYPE.PREFERENCES)) {
                // -1 marks a missing key, so any negative stored value is also treated as absent:
                // a saved -5 makes findValue return its default.
                int value = this.preferences.getInteger(alias, -1);
                if (value >= 0) {
                    record = new Record();
                    record.id = alias;
                    record.value = value;
                    _cache.put(record.id, record);
                    return record;
                }
                return null;
            }

            record = null;
            DatabaseCursor cursor = null;
            try {
                // The alias is escaped and LIMIT 1 keeps at most one row, so the loop below sets
                // record once at most.
                cursor = dbHandler.rawQuery("SELECT * FROM " + TABLE_RECORDS + " WHERE `" + COLUMN_ID + "`='" + escape(alias) + "' LIMIT 1;");
                if (cursor != null) {
                    while (cursor.next()){
                        record = new Record();
                        record.id = alias;
                        record.value = cursor.getInt(1);
                    }
                }
            } catch (SQLiteGdxException | NullPointerException e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (record != null) {
                _cache.put(record.id, record);
            }
        }else{
            record = _cache.get(alias);
        }

        return record;
    }

    public void updateOrInsert(String alias, boolean value) {
        this.updateOrInsert(alias, value ? 1 : 0);
    }

    public void updateOrInsert(String alias, int value) {

        if (db_type.equals(DB_TYPE.PREFERENCES)) {
            // Preferences writes are flushed at once and drop the cached record, so the next read
            // loads the new value.
            this.preferences.putInteger(alias, value);
            this.preferences.flush();
            _cache.remove(alias);
            return;
        }

        // In SQLite mode a non-null findKey also puts the record in the cache, so the cache entry
        // updated below exists.
        if (findKey(alias) != null) {
            if (updateRecord(alias, value)){
                _cache.get(alias).value = value;
            }
        } else {
            if (insertRecord(alias, value)) {
                Record record = new Record();
                record.id = alias;
                record.value = value;
                _cache.put(alias, record);
            }
        }
    }

    public boolean insertRecord(String alias, int value) {
        if (db_type.equals(DB_TYPE.PREFERENCES)) {
            this.preferences.putInteger(alias, value);
            this.preferences.flush();
            return true;
        }
        // INSERT OR REPLACE overwrites an existing row with the same id instead of failing.
        String sqlInsert = "INSERT OR REPLACE INTO " + TABLE_RECORDS
                + " ('" + COLUMN_ID +  "', '" + COLUMN_VALUE + "')"
                + " VALUES ('" + escape(alias) + "', " + value + ")";
        try{
            dbHandler.execSQL(sqlInsert);
            return true;
        }catch (SQLiteGdxException e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateRecord(String alias, int newValue) {
        if (db_type.equals(DB_TYPE.PREFERENCES)) {
            this.preferences.putInteger(alias, newValue);
            this.preferences.flush();
            return true;
        }
        String sqlQuery = "UPDATE " + TABLE_RECORDS + " SET '" + COLUMN_VALUE + "'=" + newValue
                + " WHERE `" + COLUMN_ID + "`='" + escape(alias) + "';";
        try{
            dbHandler.execSQL(sqlQuery);
            return true;
        }catch (SQLiteGdxException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Closes the database and clears the singleton, so the next getInstance builds a new instance
     * and reopens storage.
     */
    public void dispose(){
        closeDb();
        _instance = null;
    }

    private enum DB_TYPE {
        SQLITE,
        PREFERENCES
    }

    public static class Record {
        public String id;
        public int value = 0;
    }

    public void addTempValue(String key, Integer value) {
        _tempValues.put(key, value);
    }

    public int getTempValue(String key) {
        // Missing keys read as 0.
        if (_tempValues.containsKey(key)) return _tempValues.get(key);
        return 0;
    }
}
