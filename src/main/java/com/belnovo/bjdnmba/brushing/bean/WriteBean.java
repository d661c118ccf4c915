package com.belnovo.bjdnmba.brushing.bean;

/**
 * A translation or essay question from question/getQuestions: its text, pictures (comma-separated
 * URLs), analysis and the caller's saved answer (null when there is none).
 */
public class WriteBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String topic;
        private String topic_images;
        private String analyze;
        private AnswerBean answer;

        public String getTopic() {
            return topic;
        }

        public String getTopic_images() {
            return topic_images;
        }

        public String getAnalyze() {
            return analyze;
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
