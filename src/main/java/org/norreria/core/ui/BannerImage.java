/*
 * Displays one ad banner at a time. When there is more than one, it swaps straight to the next
 * after timeout seconds of accumulated frame time, with no fade. addAds and addManager must be
 * called before init, and each ad's banner texture must already be loaded in the manager. The
 * shown ad is kept as the user object, so listeners can tell which one is visible.
 */
package org.norreria.core.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;

import org.norreria.libs.config.AbstractAds;

/**
 * Image that cycles through ad banners after the given timeout.
 */
public class BannerImage extends Image {
    private Array<AbstractAds.Ad> ads;
    private AssetManager manager;
    private Array<SpriteDrawable> adsImages;

    /**
     * init shows index 0, so the first swap moves to index 1.
     */
    private int active = 0;
    private boolean hasMoreAds = true;

    private float timer = 0.0f;
    private boolean paused = false;

    private final float timeout;

    /**
     * @param timeout seconds each banner stays visible
     */
    public BannerImage(float timeout) {
        super();
        this.timeout = timeout;
    }

    public final void init() {
        // Filled in ad order, so an image and its ad share an index.
        adsImages = new Array<SpriteDrawable>(true, ads.size);

        for (int i = 0; i < ads.size; i++) {
            adsImages.add(new SpriteDrawable(new Sprite(manager.get(ads.get(i).banner, Texture.class))));
        }

        setDrawable(adsImages.get(0));
        // Throws when the ad list is empty.
        setUserObject(ads.get(0));
    }

    private void setNextAd() {
        active++;

        // Wraps past the end: with two ads, active goes from 1 to 2 and is reset to 0.
        if (active > ads.size - 1)
            active = 0;


        setActiveImage();
        // The swap is immediate, so paused is cleared in the same call and the timer restarts on
        // the next frame.
        paused = false;
    }

    private void setActiveImage() {
        setDrawable(adsImages.get(active));
        setUserObject(ads.get(active));
    }

    public void addAds(Array<AbstractAds.Ad> ads) {
        this.ads = ads;
        hasMoreAds = this.ads.size > 1;
    }

    public void addManager(AssetManager manager) {
        this.manager = manager;
    }

    public void act(float delta) {
        super.act(delta);

        if (hasMoreAds && !paused) {
            timer += delta;

            // The timer is reset to zero rather than reduced by timeout, so any overshoot from a
            // long frame is dropped.
            if (timer >= timeout) {
                timer = 0f;
                paused = true;
                setNextAd();
            }//End if
        }//End if
    }
}
