package com.selviro.havit.http.model;

/**
 * Reply to an upload through HavitService: where the server keeps the file.
 */
public class UploadFileResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /** The URL of the stored file. */
        private String path;

        public String getPath() {
            return path;
        }
    }
}
