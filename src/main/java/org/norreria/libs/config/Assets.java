/*
 * Holds the asset paths as constants and builds the per-call lists of textures and smoke frames
 * from them. Two paths carry placeholders: {size} for the backgrounds and {frame} for the smoke
 * images.
 */
package org.norreria.libs.config;

/**
 * Paths of the files under assets. The backgrounds keep a "{size}" placeholder that MainGame
 * replaces with "_ipad" or "".
 */
public class Assets {
    /**
     * The backgrounds are not final, so their placeholder paths can be reassigned at run time.
     */
    public static String BACKGROUND_GAMEOVER = "gfx/background/gameover{size}.png";
    public static String BACKGROUND_MAIN = "gfx/background/main{size}.png";
    public static String BACKGROUND_SHOP = "gfx/background/shop{size}.png";

    public static final String SPLASH = "gfx/splash.png";
    public static final String LOADING = "gfx/loading/loading.txt";

    public static final String SKIN_DEFAULT = "gfx/skin/default.json";
    public static final String SKIN_DEFAULT_ATLAS = "gfx/skin/default.txt";
    public static final String SKIN_BUTTONS = "gfx/skin/buttons.json";
    public static final String SKIN_BUTTONS_ATLAS = "gfx/skin/buttons.txt";

    public static final String BUTTONS = "gfx/menu/buttons.txt";
    public static final String GAMEOVER_ACTOR = "gfx/actors/gameover_actor.txt";
    public static final String SHOP = "gfx/shop/shop.txt";
    public static final String COIN = "gfx/shop/coin.png";
    public static final String BTN_BUY = "gfx/shop/btnBuy.png";
    public static final String VIDEO = "gfx/shop/video.png";
    public static final String POPUP_BUY_COINS = "gfx/dialog/popupBuyCoins.png";
    public static final String SPEECH_BUBBLE = "gfx/background/speechBubble.png";
    /**
     * getSmokeFrame fills {frame} with a two-digit number.
     */
    public static final String SMOKE_FRAME = "gfx/background/Smoke/f{frame}.png";
    /**
     * Number of smoke frames, counted from 1.
     */
    public static final int SMOKE_FRAMES = 22;

    public static final String FLOOR = "gfx/background/floor.txt";
    public static final String TRIBUNES = "gfx/background/tribunes.txt";
    public static final String SHADOWS = "gfx/background/shadows.txt";
    public static final String FLAGS = "gfx/background/flags.txt";
    public static final String WHITE = "gfx/background/white.png";

    public static final String OBSTACLES = "gfx/obstacles/obstacles.txt";
    public static final String RUNNER_ATLAS = "gfx/runner/runner.txt";
    public static final String RUNNER_SKELETON = "gfx/runner/runner.json";
    public static final String RUNNER_COIN = "gfx/runner/coin.txt";
    public static final String PLAYER_ATLAS = "gfx/player/player.txt";
    public static final String PLAYER_SKELETON = "gfx/player/player.json";
    public static final String CUBE = "gfx/powerup/cube.txt";

    public static final String COUNTER = "gfx/feedbacks/123.txt";
    public static final String WORDS = "gfx/feedbacks/words.txt";
    public static final String EFFECTS = "gfx/feedbacks/effects.txt";

    public static final String TUTORIAL_TOUCH_1 = "gfx/tutorial/touch1.png";
    public static final String TUTORIAL_TOUCH_2 = "gfx/tutorial/touch2.png";
    public static final String TUTORIAL_TILT = "gfx/tutorial/tilt.png";

    /**
     * Every .txt atlas description, the two skin atlases among them, collected in one list.
     */
    public static final String[] TEXTURE_ATLASES = {
            BUTTONS, GAMEOVER_ACTOR, SHOP, SKIN_DEFAULT_ATLAS, SKIN_BUTTONS_ATLAS,
            FLOOR, TRIBUNES, SHADOWS, FLAGS, OBSTACLES, RUNNER_ATLAS, RUNNER_COIN, PLAYER_ATLAS,
            CUBE, COUNTER, WORDS, EFFECTS
    };

    public static String[] getTextures() {
        // Built on each call rather than held in a static array, so the reassignable background
        // paths are read at their current values.
        String[] textures = {
                BACKGROUND_GAMEOVER, BACKGROUND_MAIN, BACKGROUND_SHOP,
                COIN, BTN_BUY, VIDEO, POPUP_BUY_COINS, SPEECH_BUBBLE, WHITE,
                TUTORIAL_TOUCH_1, TUTORIAL_TOUCH_2, TUTORIAL_TILT
        };
        return textures;
    }

    /**
     * Smoke frames are numbered from 1 with two digits: f01 .. f22.
     */
    public static String getSmokeFrame(int frame) {
        // Frame 7 gives "gfx/background/Smoke/f07.png"; frame 12 needs no padding.
        return SMOKE_FRAME.replace("{frame}", (frame < 10 ? "0" : "") + frame);
    }
}
