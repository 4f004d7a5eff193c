/*
 * Player settings with id 2 and speed 8.5, fixed at construction.
 */
package org.norreria.core.settings;

public class StrongPlayer extends PlayerBase {
    public StrongPlayer() {
        super(2, 8.5f);
    }
}
