/*
 * Enumerates four market constants, with NONE first; declaration order sets their ordinals.
 */
package org.norreria.core.others;

public enum Markets {
    NONE,
    GOOGLE,
    SLIDEME,
    AMAZON
}
