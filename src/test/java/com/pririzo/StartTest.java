/*
 * Checks the app's start. The launch through consent reaches AppActivity with no logged exception
 * and a working key-value bridge. A config naming a missing service class still starts, with the
 * other services running.
 */
package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pririzo.core.SdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsThroughConsentAndBridgeReachesActivity() {
        startApp();
        assertSame(activity, AppActivity.appActivity());
        // Every log entry from the start must come without a throwable; the assertion message
        // names the tag and text of any that has one.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertNull(item.tag + ": " + item.msg, item.throwable);
        }

        UBridge.SetKeyValue2NativeCode("level", "7");
        assertEquals("7", UBridge.GetKeyValueFromNativeCode("level"));
    }

    @Test
    public void aServiceWhoseClassIsMissingIsLeftOutAndTheRestRun() throws IOException {
        // Renaming YHApp to NoSuchApp leaves that class unloadable, yet login and the ad check
        // still work.
        SdkManager.getInstance().initWithConfig(TrackTest.read("src/main/assets/sdk_config.json").replace("YHApp\"", "NoSuchApp\""));
        startApp();
        UBridge.Login();
        assertTrue(UBridge.IsIncentivizedAdAvailableForTag("reward_a"));
    }
}
