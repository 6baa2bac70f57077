/*
 * Gson holder for a trigger reply: the JSON key "trigger" maps to trigger entries, "event_watch"
 * to watched event names, and "enable" to the flag. A missing key leaves its list null and the
 * flag false.
 */
package com.pririzo.tracklib.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YHEventTriggerResponse {
    protected boolean enable;

    @SerializedName("trigger")
    List<YHEventTriggerData> triggerList;

    @SerializedName("event_watch")
    List<String> watchList;

    public List<YHEventTriggerData> getTriggerList() {
        return triggerList;
    }

    public List<String> getWatchList() {
        return watchList;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTriggerList(List<YHEventTriggerData> triggerList) {
        this.triggerList = triggerList;
    }

    public void setWatchList(List<String> watchList) {
        this.watchList = watchList;
    }
}
