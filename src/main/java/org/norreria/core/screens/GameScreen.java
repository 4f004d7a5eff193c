/*
 * Runs one play session. initialize builds the street layers, the player and the shared factories;
 * each show builds a fresh Hud and starts the tutorial. The tutorial's end starts the 3-2-1
 * counter, and the counter's end starts the music, the smoke and the Hud. While the Hud reports
 * running, render first calls update, which advances the level, spawns runners and obstacles on
 * timers, steers the player and resolves hits; it then draws every layer in one batch pass before
 * the Hud. The Hud drives pause, resume, restart, continue, finish and exit back through the
 * LevelStateListener callbacks, and resetWorld and dispose put the shared singletons back.
 */
package org.norreria.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonRenderer;

import org.norreria.core.entities.Counter;
import org.norreria.core.entities.EffectFeedback;
import org.norreria.core.entities.Flags;
import org.norreria.core.entities.Floor;
import org.norreria.core.entities.ObjectGroup;
import org.norreria.core.entities.Player;
import org.norreria.core.entities.PowerUpCube;
import org.norreria.core.entities.RecordFlag;
import org.norreria.core.entities.Runner;
import org.norreria.core.entities.Shadows;
import org.norreria.core.entities.Smoke;
import org.norreria.core.entities.Tribunes;
import org.norreria.core.entities.TutorialImage;
import org.norreria.core.entities.WordFeedback;
import org.norreria.core.interfaces.IMovingObstacle;
import org.norreria.core.interfaces.IReviveCounterListener;
import org.norreria.core.interfaces.LevelListener;
import org.norreria.core.interfaces.LevelStateListener;
import org.norreria.core.others.LevelController;
import org.norreria.core.settings.PlayerFactory;
import org.norreria.core.system.BalanceManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.DatabaseKeys;
import org.norreria.core.system.GameMode;
import org.norreria.core.system.InternalConfig;
import org.norreria.core.system.Navigator;
import org.norreria.core.system.ObstacleFactory;
import org.norreria.core.system.RunnersFactory;
import org.norreria.core.system.SoundManager;
import org.norreria.core.ui.Hud;
import org.norreria.libs.config.Assets;
import org.norreria.libs.config.GameConfig;
import org.norreria.libs.screens.IGame;

/**
 * The run: a street scrolling down, the player steered by touch or tilt, runners to knock down,
 * obstacles to avoid and the power-up cube that turns runners into coins for a while.
 */
public class GameScreen extends AbstractScreen implements LevelStateListener, IReviveCounterListener {
    /**
     * Length of the coin mode the cube starts, given both to coinMode and to the Hud counter so
     * the counter shows the same span.
     */
    private static final int COIN_MODE_SECONDS = 10;

    /**
     * Created anew in every show, so it is null between initialize and the first show; render,
     * pause and the callbacks all use it without a check.
     */
    public Hud hud;
    public Player player;
    public PowerUpCube cube;

    /**
     * Each side of the street has its own floor, tribunes and shadows; the right-hand ones are
     * built mirrored at the camera width.
     */
    private Floor floorLeft, floorRight;
    private Tribunes tribunesLeft, tribunesRight;
    private Shadows shadowsLeft, shadowsRight;
    private Flags flags;
    private RecordFlag recordFlag;
    private Smoke smoke;
    private TutorialImage tutorial;
    private Counter counter;
    /**
     * The mirrored floor flips its regions, so it reads its own copy of the floor atlas.
     */
    private TextureAtlas mirroredFloorAtlas;
    /**
     * Told of each level change while they report listening, and all of them are told when the
     * game finishes.
     */
    private final Array<LevelListener> levelListeners = new Array<LevelListener>();
    /**
     * Holds the scrolling layers and the ObstacleFactory, so one update call moves them all at the
     * current level.
     */
    private final ObjectGroup street = new ObjectGroup(350, 12);
    private final GameMode coinMode = new GameMode(COIN_MODE_SECONDS);
    /**
     * Reused for every unprojected touch, so dragging allocates nothing.
     */
    private final Vector2 touch = new Vector2();
    /**
     * World x the player steers toward under touch control; it starts in the middle and resetWorld
     * puts it back there.
     */
    private float targetX = GameConfig.CAMERA_WIDTH / 2;
    /**
     * Seconds since the last runner and the last obstacle were spawned; each is zeroed when it
     * fires.
     */
    private float runnerTime = 0, obstacleTime = 0;

