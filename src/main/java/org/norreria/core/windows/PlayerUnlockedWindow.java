/*
 * Builds a modal popup that covers the camera area with the skin's opaque region. A fixed-size
 * content table stacks a stars image, the unlocked player's image, a new-player message, a
 * congratulations line, and a bottom row with a share button and an OK button. OK removes the
 * window from its parent. Share calls onFBShare, which is empty here, so sharing behaviour must
 * come from an override. The actor argument names a region in the shop atlas, which the manager
 * must already have loaded along with the popup texture.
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

import org.norreria.libs.config.GameConfig;
import org.norreria.libs.language.LanguagesManager;

/**
 * Popup announcing a newly unlocked player, with OK and share buttons.
 */
public class PlayerUnlockedWindow extends Window {
    public PlayerUnlockedWindow(String actor, BitmapFont font, Skin skin, Skin buttonSkin, AssetManager manager, float w, float h) {
        super("", skin);

        // Skin.get returns the shared style object, so setting its backgrounds below affects every
        // window that uses the skin's default style.
        WindowStyle ws = skin.get("default", WindowStyle.class);
        TextureAtlas ta = manager.get("gfx/shop/shop.txt", TextureAtlas.class);

        // The opaque region shades the stage behind the window, and the window draws no frame of
        // its own.
        ws.stageBackground = new SpriteDrawable(new Sprite(skin.get("opaque", TextureRegion.class)));
        ws.background = null;
        setStyle(ws);

        // Covering the whole camera makes the window catch clicks that would otherwise reach the
        // game below.
        setSize(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT);
        setPosition(0, 0);
        setMovable(false);
        setZIndex(3999);
        Table contentTable = new Table();
        contentTable.setPosition(0, 0);
        contentTable.pad(10);
        contentTable.setSize(w, h);
        contentTable.setBackground(new SpriteDrawable(new Sprite(manager.get("gfx/dialog/popupBuyCoins.png", Texture.class))));
        contentTable.setFillParent(false);

        //Stars
        Image stars = new Image(ta.findRegion("starsCongratulationAll"));
        stars.setPosition(w / 2f - stars.getWidth() / 2, GameConfig.CAMERA_HEIGHT - stars.getHeight());

        contentTable.row().expand();
        // Negative left and right pads let the stars spread 10 units past each side of their
        // column.
        contentTable.add(stars).height(stars.getHeight()).align(Align.center).top().pad(10, -10, 0, -10);

        //Unlocked player
        Image unlocked = new Image(ta.findRegion(actor));
        // The region is looked up by the actor name alone, and findRegion returns null for a name
        // the atlas lacks.
        unlocked.setPosition(w / 2f - unlocked.getWidth() / 2, GameConfig.CAMERA_HEIGHT - unlocked.getHeight());

        contentTable.row().expand();
        // The 300 unit negative top pad lifts the player image up over the stars row.
        contentTable.add(unlocked).height(unlocked.getHeight()).align(Align.center).top().padTop(-300);

        //New player unlocked
        Label.LabelStyle fntL = new Label.LabelStyle();
        fntL.font = font;
        // One style is shared by both labels.
        fntL.fontColor = skin.get("dialog", Color.class);

        Label lbl = new Label(LanguagesManager.getInstance().get("new_player_unlocked"), fntL);
        lbl.setAlignment(Align.center);
        lbl.setPosition(w / 2f - lbl.getWidth() / 2, GameConfig.CAMERA_HEIGHT / 2f - lbl.getHeight());

        contentTable.row().expand();
        contentTable.add(lbl).height(lbl.getHeight()).align(Align.center).top();

        //Congratulations
        Label lblCongrats = new Label(LanguagesManager.getInstance().get("congratulations"), fntL);
        lblCongrats.setAlignment(Align.center);
        lblCongrats.setFontScale(0.8f);
        lblCongrats.setPosition(w / 2f - lblCongrats.getWidth() / 2, lbl.getY() - lbl.getHeight());

        contentTable.row().expand();
        contentTable.add(lblCongrats).align(Align.center).top();

        //OK button
        ImageTextButton.ImageTextButtonStyle bs = new ImageTextButton.ImageTextButtonStyle();
        bs.up = new SpriteDrawable(new Sprite(ta.findRegion("btnBuy")));
        bs.font = skin.get("hud_red_40", BitmapFont.class);

        // Despite its name this is the OK button. It reuses the buy button's image and font.
        ImageTextButton btnBuy = new ImageTextButton(LanguagesManager.getInstance().get("ok"), bs);

        // Clears the default Button listener, so a click only runs onClose.
        btnBuy.clearListeners();
        btnBuy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClose();
            }
        });

        // The row defaults span three columns for the buttons cell added below.
        contentTable.row().expand().colspan(3);

        Table buttons = new Table();
        buttons.setFillParent(false);

        // Cells in the buttons row keep their widgets' own size instead of filling.
        buttons.row().fill(false);

        // The style is looked up by name in the separate button skin, not the window skin.
        Button share = new Button(buttonSkin, "share_facebook");
        share.clearListeners();
        share.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onFBShare();
            }
        });

        buttons.add(share).align(Align.left);
        // 10 units of padding on each side keep OK apart from the share button.
        buttons.add(btnBuy).align(Align.center).pad(0, 10, 0, 10);

        // Anchored to the bottom of its row and lifted 40 units from the edge.
        contentTable.add(buttons).align(Align.center).bottom().padBottom(40);

        add(contentTable);
    }

    public void onClose() {
        remove();
    }

    /**
     * Empty hook that the share button runs.
     */
    public void onFBShare() {
    }
}
