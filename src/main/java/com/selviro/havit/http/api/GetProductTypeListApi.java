package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The product types; the reply is a list of Bean.
 */
public final class GetProductTypeListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/product/types";
    }

    public static final class Bean {

        private String name;
        /** Image URLs; the first is shown. */
        private List<String> image;

        public String getName() {
            return name;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
