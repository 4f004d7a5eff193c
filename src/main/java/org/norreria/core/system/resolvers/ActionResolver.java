/*
 * Declares the platform services that shared code calls without knowing the platform: analytics
 * access, opening and sharing links, rating prompts, store purchases and their restoring, social
 * posting, leaderboards and achievements, a Facebook availability check and rewarded video ads.
 */
package org.norreria.core.system.resolvers;

import org.norreria.core.interfaces.IAnalyticsHandler;
import org.norreria.core.social.SocialMessage;
import org.norreria.core.social.SocialNetwork;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public interface ActionResolver {

    // Analytics
    IAnalyticsHandler getGAI();

    // App store
    void openUrl(String url);

    boolean shareLink(String url);

    void showRateItDialog();

    boolean purchaseSku(String id, ISkuPurchaseListener listener);

    boolean purchaseAdFree(ISkuPurchaseListener listener);

    void restorePurchases(Runnable callback);

    // Social Share
    void publishMessage(SocialNetwork network, SocialMessage message, final String caption);

    // Leaderboard / Achievements
    boolean isLeaderboardsAvailable();

    void showLeaderboards();

    void getLeaderboard(final int id);

    void submitLeaderboardScore(final int id, final int score);

    void unlockAchievement(final String id);

    void notifyPoints(final int id, final int points);

    // Facebook
    boolean isFacebookEnabled();

    // Ads
    boolean canShowVideoRewards();

    /**
     * Takes separate callbacks for granting the reward and for the ad closing.
     */
    void showVideoReward(Runnable reward, Runnable onClose);
}
