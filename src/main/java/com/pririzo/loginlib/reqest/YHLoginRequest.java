/*
 * Login request body that gathers device identifiers. The constructor fills os, imei, aid, mac,
 * oaid, gaid and uuid. In random-account mode imei and aid are fresh random UUIDs and mac, oaid
 * and gaid are empty; otherwise real lookups are used, with most nulls replaced by "". The third_*
 * fields come only through setters, and params() names the fields that the inherited create()
 * signs.
 */
package com.pririzo.loginlib.reqest;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pririzo.core.YHCore;
import com.pririzo.core.device.DeviceInfo;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.util.Utils;
import com.pririzo.core.util.YHFactory;
import com.pririzo.loginlib.YHLogin;

import java.util.Map;
import java.util.UUID;

/** @unobfuscable
 */

public class YHLoginRequest extends YHBaseRequest{

    protected String os;

    protected String third_part;

    protected String third_open_id;

    protected JsonObject third_extra;

    protected String imei;

    protected String aid;

    protected String gaid;

    protected String mac;

    protected String oaid;

    protected String uuid;

    public YHLoginRequest (String app, String key, Context context) {
        super(app, key);

        // Defaults so random-account mode, or a failed lookup, sends empty strings rather than
        // omitting the fields.
        this.oaid = "";
        this.gaid = "";

        DeviceInfo deviceInfo = YHLogin.getInstance().getDeviceInfo();
        this.os = "Android";

        Map<String, String> imeiData = Reflection.getImeiParameters(context, YHFactory.getLogger());
        if (imeiData == null)
        {
            this.imei = "";
        }

        // Random UUIDs make each request look like a new device.
        if(YHCore.getInstance().isRandomAccount()) {
            this.imei = UUID.randomUUID().toString();
            this.aid = UUID.randomUUID().toString();
            this.mac = null;
        } else {
            // A missing map or a missing "imei" key gives "".
            this.imei = imeiData == null || imeiData.get("imei") == null ? "" : imeiData.get("imei");
            this.aid = Utils.getAndroidId(context);
            this.aid = this.aid == null ? "" : this.aid;

            this.mac = Utils.getMacAddress(context);
            Map<String, String> oaidData = Reflection.getOaidParameters(context, YHFactory.getLogger());
            // If the map lacks "oaid" the field becomes null; Gson then omits it and create()
            // leaves it out of the signature.
            if(oaidData != null)
                this.oaid = oaidData.get("oaid");

            // deviceInfo is read only in this branch; a missing play ad id becomes "".
            this.gaid = deviceInfo.playAdId == null ? "" : deviceInfo.playAdId;
        }

        // Runs after both branches, so mac is "" in random mode and whenever the lookup returns
        // null.
        this.mac = this.mac == null ? "" : this.mac;
        // uuid is filled in both modes, from Utils.getUUID.
        this.uuid = Utils.getUUID(context);
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public JsonObject getThird_extra() {
        return third_extra;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setThird_extra(JsonObject third_extra) {
        this.third_extra = third_extra;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getThird_open_id() {
        return third_open_id;
    }

    public void setThird_open_id(String third_open_id) {
        this.third_open_id = third_open_id;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getThird_part() {
        return third_part;
    }

    public void setThird_part(String third_part) {
        this.third_part = third_part;
    }

    /**
     * Names must match the Gson field names. third_extra is not listed, so it is sent but not
     * signed. After create() sorts them the order is aid, app, gaid, imei, mac, oaid, os,
     * third_open_id, third_part, timestamp, uuid; unset third_* fields are null, omitted, and
     * skipped.
     */
    @Override
    public String[] params() {
        return new String[]{"app", "os", "imei", "aid", "mac", "third_open_id", "third_part", "timestamp", "gaid", "oaid", "uuid"};
    }
}
