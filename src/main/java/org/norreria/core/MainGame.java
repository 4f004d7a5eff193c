/*
 * Serves as the libGDX game entry point and shares its state with the screens through public
 * fields. The constructor copies the platform config into fields and into static sound settings.
 * create() then registers tween accessors, may resize the camera for iPad, fills in background
 * asset names, builds the camera and viewport, and loads stored settings. It also creates the font
 * generator, sprite batch and ads before showing a splash screen. Each frame, render() clamps the
 * delta and passes it to the Tasker, the tween manager and the current screen. After resume(),
 * render() keeps polling the asset manager until its reload finishes.
 */
package org.norreria.core;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import org.norreria.core.entities.Feedback;
import org.norreria.core.entities.PowerUpCube;
import org.norreria.core.entities.Runner;
import org.norreria.core.entities.TutorialImage;
import org.norreria.core.interfaces.IActivityRequestHandler;
import org.norreria.core.others.FeedbackAccessor;
import org.norreria.core.others.PowerUpCubeAccessor;
import org.norreria.core.others.RunnerAccessor;
import org.norreria.core.others.SpriteAccessor;
import org.norreria.core.others.TutorialImageAccessor;
import org.norreria.core.screens.IOSSplashScreen;
import org.norreria.core.screens.LoadingScreen;
import org.norreria.core.screens.SplashScreen;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.DatabaseKeys;
import org.norreria.core.system.InternalConfig;
import org.norreria.core.system.PlatformConfig;
import org.norreria.core.system.Scaler;
import org.norreria.core.system.SoundManager;
import org.norreria.core.system.Tasker;
import org.norreria.core.system.resolvers.ActionResolver;
import org.norreria.core.system.resolvers.FeedbackResolver;
import org.norreria.libs.config.Ads;
import org.norreria.libs.config.Assets;
import org.norreria.libs.config.GameConfig;
import org.norreria.libs.language.LanguagesManager;
import org.norreria.libs.screens.IGame;

public class MainGame extends Game implements IGame {

    /**
     * create() registers this manager with Texture, and render() calls its update() after a resume
     * until loading is done.
     */
    public final AssetManager manager = new AssetManager();

    /**
     * Static, so every instance shares it; render() advances it with the clamped delta.
     */
    public static final TweenManager tweenManager = new TweenManager();


    public final IActivityRequestHandler requestHandler;

    public final ActionResolver actionResolver;

    public final FeedbackResolver feedbackResolver;

    public final PlatformConfig config;

    public final InternalConfig internalConfig = new InternalConfig();

    public SpriteBatch batch;

    public OrthographicCamera camera;
    public Viewport viewport;

    public Skin defaultSkin;
    public FreeTypeFontGenerator fontGenerator;
    public Skin buttonsSkin;

    /**
     * Set in resume() and cleared in render() on the frame when manager.update() reports that all
     * assets are loaded.
     */
    private boolean reloading = false;

    public Ads ads;

    public MainGame(PlatformConfig config) {
        this.config = config;
        this.requestHandler = config.activityRequestHandler;
        this.feedbackResolver = config.feedbackResolver;
        // The activity request handler must also implement ActionResolver, or this cast throws
        // during construction.
        this.actionResolver = (ActionResolver)config.activityRequestHandler;

        this.internalConfig.language = LanguagesManager.keyFixer(config.languageKey);
        this.internalConfig.market = config.market;
        // These static sound settings are set here, before create() runs.
        SoundManager.SOUND_FILES_EXTENSION = this.config.sounds_extension;
        SoundManager.SOUND_FILES_PATH = this.config.sounds_path;
        Tasker.getInstance(Tasker.SystemInstance);
    }
    @Override
    public void create() {
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        GameConfig.init();
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(Feedback.class, new FeedbackAccessor());
        Tween.registerAccessor(Runner.class, new RunnerAccessor());
        Tween.registerAccessor(TutorialImage.class, new TutorialImageAccessor());
        Tween.registerAccessor(PowerUpCube.class, new PowerUpCubeAccessor());
        String devType = this.requestHandler.getDeviceType();
        Gdx.app.log("Device type", devType);
        String file_postfix = "";
        // Only an iPad with a configured camera size that differs from the defaults changes the
        // sizes; -1 marks a dimension as unset.
        if (devType.contains("iPad")) {
            if (((this.config.camera_width != -1.0f &&
                    this.config.camera_width != GameConfig.CAMERA_WIDTH) || (this.config.camera_height != -1.0f && this.config.camera_height != GameConfig.CAMERA_HEIGHT))) {
                // This must run before CAMERA_HEIGHT is overwritten, because it divides by the old
                // default height. An unset dimension keeps its default.
                Scaler.CAMERA_SCALE = this.config.camera_height != -1.0f ? this.config.camera_height / GameConfig.CAMERA_HEIGHT : 1f;
                // For example, with a default height of 800 and a configured height of 1024, the
                // scale is 1.28. If only the width is configured, the scale stays 1.
                GameConfig.CAMERA_WIDTH = this.config.camera_width != -1.0f ? this.config.camera_width : GameConfig.CAMERA_WIDTH;
                GameConfig.CAMERA_HEIGHT = this.config.camera_height != -1.0f ? this.config.camera_height : GameConfig.CAMERA_HEIGHT;
                // Outside this branch the postfix stays empty, so "{size}" is simply removed from
                // the background names.
                file_postfix = "_ipad";
                Gdx.app.log("APP SCALE", Scaler.CAMERA_SCALE+"");
            }
        }

        // Replacing changes the static names, so after this the "{size}" placeholder is gone from
        // them.
        Assets.BACKGROUND_GAMEOVER = Assets.BACKGROUND_GAMEOVER.replace("{size}", file_postfix);
        Assets.BACKGROUND_MAIN = Assets.BACKGROUND_MAIN.replace("{size}", file_postfix);
        Assets.BACKGROUND_SHOP = Assets.BACKGROUND_SHOP.replace("{size}", file_postfix);

        Texture.setAssetManager(manager);

        camera = new OrthographicCamera();
        // StretchViewport stretches the fixed world size to fill the window.
        viewport = new StretchViewport(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT,camera);
        viewport.apply();

        // Centring the camera on half the viewport puts world (0,0) at the bottom-left corner.
        camera.position.set(camera.viewportWidth / 2.0f, camera.viewportHeight / 2.0f, 0.0f);
        camera.update();

        internalConfig.accelerometer = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);

