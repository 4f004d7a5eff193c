/*
 * Builds the pre-run selection screen on show: a coin counter, a radio group of control buttons, a
 * row of shop buttons for every player PlayerFactory holds, and a play button that calls next. The
 * control choice and the player choice are both stored in DatabaseGame and read back the next time
 * the screen is shown. A player click goes through clickedPlayer, which charges a locked player's
 * price through BalanceManager before unlocking, storing and highlighting it. A failed charge
 * opens the coin pack offer instead. showSelected redraws the highlight from the selected field
 * after each change.
 */
package org.norreria.core.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import org.norreria.core.entities.ShopButton;
import org.norreria.core.interfaces.IBalanceListener;
import org.norreria.core.interfaces.IShopButtonClickListener;
import org.norreria.core.settings.PlayerBase;
import org.norreria.core.settings.PlayerFactory;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.social.SocialNetwork;
import org.norreria.core.system.BalanceManager;
import org.norreria.core.system.DatabaseGame;
import org.norreria.core.system.DatabaseKeys;
import org.norreria.core.system.InternalConfig.CONTROL_OPTIONS;
import org.norreria.core.system.Navigator;
import org.norreria.core.system.Scaler;
import org.norreria.core.system.Sku;
import org.norreria.core.windows.NoEnoughCoinsWindow;
import org.norreria.core.windows.PlayerUnlockedWindow;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.config.Assets;
import org.norreria.libs.config.GameConfig;

/**
 * Chooses the control (touch or tilt) and the player, buying locked players with coins, before a
 * run.
 */
public class ModeSelectScreen extends AbstractScreen {
    /**
     * Shop buttons in PlayerFactory order; clickedPlayer looks one up by player id and
     * showSelected by position, so a player's id must equal its position.
     */
    private Array<ShopButton> players;
    /**
     * Id of the highlighted player, read from storage in show and replaced only after a click that
     * selects.
     */
    private int selected;

    @Override
    protected Navigator.SCREENS getScreenId() {
        return Navigator.SCREENS.CONTROL_SELECTION;
    }

    @Override
    public void show() {
        super.show();
        addBackground(Assets.BACKGROUND_SHOP);

        Button back = addBackButton();

        Image coin = new Image(game.manager.get(Assets.COIN, Texture.class));
        Scaler.applyScale(coin);
        // Placed 180 scaled units in from the right edge and centred vertically on the back
        // button.
        coin.setPosition(stage.getWidth() - Scaler.applyScale(180), back.getY() + back.getHeight() / 2f - coin.getHeight() / 2f);
        stage.addActor(coin);
        // Starts from the balance at show time; the listener below rewrites the text whenever the
        // balance changes.
        final Label coins = new Label(String.valueOf(BalanceManager.getInstance().getCoins()), game.defaultSkin, "hud");
        coins.setName("coins");
        // Ten units right of the coin image, centred on it vertically.
        coins.setPosition(coin.getX() + coin.getWidth() + 10, coin.getY() + coin.getHeight() / 2f - coins.getHeight() / 2f);
        stage.addActor(coins);
        BalanceManager.getInstance().addListener(new IBalanceListener() {
            @Override
            public void balanceChange(int balance) {
                coins.setText(String.valueOf(balance));
            }
        });

        // The stored choice is an ordinal of CONTROL_OPTIONS; tilt needs an accelerometer.
        int mode = DatabaseGame.getInstance().findValue(DatabaseKeys.PREFERRED_MODE, CONTROL_OPTIONS.TOUCH.ordinal());
        // With nothing stored the TOUCH ordinal is used; a stored ACCELEROMETER ordinal on a
        // device without one falls back to TOUCH.
        game.internalConfig.control = mode == CONTROL_OPTIONS.ACCELEROMETER.ordinal() && game.internalConfig.accelerometer
                ? CONTROL_OPTIONS.ACCELEROMETER : CONTROL_OPTIONS.TOUCH;
        ButtonGroup<Button> group = new ButtonGroup<>();
        Table controls = new Table();
        addControl(CONTROL_OPTIONS.TOUCH, "touch", group, controls);
        // Without an accelerometer the group holds only the touch button.
        if (game.internalConfig.accelerometer) {
            addControl(CONTROL_OPTIONS.ACCELEROMETER, "accelerometer", group, controls);
        }
        controls.pack();
        controls.setPosition(stage.getWidth() / 2f - controls.getWidth() / 2f, Scaler.applyScale(450));
        stage.addActor(controls);

        TextureAtlas shopAtlas = game.manager.get(Assets.SHOP, TextureAtlas.class);
        // Defaults to player 0, the one isUnlocked treats as always unlocked.
        selected = DatabaseGame.getInstance().findValue(DatabaseKeys.BULL_SELECTED_UNLOCK, 0);
        players = new Array<>();
        Table shop = new Table();
        for (PlayerBase player : PlayerFactory.getInstance().getAll()) {
            int id = player.getId();
            // Lock state is read once here; a later purchase updates the button through
            // setUnlocked.
            ShopButton button = new ShopButton(id, game.defaultSkin, shopAtlas, isUnlocked(id), new IShopButtonClickListener() {
                @Override
                public boolean clicked(int itemId) {
                    return clickedPlayer(itemId);
                }
            });
            // The same name is the key for the achievement lookup after a purchase, e.g. id 2
            // gives "player_02".
            button.setName("player_0" + id);
            players.add(button);
            shop.add(button).pad(5);
        }
        // Runs after the loop because it walks the filled players array.
        showSelected();
        shop.pack();
        shop.setPosition(stage.getWidth() / 2f - shop.getWidth() / 2f, Scaler.applyScale(190));
        stage.addActor(shop);

        Button play = createButton("play", new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
        play.setPosition(stage.getWidth() / 2f - play.getWidth() / 2f, Scaler.applyScale(40));
        stage.addActor(play);
    }

    /**
     * A control button; the group keeps exactly one of them checked, the selected control.
     */
    private void addControl(final CONTROL_OPTIONS option, String style, ButtonGroup<Button> group, Table table) {
        Button button = createButton(style, new Runnable() {
            @Override
            public void run() {
                game.internalConfig.control = option;
                DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.PREFERRED_MODE, option.ordinal());
            }
        });
        group.add(button);
        table.add(button).pad(10);
        // Checked after joining the group, so the group can keep this button as its one checked
        // member.
        if (game.internalConfig.control == option) {
            button.setChecked(true);
        }
    }

