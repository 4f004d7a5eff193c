/** Stand-in for gdx-sqlite: makes databases that keep a SQLite file through sqlite-jdbc. */
package com.badlogic.gdx.sql;

import com.badlogic.gdx.Gdx;

import org.sqlite.JDBC;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/** Creates {@link Database}s stored as files in the app's local storage. */
public class DatabaseFactory {
    /** A database named {@code name} that runs {@code createQuery} each time it is opened. */
    public static Database getNewDatabase(String name, int version, String createQuery, String upgradeQuery) {
        // version and upgradeQuery are dropped here, while gdx-sqlite on Android passes the
        // version to SQLiteOpenHelper, which runs the upgrade query when the version grows.
        return new JdbcDatabase(name, createQuery);
    }

    private static class JdbcDatabase implements Database {
        private final String name;
        private final String createQuery;
        private String url;
        private Connection connection;

        JdbcDatabase(String name, String createQuery) {
            this.name = name;
            this.createQuery = createQuery;
        }

        @Override
        public void setupDatabase() {
            // The file sits in the app's local files storage, whereas gdx-sqlite on Android lets
            // SQLiteOpenHelper keep it in the app's databases folder.
            url = "jdbc:sqlite:" + Gdx.files.local(name).file().getAbsolutePath();
        }

        @Override
        public void openOrCreateDatabase() throws SQLiteGdxException {
            try {
                connection = new JDBC().connect(url, new Properties());
            } catch (SQLException e) {
                throw new SQLiteGdxException("Cannot open " + url, e);
            }
            execSQL(createQuery);
        }

        @Override
        public void closeDatabase() throws SQLiteGdxException {
            try {
                connection.close();
            } catch (SQLException e) {
                throw new SQLiteGdxException("Cannot close " + url, e);
            }
        }

        @Override
        public void execSQL(String sql) throws SQLiteGdxException {
            try (Statement statement = connection.createStatement()) {
                statement.execute(sql);
            } catch (SQLException e) {
                throw new SQLiteGdxException(sql, e);
            }
        }

        @Override
        public DatabaseCursor rawQuery(String sql) throws SQLiteGdxException {
            try {
                Statement statement = connection.createStatement();
                return new JdbcCursor(statement, statement.executeQuery(sql));
            } catch (SQLException e) {
                throw new SQLiteGdxException(sql, e);
            }
        }
    }

    /** Reads a JDBC result; its columns are numbered from 1, the cursor's from 0. */
    private static class JdbcCursor implements DatabaseCursor {
        private final Statement statement;
        private final ResultSet rows;

        JdbcCursor(Statement statement, ResultSet rows) {
            this.statement = statement;
            this.rows = rows;
        }

        @Override
        public boolean next() {
            try {
                return rows.next();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getString(int column) {
            try {
                return rows.getString(column + 1);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getInt(int column) {
            try {
                return rows.getInt(column + 1);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void close() {
            try {
                statement.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
