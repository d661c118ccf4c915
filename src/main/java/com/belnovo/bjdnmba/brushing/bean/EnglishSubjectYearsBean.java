/*
 * Gson target for the English list response: one data object holding five lists of sets, read only
 * through getters. Gson fills fields by name, so each field name must match its JSON key.
 */
package com.belnovo.bjdnmba.brushing.bean;

import java.util.List;

/**
 * The English list (question/subjectYears): five groups of sets, each with its question count and
 * the user's answer summary (accuracy, and for writing the answered question's title).
 */
public class EnglishSubjectYearsBean {

    /**
     * Null when the response has no data object; each of the five lists is likewise null when its
     * key is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemBean> wanxing;
        private List<ItemBean> yuedu;
        private List<ItemBean> fanyi;
        private List<ItemBean> xiaozuowen;
        private List<ItemBean> dazuowen;

        public List<ItemBean> getWanxing() {
            return wanxing;
        }

        public List<ItemBean> getYuedu() {
            return yuedu;
        }

        public List<ItemBean> getFanyi() {
            return fanyi;
        }

        public List<ItemBean> getXiaozuowen() {
            return xiaozuowen;
        }

        public List<ItemBean> getDazuowen() {
            return dazuowen;
        }

        public static class ItemBean {
            private int id;
            private String title;
            /**
             * Declared as a String, so callers must parse it before doing arithmetic with it.
             */
            private String options_count;
            /**
             * Null when the set's JSON has no answer object.
             */
            private AnswerBean answer;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getOptions_count() {
                return options_count;
            }

            public AnswerBean getAnswer() {
                return answer;
            }

            public static class AnswerBean {
                private String rate;
                private String title;

                public String getRate() {
                    return rate;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
