package com.pririzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsThroughConsentAndBridgeReachesActivity() {
        startApp();
        assertSame(activity, AppActivity.appActivity());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertNull(item.tag + ": " + item.msg, item.throwable);
        }

        UBridge.SetKeyValue2NativeCode("level", "7");
        assertEquals("7", UBridge.GetKeyValueFromNativeCode("level"));
    }
}
