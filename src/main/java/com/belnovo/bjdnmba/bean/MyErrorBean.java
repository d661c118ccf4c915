/*
 * Each entry pairs an int subject with its count, and the count stays a String, so a value like
 * "7" must be converted before any arithmetic. The setters allow the list to be built in code as
 * well as by Gson.
 */
package com.belnovo.bjdnmba.bean;

import java.util.List;

/**
 * question/errorCount: the user's wrong answers per subject (1 英语, 2 数学, 3 逻辑, 4 写作).
 */
public class MyErrorBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int subject;
        private String num;

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
