/*
 * Fans every track call out to the track services built from the config. initServiceConfig loads
 * each entry's class through BaseManager.loadService as a BaseAppTrack and skips entries that give
 * null. Loaded services go into two lists holding the same objects. BaseManager's common lifecycle
 * dispatch uses the LifeCycleInterface list; the overrides here iterate the typed list. Event
 * calls reach every service in config order. Only GetDeviceInformation stops early, at the first
 * non-null answer. With no services, every call does nothing and GetDeviceInformation returns
 * null.
 */
package com.pririzo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pririzo.baseservice.BaseAppTrack;
import com.pririzo.config.ServiceConfig;
import com.pririzo.interfaces.AppTrackInterface;
import com.pririzo.interfaces.LifeCycleInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Track services are kept in config order, and every call reaches all of them.
 */
public class TrackManager extends BaseManager implements AppTrackInterface {

    private final List<BaseAppTrack> trackList = new ArrayList<>();
    /**
     * Holds the same objects as trackList, typed for the common lifecycle dispatch returned by
     * commonInterfaces.
     */
    private final List<LifeCycleInterface> lifeCycleInterfaces = new ArrayList<>();

    @Override
    public void initServiceConfig(ServiceConfig config) {
        BaseAppTrack track = loadService(config.getClassName(), BaseAppTrack.class);
        // An entry whose class does not load as a BaseAppTrack is dropped and never joins either
        // list.
        if (track == null) {
            return;
        }
        trackList.add(track);
        lifeCycleInterfaces.add(track);
        // The service is listed before it reads its own entry, so both lists keep config order
        // even if it adds nothing else.
        track.initServiceConfig(config);
    }

    @Override
    protected List<LifeCycleInterface> commonInterfaces() {
        return lifeCycleInterfaces;
    }

    @Override
    public void onApplicationCreate(Application application) {
        // Iterates trackList directly rather than relying on the common dispatch.
        for (BaseAppTrack track : trackList) {
            track.onApplicationCreate(application);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (BaseAppTrack track : trackList) {
            track.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void Track(String eventName) {
        for (BaseAppTrack track : trackList) {
            track.Track(eventName);
        }
    }

    @Override
    public void Track(String eventName, String eventValue) {
        for (BaseAppTrack track : trackList) {
            track.Track(eventName, eventValue);
        }
    }

    @Override
    public void Track(String eventName, HashMap<String, String> eventData) {
        for (BaseAppTrack track : trackList) {
            track.Track(eventName, eventData);
        }
    }

    /**
     * The first non-null answer in config order; null when no service answers.
     */
    @Override
    public String GetDeviceInformation() {
        for (BaseAppTrack track : trackList) {
            String info = track.GetDeviceInformation();
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void TrackWithEventToken(String eventName, String eventToken) {
        for (BaseAppTrack track : trackList) {
            track.TrackWithEventToken(eventName, eventToken);
        }
    }

    @Override
    public void ShowAdDebugger() {
        for (BaseAppTrack track : trackList) {
            track.ShowAdDebugger();
        }
    }

    @Override
    public void AddProgressionEvent(int status, String name, String chapter, String section) {
        // Arguments pass through by position unchanged.
        for (BaseAppTrack track : trackList) {
            track.AddProgressionEvent(status, name, chapter, section);
        }
    }
}
