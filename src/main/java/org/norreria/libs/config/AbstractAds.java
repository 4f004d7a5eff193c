package org.norreria.libs.config;

import com.badlogic.gdx.utils.Array;

/**
 * The house ads: other games of the maker, each with a button image, a banner and its store
 * package or link.
 */
public abstract class AbstractAds {

    public static class Ad {
        public final String id;
        public final String image;
        public final String banner;
        public final String url;

        public Ad(String id, String image, String banner, String url) {
            this.id = id;
            this.image = image;
            this.banner = banner;
            this.url = url;
        }
    }

    private final Array<Ad> ads = new Array<Ad>();

    protected final void add(Ad ad) {
        ads.add(ad);
    }

    public Array<Ad> getAll() {
        return ads;
    }

    public Ad getAd(int index) {
        return ads.get(index);
    }

    /**
     * A store package or a full link, as openUrl takes it.
     */
    public String getUrl(Ad ad) {
        return ad.url;
    }

    public String getImage(int index) {
        return ads.get(index).image;
    }

    public boolean hasAny() {
        return ads.size > 0;
    }
}
