/*
 * Gson fills these classes from the correction response by matching field names to JSON keys. Only
 * getters exist, so callers can read the parsed object but not change it. If is_buy or id is
 * missing from the JSON it reads 0, and a missing price, picture, weixin or content reads null.
 * Each content entry pairs an img with an event string.
 */
package com.belnovo.bjdnmba.bean;

import java.util.List;

/** The correction service page (select/correct). */
public class ClpgBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String price;
        private String picture;
        private String weixin;
        private int is_buy;
        private List<ContentBean> content;

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getPicture() {
            return picture;
        }

        public String getWeixin() {
            return weixin;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean {
            private String img;
            private String event;

            public String getImg() {
                return img;
            }

            public String getEvent() {
                return event;
            }
        }
    }
}
