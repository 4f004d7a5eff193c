/*
 * Static scaling helpers: CAMERA_SCALE is applied to sprites, images, labels and groups, and the
 * device scale DEVICE_HEIGHT / GameConfig.CAMERA_HEIGHT converts camera units to real pixels and
 * sizes the banner ad. Callers must set the public fields before use; only the banner size is
 * cached.
 */
package org.norreria.core.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import org.norreria.libs.config.GameConfig;

public final class Scaler {
	
	/** Camera scale */
	public static float CAMERA_SCALE = 1;
	/** Real device screen height */
	public static float DEVICE_HEIGHT;
	/** Real device screen width */
	public static float DEVICE_WIDTH;
	
	private static float BANNER_AD_SIZE = -1;
	
	/**
	 * Returns 0 when the stored boolean under that key is true. Otherwise the first call computes
	 * 90 times the device scale, at least 90, and caches it: DEVICE_HEIGHT 1920 over camera height
	 * 800 gives 216. If DEVICE_HEIGHT is still 0 then, 90 is cached and kept.
	 */
	public static float getScaledAdSize() {

		if (DatabaseGame.getInstance().findValueBool("cd820beefd480c31c383d8c69e3fe8da", false)) {
			return 0;
		}

		if(BANNER_AD_SIZE == -1) {
			float size = (90 * getDeviceScale());
			BANNER_AD_SIZE = Math.max(size, 90);	
			Gdx.app.log("SCALED AD HEIGHT", String.valueOf(BANNER_AD_SIZE));
		}
		return BANNER_AD_SIZE;
	}
	
	private static float getDeviceScale() {
		return (DEVICE_HEIGHT / GameConfig.CAMERA_HEIGHT);
	}
	
	public static float getRealSize(float size) {
		return size * getDeviceScale();
	}
	
	public static float applyScale(float f) {
		return f * CAMERA_SCALE;
	}
	
	public static float getRealWidth(Actor act) {
		return act.getWidth() * act.getScaleX();
	}
	
	public static float getRealHeight(Actor act) {
		return act.getHeight() * act.getScaleY();
	}
	
	public static Sprite applyScale(Sprite s) {
		s.setScale(CAMERA_SCALE);
		s.setOriginCenter();
		return s;
	}
	
	public static Image applyScale(Image s) {
		s.setScale(CAMERA_SCALE);
		s.setOrigin(Align.center);
		s.pack();
		s.setDebug(false);
		return s;
	}
	
	public static Label applyScale(Label label) {
		// Multiplies the current font scale, so repeated calls compound; the other overloads set
		// an absolute scale.
		label.setFontScale(label.getFontScaleX() * CAMERA_SCALE);
		label.setOrigin(Align.center);
		label.pack();
		return label;
	}
	
	public static Button applyScale(Button button) {
		// Reuses the Group overload, then packs the button.
		button = (Button) applyScale( (Group) button);
		button.pack();
		button.setDebug(false);
		return button;
	}
	
	public static Group applyScale(Group button) {
		// A scene2d Group ignores its scale when drawing unless transform is on.
		button.setTransform(true);
		button.setScale(CAMERA_SCALE);
		button.setOrigin(Align.center);
		button.setDebug(false);	
		return button;
	}
}
