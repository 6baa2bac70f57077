/*
 * Collects an event name and its parameters for YHInstance.trackEvent, which converts each
 * parameter to JSON.
 */
package com.pririzo.tracklib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tracking event: its name and the parameters sent with it.
 */
public class YHEvent {
    private final String name;
    /**
     * Insertion order is kept, so params go out in the order added; a repeated key keeps its first
     * place but takes the last value.
     */
    private final Map<String, Object> callbackParameters = new LinkedHashMap<>();

    public YHEvent(String name) {
        this.name = name;
    }

    public void addCallbackParameter(String key, Object value) {
        callbackParameters.put(key, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getCallbackParameters() {
        return callbackParameters;
    }
}
