/*
 * Gson holder of the real-name config, with a getter and setter for each of its five fields. When
 * the JSON lacks a value, booleans read false, heart reads 0 and the two schedules read null.
 */
package com.pririzo.loginlib.response;

/** @unobfuscable
 * Real-name config: whether enforcement is on, whether verification is forced, the re-check
 * period in seconds, and the play-time schedules (7 x 48 half-hour slots) for minors and for
 * unverified users.
 */
public class YHRealConfigResponse {
    protected boolean open;
    protected boolean force;
    protected int heart;
    /**
     * Both schedules stay as raw strings; this class does not split them into slots.
     */
    protected String notAdult;
    protected String notVerified;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public String getNotAdult() {
        return notAdult;
    }

    public void setNotAdult(String notAdult) {
        this.notAdult = notAdult;
    }

    public String getNotVerified() {
        return notVerified;
    }

    public void setNotVerified(String notVerified) {
        this.notVerified = notVerified;
    }
}
