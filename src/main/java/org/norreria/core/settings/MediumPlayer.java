/*
 * Player settings with id 1 and speed 5.5, fixed at construction.
 */
package org.norreria.core.settings;

public class MediumPlayer extends PlayerBase {
    public MediumPlayer() {
        super(1, 5.5f);
    }
}
