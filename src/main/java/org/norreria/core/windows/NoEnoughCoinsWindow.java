/*
 * Builds a modal popup that covers the camera area with the skin's opaque region. A fixed-size
 * content table stacks a close button, a coin sack image, a not-enough-coins message, a line
 * offering the given number of coins, and a buy button. Closing removes the window from its
 * parent. Buying calls onBuy, which does nothing in this class, so purchase behaviour has to come
 * from an override. Sizes and pads go through Scaler so the layout follows the screen scale. The
 * shop, button and popup assets must already be loaded in the manager.
 */
package org.norreria.core.windows;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import org.norreria.core.system.Scaler;
import org.norreria.libs.config.GameConfig;
import org.norreria.libs.language.LanguagesManager;

/**
 * Popup shown when the player lacks coins, offering to buy more.
 */
public class NoEnoughCoinsWindow extends Window {
    public NoEnoughCoinsWindow(int coins, BitmapFont font, Skin skin, AssetManager manager, float w, float h) {
        super("", skin);

        // Skin.get returns the shared style object, so the changes below also apply to every other
        // window that uses the skin's default style.
        WindowStyle ws = skin.get("default", WindowStyle.class);
        TextureAtlas ta = manager.get("gfx/shop/shop.txt", TextureAtlas.class);

        // The opaque region is drawn behind the window over the rest of the stage, while the
        // window itself draws no background.
        ws.stageBackground = new SpriteDrawable(new Sprite(skin.get("opaque", TextureRegion.class)));
        ws.background = null;
        setStyle(ws);

        // Zero padding gives the content table the full window area.
        pad(0);

        // Sized to the whole camera, so clicks outside the content land on the window and not on
        // the game below.
        setSize(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT);
        setPosition(0, 0);
        setMovable(false);
        setZIndex(3999);
        Table contentTable = new Table();
        contentTable.setPosition(0, 0);
        contentTable.pad(Scaler.applyScale(10f));
        contentTable.setSize(w, h);
        contentTable.setBackground(new SpriteDrawable(new Sprite(manager.get("gfx/dialog/popupBuyCoins.png", Texture.class))));
        contentTable.setFillParent(false);
        contentTable.setDebug(false);

        //Shop closing
        TextureAtlas atlas = manager.get("gfx/menu/buttons.txt", TextureAtlas.class);

        Button btnExitShop;

        Button.ButtonStyle btn = new Button.ButtonStyle();
        btn.up = new SpriteDrawable(atlas.createSprite("btnExitSmall"));
        btnExitShop = new Button(btn);
        Scaler.applyScale(btnExitShop);

        // Removes the listener Button adds on construction, leaving only the close handler below.
        btnExitShop.clearListeners();
        btnExitShop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A click whose event was already stopped does not close the window.
                if (!event.isStopped())
                    onClose();
            }
        });


        // Every row expands, so spare height is shared among the rows. The close button sits at
        // the top right.
        contentTable.row().expand();
        contentTable.add(btnExitShop).height(btnExitShop.getHeight()).align(Align.right).top();

        //Buy coins sack
        Image sack = new Image(ta.findRegion("sack"));
        Scaler.applyScale(sack);
        sack.setPosition(w / 2f - sack.getWidth() / 2, GameConfig.CAMERA_HEIGHT - sack.getHeight());

        contentTable.row().expand();
        // The negative top pad pulls the sack 130 units upward so that it overlaps the row above.
        contentTable.add(sack).height(sack.getHeight()).align(Align.center).top().padTop(-130);

        //Not enough
        Label.LabelStyle fntL = new Label.LabelStyle();
        fntL.font = font;
        // Shared by both text labels, so they use the same font and the skin's dialog colour.
        fntL.fontColor = skin.get("dialog", Color.class);

        Label lbl = new Label(LanguagesManager.getInstance().get("not_enough_coins"), fntL);
        Scaler.applyScale(lbl);
        lbl.setAlignment(Align.center);
        lbl.setPosition(w / 2f - lbl.getWidth() / 2, GameConfig.CAMERA_HEIGHT / 2f - lbl.getHeight());

        contentTable.row().expand();
        contentTable.add(lbl).height(lbl.getHeight()).align(Align.center).top();

        //Buy string
        Label lblBuy = new Label(LanguagesManager.getInstance().get("buy_x_coins", coins), fntL);
        lblBuy.setAlignment(Align.center);
        lblBuy.setFontScale(0.8f);
        Scaler.applyScale(lblBuy);
        lblBuy.setPosition(w / 2f - lblBuy.getWidth() / 2, lbl.getY() - lbl.getHeight());

        contentTable.row().expand();
        contentTable.add(lblBuy).align(Align.center).top();

        //Buy button
        ImageTextButton.ImageTextButtonStyle bs = new ImageTextButton.ImageTextButtonStyle();
        bs.up = new SpriteDrawable(new Sprite(ta.findRegion("btnBuy")));
        bs.font = skin.get("hud_red_40", BitmapFont.class);

        ImageTextButton btnBuy = new ImageTextButton(LanguagesManager.getInstance().get("buy"), bs);
        Scaler.applyScale(btnBuy);
        
        // Long translations shrink the button text. For example, a button 300 wide with a label
        // 260 wide gives 260 >= 250, so the font is scaled to 0.9 of the camera scale and centred.
        if (btnBuy.getLabel().getWidth() >= btnBuy.getWidth() - 50) {
            btnBuy.getLabel().setFontScale(Scaler.CAMERA_SCALE * 0.9f);
            btnBuy.getLabel().setAlignment(Align.center);
        }
        
        // Clears the default Button listener, so a click only runs onBuy.
        btnBuy.clearListeners();
        btnBuy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBuy();
            }
        });

        contentTable.row().expand();
        // A negative scaled top pad pulls the buy button up toward the offer text.
        contentTable.add(btnBuy).align(Align.center).top().padTop(Scaler.applyScale(-10f));

        add(contentTable);
    }

    public void onClose() {
        remove();
    }

    /**
     * Empty hook that the buy button invokes.
     */
    public void onBuy() {
    }
}
