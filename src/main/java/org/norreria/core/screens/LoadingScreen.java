package org.norreria.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import org.norreria.core.MainGame;
import org.norreria.core.entities.EffectFeedback;
import org.norreria.core.entities.Loading;
import org.norreria.core.entities.WordFeedback;
import org.norreria.core.system.SoundManager;
import org.norreria.libs.config.AbstractAds;
import org.norreria.libs.config.Assets;
import org.norreria.libs.screens.IScreen;
import org.norreria.libs.screens.ScreenLoader;

/**
 * Queues every asset in the game's manager and plays the loading animation until they are ready;
 * the first time it also builds the skins, sounds and feedbacks. Then it opens the screen it was
 * given.
 */
public class LoadingScreen extends AbstractScreen {
    private final Class screenClass;
    private boolean done = false;

    public LoadingScreen(MainGame game, Class screenClass) {
        super(game);
        this.screenClass = screenClass;
        AssetManager manager = game.manager;

        manager.load(Assets.LOADING, TextureAtlas.class);
        manager.finishLoadingAsset(Assets.LOADING);
        Loading loading = new Loading(manager.get(Assets.LOADING, TextureAtlas.class));
        loading.x = stage.getWidth() / 2f - loading.width / 2f;
        loading.y = stage.getHeight() / 2f - loading.height / 2f;
        stage.addActor(loading);

        for (String texture : Assets.getTextures()) {
            manager.load(texture, Texture.class);
        }
        for (int i = 1; i <= Assets.SMOKE_FRAMES; i++) {
            manager.load(Assets.getSmokeFrame(i), Texture.class);
        }
        for (String atlas : Assets.TEXTURE_ATLASES) {
            manager.load(atlas, TextureAtlas.class);
        }
        for (AbstractAds.Ad ad : game.ads.getAll()) {
            manager.load(ad.image, Texture.class);
            manager.load(ad.banner, Texture.class);
        }
    }

    /**
     * Each frame gives the manager up to 16 ms to load.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        if (!done && game.manager.update(16)) {
            done = true;
            if (game.defaultSkin == null) {
                loadShared();
            }
            IScreen screen = ScreenLoader.load(game, screenClass);
            game.setScreen((Screen) screen);
        }
    }

    /**
     * Builds what every screen shares, once per game.
     */
    private void loadShared() {
        FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        params.size = 40;
        BitmapFont font = game.fontGenerator.generateFont(params);
        game.defaultSkin = createSkin(Assets.SKIN_DEFAULT_ATLAS, Assets.SKIN_DEFAULT, font);
        game.buttonsSkin = createSkin(Assets.SKIN_BUTTONS_ATLAS, Assets.SKIN_BUTTONS, font);

        SoundManager.getInstance().load(game.manager);
        WordFeedback.initialize(game.manager.get(Assets.WORDS, TextureAtlas.class));
        EffectFeedback.initialize(game.manager.get(Assets.EFFECTS, TextureAtlas.class));
    }

    /**
     * The font is added before the JSON is read, so its styles can name it.
     */
    private Skin createSkin(String atlas, String json, BitmapFont font) {
        Skin skin = new Skin(game.manager.get(atlas, TextureAtlas.class));
        skin.add("hud_red_40", font);
        skin.load(Gdx.files.internal(json));
        return skin;
    }

    /**
     * BACK does nothing while loading.
     */
    @Override
    public void previous() {
    }
}
