package org.norreria.libs.screens;

/**
 * All screens must implement this interface in order for ScreenLoader.load to work
 *
 */
public interface IScreen {
	/**
	 * ScreenLoader.load calls this right after the no-argument constructor.
	 */
	public void initialize(IGame game);
}
