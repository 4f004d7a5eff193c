/*
 * Builds and drives the in-game overlay on one scene2d Stage: a pause button, counters for kills,
 * meters and coins, a small seconds countdown, and the pause, continue and game-over windows. The
 * state field records the active overlay mode, and pause, resume, restart, exitLevel and gameOver
 * move between modes and notify the LevelStateListener, which must be set through addLevelListener
 * before they run. The continue window offers a revival either for 300 coins through
 * BalanceManager or for a rewarded video, and its two Counters report back through the
 * IReviveCounterListener passed to the constructor. Restart and exit pass through an interstitial
 * gate that shows an ad on every second call while ads apply, and a banner actor is moved between
 * the stage and whichever window is open. render must be called every frame to draw the stage and
 * to animate the game-over totals.
 */
package org.norreria.core.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import org.norreria.core.MainGame;
import org.norreria.core.entities.Counter;
import org.norreria.core.entities.GameOverActor;
import org.norreria.core.interfaces.IBalanceListener;
import org.norreria.core.interfaces.IReviveCounterListener;
import org.norreria.core.interfaces.LevelStateListener;
import org.norreria.core.others.LevelController;
import org.norreria.core.screens.AbstractScreen;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.social.SocialNetwork;
import org.norreria.core.system.BalanceManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.DatabaseKeys;
import org.norreria.core.system.Scaler;
import org.norreria.core.system.SoundManager;
import org.norreria.core.ui.elements.HudCounters;
import org.norreria.core.windows.NoEnoughCoinsWindow;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.config.AbstractAds;
import org.norreria.libs.config.GameConfig;
import org.norreria.libs.language.LanguagesManager;

public class Hud {
	/**
	 * Seconds gathered toward the next tick of the small countdown; counterTick resets it to zero
	 * on each tick.
	 */
	private float timeLapse = 0;
	/**
	 * Seconds still shown by the small countdown; zero means no countdown is active.
	 */
	private int secondsLeft = 0;
	/**
	 * Overlay modes kept in state; pause() refuses to open the pause window from COUNTING, PAUSE,
	 * GAME_OVER, CONTINUE and TUTORIAL.
	 */
	public enum States{
		RUNNING,
		COUNTING,
		PAUSE,
		GAME_OVER,
		CONTINUE,
		TUTORIAL
	}
	/**
	 * State saved by pause() so that resume() can return to it; canResumeToGame reads it as well.
	 */
	private States backState;
	/**
	 * Public and assignable through setState; it stays null until start, resetAll, restart,
	 * gameOver or another transition sets it, which is why isPaused and pause test for null.
	 */
	public States state;

	private final MainGame game;
	private final Skin skin,buttonSkin;
	private final BitmapFont font;
	private final Label.LabelStyle numbersRedStyle, numbersBlueStyle;
	
	public final Stage stage;
	
	/*
	* Hud pause button
	* */
	private final Button pauseBtn;
	
	/*
	* Hud counters for level and 123
	* */
	private final HudCounters counters;
	/**
	 * The small centered seconds countdown driven by enableCounter, counterTick and
	 * disableCounter.
	 */
	private final Label smallCounter;
	
	/*
	 * coins position
	 * */
	private final Vector2 coins_position;
	
	/*
	 * level state listener
	 * */
	private LevelStateListener levelListener;
	
	/*
	 * game over window elements that needs to be updated after player death
	 * */
	private Window pauseWindow,gameOverWindow,continueWindow;
	private ImageTextButton btnContinueBuy;
	private Button btnVideoBuy;
	private Image coinIcon;
	/**
	 * gameOverCounter runs the revive countdown inside the continue window; returnCounter runs the
	 * countdown back into play after a paid or rewarded revival.
	 */
	private Counter gameOverCounter,returnCounter;
	private Label recordKilledLabel,newScoreLabel,recordMetersLabel,newMetersLabel;
	private Image best,recordImage,metersRecordImage,metersBest;
	private BitmapFont metersFont;
	/**
	 * Count-up animation state for the game-over window: meters and killed are the targets copied
	 * in gameOver(), countMeters and countKills are the values shown so far, and the two times
	 * fields gather frame time between steps.
	 */
	private float timesMeters = 0.0f;
	private int meters = 0;
	private int countMeters = 0;
	private int killed = 0;
	private int countKills = 0;
	private float timesKilled = 0.0f;
	/**
	 * Records as they stood before this run, read from LevelController in gameOver(); the count-up
	 * copies its value into the record label only once it passes these.
	 */
	private int last_meters_record = 0;
	private int last_killed_record = 0;
	/**
	 * True while the not-enough-coins window is open; it stops taps on the continue window from
	 * skipping the revive countdown.
	 */
	private boolean windowOpened = false;
	/**
	 * Set when a coin purchase or a rewarded video is started from the continue window; a coin
	 * purchase credits the coins only while it is still set, and crediting clears it.
	 */
	private boolean mPurchaseWindowOpen = false;
	/**
	 * Set by dispose so that a second call does nothing.
	 */
	private boolean disposed = false;

	/**
	 * Banner used when there is no network or on desktop; null otherwise. Adding it to a window or
	 * to the stage moves it, because a scene2d actor has only one parent.
	 */
	private BannerImage internalAd;
	/**
	 * Index into game.ads of the ad last shown on the pause window's ad button; getNextAd advances
	 * it.
	 */
	private int showingAd = 0;
	/**
	 * True between pause() and resume() or gameResumed(); the rewarded-video callbacks use it to
	 * put their work off until the game is running again.
	 */
	private boolean gamePaused = false;
	/**
	 * A rewarded-video callback that arrived while gamePaused was set; runPendingJobs runs it once
	 * and then clears it.
	 */
	private Runnable onResumeCallback = null;
	
	
	
