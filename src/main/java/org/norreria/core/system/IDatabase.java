/*
 * Key-value store of flags and integers; AchievementsManager lists keys with findAll and records
 * unlocks with saveValue(key).
 */
package org.norreria.core.system;

import com.badlogic.gdx.utils.Array;

public interface IDatabase {

    boolean findValue(String key);

    Array<String> findAll();

    void saveValue(String key);
    void saveValue(String key, boolean value);

    void saveInt(String key, int value);

    int getInt(String key);

}
