/*
 * Gson target for maths and logic questions: content and options come from the server, while the
 * pick fields are written only on the phone through their setters.
 */
package com.belnovo.bjdnmba.brushing.bean;

import java.util.List;

/**
 * Maths/logic questions (getQuestions, intelligent, learningAssessment, realItems). checked,
 * checkedid and checkedname are the user's pick, kept on the client; checkedid -1 = not answered.
 */
public class GetQuestionsBean {

    /**
     * Null when the response has no data array; LjBrushingActivity then uses an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String content;
        private String analyze;
        private List<OptionsBean> options;
        /**
         * LjBrushingActivity.submit trusts checked and then indexes options with checkedid, so
         * both must be set together.
         */
        private boolean checked;
        private int checkedid = -1;
        /**
         * No default: null until set, unlike the empty string in the English beans.
         */
        private String checkedname;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getAnalyze() {
            return analyze;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getCheckedid() {
            return checkedid;
        }

        public void setCheckedid(int checkedid) {
            this.checkedid = checkedid;
        }

        public String getCheckedname() {
            return checkedname;
        }

        public void setCheckedname(String checkedname) {
            this.checkedname = checkedname;
        }

        public static class OptionsBean {
            private String content;
            private int istrue;

            public String getContent() {
                return content;
            }

            /**
             * submit sums this value as the number of right answers and sends it as istrue, so
             * with 1 for right and 0 for wrong the rate comes out as a percentage.
             */
            public int getIstrue() {
                return istrue;
            }
        }
    }
}
