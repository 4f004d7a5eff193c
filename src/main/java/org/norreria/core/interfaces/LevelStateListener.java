/*
 * Six no-argument callbacks: start, pause, resume, restart, finish and exit.
 */
package org.norreria.core.interfaces;

public interface LevelStateListener {
    void onStart ();
    void onPause ();
    void onResume();
    void onRestart ();
    void onFinish ();
    void onExit ();
}
