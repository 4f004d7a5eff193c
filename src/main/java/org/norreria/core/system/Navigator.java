/*
 * Maps each screen to the screen class before and after it and remembers which one is current, so
 * callers can ask for the next, previous or current screen class. setCurrent must be called first,
 * since the three getters throw while current is null.
 */
package org.norreria.core.system;

import org.norreria.core.screens.GameScreen;
import org.norreria.core.screens.MainMenuScreen;
import org.norreria.core.screens.ModeSelectScreen;
import org.norreria.core.screens.MoreGamesScreen;

public class Navigator {
    private static Navigator _instance;

    public static Navigator get_instance() {
        if (_instance == null) {
            _instance = new Navigator();
        }
        return _instance;
    }

    private Navigator() { }

    /// <enum>SCREENS</enum>
    /// <summary>Specify the enum for all screens in the game for easy reference</summary>
    public enum SCREENS {
        /**
         * A null entry means no screen in that direction: MAIN has no previous, and GAME and
         * MORE_GAMES have no next.
         */
        MAIN(MainMenuScreen.class, null, ModeSelectScreen.class),
        MORE_GAMES(MoreGamesScreen.class, MainMenuScreen.class, null),
        CONTROL_SELECTION(ModeSelectScreen.class, MainMenuScreen.class, GameScreen.class),
        GAME(GameScreen.class, ModeSelectScreen.class, null);

        private Class _class;
        private Class _previous;
        private Class _next;

        SCREENS(final Class tClass, final Class previous, final Class next) {
            this._class = tClass;
            this._previous = previous;
            this._next = next;
        }

        public final Class get_class() {
            return _class;
        }

        public final Class get_previous() {
            return _previous;
        }

        public final Class get_next() {
            return _next;
        }
    }

    public Navigator setCurrent(SCREENS current) {
        this.current = current;
        // Returns the shared instance so a lookup can be chained:
        // setCurrent(SCREENS.MAIN).getNext() yields ModeSelectScreen.
        return _instance;
    }

    public Class getNext() {
        if (current == null) throw new NullPointerException("current Screen is null!");
        // May return null, as for GAME.
        return current.get_next();
    }

    public Class getPrevious() {
        if (current == null) throw new NullPointerException("current Screen is null!");
        return current.get_previous();
    }

    public Class getCurrent() {
        if (current == null) throw new NullPointerException("current Screen is null!");
        return current.get_class();
    }

    private SCREENS current;
}
