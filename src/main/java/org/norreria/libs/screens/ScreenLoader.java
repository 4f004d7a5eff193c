/*
 * Creates a screen by reflection through its no-argument constructor, then initializes it with the
 * game. On a reflection failure it prints the trace and returns null.
 */
package org.norreria.libs.screens;

import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class ScreenLoader {
	
	public static IScreen load(IGame game, Class screenClass) {
		IScreen screen = null;
		try {
			// A class that does not implement IScreen throws ClassCastException here, which is not
			// caught.
			screen = (IScreen)ClassReflection.newInstance(screenClass);
			if(screen == null) {
					throw new NullPointerException("Reflection has failed!\ncouldn't find class:" + screenClass.getSimpleName());
			}
			screen.initialize(game);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
		return screen;
	}

}