        feedbackResolver.setFeedbackEnabled(DatabaseGame.getInstance().findValueBool(DatabaseKeys.SETTINGS_VIBRATE, true));

        // A temporary counter, reset to zero on each launch.
        DatabaseGame.getInstance().addTempValue("show_interestial_ad_counter", 0);

        SoundManager.getInstance().setSoundEnabled(DatabaseGame.getInstance().findValueBool(DatabaseKeys.SETTINGS_SOUND, true));
        // A stored value of -1 means no coin balance exists yet, so the first launch starts with
        // 500 coins.
        if(DatabaseGame.getInstance().findValue(DatabaseKeys.COINS_KEY, -1) == -1){
            DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.COINS_KEY, 500);
        }

        LanguagesManager.getInstance().initialize(internalConfig.language);
        fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("font/font.ttf"));

        // The batch holds 30 sprites before it has to flush.
        batch = new SpriteBatch(30);

        ads = new Ads();

        // Taken from the window size at create time; resize() does not update these.
        Scaler.DEVICE_WIDTH = Gdx.graphics.getWidth();
        Scaler.DEVICE_HEIGHT = Gdx.graphics.getHeight();
        Scaler.getScaledAdSize();

        //set screen
        setScreen(Gdx.app.getType() == Application.ApplicationType.iOS ? new IOSSplashScreen(this) : new SplashScreen(this));

    }

    @Override
    public void render() {
        camera.update();

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        batch.setProjectionMatrix(camera.combined);

        // frame delta limited to the range 0.015 .. 0.02
        float delta = (float) Math.max(Math.min(Gdx.graphics.getDeltaTime(), 0.02f), 0.015);
        // For example, at 30 fps a delta of 0.033 becomes 0.02, and at 120 fps 0.0083 becomes
        // 0.015, so game time can differ from real time.
        if (reloading && manager.update()) {
            reloading = false;
        }

        // Tasks, tweens and the screen all get the same clamped delta, in that order. This relies
        // on create() having set a screen.
        Tasker.update(delta, Tasker.SystemInstance);

        tweenManager.update(delta);
        screen.render(delta);
    }
    @Override
    public void dispose() {
        super.dispose();
        // An exception at any step skips the remaining disposals and is ignored.
        try {
            Tasker.clear(Tasker.SystemInstance);
            Tasker.dispose();
            SoundManager.getInstance().dispose();
            manager.dispose();
            batch.dispose();
        } catch (Exception e) {
        }

    }
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        // Re-centres the camera for the new viewport size; the next render() applies it through
        // camera.update().
        camera.position.set(camera.viewportWidth / 2.0f, camera.viewportHeight / 2.0f, 0.0f);
        super.resize(width, height);
    }
    @Override
    public void resume() {
        super.resume();
        reloading = true;
    }

    /**
     * Hands the target class to a LoadingScreen, which is shown in place of an instance of that
     * screen.
     */
    public void loadSceneWithLoadingScreen(Class screen) {
        setScreen(new LoadingScreen(this, screen));
    }

    public void loadScreen(final Screen screen) {
        // postRunnable runs setScreen at the start of a later frame on the render thread. This
        // makes the method usable from other threads, and it avoids swapping screens in the middle
        // of a render.
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                setScreen(screen);
            }
        });
    }

}
