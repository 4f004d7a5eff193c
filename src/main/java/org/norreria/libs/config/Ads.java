/*
 * Registers two house ads in order, each with an id, button image, banner image and store package.
 */
package org.norreria.libs.config;

/**
 * The maker's other games.
 */
public class Ads extends AbstractAds {
    public Ads() {
        add(new Ad("kot", "gfx/ads/kot.png", "gfx/ads/kot_banner.png", "com.norreria.kot"));
        add(new Ad("badfermin", "gfx/ads/badfermin.png", "gfx/ads/badfermin_banner.png", "com.norreria.badfermin"));
    }
}
