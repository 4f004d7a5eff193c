/*
 * A shop purchase button for one item id, built from the item image, its speed icon, a hidden
 * tick, and a coin with the price read from PlayerFactory. All child images are scaled with Scaler
 * and placed relative to the button's own size after its scale has been applied. An unlocked item
 * hides the coin and price. A click passes the id to the listener, and the button stays checked
 * only if the listener returns true. setSelected shows the tick only for unlocked items, so
 * setUnlocked should come before it.
 */
package org.norreria.core.entities;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import org.norreria.core.interfaces.IShopButtonClickListener;
import org.norreria.core.settings.PlayerBase;
import org.norreria.core.settings.PlayerFactory;
import org.norreria.core.system.Scaler;

public class ShopButton extends Button {

	private static final String ID_PREFIX = "bull0";

	private final Image coin;
	private final Label price;
	private boolean unlocked = false;

	public ShopButton(final int _id, final Skin _skin, final TextureAtlas _atlas, final boolean _unlocked, final IShopButtonClickListener _listener) {
		super(_skin, "purchase");

		unlocked = _unlocked;

		final PlayerBase pb = PlayerFactory.getInstance().getById(_id);

		Scaler.applyScale(this);

		// Ids are zero-based but the asset names start at 1: id 0 loads "bull01".
		final Image bull = new Image(_atlas.findRegion(ID_PREFIX + (_id + 1)));
		Scaler.applyScale(bull);

		// At unit camera scale the item image gets an extra shrink to 0.8.
		if (Scaler.CAMERA_SCALE == 1.0f) {
			bull.setScale(0.8f);
		}

		addActor(bull);

		// The image is top-centred 20 units above the button, so it sticks out over the top edge.
		bull.setPosition(getWidth() / 2f, getHeight() + 20, Align.top);

		final Image icon = new Image(_atlas.findRegion("speed0" + (_id + 1)));

		Scaler.applyScale(icon);
		icon.setPosition(getWidth() / 2f - icon.getWidth() / 2f, getHeight() / 2f - icon.getHeight());
		addActor(icon);

		final Image tick = new Image(_atlas.findRegion("tick"));
		tick.setScale(0.8f);

		tick.setName("tick");
		Scaler.applyScale(tick);

		// The tick is centred horizontally using its scaled width, so the 0.8 scale is taken into
		// account.
		tick.setPosition(getWidth() / 2f - Scaler.getRealWidth(tick) / 2f, Scaler.applyScale(50f));
		addActor(tick);

		coin = new Image(_atlas.findRegion("coin"));
		Scaler.applyScale(coin);
		coin.setScale(0.8f * Scaler.CAMERA_SCALE);
		coin.setPosition(10, Scaler.applyScale(25f));
		addActor(coin);

		price = new Label(String.valueOf(pb.getPrice()), _skin, "btn_label");
		price.setAlignment(Align.center);
		price.setFontScale(0.5f);

		price.setName("price");
		Scaler.applyScale(price);

		// This centres the price vertically on the coin: y = coin.y - (price.height/2 -
		// coin.height/2).
		price.setPosition(coin.getX() + coin.getWidth() + Scaler.applyScale(5f), coin.getY() - (price.getHeight() / 2f - coin.getHeight() / 2f));
		addActor(price);

		tick.setVisible(false);

		if (unlocked) {
			coin.setVisible(false);
			price.setVisible(false);
		}

		this.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// The button stays checked only if the listener accepts the click.
				setChecked(_listener.clicked(_id));
			}
		});
	}

	/**
	 * Hides the purchase details but leaves the tick alone; its visibility is set by setSelected.
	 */
	public void setUnlocked() {
		unlocked = true;
		price.setVisible(false);
		coin.setVisible(false);
	}

	public void setSelected(final boolean _selected) {
		setChecked(_selected);
		if (unlocked) {
			findActor("tick").setVisible(_selected);
		}
	}

}