	public Hud (MainGame game, Batch batch, IReviveCounterListener _listener) {
		this.game = game;
		// get our default skin
		skin = this.game.defaultSkin;
		buttonSkin = this.game.buttonsSkin;
		// One parameter object serves all three fonts, and each generateFont call uses the size
		// set just before it: 55 for the description text, 50 for the red record numbers, 45 for
		// the blue current numbers.
		FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
		params.size = 55;
		font = this.game.fontGenerator.generateFont(params);
		params.size = 50;
		numbersRedStyle = new Label.LabelStyle();
		numbersRedStyle.font = this.game.fontGenerator.generateFont(params);
		numbersRedStyle.fontColor = this.game.defaultSkin.get("gameover_text_1", Color.class);
		params.size = 45;
		numbersBlueStyle = new Label.LabelStyle();
		numbersBlueStyle.font = this.game.fontGenerator.generateFont(params);
		numbersBlueStyle.fontColor = this.game.defaultSkin.get("gameover_text_2", Color.class);
		// The stage shares the current screen's viewport and the given batch; the cast requires
		// the active screen to be an AbstractScreen.
		stage = new Stage(((AbstractScreen) this.game.getScreen()).getViewport(), batch);
		// Routes all input to this stage, so the HUD buttons get touches and other input
		// processors are replaced.
		Gdx.input.setInputProcessor(stage);
		/*
		 * hud pause button
		 * */
		TextureRegionDrawable btnPauseDrawable = new TextureRegionDrawable(
				this.game.manager.get("gfx/menu/buttons.txt",TextureAtlas.class).findRegion("btnPause"));
		pauseBtn = new Button(btnPauseDrawable);
		pauseBtn.setName("pause_btn");
		pauseBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A stopped event has already been handled by another listener, so the click is
				// ignored.
				if(!event.isStopped()) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
					pause();
				}
			}
		});
		// Top-left corner with a 10-unit margin, placed below the strip kept for the banner ad.
		pauseBtn.setPosition(10, stage.getHeight()-(Scaler.getScaledAdSize()+10+pauseBtn.getHeight()));
		stage.addActor(pauseBtn);
		
		/*
		 * hud counters
		 * */
		counters = new HudCounters(this.game, stage.getWidth() - pauseBtn.getWidth(),stage.getHeight());
		stage.addActor(counters);
		counters.setX(pauseBtn.getX()+pauseBtn.getWidth());
		
		/*
		 * hud message
		 * */
		smallCounter = new Label("00",this.game.defaultSkin,"hud");
		smallCounter.setAlignment(Align.center);
		smallCounter.setFontScale(1.2f);
		Scaler.applyScale(smallCounter);
		// Centered horizontally and placed below the banner strip with a further 20 scaled units
		// of gap.
		smallCounter.setPosition(stage.getWidth()/2 - smallCounter.getWidth()/2,stage.getHeight() - (smallCounter.getHeight()+Scaler.getScaledAdSize()+Scaler.applyScale(20)));

		smallCounter.setVisible(false);
		stage.addActor(smallCounter);
		
		// Both windows have to be built here: pause() and resume() reach into pauseWindow,
		// returnCounter and gameOverCounter without null checks.
		createWindows();
		createContinueWindow(_listener);
		
		// Every balance change from BalanceManager is written straight into the coin label.
		BalanceManager.getInstance().addListener(new IBalanceListener() {
			
			@Override
			public void balanceChange(int balance) {
				setCoins(balance);
			}
		});
		
		// Read once, after the counters are positioned; later moves of the counters do not update
		// this vector.
		coins_position = counters.getCoinsPosition();
	}//Hud()
	
	/**
	 * Draws the HUD and, during GAME_OVER after the game-over window has been built, counts the
	 * shown meters and kills up toward this run's totals, one step per short delay.
	 */
	public void render() {
		stage.act();
		stage.draw();

		// newMetersLabel is null until createGameOverWindow runs, so nothing animates before the
		// first game over.
		if(newMetersLabel != null) {
			if (state.equals(States.GAME_OVER)) {
				if (countMeters < meters) {
					timesMeters += Gdx.graphics.getDeltaTime();
					// At most one meters step per 0.01 s, so the count-up speed depends on frame
					// time only once frames are slower than that.
					if (timesMeters >= 0.01f) {
						timesMeters = 0.0f;
						// The step is 1 up to 100 meters and meters / 100 in integer division
						// above that, and the last step stops at meters. For example, 251 meters
						// gives 251 / 100 = 2 per step and ends on 251.
						countMeters = (int) Math.min(meters, countMeters + (meters > 100 ? Math.ceil(meters / 100) : 1));
						newMetersLabel.setText(String.valueOf(countMeters));
						// The record label climbs along with the current value only after the
						// previous record is passed, so a new record shows live.
						if (countMeters > last_meters_record) {
							recordMetersLabel.setText(String.valueOf(countMeters));
						}//if record
					}//if delay
				}//if counted less than meters
				
				if (countKills < killed) {
					timesKilled += Gdx.graphics.getDeltaTime();
					if (timesKilled >= 0.05f) {
						timesKilled = 0.0f;
						// Kills step once per 0.05 s: by 1 up to 50 kills, above that by killed /
						// 50, and the last step stops at killed. For example, 121 kills gives 2
						// per step and ends on 121.
						countKills = (int) Math.min(killed, countKills + (killed > 50 ? Math.ceil(killed / 50) : 1));
						newScoreLabel.setText(String.valueOf(countKills));
						if (countKills > last_killed_record) {
							recordKilledLabel.setText(String.valueOf(countKills));
						}//if record
					}//if delay
				}//if counted less than killed
			}//state == GAME_OVER
		}//if game over labels created
		
	}//render
	
	/**
	 * Shows the small countdown from the given number of seconds; counterTick must then be called
	 * with frame time to run it.
	 */
	public void enableCounter(int _secondsLeft) {
		smallCounter.setText(String.valueOf(_secondsLeft));
		smallCounter.setVisible(true);
		secondsLeft = _secondsLeft;
	}
	
	/**
	 * Hides the countdown and zeroes the seconds so counterTick stops.
	 */
	public void disableCounter() {
		smallCounter.setVisible(false);
		secondsLeft = 0;
	}
	
	/**
	 * Lowers the countdown by one each time a full second has gathered. timeLapse goes back to
	 * zero rather than keeping the surplus, so with frames of 0.6 s a tick happens every second
	 * frame and 0.2 s is dropped each time. timeLapse is not cleared by enableCounter, so time
	 * gathered before a new countdown counts toward its first tick.
	 */
	public void counterTick(float delta) {
		if(secondsLeft > 0 && smallCounter.isVisible()) {
			timeLapse += delta;
			if(timeLapse >= 1) {
				timeLapse = 0;
				secondsLeft--;
				smallCounter.setText(String.valueOf(secondsLeft));
				// The text width changes with the digit count, so the label is centered again
				// after each change.
				smallCounter.setX(stage.getWidth()/2 - smallCounter.getWidth()/2);
				if(secondsLeft == 0) {
					smallCounter.setVisible(false);
				}//if secondsLeft == 0
			}//if timeLapse
		}//if secondsLeft
	}
	
	/*
	 * get coins actor position
	 * @return Vector2 coins position
	 * */
	public Vector2 getCoinsPosition() {
		return coins_position;
	}//getCoinsPosition
	
	/*
	 * add actor to hud
	 * @param Actor actor to set
	 * */
	public void addActor(Actor actor) {
		stage.addActor(actor);
	}//addActor
	
	/*
	 * set meters for hud
	 * @param Integer meters
	 * */
	public void setMeters(int meters) {
		// Shown as the number followed by " M"; right alignment is applied again after each change
		// of text.
		counters.labelMeters.setText(String.valueOf(meters) + " M");
		counters.labelMeters.setAlignment(Align.right);
	}//setMeters
	
	/*
	 * set level/player killed monsters
	 * @param Integer killed_monsters
	 * */
	public void setKilled(int killed) {
		counters.labelLevel.setText(String.valueOf(killed));
	}//setKilled
	
	/*
	 * set in-game coins for player
	 * @param Integer coins
	 * */
	public void setCoins(int coins) {
		counters.coinLabel.setText(String.valueOf(coins));
	}//setCoins

	/*
	 * add level state listener
	 * @param LevelStateListener levelListener
	 * */
	public void addLevelListener(LevelStateListener levelListener) {
		this.levelListener = levelListener;
	}//addLevelListener
	
	/*
	 * get state of pause to hide/show pause button
	 * @return boolean
	 * */
	public boolean isPaused() {
		// Null-safe, unlike isRunning, which expects state to be set.
		return state != null && state.equals(States.PAUSE);
	}//isPaused
	
	/*
	 * get state of running
	 * @return boolean
	 * */
	public boolean isRunning() {
		// Throws if state is still null, so call it only after start or another transition.
		return state.equals(States.RUNNING);
	}//isRunning
	
	/*
	 * start hud
	 * */
	public void start() {
		state = States.RUNNING;
		levelListener.onStart();
	}
	
	
	/*
	 * pause hud and game
	 * */
	public void pause() {
		// && binds tighter than ||, so a null state always opens the pause window; otherwise it
		// opens only outside GAME_OVER, CONTINUE, TUTORIAL, COUNTING and PAUSE. With a null state,
		// backState becomes null and resume() falls back to RUNNING.
		if(state == null || (!state.equals(States.GAME_OVER) && !state.equals(States.CONTINUE) && !state.equals(States.TUTORIAL)) && !state.equals(States.COUNTING) && !state.equals(States.PAUSE)) {
			pauseBtn.setVisible(false);
			// The ad button exists only when createPauseWindow added it; each pause shows the next
			// ad in turn, and the ad is kept as the button's user object so its click handler
			// knows which one to open.
			Button b = pauseWindow.findActor("pause_ad_button");
			if(b !=  null) {
				AbstractAds.Ad ad = getNextAd();
				b.setUserObject(ad);
				b.getStyle().up = new SpriteDrawable(new Sprite(game.manager.get(ad.image,Texture.class)));
			}
			// Moves the banner into the pause window so it stays visible above the window's stage
			// background.
			if(internalAd != null) {
				pauseWindow.addActor(internalAd);
			}
			pauseWindow.setVisible(true);
			// Saved before state changes to PAUSE so that resume() can go back to it.
			backState = state;
			state = States.PAUSE;
			levelListener.onPause();
		}
		// Both countdowns stop so that a revive or return countdown cannot end while the game is
		// paused.
		gamePaused = true;
		returnCounter.setPaused(true);
		gameOverCounter.setPaused(true);


	}//pause
	
	public boolean canResumeToGame() {
		// True only when the last pause came from RUNNING.
		return backState != null && backState.equals(States.RUNNING);
	}
	
	/*
	 * resume hud and game
	 * */
	public void resume() {
		gamePaused = false;
		if(!state.equals(States.GAME_OVER)) {
			state = backState != null ? backState : States.RUNNING;
			pauseBtn.setVisible(true);
			if(internalAd != null) {
				// Takes the banner back from the pause window to the stage.
				stage.addActor(internalAd);
			}
			levelListener.onResume();
			pauseWindow.setVisible(false);

		}
		resumeCounters();

	}//resume
	/**
	 * Clears only the pause flag, so deferred rewarded-video work can run through runPendingJobs
	 * without going through resume().
	 */
	public void gameResumed(){
		gamePaused = false;

	}

	public void resumeCounters(){
		returnCounter.setPaused(false);
		gameOverCounter.setPaused(false);
	}

	/*
	 * run callback that was deferred while the game was paused
	 * */
	public void runPendingJobs() {
		if(onResumeCallback != null) {
			onResumeCallback.run();
			onResumeCallback = null;
		}
	}
	
	/*
	 * reset all and run new level
	 * */
	public void resetAll() {
		state = States.RUNNING;
		killed = 0;
		countKills = 0;
		countMeters = 0;
		disableCounter();
		pauseBtn.setVisible(true);
		pauseWindow.setVisible(false);
		if(gameOverWindow != null) {
			gameOverWindow.setVisible(false);
		}
		counters.labelLevel.setText("0");
		if(!counters.hasParent()) {
			stage.addActor(counters);
		}
		counters.setVisible(true);
		levelListener.onStart();
		
	}//resetAll
	
	/*
	 * invoke restart for level
	 * */
	public void restart() {
		// The listener is told only inside the runnable, which runs either at once or when the
		// interstitial hands control back.
		showInterestialAd(new Runnable() {
			@Override
			public void run() {
				state = States.RUNNING;
				levelListener.onRestart();
				// Brings the banner back to the stage after it was moved into the pause or
				// game-over window.
				if(internalAd != null) {
					stage.addActor(internalAd);
				}
			}
		});
	}//restart
	
	/*
	 * invoke exit for current level
	 * */
	public void exitLevel() {
		showInterestialAd(new Runnable() {
			@Override
			public void run() {
				// The game-over window is hidden only when exit is chosen from it; from the pause
				// window the state simply becomes GAME_OVER before the listener is told.
				if(state.equals(States.GAME_OVER)) {
					if(gameOverWindow != null) {
						gameOverWindow.setVisible(false);
					}
				}
				state = States.GAME_OVER;
				levelListener.onExit();
			}
		});
	}//exitLevel
	
	/*
	 * finish level and show game over window
	 * */
	public void gameOver() {
		state = States.GAME_OVER;

		LevelController.getInstance().getBestKilled();
		LevelController.getInstance().getBestMeters();

		// The figures are copied before the delayed LevelController reset, so the count-up in
		// render still sees this run's values afterwards.
		meters = LevelController.getInstance().meters;
		last_meters_record = LevelController.getInstance().lastMeters;
 		killed = LevelController.getInstance().killed;
		last_killed_record = LevelController.getInstance().lastKilled;
		levelListener.onFinish();
		counters.setVisible(true);
		// The first game over builds the window, which schedules its own delayed reveal; later
		// ones reuse it and schedule the same reveal here.
		if(gameOverWindow == null) {
			createGameOverWindow();
		} else {
			if(!gameOverWindow.hasParent()) {
				stage.addActor(gameOverWindow);
			}
			if(internalAd != null) {
				gameOverWindow.addActor(internalAd);
			}
			counters.setVisible(false);
			gameOverWindow.addAction(
				Actions.sequence(
					Actions.delay(1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							gameOverWindow.setVisible(true);
							// The controller is reset only once the window appears, one second
							// after gameOver.
							LevelController.getInstance().reset();
						}
					})
				)
			);
		}
		// The record badges show this run's records. Equal to the previous record counts as no
		// new record.
		recordImage.setVisible(killed > last_killed_record);
		best.setVisible(!recordImage.isVisible());
		metersRecordImage.setVisible(meters > last_meters_record);
		metersBest.setVisible(!metersRecordImage.isVisible());
	}//gameOver

	public void setState(States state) {
		this.state = state;
	}

	private void createWindows(){
		createPauseWindow();
	}

	public static boolean shouldShowAds(MainGame game){
		// Ads apply only when the platform handler reports ads and the flag stored under this key
		// is false; a successful ad-free purchase in the game-over window sets it to true.
		return game.requestHandler.hasAds() && !DatabaseGame.getInstance().findValueBool("cd820beefd480c31c383d8c69e3fe8da", false);
	}
	/**
	 * Runs the given work, going through an interstitial on every second call while ads apply. The
	 * call count lives in a temporary database value: the first call moves it from 0 to 1 and runs
	 * at once, the second reaches 2, shows the interstitial with the work as its callback, and
	 * stores 0.
	 */
	private void showInterestialAd(Runnable runnable){

		if(shouldShowAds(game)) {
			int counter = DatabaseGame.getInstance().getTempValue("show_interestial_ad_counter");
			counter +=1;
			if(counter==2) {
				counter = 0;
				game.requestHandler.showInterstitial(runnable);
			} else {
				runnable.run();
			}
			DatabaseGame.getInstance().addTempValue("show_interestial_ad_counter",counter);

		} else {
			runnable.run();
		}
	}

	/*
	 * create game over window
	 * */

	private void createGameOverWindow() {
		// Skin.get returns the skin's own style object, so the background set here changes the
		// "gameover" style for every user of it.
		Window.WindowStyle windowStyle = skin.get("gameover",Window.WindowStyle.class);
		Sprite bgSprite = new Sprite(skin.get("gameover_bg",TextureRegion.class));
		windowStyle.background = new SpriteDrawable(bgSprite);
		gameOverWindow = new Window("", windowStyle);
		gameOverWindow.setSize(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT);
		gameOverWindow.setPosition(0, 0);
		gameOverWindow.setMovable(false);
		// The z-index is requested before the window has a parent; the window is drawn in the
		// order it is added to the stage.
		gameOverWindow.setZIndex(3999);
		gameOverWindow.setDebug(false);
		stage.addActor(gameOverWindow);
		// Puts the empty row kept for the banner at the top of the window before its content rows.
		addAdvertisingSpace(gameOverWindow, Align.left);
		
		Button btnExit = new Button(buttonSkin.get("exitSmall",Button.ButtonStyle.class));
		Scaler.applyScale(btnExit);
		// Clearing the listeners drops the Button's built-in click handling, so only the listener
		// added next reacts.
		btnExit.clearListeners();
		btnExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!event.isStopped()) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
					exitLevel();
				}//if event not stoppped
			}//clicked
		});

		gameOverWindow.row().fill().expand(false, false);
		gameOverWindow.add(btnExit).fill(false).expand(false, false).align(Align.left).pad(10f).top();

		TextureAtlas textureAtlas = game.manager.get("gfx/actors/gameover_actor.txt", TextureAtlas.class);
		
		/*
		 * add speech bubble
		 * */
		final Table bubble = new Table();
		bubble.defaults().fill(false);
		bubble.setSize(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT);
		bubble.align(Align.center).top();
		bubble.setDebug(false);
		bubble.setBackground(new SpriteDrawable(new Sprite(game.manager.get("gfx/background/speechBubble.png", Texture.class))));
		Label titleLabel = new Label(LanguagesManager.getInstance().get("gameover_title"),game.defaultSkin.get("bubble_title", Label.LabelStyle.class));
		Scaler.applyScale(titleLabel);
		titleLabel.setAlignment(Align.center);
		bubble.row().fill().expand(false, false).top();
		// Negative padding lets the title reach past the edge of the bubble cell.
		bubble.add(titleLabel).fill(false).expand(false, false).align(Align.center).height(Scaler.applyScale(50f)).pad(Scaler.applyScale(-50f),Scaler.applyScale(-30f),0f,Scaler.applyScale(-30f)).top();

		Label.LabelStyle descriptionLabelStyle = new Label.LabelStyle();
		descriptionLabelStyle.font = font;
		descriptionLabelStyle.fontColor = game.defaultSkin.get("gameover_title", Color.class);
		Label descriptionLabel = new Label(LanguagesManager.getInstance().get("gameover_content"), descriptionLabelStyle);
		Scaler.applyScale(descriptionLabel);
		descriptionLabel.setAlignment(Align.center);
		bubble.row().fill().expand(true,false);
		bubble.add(descriptionLabel).fill(false).expand(false, false).align(Align.center).pad(Scaler.applyScale(80f),Scaler.applyScale(10f),Scaler.applyScale(10f),Scaler.applyScale(10f)).top();

		/*
		 * monster info table
		 * */
		Table table = new Table();
		table.defaults().fill().expand();
		table.align(Align.center).top().padTop(Scaler.applyScale(20f));
		table.background(new SpriteDrawable(new Sprite(textureAtlas.findRegion("backgroundContent"))));
		table.setDebug(false);

		table.row().fill().expand(true, true);
		Image monsterImage = new Image(textureAtlas.findRegion("head"));
		Scaler.applyScale(monsterImage);
		table.add(monsterImage).fill(false).pad(Scaler.applyScale(10f),Scaler.applyScale(20f),Scaler.applyScale(10f),Scaler.applyScale(10f)).expand(false, true).align(Align.center).top();

		VerticalGroup vGroup = new VerticalGroup();
		vGroup.align(Align.right);

		// The red labels begin at the previous records and the blue ones at zero; render counts
		// the blue ones up.
		recordKilledLabel = new Label(String.valueOf(LevelController.getInstance().lastKilled),numbersRedStyle);
		Scaler.applyScale(recordKilledLabel);
		recordKilledLabel.setAlignment(Align.right);

		newScoreLabel = new Label("0",numbersBlueStyle);
		Scaler.applyScale(newScoreLabel);
		newScoreLabel.setAlignment(Align.right);

		vGroup.addActor(recordKilledLabel);
		// The padding is set between the two additions, so it applies to the whole group, not just
		// to the second label.
		vGroup.pad(Scaler.applyScale(10f));
		vGroup.addActor(newScoreLabel);

		table.add(vGroup).fill(false).expand(true,true).align(Align.right).top().padRight(Scaler.applyScale(-10));

		best = new Image(textureAtlas.findRegion("best"));
		recordImage = new Image(textureAtlas.findRegion("record"));
		Scaler.applyScale(best);
		Scaler.applyScale(recordImage);
		// The badge moves whenever it is shown; gameOver() sets which badge is shown.
		recordImage.addAction(Actions.repeat(-1,Actions.sequence(
			Actions.moveBy(Scaler.applyScale(15),0,.5f),
			Actions.moveBy(Scaler.applyScale(-15),0,.5f)
		)));
		table.add(best).fill(false).expand(false, false).align(Align.right).top().padRight(Scaler.applyScale(-100)).padTop(Scaler.applyScale(-10));
		table.add(recordImage).fill(false).expand(false, false).align(Align.right).bottom().padRight(Scaler.applyScale(-100)).padBottom(Scaler.applyScale(10));

		bubble.row().fill().expand(true,false);
		bubble.add(table).fill(false).expand(true,false).align(Align.center).top();
		/*
		 * meters info table
		 * */
		Table metersTable = new Table();
		metersTable.defaults().fill();
		metersTable.align(Align.center).top();
		metersTable.background(new SpriteDrawable(new Sprite(textureAtlas.findRegion("backgroundContent"))));
		metersTable.setDebug(false);
		FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
		params.size = 55;
		Label.LabelStyle metersLabelStyle = new Label.LabelStyle();
		// Kept in a field, unlike the other generated fonts here, so that dispose can release it.
		metersFont = game.fontGenerator.generateFont(params);
		metersLabelStyle.font = metersFont;
		metersLabelStyle.fontColor = game.defaultSkin.get("gameover_text_1",Color.class);

		Label mtLabel = new Label(LanguagesManager.getInstance().get("meters"),metersLabelStyle);
		Scaler.applyScale(mtLabel);
		mtLabel.setAlignment(Align.center);
		metersTable.add(mtLabel).fill(false).expand(false,true).align(Align.left).pad(Scaler.applyScale(30f),Scaler.applyScale(20f),Scaler.applyScale(30f),Scaler.applyScale(20f)).center();
		VerticalGroup mvGroup = new VerticalGroup();
		mvGroup.align(Align.right);
		// This label starts from getBestMeters() while the kills record label starts from the
		// lastKilled field.
		recordMetersLabel = new Label(String.valueOf(LevelController.getInstance().getBestMeters()),numbersRedStyle);
		Scaler.applyScale(recordMetersLabel);
		recordMetersLabel.setAlignment(Align.right);

		newMetersLabel = new Label("0",numbersBlueStyle);
		Scaler.applyScale(newMetersLabel);
		newMetersLabel.setAlignment(Align.right);

		mvGroup.addActor(recordMetersLabel);
		mvGroup.pad(Scaler.applyScale(10f));
		mvGroup.addActor(newMetersLabel);

		metersTable.add(mvGroup).fill(false).expand(true,true).align(Align.right).top().padRight(Scaler.applyScale(-10));


		metersRecordImage = new Image(textureAtlas.findRegion("record"));
		metersBest = new Image(textureAtlas.findRegion("best"));
		Scaler.applyScale(metersRecordImage);
		Scaler.applyScale(metersBest);
		metersRecordImage.addAction(Actions.repeat(-1,Actions.sequence(
				Actions.moveBy(Scaler.applyScale(15),0,.5f),
				Actions.moveBy(Scaler.applyScale(-15),0,.5f)
		)));

		metersTable.add(metersBest).fill(false).expand(false, false).align(Align.right).top().padRight(Scaler.applyScale(-100)).padTop(Scaler.applyScale(-10));
		metersTable.add(metersRecordImage).fill(false).expand(false, false).align(Align.right).bottom().padRight(Scaler.applyScale(-100)).padBottom(Scaler.applyScale(10));

		bubble.row().fill().expand(true,false).padTop(Scaler.applyScale(20));
		bubble.add(metersTable).fill(false).expand(true,false).align(Align.center).top();


		/*
		 * share table
		 * */
		Table tableShare = new Table();
		tableShare.setWidth(stage.getWidth());
		tableShare.defaults().fill();
		tableShare.setPosition(0, 0);
		tableShare.padTop(Scaler.applyScale(10)).padBottom(Scaler.applyScale(80));
		tableShare.setDebug(false);
		Button shareFacebook = new Button(buttonSkin,"share_facebook");
		Scaler.applyScale(shareFacebook);
		shareFacebook.clearListeners();
		shareFacebook.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Shares the current kill count as the score.
				game.actionResolver.publishMessage(SocialNetwork.FACEBOOK, SocialMessage.PUBLISH_SCORE, String.valueOf(killed));
			}
		});
		tableShare.row().fill().expand(true,false);
		tableShare.add(shareFacebook).center();

		bubble.row().fill().expand(true,false);
		bubble.add(tableShare).fill(false).expand(true,false).align(Align.center).top();


		gameOverWindow.row().fill().expand(true, true);
		gameOverWindow.add(bubble).fill(false).expand(true, true).align(Align.center).center();
		
		/*
		 * create bottom table and add to window
		 * */
		Table table2 = new Table();
		table2.setWidth(stage.getWidth());
		table2.defaults().fill();
		table2.setPosition(0, 0);
		table2.setDebug(false);



		GameOverActor gameOverActor = new GameOverActor(textureAtlas);
		gameOverActor.setPosition(Scaler.applyScale(50), Scaler.applyScale(30));
		Button btnReload = new Button(buttonSkin.get("reload", Button.ButtonStyle.class));
		Scaler.applyScale(btnReload);
		btnReload.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!event.isStopped()) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
					restart();
				}//if event not stopped
			}//clicked
		});
		table2.row().fill().expand(true, true);

		table2.add(gameOverActor).fill(false).expand(false, false).align(Align.left).top();
		table2.add(btnReload).fill(false).expand(true, true).align(Align.right).top();
		// The remove-ads button appears only when purchases are available and the stored flag is
		// still false.
		if(game.requestHandler.isPurchaseAvailable() && !DatabaseGame.getInstance().findValueBool("cd820beefd480c31c383d8c69e3fe8da", false)) {
			final Button btnRemoveAds = new Button(game.buttonsSkin, "remove_ads");
			Scaler.applyScale(btnRemoveAds);
			btnRemoveAds.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.actionResolver.purchaseAdFree(new ISkuPurchaseListener() {
						@Override
						public void finish(PurchaseStatus purchaseStatus, String reason) {
							if (purchaseStatus.equals(PurchaseStatus.SUCCESS)) {
								// The stored flag makes shouldShowAds and addAdvertisingSpace
								// treat ads as off from then on; the button is hidden and disabled
								// so it cannot be used again.
								DatabaseGame.getInstance().updateOrInsert("cd820beefd480c31c383d8c69e3fe8da", true);
								btnRemoveAds.setVisible(false);
								btnRemoveAds.setDisabled(true);
							}
						}
					});
				}//clicked
			});

			table2.add(btnRemoveAds).fill(false).expand(true,true).align(Align.right).top();
		}
		/*
		 * add to windows
		 * */
		gameOverWindow.row().fill().expand(true, true);
		gameOverWindow.add(table2).fill(false).expand(true, true).padLeft(Scaler.applyScale(300)).align(Align.center).top();
		// Hidden at first and revealed after a one-second delay, the same sequence gameOver()
		// schedules when it reuses the window.
		gameOverWindow.setVisible(false);
		gameOverWindow.addAction(
			Actions.sequence(
				Actions.delay(1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						gameOverWindow.setVisible(true);
						LevelController.getInstance().reset();
					}
				})
			)
		);
		
	}//createGameOverWindow

	/**
	 * Adds an empty row of banner height plus 10 at the top of the given table while the stored
	 * flag is false. Without a network, or on desktop, it also builds a banner ad that spans the
	 * top of the stage; the banner's user object holds the current ad, which a click records and
	 * opens.
	 */
	private void addAdvertisingSpace(Table table, int align) {
		if(!DatabaseGame.getInstance().findValueBool("cd820beefd480c31c383d8c69e3fe8da", false)) {
			Actor adActor = new Actor();
			adActor.setHeight(Scaler.getScaledAdSize()+Scaler.getRealSize(10));
			table.row().fill().expand(true, false);
			table.add(adActor).fill().expand(true, false).align(align).top();
			if (!game.requestHandler.isNetworkAvailable() || Gdx.app.getType() == Application.ApplicationType.Desktop) {
				// A banner made for an earlier window gives way to this one.
				if(internalAd != null) {
					internalAd.remove();
				}
				internalAd = new BannerImage(15);
				internalAd.addAds(game.ads.getAll());
				internalAd.addManager(game.manager);
				internalAd.init();
				internalAd.setWidth(stage.getWidth());
				internalAd.setHeight(Scaler.getScaledAdSize());
				internalAd.setPosition(0, stage.getHeight() - Scaler.getScaledAdSize());
				internalAd.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						AbstractAds.Ad ad = (AbstractAds.Ad) internalAd.getUserObject();
						game.actionResolver.getGAI().trackEvent("AD", "banner", ad.id, 1);
						game.actionResolver.openUrl(game.ads.getUrl(ad));
					}
				});
				stage.addActor(internalAd);
			}
		}
	}


	/**
	 * Switches to CONTINUE and shows the revive window with its countdown already started.
	 */
	public void showContinueWindow() {
		state = States.CONTINUE;
		if(!continueWindow.hasParent()) {
			stage.addActor(continueWindow);
		}
		// Adding the window above may push it over the counters, so both z-orders are set again; a
		// value beyond the child count puts an actor last, and the counters end up drawn above the
		// window.
		continueWindow.setZIndex(3998);
		counters.setZIndex(3999);
		counters.hideLevel();
		pauseBtn.setVisible(false);
		checkVideoAvailability();
		((Counter)continueWindow.findActor("counter"))
			.start();

		continueWindow.setVisible(true);
	}

	/**
	 * With a rewarded video on offer, the coin button moves 150 scaled units left of center to
	 * make room for the video button; otherwise it stays centered. The coin icon follows the
	 * button, 70 scaled units in.
	 */
	private void checkVideoAvailability(){
		boolean canShowAd = game.actionResolver.canShowVideoRewards();
		float middle = stage.getWidth()/2-btnContinueBuy.getWidth()/2;
		if(canShowAd) {
			btnContinueBuy.setX(middle-Scaler.applyScale(150));
		} else {
			btnContinueBuy.setX(middle);
		}
		coinIcon.setX(btnContinueBuy.getX()+Scaler.applyScale(70));
		btnVideoBuy.setVisible(canShowAd);
	}

	/**
	 * Puts the HUD back into play after a revival: RUNNING state, level counter and pause button
	 * shown again.
	 */
	private void setContinueLevel() {
		state = States.RUNNING;
		continueWindow.setVisible(false);
		counters.showLevel();
		pauseBtn.setVisible(true);
	}

	private void createContinueWindow(final IReviveCounterListener _listener){
		// This is the same shared "default" style that createPauseWindow also changes; it gets a
		// dim stage background and no window background.
		Window.WindowStyle windowStyle = skin.get("default", Window.WindowStyle.class);
		Sprite transparentBg = new Sprite(skin.get("opaque", TextureRegion.class));
		windowStyle.stageBackground = new SpriteDrawable(transparentBg);
		windowStyle.background = null;
		continueWindow = new Window("", windowStyle);
		continueWindow.setSize(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT);
		continueWindow.pad(Scaler.applyScale(10f));
		continueWindow.setPosition(0, 0);
		continueWindow.setMovable(false);
		// Requested again with 3998 at the end of this method, once the window is on the stage,
		// since a z-index request has no effect while an actor has no parent.
		continueWindow.setZIndex(3999);
		continueWindow.setDebug(false);

		Label title = new Label(LanguagesManager.getInstance().get("continue"),game.defaultSkin,"bubble_title");
		title.setAlignment(Align.center);
		Scaler.applyScale(title);
		title.setFontScale(Scaler.CAMERA_SCALE*.8f);
		title.setPosition(GameConfig.CAMERA_WIDTH/2f, GameConfig.CAMERA_HEIGHT/2f+title.getHeight(), Align.bottom);
		continueWindow.addActor(title);

		// The revive countdown: starting it shows the window and tells the listener; when it ends
		// without a revival, the window is hidden and the listener's onFinish runs.
		gameOverCounter = new Counter(game.manager.get("gfx/feedbacks/123.txt", TextureAtlas.class), 3) {
			@Override
			public void start() {
				super.start();
				continueWindow.setVisible(true);
				_listener.onStart();
			}//start

			public void onFinish() {
				continueWindow.setVisible(false);
				_listener.onFinish();
			}//onFinish
		};
		gameOverCounter.setName("counter");
		gameOverCounter.setPosition(stage.getWidth() / 2,stage.getHeight() / 2);

		// The return countdown: starting it resumes music and hides the revive window; when it
		// ends, play resumes and the listener's onContinue runs.
		returnCounter = new Counter(game.manager.get("gfx/feedbacks/123.txt", TextureAtlas.class), 3) {
			@Override
			public void start() {
				super.start();
				pauseResumeMusic(true);
				continueWindow.setVisible(false);
			}//start

			public void onFinish() {
				setContinueLevel();
				_listener.onContinue();
			}//onFinish
		};
		returnCounter.setName("counter-return");
		returnCounter.setPosition(stage.getWidth() / 2,stage.getHeight() / 2);
		// Added straight to the stage, not to the continue window, so it keeps running and drawing
		// after that window is hidden.
		addActor(returnCounter);

		continueWindow.addActor(gameOverCounter);
		continueWindow.clearListeners();
		// A tap anywhere on the window skips ahead in the revive countdown, unless the
		// not-enough-coins window is open.
		continueWindow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!windowOpened) {
					gameOverCounter.forward();
				}
			}//clicked
		});
		ImageTextButton.ImageTextButtonStyle btnBuyStyle = new ImageTextButton.ImageTextButtonStyle();
		btnBuyStyle.up = new SpriteDrawable(new Sprite(game.manager.get("gfx/shop/btnBuy.png", Texture.class)));
		btnBuyStyle.font = game.defaultSkin.get("hud_red_40", BitmapFont.class);
		btnContinueBuy = new ImageTextButton("  "+ "300", btnBuyStyle);
		Scaler.applyScale(btnContinueBuy);
		btnContinueBuy.clearListeners();
		btnContinueBuy.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
			if(!btnContinueBuy.isVisible()){
					return;
				}
				// Stops the revive countdown while the purchase is handled.
				gameOverCounter.running = false;
				SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
				// A successful buy of 300 coins starts the return countdown; otherwise the player
				// is offered a coin pack.
				if (BalanceManager.getInstance().buy(300)) { //if enough coins to continue
					returnCounter.start();
				} else {
					mPurchaseWindowOpen = true;
					showBuyCoinsWindow(gameOverCounter);
				}
			}//clicked
		});

		btnContinueBuy.setPosition(stage.getWidth()/2-btnContinueBuy.getWidth()/2, Scaler.applyScale(250));

		//coin
		coinIcon = new Image(game.manager.get("gfx/shop/coin.png", Texture.class));
		Scaler.applyScale(coinIcon);
		coinIcon.setPosition(btnContinueBuy.getX()+Scaler.applyScale(70),btnContinueBuy.getY()+ ((Scaler.applyScale(btnContinueBuy.getHeight())/2) - Scaler.applyScale(coinIcon.getHeight())/2)+Scaler.applyScale(10));
		continueWindow.addActor(btnContinueBuy);
		continueWindow.addActor(coinIcon);

		/*
		* video button
		* */
		Button.ButtonStyle buyWithVideoStyle = new Button.ButtonStyle();
		buyWithVideoStyle.up = new SpriteDrawable(new Sprite(game.manager.get("gfx/shop/video.png", Texture.class)));
		btnVideoBuy = new Button(buyWithVideoStyle);
		Scaler.applyScale(btnVideoBuy);

		// Run by the rewarded video on success. If the game is paused at that moment, the callback
		// stores itself and runPendingJobs runs it later.
		final Runnable onRewardedCallback = new Runnable() {
			@Override
			public void run() {
				if (gamePaused) {
					onResumeCallback = this;
				} else {
					returnCounter.start();
				}
			}
		};
		// Run when the video is cancelled: music comes back, the revive countdown restarts from
		// its beginning and video availability is checked again, deferred like the success
		// callback while the game is paused.
		final Runnable onCancelCallback = new Runnable() {
			@Override
			public void run() {
				if(gamePaused){
					onResumeCallback = this;
				} else {
					pauseResumeMusic(true);
					gameOverCounter.resetCounter();
					checkVideoAvailability();
					gameOverCounter.running = true;
				}
			}
		};
		btnVideoBuy.clearListeners();
		btnVideoBuy.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				if(!btnVideoBuy.isVisible()){
					return;
				}
				SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
				// Checked again at click time, because video availability can change after the
				// button was laid out.
				if(game.actionResolver.canShowVideoRewards()){
					gameOverCounter.running = false;
					// Stops the countdown and all sound before the video plays.
					pauseResumeMusic(false);
					mPurchaseWindowOpen = true;
					game.actionResolver.showVideoReward(onRewardedCallback,onCancelCallback);
				}
			}//clicked
		});

		btnVideoBuy.setPosition(stage.getWidth()/2-btnVideoBuy.getWidth()/2+Scaler.applyScale(200), Scaler.applyScale(250));

		continueWindow.addActor(btnVideoBuy);

		continueWindow.setVisible(false);
		// Added to the stage now but kept hidden until showContinueWindow; the later z-index keeps
		// it below the counters.
		stage.addActor(continueWindow);
		continueWindow.setZIndex(3998);
	}

	/*
	 * show buy coins panel when the balance is not enough
	 * */
	
	private void showBuyCoinsWindow(final Counter _counter) {
		windowOpened = true;
		NoEnoughCoinsWindow noEnough = new NoEnoughCoinsWindow(1000, font, game.defaultSkin, game.manager, stage.getWidth() - Scaler.applyScale(100), stage.getHeight() - (Scaler.applyScale(300)+(shouldShowAds(game) ? Scaler.getScaledAdSize() : 0))) {
			public void onBuy(){
				super.onBuy();
				game.actionResolver.purchaseSku("pack_coins", new ISkuPurchaseListener() {
					@Override
					public void finish(PurchaseStatus purchaseStatus, String reason) {
						// Coins are credited only on success and only once, because the flag is
						// cleared before crediting.
						if(purchaseStatus != null && purchaseStatus.equals(PurchaseStatus.SUCCESS) && mPurchaseWindowOpen){
							mPurchaseWindowOpen = false;
							BalanceManager.getInstance().purchaseCoins(1000);
						}
						onClose();

					}
				});

			}
			@Override
			public void onClose() {
				super.onClose();
				counters.setVisible(true);
				// Restarts the revive countdown that the buy button had stopped.
				_counter.start(1);
				windowOpened = false;
			}
		};

		noEnough.setName("not_enough_coins_window");
		noEnough.setZIndex(3999);
		Scaler.applyScale(noEnough);
		counters.setVisible(false);
		continueWindow.addActor(noEnough);
	}

	/*
	 * pause window
	 * */
	private void createPauseWindow(){
		Window.WindowStyle windowStyle = skin.get("default", Window.WindowStyle.class);
		Sprite transparentBg = new Sprite(skin.get("opaque", TextureRegion.class));
		windowStyle.stageBackground = new SpriteDrawable(transparentBg);
		windowStyle.background = null;
		pauseWindow = new Window("", windowStyle);
		pauseWindow.setSize(stage.getWidth(), stage.getHeight());
		pauseWindow.pad(0f);
		pauseWindow.setPosition(0, 0);
		pauseWindow.setMovable(false);
		pauseWindow.setZIndex(3999);
		pauseWindow.setDebug(false);
		Button btnExit = new Button(buttonSkin.get("exitSmall", Button.ButtonStyle.class));
		btnExit.clearListeners();
		btnExit.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!event.isStopped()) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
					exitLevel();
				}//if event not stoppped
			}//clicked
		});

		Button btnContinue = new Button(buttonSkin.get("continue", Button.ButtonStyle.class));
		Scaler.applyScale(btnContinue);
		btnContinue.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!event.isStopped()) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
					resume();
				}//if event not stopped
			}//clicked
		});

		Button btnReload = new Button(buttonSkin.get("reload", Button.ButtonStyle.class));
		Scaler.applyScale(btnReload);
		btnReload.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!event.isStopped()) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
					restart();
				}//if event not stopped
			}//clicked
		});

		stage.addActor(pauseWindow);
		addAdvertisingSpace(pauseWindow, Align.left);

		pauseWindow.row().fillX().expand(true, false).top().colspan(3);
		pauseWindow.add(btnExit).fill(false).expand(true, true).align(Align.left).top();

		// The ad button is built only when the config allows ads for other games and at least one
		// ad exists; pause() looks it up by the name set below.
		if(game.config.showOtherGamesAd && game.ads.hasAny()) {
			final Button.ButtonStyle adStyle = new Button.ButtonStyle();
			adStyle.up = new SpriteDrawable(new Sprite(game.manager.get(game.ads.getImage(0),Texture.class)));
			final AdButton intAdBtn = new AdButton(adStyle);
			intAdBtn.addAds(game.ads.getAll());
			intAdBtn.addManager(game.manager);
			intAdBtn.init();
			Scaler.applyScale(intAdBtn);
			intAdBtn.clearListeners();
			intAdBtn.setName("pause_ad_button");
			intAdBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AbstractAds.Ad ad = (AbstractAds.Ad) intAdBtn.getUserObject();
					game.actionResolver.getGAI().trackEvent("AD","pause",ad.id,1);
					game.actionResolver.openUrl(game.ads.getUrl(ad));
				}//clicked
			});
			pauseWindow.row().fill().expand(true, true).center().colspan(3);
			pauseWindow.add(intAdBtn).fill(false).expand(true, true).align(Align.center).top();
		}
		pauseWindow.row().fillX().expand(true, false).bottom();
		
		final Button soundBtn = new Button(buttonSkin.get("sound", Button.ButtonStyle.class));
		Scaler.applyScale(soundBtn);
		soundBtn.clearListeners();
		// Checked means sound off, and the built-in toggle was cleared, so the state is flipped
		// here. The old checked value is the new enabled value: with sound on, checked is false, a
		// click checks the button and turns sound off.
		soundBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				boolean checked = soundBtn.isChecked();
				soundBtn.setChecked(!checked);
				SoundManager.getInstance().setSoundEnabled(checked);
				boolean enabled = SoundManager.getInstance().isSoundEnabled();
				pauseResumeMusic(enabled);
				if(enabled) {
					SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
				}//if enabled
			}//clicked
		});
		// The stored sound setting, true when absent, gives the opposite initial checked state.
		soundBtn.setChecked(!DatabaseGame.getInstance().findValueBool(DatabaseKeys.SETTINGS_SOUND, true));
		pauseWindow.add(soundBtn).fill(false).expand(false, false).align(Align.right).padRight(10);
		// The vibrate toggle exists only when the device supports feedback.
		if (game.feedbackResolver.isFeedbackAvailable()) {
			final Button vibrateBtn = new Button(buttonSkin.get("vibrate", Button.ButtonStyle.class));
			Scaler.applyScale(vibrateBtn);
			vibrateBtn.clearListeners();
			vibrateBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (!event.isStopped()) {
						boolean checked = vibrateBtn.isChecked();
						vibrateBtn.setChecked(!checked);
						// Same inversion as the sound button; this setting is also stored in the
						// database, and a short buzz confirms it when vibration is turned on.
						game.feedbackResolver.setFeedbackEnabled(checked);
						DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.SETTINGS_VIBRATE, checked);
						SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
						if (checked) {
							game.feedbackResolver.playBuzz();
						}//if enabled
					}//if not stopped
				}//clicked
			});
			vibrateBtn.setChecked(!DatabaseGame.getInstance().findValueBool(DatabaseKeys.SETTINGS_VIBRATE, true));
			pauseWindow.add(vibrateBtn).fill(false).expand(false, false).align(Align.left).padLeft(10);
		}
		pauseWindow.row().fill().expand(true, false);
		pauseWindow.add(btnReload).padBottom(10).fill(false).expand(true, false).align(Align.left).bottom();
		pauseWindow.add(btnContinue).padBottom(10).fill(false).expand(true, false).align(Align.right).bottom();
		pauseWindow.setVisible(false);
	}

	/**
	 * true plays the in-game music, but only while sound is enabled; any other case stops all
	 * sounds.
	 */
	private void pauseResumeMusic(boolean resume) {
		if(resume && SoundManager.getInstance().isSoundEnabled()){
			SoundManager.getInstance().playIngameMusic();
		} else {
			SoundManager.getInstance().stopAllSounds();
		}
	}

	/**
	 * Moves on one ad and wraps to the first at the end of the list. With three ads and showingAd
	 * at 0, successive calls return ads 1, 2, 0, 1; with one ad it always returns ad 0.
	 */
	public AbstractAds.Ad getNextAd(){
		if(showingAd< game.ads.getAll().size) {
			showingAd++;
		}
		if(showingAd >= game.ads.getAll().size){
			showingAd = 0;
		}
		return getPauseAd(showingAd);
	}
	
	public AbstractAds.Ad getPauseAd(int id) {
		return game.ads.getAd(id);
	}

	/**
	 * Releases the stage and only the fonts generated in this class; skin fonts and textures from
	 * the asset manager stay with the game.
	 */
	public void dispose() {
		// Guarded so the stage and fonts are disposed only once.
		if(!disposed) {
			stage.dispose();
			font.dispose();
			numbersRedStyle.font.dispose();
			numbersBlueStyle.font.dispose();
			if(metersFont != null) {
				metersFont.dispose();
			}
			disposed = true;
		}//if !disposed
	}//dispose

}//Hud
