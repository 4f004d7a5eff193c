/*
 * Plain data holder for one achievement: id, type, point threshold and alias, with a readable
 * toString.
 */
package org.norreria.core.system;

public class Achievement {
    public String id;
    public int points;
    public String alias;
    public int type;

    @Override
    public String toString() {
        return "{ id: " + id + "; type: " + type + "; points: " + points + "}";
    }
}