    /**
     * Builds the world once per screen object; every atlas and texture it asks for must already be
     * loaded in the manager, as the loading screen does before it creates this screen.
     */
    @Override
    public void initialize(IGame igame) {
        super.initialize(igame);
        float width = GameConfig.CAMERA_WIDTH;
        // Read straight from the file rather than through the manager, so this screen owns it and
        // frees it in dispose.
        mirroredFloorAtlas = new TextureAtlas(Gdx.files.internal(Assets.FLOOR));
        Texture white = game.manager.get(Assets.WHITE, Texture.class);
        floorLeft = new Floor(atlas(Assets.FLOOR), white, 0, false, tiles("floor", 4));
        floorRight = new Floor(mirroredFloorAtlas, white, width, true, tiles("floor", 4));
        tribunesLeft = new Tribunes(atlas(Assets.TRIBUNES), 0, false, tiles("tribune", 3));
        tribunesRight = new Tribunes(atlas(Assets.TRIBUNES), width, true, tiles("tribune", 3));
        // The left shadows are placed at the left tribunes' width plus the width of the first
        // shadow region, the right ones at the camera width less the right tribunes' width.
        float shadowWidth = atlas(Assets.SHADOWS).getRegions().first().getRegionWidth();
        shadowsLeft = new Shadows(atlas(Assets.SHADOWS), tribunesLeft.getWidth() + shadowWidth, false);
        shadowsRight = new Shadows(atlas(Assets.SHADOWS), width - tribunesRight.getWidth(), true);
        flags = new Flags(atlas(Assets.FLAGS).getRegions(), 3, GameConfig.GAME_LEFT_LIMIT, "record");
        TextureAtlas.AtlasRegion record = atlas(Assets.FLAGS).findRegion("record");
        // Centred horizontally: on a 480-wide camera a 100-wide region sits at x 190.
        recordFlag = new RecordFlag(record, (width - record.getRegionWidth()) / 2);
        smoke = new Smoke(game.manager);
        cube = new PowerUpCube(atlas(Assets.CUBE));

        SkeletonRenderer renderer = new SkeletonRenderer();
        // The player's look is the id stored under BULL_SELECTED_UNLOCK, with 0 when nothing is
        // stored.
        player = new Player(PlayerFactory.getInstance().getById(DatabaseGame.getInstance().findValue(DatabaseKeys.BULL_SELECTED_UNLOCK, 0)),
                renderer, atlas(Assets.PLAYER_ATLAS), Gdx.files.internal(Assets.PLAYER_SKELETON));
        player.setCentered(false);
        player.setPosition(targetX, Player.VERTICAL_POSITION);
        // Runners are drawn with the same SkeletonRenderer as the player.
        RunnersFactory.getInstance().setSpine(renderer, atlas(Assets.RUNNER_ATLAS), Gdx.files.internal(Assets.RUNNER_SKELETON));
        RunnersFactory.getInstance().initialize(atlas(Assets.RUNNER_COIN));
        ObstacleFactory.getInstance().initialize(atlas(Assets.OBSTACLES));

        // Everything in street is moved by street.update each frame; the cube and the runners are
        // updated on their own in update.
        for (IMovingObstacle item : new IMovingObstacle[]{floorLeft, floorRight, tribunesLeft, tribunesRight, shadowsLeft,
                shadowsRight, flags, recordFlag, ObstacleFactory.getInstance()}) {
            street.addItem(item);
        }
        // The cube and the RunnersFactory hear level changes without being in street, while
        // recordFlag and the ObstacleFactory are in street but not here; the ObstacleFactory is
        // told of the game's end separately in onFinish.
        levelListeners.addAll(floorLeft, floorRight, tribunesLeft, tribunesRight, shadowsLeft, shadowsRight, flags, cube,
                RunnersFactory.getInstance());

        // The tilt tutorial has one image and the touch tutorial two.
        if (game.internalConfig.control == InternalConfig.CONTROL_OPTIONS.ACCELEROMETER) {
            tutorial = new TutorialImage(TutorialImage.ACCELEROMENTER, game.manager.get(Assets.TUTORIAL_TILT, Texture.class));
        } else {
            tutorial = new TutorialImage(TutorialImage.TOUCH, game.manager.get(Assets.TUTORIAL_TOUCH_1, Texture.class),
                    game.manager.get(Assets.TUTORIAL_TOUCH_2, Texture.class));
        }
        tutorial.center(width / 2);
        // When the tutorial ends, the countdown starts instead of the run itself.
        tutorial.onFinish = new Runnable() {
            @Override
            public void run() {
                count();
            }
        };
        // The end of this three-step countdown is what starts the run: the start sound, the smoke,
        // the in-game music and hud.start().
        counter = new Counter(atlas(Assets.COUNTER), 3) {
            @Override
            public void onFinish() {
                SoundManager.getInstance().playSound(SoundManager.Sounds.START);
                smoke.running = true;
                SoundManager.getInstance().playIngameMusic();
                hud.start();
            }
        };
        counter.setPosition(width / 2, GameConfig.CAMERA_HEIGHT / 2);
        // Leaves the level controller, the shared factories and every layer in a fresh state
        // before the first show.
        resetWorld();
    }

