/*
 * Builds the main menu each time it is shown: the background, the menu music and a centred play
 * button that goes to the next Navigator screen. A row of optional buttons sits below it, and a
 * collapsible settings group sits in the bottom left corner. Each optional button appears only
 * when the game's config or action resolver allows it. The settings group holds the sound toggle,
 * plus a vibration toggle when feedback is available.
 */
package org.norreria.core.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.norreria.core.entities.CollapseButton;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.social.SocialNetwork;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.DatabaseKeys;
import org.norreria.core.system.Navigator;
import org.norreria.core.system.Scaler;
import org.norreria.core.system.SoundManager;
import org.norreria.libs.config.Assets;

/**
 * The main menu: play, more games, rate, share, leaderboards and the sound and vibration settings.
 */
public class MainMenuScreen extends AbstractScreen {

    @Override
    protected Navigator.SCREENS getScreenId() {
        return Navigator.SCREENS.MAIN;
    }

    @Override
    public void show() {
        super.show();
        addBackground(Assets.BACKGROUND_MAIN);
        SoundManager.getInstance().playMenuMusic();

        Button play = createButton("play", new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
        // Play is centred horizontally, with its top edge on the stage's vertical middle.
        play.setPosition(stage.getWidth() / 2f - play.getWidth() / 2f, stage.getHeight() / 2f - play.getHeight());
        stage.addActor(play);

        Table options = new Table();
        // More games needs both the config flag and at least one ad.
        if (game.config.showOtherGamesAd && game.ads.hasAny()) {
            options.add(createButton("more_games", new Runnable() {
                @Override
                public void run() {
                    load(MoreGamesScreen.class);
                }
            })).pad(5);
        }
        if (game.config.showRateMeButton) {
            options.add(createButton("rate", new Runnable() {
                @Override
                public void run() {
                    game.actionResolver.showRateItDialog();
                }
            })).pad(5);
        }
        if (game.actionResolver.isFacebookEnabled()) {
            Button share = createButton("share_facebook", new Runnable() {
                @Override
                public void run() {
                    game.actionResolver.publishMessage(SocialNetwork.FACEBOOK, SocialMessage.SHARE_APP, "");
                }
            });
            // Renamed after createButton, which named it after its style, so it is found as share.
            share.setName("share");
            options.add(share).pad(5);
        }
        if (game.actionResolver.isLeaderboardsAvailable()) {
            options.add(createButton("leaderboards", new Runnable() {
                @Override
                public void run() {
                    game.actionResolver.showLeaderboards();
                }
            })).pad(5);
        }
        // pack sizes the row to its buttons before it is centred; the row's top sits 30 scaled
        // units below the play button.
        options.pack();
        options.setPosition(stage.getWidth() / 2f - options.getWidth() / 2f, play.getY() - options.getHeight() - Scaler.applyScale(30));
        stage.addActor(options);

        // The main settings button opens and closes the group through collapse.
        final CollapseButton settings = new CollapseButton();
        settings.addMainButton(createButton("settings", new Runnable() {
            @Override
            public void run() {
                settings.collapse();
            }
        }));
        settings.addButton(createSoundButton());
        if (game.feedbackResolver.isFeedbackAvailable()) {
            settings.addButton(createVibrateButton());
        }
        // The buttons keep the positions resort and collapse give them.
        settings.setLayoutEnabled(false);
        settings.resort();
        settings.setPosition(10, 10);
        stage.addActor(settings);
    }

    /**
     * Checked means muted; the setting is stored under "_sound".
     */
    private Button createSoundButton() {
        final Button sound = new Button(game.buttonsSkin, "sound");
        sound.setName("sound");
        Scaler.applyScale(sound);
        // The listeners the Button constructor adds, including its own toggle on click, are
        // removed, so only the handler below changes the checked state.
        sound.clearListeners();
        sound.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checked means muted, so the old checked value is the new enabled state: clicking
                // a checked button turns sound on.
                boolean checked = sound.isChecked();
                sound.setChecked(!checked);
                SoundManager.getInstance().setSoundEnabled(checked);
                if (SoundManager.getInstance().isSoundEnabled()) {
                    SoundManager.getInstance().playMenuMusic();
                    SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
                } else {
                    SoundManager.getInstance().stopAllSounds();
                }
            }
        });
        // Starts checked when the stored setting is false; with nothing stored, sound counts as
        // on.
        sound.setChecked(!DatabaseGame.getInstance().findValueBool(DatabaseKeys.SETTINGS_SOUND, true));
        return sound;
    }

    /**
     * Checked means off; the setting is stored under "_vibrate".
     */
    private Button createVibrateButton() {
        final Button vibrate = new Button(game.buttonsSkin, "vibrate");
        vibrate.setName("vibrate");
        Scaler.applyScale(vibrate);
        vibrate.clearListeners();
        vibrate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks whose event has already been stopped are ignored.
                if (!event.isStopped()) {
                    boolean checked = vibrate.isChecked();
                    vibrate.setChecked(!checked);
                    // The new state is applied and stored at once, and turning vibration on gives
                    // one buzz.
                    game.feedbackResolver.setFeedbackEnabled(checked);
                    DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.SETTINGS_VIBRATE, checked);
                    SoundManager.getInstance().playSound(SoundManager.Sounds.BUTTON);
                    if (checked) {
                        game.feedbackResolver.playBuzz();
                    }
                }
            }
        });
        vibrate.setChecked(!DatabaseGame.getInstance().findValueBool(DatabaseKeys.SETTINGS_VIBRATE, true));
        return vibrate;
    }

    /**
     * BACK on the main menu leaves the app.
     */
    @Override
    public void previous() {
        Gdx.app.exit();
    }
}
