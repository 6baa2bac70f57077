package com.pririzo.tracklib.network;

/**
 * Gson model of one entry of the event-trigger reply's "trigger" list; no field of it is read.
 */
public class YHEventTriggerData {
}
