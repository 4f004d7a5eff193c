/*
 * String keys for stored values; BalanceManager reads and writes the coin balance under COINS_KEY
 * through DatabaseGame.
 */
package org.norreria.core.system;

public class DatabaseKeys {


    public static final String COINS_KEY = "@c";

    public static final String PREFERRED_MODE = "@m";

    public static final String BULL_UNLOCK = "@bu_";

    public static final String BULL_SELECTED_UNLOCK = "@bus";

    // settings:
    public static final String SETTINGS_SOUND = "_sound";
    public static final String SETTINGS_VIBRATE = "_vibrate";


    // scores (according the game mode:)
    public static final String KEY_KILLED = "killed";
    public static final String KEY_METERS = "meters";

}
