/*
 * Gson maps data onto DataBean by key name. The field natrue_text has no @SerializedName, so its
 * name is the JSON key and must stay as it stands. The score lines keep english, complex and total
 * as strings, in the order the reply lists them, since nothing here sorts them.
 */
package com.belnovo.bjdnmba.bean;

import java.util.List;

/** select/universityDetail: a school's logo, name, tags and score lines, latest year first. */
public class SchoolDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String name;
        private List<String> natrue_text;
        private List<ScorelineHistoryBean> scoreline_history;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public List<String> getNatrue_text() {
            return natrue_text;
        }

        public List<ScorelineHistoryBean> getScoreline_history() {
            return scoreline_history;
        }

        public static class ScorelineHistoryBean {
            private String english;
            private String complex;
            private String total;

            public String getEnglish() {
                return english;
            }

            public String getComplex() {
                return complex;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}
