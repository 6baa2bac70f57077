// Stand-in for the Unity engine's part, not the engine: the runner's entry point. It runs
// ScriptRunner (a Robolectric JUnit class) with JUnitCore; the script path, if given, is the
// first argument, else the script is read from stdin. Started by stubs/run.sh.
package com.pririzo.runner;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Main {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("runner.script", args[0]);
        }
        Result result = new JUnitCore().run(ScriptRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[runner] failed: " + failure.getTrace());
        }
        // OkHttp, timers and the HTTP server keep threads alive; the run is over.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
