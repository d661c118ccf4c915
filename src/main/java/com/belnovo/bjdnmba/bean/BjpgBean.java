package com.belnovo.bjdnmba.bean;

/** data/isAssess: the id of the user's assessment, empty when there is none yet. */
public class BjpgBean {

    private String data;

    public String getData() {
        return data;
    }
}
