/*
 * Gson target for a list of mixed English questions, with getters and setters so entries can be
 * parsed or built by hand. Each question holds options, and each option holds children with
 * istrue. The user's pick is kept at two levels, on the question and on each option, and both
 * levels start as not answered.
 */
package com.belnovo.bjdnmba.brushing.bean;

import java.util.List;

/**
 * The mixed English paper (question/realItems, question/learningAssessment; intelligent is copied
 * into it): a list of questions, each a cloze (anstype 1, options = blanks), a reading (anstype 3,
 * options = its questions) or another type rated by the user. checked/checkedid/checkedname are
 * filled in on the phone; until then they say "not answered".
 */
public class EnglnztBean {

    /**
     * Null when the response has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Has an implicit no-arg constructor, so Gson keeps the field defaults below for any key the
     * JSON lacks.
     */
    public static class DataBean {
        private int id;
        /**
         * Decides what options mean; the class stores it without checking its value.
         */
        private int anstype;
        private String topic;
        private String analyze;
        private List<OptionsBean> options;
        private boolean checked;
        /**
         * -1 until a pick is stored; the class itself never checks that a stored index is in
         * range.
         */
        private int checkedid = -1;
        /**
         * Empty rather than null, so it can be shown or compared without a null check.
         */
        private String checkedname = "";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAnstype() {
            return anstype;
        }

        public void setAnstype(int anstype) {
            this.anstype = anstype;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getAnalyze() {
            return analyze;
        }

        public void setAnalyze(String analyze) {
            this.analyze = analyze;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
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
         * One blank of a cloze or one question of a reading; its own checked, checkedid and
         * checkedname record the pick for that part only.
         */
        public static class OptionsBean {
            private String content;
            private String analyze;
            /**
             * The choices of this part, each carrying its istrue value.
             */
            private List<ChildrenBean> children;
            private boolean checked;
            private int checkedid = -1;
            private String checkedname = "";

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAnalyze() {
                return analyze;
            }

            public void setAnalyze(String analyze) {
                this.analyze = analyze;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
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

            public static class ChildrenBean {
                private String content;
                private int istrue;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getIstrue() {
                    return istrue;
                }

                public void setIstrue(int istrue) {
                    this.istrue = istrue;
                }
            }
        }
    }
}
