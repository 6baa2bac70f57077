/*
 * Plain public fields filled once by YHCore.getDeviceInfoObject; Gson serializes them by field
 * name for GetDeviceInformation.
 */
package com.pririzo.core.device;

/**
 * Description of the device, filled once by YHCore.
 */
public class DeviceInfo {
    public String uuid;
    public String androidId;
    public String brand;
    public String model;
    public String osVersion;
    /** The Google Play advertising id, "" when unknown. */
    public String playAdId;
}
