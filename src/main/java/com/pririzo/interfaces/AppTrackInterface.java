/*
 * Contract of an analytics service. An event may carry nothing, one value, a map of fields or a
 * service-specific event token. Progression events are described by status, name, chapter and
 * section.
 */
package com.pririzo.interfaces;

import java.util.HashMap;

/**
 * Event tracking.
 */
public interface AppTrackInterface {
    void Track(String eventName);

    void Track(String eventName, String eventValue);

    void Track(String eventName, HashMap<String, String> eventData);

    void TrackWithEventToken(String eventName, String eventToken);

    void AddProgressionEvent(int status, String name, String chapter, String section);

    /**
     * A JSON description of the device, or null when this service has none.
     */
    String GetDeviceInformation();

    void ShowAdDebugger();
}
