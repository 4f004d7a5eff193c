/*
 * Pairs each kind of social share with string keys for its message, description and image, and
 * with a placeholder token to be replaced in the text. The constants are fixed at construction,
 * and the getters only read them back.
 */
package org.norreria.core.social;

public enum SocialMessage {
    /**
     * Both bull-unlock entries use the same message and description keys and differ only in their
     * image key.
     */
    UNLOCK_BULL("social_share_unlock_bull", "facebook_share_description", "bull_unlock_picture",    "{bull}"),
    UNLOCK_BULL2("social_share_unlock_bull", "facebook_share_description", "bull_unlock_picture_2","{bull}"),
    PUBLISH_SCORE("facebook_share_name", "facebook_share_description", "facebook_share_picture",    "{number}"),
    /**
     * SHARE_APP is the only entry with an empty replacement token.
     */
    SHARE_APP("facebook_share_caption", "facebook_share_description", "facebook_share_app_picture", "");

    private String message;
    private String description;
    private String image;
    private String replacement;

    SocialMessage(String message, String description, String image, String replacement) {
        this.message = message;
        this.description = description;
        this.image = image;
        this.replacement = replacement;
    }

    public final String getMessage() {
        return message;
    }

    public final String getImage() {
        return image;
    }

    public final String getDescription() {
        return description;
    }

    public final String getReplacement() {
        return replacement;
    }
}
