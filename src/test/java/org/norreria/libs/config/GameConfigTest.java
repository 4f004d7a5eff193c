/*
 * Plain JUnit tests, without Robolectric, of static game configuration: the obstacle table by
 * level, player ids with their skins and prices, and the ad list. GameConfig.init runs before each
 * test.
 */
package org.norreria.libs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.norreria.core.settings.PlayerBase;
import org.norreria.core.settings.PlayerFactory;

public class GameConfigTest {

    @Before
    public void init() {
        GameConfig.init();
    }

    @Test
    public void obstacleTypesGrowWithTheLevelAndKeepTheLastEntryPastTheTable() {
        assertFalse(GameConfig.getObstacleTypesByLevel(1).contains("car", false));
        assertTrue(GameConfig.getObstacleTypesByLevel(3).contains("car", false));
        // Level 0 gets the very same list object as level 1, and level 40 reuses the level-3 list.
        assertSame(GameConfig.getObstacleTypesByLevel(1), GameConfig.getObstacleTypesByLevel(0));
        assertSame(GameConfig.getObstacleTypesByLevel(3), GameConfig.getObstacleTypesByLevel(40));
    }

    @Test
    public void playersTakeTheirNameAndPriceFromTheirId() {
        String[] skins = {"bull", "blue", "red"};
        int[] prices = {0, 1500, 3000};
        for (int id = 0; id < 3; id++) {
            PlayerBase player = PlayerFactory.getInstance().getById(id);
            assertEquals(id, player.getId());
            assertEquals(skins[id], player.getSpriteId().toLowerCase());
            assertEquals(prices[id], player.getPrice());
        }
        // Player 2 must be faster than player 0 as well as dearer.
        assertTrue(PlayerFactory.getInstance().getById(2).getSpeed() > PlayerFactory.getInstance().getById(0).getSpeed());
    }

    @Test
    public void adsOpenTheirGamesStorePackage() {
        Ads ads = new Ads();
        assertTrue(ads.hasAny());
        assertEquals(2, ads.getAll().size);
        // getUrl gives each ad's store package, in list order, and getImage(i) matches the image
        // of ad i.
        assertEquals("com.norreria.kot", ads.getUrl(ads.getAd(0)));
        assertEquals("com.norreria.badfermin", ads.getUrl(ads.getAd(1)));
        assertEquals(ads.getAd(1).image, ads.getImage(1));
    }
}
