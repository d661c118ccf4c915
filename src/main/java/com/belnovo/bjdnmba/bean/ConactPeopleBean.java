/*
 * Gson binds service_wx and service_qrcode inside data by key name, and the setters let the same
 * object also be filled in code. If the reply has no data object, getData returns null, so both
 * values are only reachable through a non-null data.
 */
package com.belnovo.bjdnmba.bean;

/**
 * select/getService: the customer-service WeChat id and its QR code.
 */
public class ConactPeopleBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String service_wx;
        private String service_qrcode;

        public String getService_wx() {
            return service_wx;
        }

        public void setService_wx(String service_wx) {
            this.service_wx = service_wx;
        }

        public String getService_qrcode() {
            return service_qrcode;
        }

        public void setService_qrcode(String service_qrcode) {
            this.service_qrcode = service_qrcode;
        }
    }
}
