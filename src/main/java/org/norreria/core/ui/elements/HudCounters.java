/*
 * Lays out a HUD group with two rows. The top row holds a head icon and level label on the left
 * and a meters label against the right edge; the coin icon and its label sit one row below.
 * Positions are computed once from the stage size and the scaled ad height. hideLevel and
 * showLevel later move the coin row between the two rows. The labels are public so game code can
 * update their text.
 */
package org.norreria.core.ui.elements;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.norreria.core.MainGame;
import org.norreria.core.system.Scaler;

/**
 * HUD group showing the level, the meters run and the coin count.
 */
public class HudCounters extends Group {
    public final Label labelLevel, labelMeters, coinLabel;
    private final Image headIco, coinIco;
    /**
     * Kept so showLevel can recompute the top row.
     */
    private final float stageHeight;

    public HudCounters(MainGame game, float stageWidth, float stageHeight) {
        super();
        this.stageHeight = stageHeight;

        TextureAtlas.AtlasRegion ico = game.manager.get("gfx/actors/gameover_actor.txt", TextureAtlas.class).findRegion("head");
        headIco = new Image(ico);
        // The top row sits below the ad area plus a scaled 15 unit gap, reaching down by the
        // icon's own height from the stage top.
        headIco.setPosition(10, stageHeight - (Scaler.getScaledAdSize() + Scaler.getRealSize(15) + headIco.getHeight()));

        labelLevel = new Label("0000", game.defaultSkin, "hud");
        labelLevel.setFontScale(0.8f);
        Scaler.applyScale(labelLevel);
        // Centres the label vertically on the icon: with icon height 40 and label height 60, y is
        // icon y minus (30 - 20), which is 10 below the icon.
        labelLevel.setPosition(headIco.getX() + headIco.getWidth() + 10, headIco.getY() - (labelLevel.getHeight() / 2f - headIco.getHeight() / 2f));

        addActor(headIco);
        addActor(labelLevel);

        // The placeholder text gives the label its initial width, which the right-edge position
        // below depends on.
        labelMeters = new Label("00000 M", game.defaultSkin, "hud");
        labelMeters.setAlignment(Align.right);
        labelMeters.setFontScale(0.8f);
        Scaler.applyScale(labelMeters);
        // Sits 10 units in from the right edge, using the width measured from the placeholder.
        labelMeters.setPosition(stageWidth - (labelMeters.getWidth() + 10), labelLevel.getY());

        addActor(labelMeters);

        coinIco = new Image(new TextureRegion(game.manager.get("gfx/shop/coin.png", Texture.class)));
        coinIco.setName("ico_coin");
        Scaler.applyScale(coinIco);
        // Placed one head-icon height below the level label's y.
        coinIco.setPosition(10, labelLevel.getY() - headIco.getHeight());

        coinLabel = new Label("000000", game.defaultSkin, "hud");
        coinLabel.setFontScale(0.8f);
        Scaler.applyScale(coinLabel);
        coinLabel.setPosition(coinIco.getX() + coinIco.getWidth() + 10, coinIco.getY() - (coinLabel.getHeight() / 2f - coinIco.getHeight() / 2f));

        addActor(coinIco);
        addActor(coinLabel);
    }

    /**
     * Returns a new vector holding the coin icon's position in this group's coordinates.
     */
    public Vector2 getCoinsPosition() {
        return new Vector2(coinIco.getX(), coinIco.getY());
    }
    
    public void hideLevel() {
        labelLevel.setVisible(false);
        headIco.setVisible(false);

        // With the level row hidden, the coin row moves up into its place.
        coinIco.setY(headIco.getY());
        coinLabel.setY(labelLevel.getY());
    }
    
    public void showLevel() {
        // Uses the same formula as the constructor, so the top row returns to its first position.
        float pY = stageHeight - (Scaler.getScaledAdSize() + Scaler.getRealSize(15) + headIco.getHeight());
        
        
        headIco.setY(pY);
        labelLevel.setY(headIco.getY() - (labelLevel.getHeight() / 2f - headIco.getHeight() / 2f));
        
        labelLevel.setVisible(true);
        headIco.setVisible(true);

        // Puts the coin row back below the level label and re-centres its label on the icon,
        // undoing hideLevel.
        coinIco.setY(labelLevel.getY() - headIco.getHeight());
        coinLabel.setY(coinIco.getY() - (coinLabel.getHeight() / 2f - coinIco.getHeight() / 2f));
    }
}
