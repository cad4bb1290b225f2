/*
 * Names the common-questions endpoint; allData holds the entries, each with its question, content,
 * answer page URL and sort value.
 */
package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The common questions.
 */
public final class QuestionApi implements IRequestApi {

    private List<AllData> allData;

    @Override
    public String getApi() {
        return "api/content/questions";
    }

    /**
     * Null while no list is set.
     */
    public List<AllData> getAllData() {
        return allData;
    }

    public static final class AllData {

        private String question;
        private String content;
        /** The URL of the page that answers it. */
        private String questionPage;
        /**
         * The sort value is text, so comparing two as strings puts "10" before "9".
         */
        private String sort;

        public String getQuestion() {
            return question;
        }

        public String getContent() {
            return content;
        }

        public String getQuestionPage() {
            return questionPage;
        }

        public String getSort() {
            return sort;
        }
    }
}
