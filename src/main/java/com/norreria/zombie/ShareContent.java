/*
 * Mutable holder for one share's text, picture, description, link and hashtag.
 */
package com.norreria.zombie;

public final class ShareContent {
    public String text;
    public String picture;
    public String description;
    public String link;
    public String hashtag;
}
