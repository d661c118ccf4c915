/*
 * Gson fills a tree by key name: data, then course_info, then its children sections, then each
 * section's courses. Every level has setters as well as getters, so the tree can also be built or
 * changed in code. Any missing object or list key leaves that branch null, so deeper levels are
 * reached only through non-null parents.
 */
package com.belnovo.bjdnmba.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * select/getCourseByType: one course type with its banner, its ad (a JSON text) and its courses
 * in sections.
 */
public class SubjectListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private CourseInfoBean course_info;

        public CourseInfoBean getCourse_info() {
            return course_info;
        }

        public void setCourse_info(CourseInfoBean course_info) {
            this.course_info = course_info;
        }

        public static class CourseInfoBean {
            private String name;
            private String banner;
            /**
             * The ad is held as one String and not parsed here. The server must send it as a JSON
             * string: Gson rejects an object value for a String field, and that failure would stop
             * the whole bean from loading.
             */
            private String ad;
            private List<ChildrenBean> children;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }

            public String getAd() {
                return ad;
            }

            public void setAd(String ad) {
                this.ad = ad;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * One named section of the course type, with its own list of courses.
             */
            public static class ChildrenBean {
                private String name;
                private List<CoursesBean> courses;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<CoursesBean> getCourses() {
                    return courses;
                }

                public void setCourses(List<CoursesBean> courses) {
                    this.courses = courses;
                }

                public static class CoursesBean {
                    private int id;
                    private String picture;
                    private String title;
                    /**
                     * The key here is by_num, unlike buy_num in FirstPageBean. Because the field
                     * name is the key, the spelling must stay as it is.
                     */
                    private int by_num;
                    /**
                     * BigDecimal keeps the price exact, so 99.9 stays 99.9 rather than a binary
                     * approximation. It also accepts fractional values that FirstPageBean's int
                     * price would reject.
                     */
                    private BigDecimal price;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getPicture() {
                        return picture;
                    }

                    public void setPicture(String picture) {
                        this.picture = picture;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public int getBy_num() {
                        return by_num;
                    }

                    public void setBy_num(int by_num) {
                        this.by_num = by_num;
                    }

                    public BigDecimal getPrice() {
                        return price;
                    }

                    public void setPrice(BigDecimal price) {
                        this.price = price;
                    }
                }
            }
        }
    }
}