    private boolean isUnlocked(int id) {
        // Player 0 needs no stored flag; any other id needs the BULL_UNLOCK key with the id
        // appended, e.g. id 1 reads BULL_UNLOCK + 1.
        return id == 0 || DatabaseGame.getInstance().findValueBool(DatabaseKeys.BULL_UNLOCK + id);
    }

    /**
     * Selects an unlocked player, or buys a locked one; true when the player is now selected.
     */
    private boolean clickedPlayer(int id) {
        if (!isUnlocked(id)) {
            // If buy reports failure, nothing is stored and selected is unchanged; the highlight
            // is redrawn from it before the coin offer opens.
            if (!BalanceManager.getInstance().buy(PlayerFactory.getInstance().getById(id).getPrice())) {
                showSelected();
                showNoEnoughCoins();
                return false;
            }
            // The unlock flag is stored only after the coins have been taken.
            DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.BULL_UNLOCK + id, true);
            players.get(id).setUnlocked();
            showPlayerUnlocked(id);
            // An achievement is unlocked only when the request handler returns an id for this
            // player.
            String achievement = game.requestHandler.getUnlockFeatureId("player_0" + id);
            if (achievement != null) {
                game.actionResolver.unlockAchievement(achievement);
            }
        }
        selected = id;
        // Stored so the next show highlights this player again.
        DatabaseGame.getInstance().updateOrInsert(DatabaseKeys.BULL_SELECTED_UNLOCK, id);
        showSelected();
        return true;
    }

    private void showSelected() {
        for (int i = 0; i < players.size; i++) {
            players.get(i).setSelected(i == selected);
        }
    }

    private void showPlayerUnlocked(final int id) {
        // Window asset key counts from 1, e.g. id 1 gives "bull02".
        PlayerUnlockedWindow window = new PlayerUnlockedWindow("bull0" + (id + 1), getFont(), game.defaultSkin, game.buttonsSkin, game.manager, getWindowWidth(), getWindowHeight()) {
            @Override
            public void onFBShare() {
                // Player 1 shares UNLOCK_BULL; any other id posts UNLOCK_BULL2.
                game.actionResolver.publishMessage(SocialNetwork.FACEBOOK, id == 1 ? SocialMessage.UNLOCK_BULL : SocialMessage.UNLOCK_BULL2, GameConfig.PLAYER_NAMES[id]);
            }
        };
        window.setName("player_unlocked_window");
        stage.addActor(window);
    }

    /**
     * Offers the shop's coin pack; a purchase answer may come more than once, the coins are
     * granted once.
     */
    private void showNoEnoughCoins() {
        NoEnoughCoinsWindow window = new NoEnoughCoinsWindow(Sku.PACK_COINS_SHOP_VALUE, getFont(), game.defaultSkin, game.manager, getWindowWidth(), getWindowHeight()) {
            @Override
            public void onBuy() {
                game.actionResolver.purchaseSku(Sku.PACK_COINS_SHOP, new ISkuPurchaseListener() {
                    // Belongs to this listener, so each buy tap gets its own flag.
                    private boolean granted = false;

                    @Override
                    public void finish(PurchaseStatus status, String reason) {
                        if (status == PurchaseStatus.SUCCESS && !granted) {
                            granted = true;
                            BalanceManager.getInstance().purchaseCoins(Sku.PACK_COINS_SHOP_VALUE);
                        }
                        // Called on every answer, successful or not, so the offer closes either
                        // way.
                        onClose();
                    }
                });
            }
        };
        window.setName("not_enough_coins_window");
        Scaler.applyScale(window);
        stage.addActor(window);
    }

    private BitmapFont getFont() {
        return game.defaultSkin.getFont("hud_red_40");
    }

    private float getWindowWidth() {
        // Leaves a 100 scaled unit margin across the stage width.
        return stage.getWidth() - Scaler.applyScale(100);
    }

    private float getWindowHeight() {
        // Leaves 300 scaled units plus the scaled ad height off the stage height.
        return stage.getHeight() - (Scaler.applyScale(300) + Scaler.getScaledAdSize());
    }
}
