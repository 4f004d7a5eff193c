/*
 * Declares a listening check, a level-number callback and a game-finish callback.
 */
package org.norreria.core.interfaces;

public interface LevelListener {
    boolean isListening ();
    void onLevelChange ( int level );
    void onGameFinish();
}
