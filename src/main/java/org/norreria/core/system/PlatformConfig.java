/*
 * Plain holder of mutable per-platform settings with public fields and defaults: ad and rate-me
 * switches with their store identifiers, handlers for activity requests and feedback, camera size,
 * language, sound file location and target market. Nothing here reads or checks them.
 */
package org.norreria.core.system;

import org.norreria.core.interfaces.IActivityRequestHandler;
import org.norreria.core.others.Markets;
import org.norreria.core.system.resolvers.FeedbackResolver;

/**
 * Configuracion base para el juego.
 */
public class PlatformConfig {
    public boolean showOtherGamesAd = true;
    public String otherGameAdUrl =  "com.norreria.kot";
    public boolean showRateMeButton = true;
    public String rateMeUrl =  "com.norreria.badfermin";
    public String rateMeUrlBrowser =  "";
    public boolean hasAds = true;
    public IActivityRequestHandler activityRequestHandler;
    public FeedbackResolver feedbackResolver;
    public float camera_width = -1;
    public float camera_height = -1;
    public String languageKey = "es";
    public String sounds_extension = ".ogg";
    public String sounds_path = "fx";
    public Markets market = Markets.NONE;
}
