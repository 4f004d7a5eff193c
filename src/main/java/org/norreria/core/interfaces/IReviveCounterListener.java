/*
 * Three no-argument callbacks for an implementer: start, continue and finish.
 */
package org.norreria.core.interfaces;

public interface IReviveCounterListener {
    void onStart ();
    void onContinue ();
    void onFinish ();
}
