/*
 * A single Robolectric test boots the game to the main menu and checks that every asset the code
 * names is there. It covers loaded paths, atlas region names, obstacle regions for levels 0 to 20,
 * counter frames, skin entries, Spine animations and skins, and translated texts. The harness is
 * started inside the test and stopped in a finally block, so a failed assertion still releases it.
 */
package org.norreria.libs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.norreria.zombie.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.core.screens.MainMenuScreen;
import org.norreria.core.settings.PlayerFactory;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.system.Sku;
import org.norreria.libs.language.LanguagesManager;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /**
     * Each row pairs an atlas path with comma-separated region names, and n expands runs of
     * numbered names so the rows stay short.
     */
    private static final String[][] REGIONS = {
            {Assets.BUTTONS, "btnPause,btnExitSmall"},
            {Assets.GAMEOVER_ACTOR, "head,backgroundContent,best,record,Character/body,Character/micro," + n("Character/mouth animation/f", 1, 2)},
            {Assets.SHOP, "sack,btnBuy,starsCongratulationAll,tick,coin," + n("bull", 1, 3) + "," + n("speed", 1, 3)},
            {Assets.WORDS, n("", 1, 5)},
            {Assets.EFFECTS, "01/f01,02/f01,03/f01"},
            {Assets.FLOOR, n("floor", 1, 4)},
            {Assets.TRIBUNES, n("tribune", 1, 3)},
            {Assets.FLAGS, "record"},
            {Assets.RUNNER_COIN, "shadow/f01," + n("RunnerMorphCoin/f", 0, 14) + "," + n("turn/f", 0, 7)},
            {Assets.CUBE, n("turn/f", 1, 4) + "," + n("Shadow/f", 1, 4)},
    };

    /**
     * Appends a two-digit number to the prefix for each value from from to to inclusive:
     * n("floor", 1, 4) gives floor01,floor02,floor03,floor04, and numbers of 10 or more get no
     * padding.
     */
    private static String n(String prefix, int from, int to) {
        List<String> names = new ArrayList<>();
        for (int i = from; i <= to; i++) names.add(prefix + (i < 10 ? "0" : "") + i);
        return String.join(",", names);
    }

    @Test
    public void everyAssetTheCodeAsksForIsLoadedAndHoldsItsNames() {
        GameHarness h = GameHarness.start();
        try {
            h.waitScreen(MainMenuScreen.class);
            AssetManager manager = h.game.manager;
            // Collects textures, atlases, the loading atlas, each smoke frame and each ad's image
            // and banner; each path must be loaded and is used as the failure message.
            List<String> paths = new ArrayList<>(List.of(Assets.getTextures()));
            paths.addAll(List.of(Assets.TEXTURE_ATLASES));
            paths.add(Assets.LOADING);
            for (int i = 1; i <= Assets.SMOKE_FRAMES; i++) paths.add(Assets.getSmokeFrame(i));
            for (AbstractAds.Ad ad : h.game.ads.getAll()) {
                paths.add(ad.image);
                paths.add(ad.banner);
            }
            for (String path : paths) assertTrue(path, manager.isLoaded(path));

            for (String[] atlas : REGIONS) {
                for (String name : atlas[1].split(",")) {
                    assertNotNull(atlas[0] + " " + name, manager.get(atlas[0], TextureAtlas.class).findRegion(name));
                }
            }
            // Levels 0 to 20 cover the obstacle table, and GameConfigTest shows that later levels
            // reuse its last entry.
            for (int level = 0; level <= 20; level++) {
                for (String obstacle : GameConfig.getObstacleTypesByLevel(level)) {
                    assertNotNull(obstacle, manager.get(Assets.OBSTACLES, TextureAtlas.class).findRegion(obstacle));
                }
            }
            for (int i = 0; i < 4; i++) {
                // The counter atlas must list regions named 1 to 4 in that order as its first
                // four.
                assertEquals(String.valueOf(i + 1), manager.get(Assets.COUNTER, TextureAtlas.class).getRegions().get(i).name);
            }
            for (String path : new String[]{Assets.LOADING, Assets.SHADOWS}) {
                assertTrue(path, manager.get(path, TextureAtlas.class).getRegions().size > 0);
            }
            assertTrue(manager.get(Assets.FLAGS, TextureAtlas.class).getRegions().size > 1);

            Skin skin = h.game.defaultSkin;
            // Skin.get throws when an entry is missing, so these lookups check presence without an
            // assert.
            for (String name : "gameover_text_1,gameover_text_2,gameover_title,dialog".split(",")) skin.get(name, Color.class);
            for (String name : "hud,bubble_title,btn_label".split(",")) skin.get(name, Label.LabelStyle.class);
            for (String name : "default,gameover".split(",")) skin.get(name, Window.WindowStyle.class);
            for (String name : "opaque,gameover_bg".split(",")) skin.get(name, TextureRegion.class);
            skin.get("hud_red_40", BitmapFont.class);
            assertNotNull(skin.get("purchase", Button.ButtonStyle.class).checked);
            // Plain buttons need an up drawable, and the toggles below need a checked drawable.
            for (String name : "exitSmall,reload,continue,remove_ads,share_facebook,play,more_games,rate,leaderboards,settings".split(",")) {
                assertNotNull(name, h.game.buttonsSkin.get(name, Button.ButtonStyle.class).up);
            }
            for (String name : "sound,vibrate,touch,accelerometer".split(",")) {
                assertNotNull(name, h.game.buttonsSkin.get(name, Button.ButtonStyle.class).checked);
            }

            // Spine data is parsed from the JSON against the loaded atlas; runner skins runner01
            // to runner17 must exist, and each player id needs a skin named by its lowercase
            // sprite id.
            SkeletonData runner = skeleton(manager, Assets.RUNNER_ATLAS, Assets.RUNNER_SKELETON, "run,dead01,morph");
            for (String name : n("runner", 1, 17).split(",")) assertNotNull(name, runner.findSkin(name));
            SkeletonData player = skeleton(manager, Assets.PLAYER_ATLAS, Assets.PLAYER_SKELETON, "run,dead");
            for (int id = 0; id < GameConfig.PLAYER_NAMES.length; id++) {
                assertNotNull(player.findSkin(PlayerFactory.getInstance().getById(id).getSpriteId().toLowerCase()));
            }

            LanguagesManager texts = LanguagesManager.getInstance();
            List<String> keys = new ArrayList<>(List.of("continue", "gameover_title", "gameover_content", "meters", "not_enough_coins",
                    "buy", "new_player_unlocked", "congratulations", "ok", "facebook_share_link", Sku.AD_FREE, Sku.PACK_COINS, Sku.PACK_COINS_SHOP));
            for (SocialMessage message : SocialMessage.values()) {
                keys.addAll(List.of(message.getMessage(), message.getDescription(), message.getImage()));
            }
            // Each key must yield non-empty text, and the formatted lookups must place their
            // argument in the text, e.g. 7 with spaces around it.
            for (String key : keys) assertTrue(key, texts.get(key).length() > 0);
            assertTrue(texts.get("buy_x_coins", 7).contains(" 7 "));
            assertTrue(texts.get(SocialMessage.UNLOCK_BULL.getMessage(), "Blue").contains("Blue"));
        } finally {
            h.stop();
        }
    }

    private static SkeletonData skeleton(AssetManager manager, String atlas, String json, String animations) {
        SkeletonData data = new SkeletonJson(manager.get(atlas, TextureAtlas.class)).readSkeletonData(Gdx.files.internal(json));
        // findAnimation returns null for an unknown name, so a missing animation fails with an
        // exception and not with this message.
        for (String name : animations.split(",")) assertTrue(name, data.findAnimation(name).getDuration() > 0);
        return data;
    }
}
