/*
 * Gson maps the home reply onto nested static classes whose field names are the JSON keys, so
 * renaming any field stops that key from loading. A missing list key gives null rather than an
 * empty list, and a missing int gives 0. Live lessons sit one level deeper: data.live is an object
 * whose own live key holds the list, which is why LiveBeanX wraps LiveBean. Courses come the same
 * way, as titled sections each holding its own course list.
 */
package com.belnovo.bjdnmba.bean;

import java.util.List;

/**
 * select/home: days to the exam, headlines, live lessons, course sections, course types and the
 * banner.
 */
public class FirstPageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is read as an int, so the JSON must hold a whole number within int range; Gson
         * rejects a fractional value such as 3.5.
         */
        private int endtime;
        private List<InfoBean> info;
        private LiveBeanX live;
        private List<CoursesBeanX> courses;
        private List<TypeBean> type;
        private List<SwiperBean> swiper;

        public int getEndtime() {
            return endtime;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public LiveBeanX getLive() {
            return live;
        }

        public List<CoursesBeanX> getCourses() {
            return courses;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public List<SwiperBean> getSwiper() {
            return swiper;
        }

        public static class InfoBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class LiveBeanX {
            private List<LiveBean> live;

            public List<LiveBean> getLive() {
                return live;
            }

            public static class LiveBean {
                private int id;
                private String picture;
                private String d_title;
                private int buy_num;
                /**
                 * This is a nested object. When the key is absent it is null, and then status and
                 * live_start cannot be reached.
                 */
                private LiveStatusBean live_status;

                public int getId() {
                    return id;
                }

                public String getPicture() {
                    return picture;
                }

                public String getD_title() {
                    return d_title;
                }

                public int getBuy_num() {
                    return buy_num;
                }

                public LiveStatusBean getLive_status() {
                    return live_status;
                }

                public static class LiveStatusBean {
                    private int status;
                    /**
                     * The start time stays as text and is not parsed into a date here.
                     */
                    private String live_start;

                    public int getStatus() {
                        return status;
                    }

                    public String getLive_start() {
                        return live_start;
                    }
                }
            }
        }

        /**
         * A section: the outer list is also keyed courses, so data.courses[i].courses[j] is a
         * single course.
         */
        public static class CoursesBeanX {
            private String title;
            private List<CoursesBean> courses;

            public String getTitle() {
                return title;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            public static class CoursesBean {
                private int id;
                private String picture;
                private String title;
                private int buy_num;
                /**
                 * Parsed as an int, so a fractional price fails here, unlike SubjectListBean's
                 * BigDecimal price.
                 */
                private int price;

                public int getId() {
                    return id;
                }

                public String getPicture() {
                    return picture;
                }

                public String getTitle() {
                    return title;
                }

                public int getBuy_num() {
                    return buy_num;
                }

                public int getPrice() {
                    return price;
                }
            }
        }

        /**
         * One course type entry, with id, icon and name as sent by the server.
         */
        public static class TypeBean {
            private int id;
            private String icon;
            private String name;

            public int getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }
        }

        public static class SwiperBean {
            private String picture;
            /**
             * The link stays as raw text and is not checked or parsed here.
             */
            private String app_link;

            public String getPicture() {
                return picture;
            }

            public String getApp_link() {
                return app_link;
            }
        }
    }
}
