/*
 * Gson target for one cloze set: a single data object rather than a list, whose options are the
 * blanks and whose children are the choices for each blank. The server fields are read-only; only
 * the per-blank pick fields have setters, so a pick is recorded on each blank and never on the
 * set.
 */
package com.belnovo.bjdnmba.brushing.bean;

import java.util.List;

/**
 * One cloze set from question/getQuestions (anstype 1) or question/intelligent: the passage with
 * its blanks, one OptionsBean per blank. checked/checkedid/checkedname are filled in on the phone
 * when the user picks an answer; until then they say "not answered".
 */
public class WanXingQuestionBean {

    /**
     * Null when the response has no data object; setData lets the set be replaced after parsing.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Exposes only getters, so its fields come from the JSON alone.
     */
    public static class DataBean {
        private int id;
        private int anstype;
        private String topic;
        private String analyze;
        private List<OptionsBean> options;

        public int getId() {
            return id;
        }

        public int getAnstype() {
            return anstype;
        }

        public String getTopic() {
            return topic;
        }

        public String getAnalyze() {
            return analyze;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public static class OptionsBean {
            /**
             * The blank's own question id, distinct from the set's id.
             */
            private int qid;
            private String analyze;
            private List<ChildrenBean> children;
            private boolean checked;
            /**
             * -1 until a choice is stored, and kept when the JSON has no such key, because Gson
             * uses the implicit no-arg constructor.
             */
            private int checkedid = -1;
            /**
             * Empty rather than null before any pick.
             */
            private String checkedname = "";

            public int getQid() {
                return qid;
            }

            public String getAnalyze() {
                return analyze;
            }

            public List<ChildrenBean> getChildren() {
                return children;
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

            /**
             * One choice of a blank, read-only like the set's own fields.
             */
            public static class ChildrenBean {
                private String content;
                private int istrue;

                public String getContent() {
                    return content;
                }

                public int getIstrue() {
                    return istrue;
                }
            }
        }
    }
}
