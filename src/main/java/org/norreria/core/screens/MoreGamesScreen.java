/*
 * Builds a centred column with one image button per ad from game.ads, placed below the back
 * button. A click sends an analytics event with the ad's id and then opens the link that
 * game.ads.getUrl gives for it. Each button is named after its ad id.
 */
package org.norreria.core.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import org.norreria.core.system.Navigator;
import org.norreria.core.system.Scaler;
import org.norreria.libs.config.AbstractAds;
import org.norreria.libs.config.Assets;

/**
 * The maker's other games: one button per ad that opens its store page.
 */
public class MoreGamesScreen extends AbstractScreen {

    @Override
    protected Navigator.SCREENS getScreenId() {
        return Navigator.SCREENS.MORE_GAMES;
    }

    @Override
    public void show() {
        super.show();
        addBackground(Assets.BACKGROUND_MAIN);

        Button back = addBackButton();

        Table games = new Table();
        for (final AbstractAds.Ad ad : game.ads.getAll()) {
            Button.ButtonStyle style = new Button.ButtonStyle();
            // The ad image must already be loaded in the asset manager, since get fails for an
            // asset that is not loaded.
            style.up = new SpriteDrawable(new Sprite(game.manager.get(ad.image, Texture.class)));
            Button button = new Button(style);
            button.setName(ad.id);
            Scaler.applyScale(button);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Tracked before the link opens, with the ad id as the label.
                    game.actionResolver.getGAI().trackEvent("AD", "more_games", ad.id, 1);
                    game.actionResolver.openUrl(game.ads.getUrl(ad));
                }
            });
            // row after each button stacks the buttons vertically.
            games.add(button).pad(Scaler.applyScale(15)).row();
        }
        games.pack();
        // Halving the gap below the back button centres the column in it; e.g. back at 700 and
        // column 300 high puts the column at 200.
        games.setPosition(stage.getWidth() / 2f - games.getWidth() / 2f, (back.getY() - games.getHeight()) / 2f);
        stage.addActor(games);
    }
}
