/*
 * Gson fills the three strings inside data by key name. learn_duration is kept as a String, not a
 * number, and any key absent from the reply reads null.
 */
package com.belnovo.bjdnmba.bean;

/** data/userDetail: the user's study time, real name and avatar. */
public class MyInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String learn_duration;
        private String realname;
        private String avatar;

        public String getLearn_duration() {
            return learn_duration;
        }

        public String getRealname() {
            return realname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
