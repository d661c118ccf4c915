/*
 * The status keys are the digits "1" to "4", which cannot be Java field names. @SerializedName
 * binds each digit to a _$n boolean, which is_$n returns. A task missing from the reply reads
 * false, and gold stays as text rather than a number.
 */
package com.belnovo.bjdnmba.bean;

import com.google.gson.annotations.SerializedName;

/** data/getGoldStatus: the gold balance and which of the tasks 1-4 are done. */
public class MyGoldBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String gold;
        private StatusBean status;

        public String getGold() {
            return gold;
        }

        public StatusBean getStatus() {
            return status;
        }

        public static class StatusBean {
            @SerializedName("1")
            private boolean _$1;
            @SerializedName("2")
            private boolean _$2;
            @SerializedName("3")
            private boolean _$3;
            @SerializedName("4")
            private boolean _$4;

            public boolean is_$1() {
                return _$1;
            }

            public boolean is_$2() {
                return _$2;
            }

            public boolean is_$3() {
                return _$3;
            }

            public boolean is_$4() {
                return _$4;
            }
        }
    }
}
