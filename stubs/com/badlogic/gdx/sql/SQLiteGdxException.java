/** Stand-in for gdx-sqlite: the exception its database calls throw. */
package com.badlogic.gdx.sql;

/** Thrown when a database call fails. */
public class SQLiteGdxException extends Exception {
    public SQLiteGdxException(String message, Throwable cause) {
        super(message, cause);
    }
}
