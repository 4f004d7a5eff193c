/*
 * Player settings with id 0 and speed 3.5, fixed at construction.
 */
package org.norreria.core.settings;

public class NormalPlayer extends PlayerBase {
    public NormalPlayer() {
        super(0, 3.5f);
    }
}
