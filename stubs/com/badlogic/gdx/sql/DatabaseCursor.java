/** Stand-in for gdx-sqlite: the cursor over a query's rows. */
package com.badlogic.gdx.sql;

/** Rows of a query; columns are numbered from 0. */
public interface DatabaseCursor {
    boolean next();

    String getString(int column);

    int getInt(int column);

    void close();
}
