/*
 * Declares platform hooks for crash and buzz feedback, plus its availability and on-off state.
 */
package org.norreria.core.system.resolvers;

public interface FeedbackResolver {

    void playCrash();

    void playBuzz();

    void setFeedbackEnabled(boolean enable);

    boolean isFeedbackEnabled();

    boolean isFeedbackAvailable();
}
