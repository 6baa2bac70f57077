/*
 * Data holder for an account session, filled from the server's JSON. token, expire, bind and phone
 * have setters so callers can update a stored copy, while userId, adult, verified and online are
 * read-only. toString prints every field, and the nested online data through its own toString.
 */
package com.pririzo.loginlib.response;

/** @unobfuscable
 * Login data returned by account create, token validate, SMS login and real-name verify.
 * Persisted with Gson, so the field names are the JSON names.
 */
public class YHLoginResponse {
    protected String userId;
    protected String token;
    /**
     * Stays 0 when the JSON has no expire key.
     */
    protected long expire;
    protected boolean bind;
    protected String phone;
    /**
     * Gson leaves adult and verified false when the JSON omits them.
     */
    protected boolean adult;
    protected boolean verified;
    /**
     * The device the account is currently logged in on; null when the server sends none.
     */
    protected OnlineData online;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The getter is named getOnlineData, but the JSON field and the class field are called online.
     */
    public OnlineData getOnlineData() {
        return online;
    }

    @Override
    public String toString() {
        // String concatenation prints a null online as "null", so this never throws for a missing
        // online object.
        return "YHLoginResponse{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", expire=" + expire +
                ", bind=" + bind +
                ", phone='" + phone + '\'' +
                ", adult=" + adult +
                ", verified=" + verified +
                ", online=" + online +
                '}';
    }

    /**
     * Device of the current online session.
     */
    public static class OnlineData {
        /**
         * Each of these fields is null when the server's online object lacks it.
         */
        protected String uuid;
        protected String deviceName;
        /**
         * The name is spelled hardWareName with a capital W, and it must match the JSON key
         * exactly.
         */
        protected String hardWareName;
        protected String deviceType;

        public String getUuid() {
            return uuid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getHardWareName() {
            return hardWareName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        @Override
        public String toString() {
            return "OnlineData{" +
                    "uuid='" + uuid + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", hardWareName='" + hardWareName + '\'' +
                    ", deviceType='" + deviceType + '\'' +
                    '}';
        }
    }
}
