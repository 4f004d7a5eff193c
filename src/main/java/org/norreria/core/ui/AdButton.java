/*
 * Shows one ad image at a time as the button's up drawable. While there is more than one ad and
 * the parent is visible, it fades to the next ad every five seconds of frame time. Callers must
 * call addAds and addManager before init, since init reads both and the ad textures must already
 * be loaded in the manager. The current ad is also kept as the user object, so click handlers can
 * read which ad was shown.
 */
package org.norreria.core.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.system.Scaler;
import org.norreria.libs.config.AbstractAds;

/**
 * Button that cycles through a set of ads, fading between them every five seconds.
 */
public class AdButton extends Button {
    private Array<AbstractAds.Ad> ads;
    private AssetManager manager;
    private Array<SpriteDrawable> adsImages;

    /**
     * Starts before the first index, so the first rotation lands on index 0.
     */
    private int active = -1;
    private boolean hasMoreAds = true;

    private float timer = 0.0f;
    private boolean paused = false;

    public AdButton(ButtonStyle stil) {
        super(stil);
    }

    public final void init() {
        // Filled in the same order as ads, so one index selects a matching image and ad. Only add
        // is used, so the unordered flag never reshuffles entries.
        adsImages = new Array<SpriteDrawable>(false, ads.size);

        for (int i = 0; i < ads.size; i++) {
            Sprite tmpS = new Sprite(manager.get(ads.get(i).image, Texture.class));
            Scaler.applyScale(tmpS);

            adsImages.add(new SpriteDrawable(tmpS));
        }

        // Throws when the ad list is empty.
        setUserObject(ads.get(0));
    }

    private void setNextAd() {

        active++;

        // Wraps past the end: with three ads, active goes from 2 to 3 and is reset to 0.
        if (active > ads.size - 1)
            active = 0;

        addAction(Actions.sequence(
                Actions.fadeOut(0.3f),
                Actions.run(new Runnable() {
                    public void run() {
                        // The image swap happens while the button is fully faded out. Clearing
                        // paused here lets the timer run again during the fade in.
                        setActiveImageToStyle();
                        paused = false;
                    }
                }),
                Actions.fadeIn(0.3f)
        ));
    }

    private void setActiveImageToStyle() {

        getStyle().up = adsImages.get(active);
        setUserObject(ads.get(active));
        Scaler.applyScale(this);
    }

    public void addAds(Array<AbstractAds.Ad> ads) {
        this.ads = ads;
        // With one ad there is nothing to rotate, so act never advances.
        hasMoreAds = this.ads.size > 1;
    }

    public void addManager(AssetManager manager) {
        this.manager = manager;
    }

    public void act(float delta) {
        super.act(delta);

        // getParent() must be non-null here. Time spent under an invisible parent is not counted.
        if (hasMoreAds && !paused && getParent().isVisible()) {
            timer += delta;

            if (timer >= 5f) {
                timer = 0f;
                // paused stops the timer until the fade sequence reaches its swap step, so
                // rotations cannot overlap.
                paused = true;
                setNextAd();
            }//End if
        }//End if
    }
}
