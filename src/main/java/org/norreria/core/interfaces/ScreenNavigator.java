/*
 * Three no-argument calls, next, previous and reload, left to implementers.
 */
package org.norreria.core.interfaces;

public interface ScreenNavigator {
    void next ();
    void previous ();
    void reload ();
}
