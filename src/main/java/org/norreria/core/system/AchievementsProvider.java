package org.norreria.core.system;

/**
 * Interface to provide methods for achievements of different vendors.
 */
public interface AchievementsProvider {

	/**
	 * AchievementsManager calls this only while isSignIn() is true.
	 */
	void submitScore(String type, int score);
	void unlock(String alias);
	void setSignIn(boolean sign);
	void setEnabled(boolean enabled);
	boolean isSignIn();
	boolean isEnabled();
	boolean isInitialized(); // provider initialized sign in

	void signIn();
}
