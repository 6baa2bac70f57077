/*
 * Mutable holder for one row of the channel list, of the kind PayInterface.getPayItemInfo returns.
 */
package com.pririzo.paylib.config;

/**
 * One row of the pay-channel list: channel id, icon, display name and the font it is shown in.
 */
public class PayItemInfo {
    /**
     * Until a setter runs, the ints are 0 and the strings null.
     */
    protected int id;
    protected int iconID;
    protected String name;
    protected String fontName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