    /**
     * The atlas must already be loaded, since AssetManager.get throws for an asset it does not
     * hold.
     */
    private TextureAtlas atlas(String name) {
        return game.manager.get(name, TextureAtlas.class);
    }

    /**
     * One region per level: prefix01 for level 1, prefix02 for level 2 and so on.
     */
    private static Array<Array<String>> tiles(String prefix, int levels) {
        // tiles("floor", 4) gives four one-name arrays: floor01, floor02, floor03 and floor04.
        Array<Array<String>> tiles = new Array<Array<String>>();
        for (int i = 1; i <= levels; i++) {
            tiles.add(Array.with(prefix + "0" + i));
        }
        return tiles;
    }

    @Override
    protected Navigator.SCREENS getScreenId() {
        return Navigator.SCREENS.GAME;
    }

    /**
     * The Hud is rebuilt on every show and starts in TUTORIAL. The input processor set by
     * super.show is replaced here by a multiplexer.
     */
    @Override
    public void show() {
        super.show();
        hud = new Hud(game, game.batch, this);
        hud.setCoins(BalanceManager.getInstance().getCoins());
        hud.addLevelListener(this);
        hud.setState(Hud.States.TUTORIAL);
        tutorial.start();
        // The Hud stage sees every event first; only what it leaves unhandled reaches the adapter
        // below.
        Gdx.input.setInputProcessor(new InputMultiplexer(hud.stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Only BACK is handled here; other keys fall through.
                if (keycode != Input.Keys.BACK) {
                    return false;
                }
                // BACK follows the Hud state. When paused it resumes, at game over it exits, while
                // running it pauses, and in the tutorial it goes to the previous screen; in any
                // other state, such as the countdown, it is swallowed.
                if (hud.isPaused()) {
                    hud.resume();
                } else if (hud.state == Hud.States.GAME_OVER) {
                    hud.exitLevel();
                } else if (hud.isRunning()) {
                    hud.pause();
                } else if (hud.state == Hud.States.TUTORIAL) {
                    previous();
                }
                return true;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // A touch in the tutorial ends the tutorial, and every touch also sets the
                // steering target.
                if (hud.state == Hud.States.TUTORIAL) {
                    tutorial.stop();
                }
                return touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                // The viewport turns screen pixels into world units, the same units as the
                // player's x.
                targetX = game.viewport.unproject(touch.set(screenX, screenY)).x;
                return true;
            }
        }));
    }

    /**
     * Starts the 3-2-1 countdown; its end starts the run.
     */
    private void count() {
        hud.setState(Hud.States.COUNTING);
        counter.start();
    }

    @Override
    public void render(float delta) {
        // The world only advances while the Hud says the run is going; drawing continues in every
        // state, so a paused or finished scene stays on screen.
        if (hud.isRunning()) {
            update(delta);
        }
        SpriteBatch batch = game.batch;
        batch.begin();
        // The floors are the bottom layer and are drawn opaque; blending is turned back on for
        // everything drawn over them.
        batch.disableBlending();
        floorLeft.draw(batch);
        floorRight.draw(batch);
        batch.enableBlending();
        // Draw order is layer order: shadows, tribunes, flags, obstacles, runners, player, cube,
        // smoke, then the tutorial and the counter on top.
        shadowsLeft.draw(batch);
        shadowsRight.draw(batch);
        tribunesLeft.draw(batch);
        tribunesRight.draw(batch);
        flags.draw(batch);
        recordFlag.draw(batch);
        ObstacleFactory.getInstance().draw(batch);
        RunnersFactory.getInstance().draw(batch);
        player.draw(batch, 1f);
        cube.draw(batch, 1f);
        if (smoke.running) {
            smoke.render(batch, delta);
        }
        tutorial.draw(batch, delta);
        // The counter is acted here, not in update, so the countdown runs while the run has not
        // yet started.
        counter.act(delta);
        counter.draw(batch, 1f);
        batch.end();
        // The Hud draws after batch.end, over the whole world.
        hud.render();
    }

    /**
     * One frame of play, in this order: level, scrolling, spawning, coin mode, movement, then hits
     * with runners, the cube and obstacles.
     */
    private void update(float delta) {
        LevelController levels = LevelController.getInstance();
        // On a frame when tick reports a level change, only the listeners still listening are told
        // the new level.
        if (levels.tick(delta)) {
            for (LevelListener listener : levelListeners) {
                if (listener.isListening()) {
                    listener.onLevelChange(levels.level);
                }
            }
        }
        hud.setMeters(levels.meters);
        if (levels.checkRecord()) {
            recordFlag.running = true;
        }
        int level = levels.level;
        street.update(level, delta);
        // The smoke scrolls down with the floor and stops once y reaches minus its height, that is
        // once it is wholly below y 0.
        if (smoke.running) {
            smoke.y -= floorLeft.speed * delta;
            smoke.running = smoke.y > -smoke.height;
        }

        RunnersFactory runners = RunnersFactory.getInstance();
        runnerTime += delta;
        // Runners come faster each level: 1.2 s less 0.1 s per level, never below 0.3 s, so level
        // 3 waits 0.9 s and level 9 or higher waits 0.3 s.
        if (runnerTime >= Math.max(0.3f, 1.2f - level * 0.1f)) {
            runnerTime = 0;
            // While coin mode is on, new runners spawn as coins.
            runners.addRunner(level, coinMode.isRunning());
        }
        obstacleTime += delta;
        // Obstacles: 3.5 s less 0.25 s per level, never below 1 s, so level 4 waits 2.5 s and
        // level 10 or higher waits 1 s.
        if (obstacleTime >= Math.max(1f, 3.5f - level * 0.25f)) {
            obstacleTime = 0;
            ObstacleFactory.getInstance().addObstacle(level);
        }
        // The cube appears only when neither it nor coin mode is running, with chance delta / 20
        // per frame: about 1 in 1200 at 60 frames a second, so once every 20 seconds on average.
        if (!cube.isRunning() && !coinMode.isRunning() && MathUtils.randomBoolean(delta / 20f)) {
            cube.setRun(true);
        }
        // Coin mode and the Hud counter tick together; on the frame coin mode runs out, the
        // running runners are turned back and the counter is hidden.
        if (coinMode.isRunning()) {
            coinMode.tick(delta);
            hud.counterTick(delta);
            if (!coinMode.isRunning()) {
                setCoinMode(false);
                hud.disableCounter();
            }
        }
        runners.update(level, delta);
        cube.act(delta);

        // The player moves at most step per frame; getVelocity is scaled by delta times 60, so it
        // reads as a per-frame speed at 60 frames a second.
        float step = player.getVelocity(level) * delta * 60;
        // Under tilt the target is the current x shifted against the accelerometer's x reading,
        // times ten; under touch it is the last touched x.
        float target = game.internalConfig.control == InternalConfig.CONTROL_OPTIONS.ACCELEROMETER
                ? player.getX() - Gdx.input.getAccelerometerX() * 10 : targetX;
        // The move is clamped to step each way, then x is kept between GAME_LEFT_LIMIT and the
        // camera width less it. With x at 200, the target at 300 and step at 8, x becomes 208.
        player.setX(MathUtils.clamp(player.getX() + MathUtils.clamp(target - player.getX(), -step, step),
                GameConfig.GAME_LEFT_LIMIT, GameConfig.CAMERA_WIDTH - GameConfig.GAME_LEFT_LIMIT));
        player.act(delta);

        Runner runner = runners.isHit(player);
        // Only a runner whose state is RUNNING is acted on.
        if (runner != null && runner.state == Runner.States.RUNNING) {
            // A coin runner flies to the Hud's coin counter and adds one coin. Any other runner is
            // knocked down, counted in levels.killed and marked with an effect and, one time in
            // five, a word.
            if (runner.isCoinEnabled()) {
                Vector2 coins = hud.getCoinsPosition();
                runner.collect(coins.x, coins.y);
                BalanceManager.getInstance().addCoins(1);
                SoundManager.getInstance().playSound(SoundManager.Sounds.COIN);
            } else {
                runner.dead();
                hud.setKilled(++levels.killed);
                float x = runner.getX() + runner.getWidth() / 2, y = runner.getY() + runner.getHeight() / 2;
                hud.addActor(EffectFeedback.build(x, y));
                if (MathUtils.randomBoolean(0.2f)) {
                    hud.addActor(WordFeedback.build(x, y));
                }
                // Picks one of four hit sounds: HIT01 and the three constants right after it in
                // Sounds, since MathUtils.random(3) returns 0 to 3 inclusive.
                SoundManager.getInstance().playSound(SoundManager.Sounds.values()[SoundManager.Sounds.HIT01.ordinal() + MathUtils.random(3)]);
                game.feedbackResolver.playCrash();
            }
        }
        runners.clearIteration();

        // Catching the cube hides it, starts coin mode and the Hud counter for COIN_MODE_SECONDS,
        // and turns the current runners into coins.
        if (cube.isHit(player.getBounds())) {
            SoundManager.getInstance().playSound(SoundManager.Sounds.POWERBOX);
            cube.setRun(false);
            coinMode.start();
            hud.enableCounter(COIN_MODE_SECONDS);
            setCoinMode(true);
        }

        // The hit is read before clearIteration; any obstacle hit kills the player and opens the
        // Hud's continue window.
        boolean crashed = ObstacleFactory.getInstance().isHit(player) != null;
        ObstacleFactory.getInstance().clearIteration();
        if (crashed) {
            player.setDead();
            SoundManager.getInstance().playSound(SoundManager.Sounds.DEAD);
            game.feedbackResolver.playBuzz();
            hud.showContinueWindow();
        }
    }

    /**
     * Turns the running runners into coins, or back into runners.
     */
    private void setCoinMode(boolean enabled) {
        RunnersFactory runners = RunnersFactory.getInstance();
        // Walks the runner array between begin and end. Only runners whose run flag is set and
        // whose state is RUNNING change, and the second argument is always the opposite of the
        // first.
        Runner[] items = runners.begin();
        for (int i = 0, n = runners.size(); i < n; i++) {
            if (items[i].run && items[i].state == Runner.States.RUNNING) {
                items[i].setCoinMode(enabled, !enabled);
            }
        }
        runners.end();
    }

    /**
     * Puts the street, the player, runners, obstacles and counters back to the start of a run.
     */
    private void resetWorld() {
        // The shared singletons are reset first, since they outlive this screen and any one run.
        LevelController.getInstance().reset();
        RunnersFactory.getInstance().recycleAll();
        ObstacleFactory.getInstance().resetAll();
        street.reset();
        floorLeft.reset();
        floorRight.reset();
        tribunesLeft.reset();
        tribunesRight.reset();
        shadowsLeft.reset();
        shadowsRight.reset();
        flags.reset();
        // The smoke returns to the centre at the player's height, stopped until the countdown
        // ends.
        recordFlag.running = false;
        cube.reset();
        coinMode.modeOver();
        smoke.running = false;
        smoke.x = (GameConfig.CAMERA_WIDTH - smoke.width) / 2;
        smoke.y = Player.VERTICAL_POSITION;
        player.setState(Player.States.RUNNING);
        // targetX and the player move back together, or the player would steer toward the old
        // touch on the first frame.
        targetX = GameConfig.CAMERA_WIDTH / 2;
        player.setX(targetX);
        runnerTime = obstacleTime = 0;
    }

    /**
     * hud.start() and hud.resetAll() start the street; the continue countdown calls this too and
     * changes nothing.
     */
    @Override
    public void onStart() {
        if (hud.isRunning()) {
            floorLeft.running = floorRight.running = true;
        }
    }

    @Override
    public void onPause() {
        // The cube and coin mode are frozen so the coin time left survives the pause; all sounds
        // stop.
        cube.pause();
        coinMode.pause();
        SoundManager.getInstance().stopAllSounds();
    }

    @Override
    public void onResume() {
        cube.resume();
        coinMode.resume();
        SoundManager.getInstance().playIngameMusic();
    }

    @Override
    public void onRestart() {
        // The Hud is resumed and reset before the world; then the meters show 0 and the countdown
        // starts again without the tutorial.
        hud.gameResumed();
        hud.resumeCounters();
        hud.resetAll();
        resetWorld();
        hud.setMeters(0);
        count();
    }

    /**
     * The continue countdown running out ends the run through hud.gameOver(), which calls this
     * again once the state is GAME_OVER.
     */
    @Override
    public void onFinish() {
        // The first call only moves the Hud to GAME_OVER.
        if (hud.state != Hud.States.GAME_OVER) {
            hud.gameOver();
            return;
        }
        LevelController levels = LevelController.getInstance();
        // Kills go to leaderboard 1 and meters to leaderboard 2; meters are sent as points 3 and
        // kills as points 4.
        game.actionResolver.submitLeaderboardScore(1, levels.killed);
        game.actionResolver.submitLeaderboardScore(2, levels.meters);
        game.actionResolver.notifyPoints(3, levels.meters);
        game.actionResolver.notifyPoints(4, levels.killed);
        // The coin balance is saved before coin mode is ended and the listeners are told the game
        // is over.
        BalanceManager.getInstance().save();
        coinMode.modeOver();
        hud.disableCounter();
        for (LevelListener listener : levelListeners) {
            listener.onGameFinish();
        }
        ObstacleFactory.getInstance().onGameFinish();
    }

    @Override
    public void onContinue() {
        // All obstacles are cleared, so the revived player starts on an empty street.
        ObstacleFactory.getInstance().resetAll();
        player.setState(Player.States.RUNNING);
    }

    @Override
    public void onExit() {
        previous();
    }

    @Override
    public void pause() {
        // The app pausing opens the Hud's pause unless the Hud is already paused.
        if (!hud.isPaused()) {
            hud.pause();
        }
    }

    /**
     * Back from the app's pause outside the pause window: the continue countdowns go on and a
     * video reward that arrived meanwhile is handed over.
     */
    @Override
    public void resume() {
        if (!hud.isPaused()) {
            hud.gameResumed();
            hud.resumeCounters();
            hud.runPendingJobs();
        }
    }

    @Override
    public void dispose() {
        // hide calls dispose, so leaving this screen frees the Hud and returns the shared
        // factories and the cube to empty. The manager's assets stay loaded.
        super.dispose();
        hud.dispose();
        BalanceManager.getInstance().dispose();
        RunnersFactory.getInstance().recycleAll();
        ObstacleFactory.getInstance().resetAll();
        cube.reset();
        // Only this atlas is disposed here; every other atlas belongs to the game's manager.
        mirroredFloorAtlas.dispose();
    }
}
