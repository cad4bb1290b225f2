/*
 * Names the white-noise endpoint; recommendList holds the tracks, each a name, an image and a file
 * path, shaped like VideoApi's entries.
 */
package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The white-noise tracks.
 */
public final class WhiteApi implements IRequestApi {

    private List<RecommendList> recommendList;

    @Override
    public String getApi() {
        return "api/content/white";
    }

    /**
     * Null while no list is set; nothing here makes an empty one.
     */
    public List<RecommendList> getRecommendList() {
        return recommendList;
    }

    public static final class RecommendList {

        private String name;
        private String image;
        private String filePath;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
