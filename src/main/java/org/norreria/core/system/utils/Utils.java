/*
 * Holds small helpers: a random printable string and an actor's screen position.
 */
package org.norreria.core.system.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

public class Utils {
	public final static String FONT_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789][_!$%#@|\\/?-+=()*&.;,{}\"´`'<>";

	public static String generateRandomString() {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		int length = random.nextInt( 15);
		for (int a= 0; a<length; a++ ) {
			// Length is 0 to 14, and each character code is 32 to 127.
			char ch = (char) (random.nextInt(96) + 32);
			sb.append(ch);
		}
		return sb.toString();
	}

	private static Vector2 tmp = new Vector2(0, 0);

	public static Vector2 getLocalToStageCoordinatesFromActor(Actor actor) {
		tmp.set(0, 0);
		actor.localToStageCoordinates(tmp);
		// Maps the actor's local origin to stage, then screen, coordinates in a shared vector and
		// returns a copy; the actor must be on a stage.
		return actor.getStage().stageToScreenCoordinates(tmp).cpy();
	}
}
