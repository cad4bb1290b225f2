package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The ads; the reply is a list of this class, each an image and the link it opens.
 */
public final class AdvertiserApi implements IRequestApi {

    private String image;
    private String url;

    @Override
    public String getApi() {
        return "api/content/ads";
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
