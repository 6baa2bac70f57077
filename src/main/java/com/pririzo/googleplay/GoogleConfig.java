/*
 * Gson fills clientID from the "clientID" key. It stays null when that key is absent.
 */
package com.pririzo.googleplay;

import com.pririzo.config.BaseConfig;

/**
 * Gson model of the "googleplay" config: {"clientID": …}, the OAuth client id of the game's server.
 */
public class GoogleConfig extends BaseConfig {
    public String clientID;
}
