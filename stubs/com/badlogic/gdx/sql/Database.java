/** Stand-in for gdx-sqlite: a database the game opens and queries. */
package com.badlogic.gdx.sql;

/** One SQLite database file. */
public interface Database {
    void setupDatabase();

    void openOrCreateDatabase() throws SQLiteGdxException;

    void closeDatabase() throws SQLiteGdxException;

    void execSQL(String sql) throws SQLiteGdxException;

    DatabaseCursor rawQuery(String sql) throws SQLiteGdxException;
}
