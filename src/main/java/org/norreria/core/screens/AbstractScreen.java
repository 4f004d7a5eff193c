package org.norreria.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import org.norreria.core.MainGame;
import org.norreria.core.interfaces.ScreenNavigator;
import org.norreria.core.system.Navigator;
import org.norreria.core.system.Scaler;
import org.norreria.core.system.SoundManager;
import org.norreria.core.ui.Hud;
import org.norreria.libs.screens.IGame;
import org.norreria.libs.screens.IScreen;

/**
 * Base of every screen: a stage on the game's viewport and batch, BACK going to the previous
 * screen, and moves between screens through the Navigator and the loading screen.
 */
public abstract class AbstractScreen implements Screen, IScreen, ScreenNavigator {
    protected MainGame game;
    protected Stage stage;

    /**
     * ScreenLoader creates screens with this constructor and then calls initialize.
     */
    public AbstractScreen() {
    }

    public AbstractScreen(MainGame game) {
        initialize(game);
    }

    @Override
    public void initialize(IGame game) {
        this.game = (MainGame) game;
        stage = new Stage(this.game.viewport, this.game.batch);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK) {
                    previous();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The Navigator entry of this screen, or null for a screen outside the Navigator.
     */
    protected Navigator.SCREENS getScreenId() {
        return null;
    }

    public Viewport getViewport() {
        return game.viewport;
    }

    @Override
    public void show() {
        if (getScreenId() != null) {
            Navigator.get_instance().setCurrent(getScreenId());
        }
        Gdx.input.setInputProcessor(stage);
        game.requestHandler.showAds(Hud.shouldShowAds(game));
    }

    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void next() {
        load(Navigator.get_instance().getNext());
    }

    @Override
    public void previous() {
        load(Navigator.get_instance().getPrevious());
    }

    @Override
    public void reload() {
        load(Navigator.get_instance().getCurrent());
    }

    /**
     * A texture filling the stage, behind the actors added after it.
     */
    protected void addBackground(String texture) {
        Image background = new Image(game.manager.get(texture, Texture.class));
        background.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(background);
    }

    /**
     * The button at the top left, below the banner, that goes to the previous screen.
     */
    protected Button addBackButton() {
        Button back = createButton("exitSmall", new Runnable() {
            @Override
            public void run() {
                previous();
            }
        });
        back.setName("back");
        back.setPosition(10, stage.getHeight() - (Scaler.getScaledAdSize() + 10 + back.getHeight()));
        stage.addActor(back);
        return back;
    }

    /**
     * A button of the buttons skin, named after its style, that plays the button sound and runs
     * the action when clicked.
     */
    protected Button createButton(String style, final Runnable action) {
        Button button = new Button(game.buttonsSkin, style);
        button.setName(style);
        Scaler.applyScale(button);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
                action.run();
            }
        });
        return button;
    }

    /**
     * The change runs at the start of the next frame, so a click can finish on this screen's
     * stage first.
     */
    protected void load(final Class screen) {
        if (screen == null) {
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                game.loadSceneWithLoadingScreen(screen);
            }
        });
    }
}
