/*
 * Names the videos endpoint; allData holds the entries, each a name, an image and a file path.
 */
package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The videos.
 */
public final class VideoApi implements IRequestApi {

    private List<AllData> allData;

    @Override
    public String getApi() {
        return "api/content/videos";
    }

    /**
     * Null while no list is set, as nothing here creates one.
     */
    public List<AllData> getAllData() {
        return allData;
    }

    /**
     * One video: a name, an image reference and the path of its file.
     */
    public static final class AllData {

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
