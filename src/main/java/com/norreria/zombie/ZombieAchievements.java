/*
 * Bridges AchievementsManager to the platform: MainActivity enables it from Play Services
 * availability, and unlocks pass through the resolver only while it is enabled.
 */
package com.norreria.zombie;

import org.norreria.core.system.AchievementsProvider;
import org.norreria.core.system.resolvers.ActionResolver;

/**
 * Holds an enabled flag and a signed-in flag, and unlocks achievements through the resolver.
 */
public final class ZombieAchievements implements AchievementsProvider{

    private final ActionResolver resolver;
    /**
     * Changed only through setSignIn.
     */
    private boolean signedIn = false;
    private boolean enabled = false;

    public ZombieAchievements(ActionResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final boolean isInitialized(){
        // Initialized means the same as enabled, so unlock does nothing until setEnabled(true) is
        // called.
        return enabled;
    }

    @Override
    public final void setEnabled(boolean b) {
        enabled = b;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void signIn(){
    }
    @Override
    public final boolean isSignIn() {
        return signedIn;
    }

    @Override
    public final void setSignIn(boolean b) {
        signedIn = b;
    }

    @Override
    public final void unlock(String achievement) {
        if(isInitialized()){
            // The resolver passed in by MainActivity unlocks through Play Games, and only when an
            // account is signed in.
            resolver.unlockAchievement(achievement);
        }
    }

    @Override
    public final void submitScore(String leaderboard, int val) {
        if(isInitialized()) {

        }
    }

}
