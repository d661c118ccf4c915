/*
 * Holds the writing-list response as plain data-holder classes: a list of sections, each with a
 * title and its questions, and each question with its id, title and saved answer text. The classes
 * have getters only, so every field is set when the response is mapped onto them and nothing here
 * changes them.
 */
package com.belnovo.bjdnmba.brushing.bean;

import java.util.List;

/** The writing list (question/writeList): sections, each with its questions and the user's answer. */
public class WriteStejBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private List<QuestionsBean> questions;

        public String getTitle() {
            return title;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public static class QuestionsBean {
            /**
             * An int, so a question whose id is missing from the response reads 0.
             */
            private int id;
            private String title;
            private AnswerBean answer;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public AnswerBean getAnswer() {
                return answer;
            }

            public static class AnswerBean {
                private String content;

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
