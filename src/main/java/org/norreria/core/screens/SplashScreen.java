package org.norreria.core.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.norreria.core.MainGame;
import org.norreria.core.system.Tasker;
import org.norreria.libs.config.Assets;

/**
 * Shows the splash image for two seconds, starts the analytics session and then loads the main
 * menu through the loading screen.
 */
public class SplashScreen extends AbstractScreen {

    public SplashScreen(MainGame game) {
        super(game);
    }

    @Override
    public void show() {
        super.show();
        game.manager.load(Assets.SPLASH, Texture.class);
        game.manager.finishLoadingAsset(Assets.SPLASH);
        Image splash = new Image(game.manager.get(Assets.SPLASH, Texture.class));
        splash.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(splash);

        game.actionResolver.getGAI().startSession();

        // MainGame updates only the system instance of the Tasker.
        Tasker.add(new Runnable() {
            @Override
            public void run() {
                game.loadSceneWithLoadingScreen(MainMenuScreen.class);
            }
        }, 2f, Tasker.SystemInstance);
    }

    /**
     * BACK does nothing here: there is no screen before the splash.
     */
    @Override
    public void previous() {
    }

    @Override
    public void dispose() {
        super.dispose();
        game.manager.unload(Assets.SPLASH);
    }
}
