package com.norreria.zombie;

import org.norreria.core.system.AchievementsProvider;

/**
 * Holds only an enabled flag and a signed-in flag.
 */
public final class ZombieAchievements implements AchievementsProvider{

    private boolean signedIn = false;
    private boolean enabled = false;
    @Override
    public final boolean isInitialized(){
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

        }
    }

    @Override
    public final void submitScore(String leaderboard, int val) {
        if(isInitialized()) {

        }
    }

}
