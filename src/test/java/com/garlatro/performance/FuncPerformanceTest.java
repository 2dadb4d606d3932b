/*
 * Turns recording on by setting FuncPerformance.mStatus to 1, makes one SDK call, and expects the
 * report to list that method, tab separated, with a count of 1. tearDown sets the status back to
 * 0, so later tests run with it at 0.
 */
package com.garlatro.performance;

import static org.junit.Assert.assertTrue;

import com.garlatro.service.services.NativeApiServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The performance report: while it records, the woven PerformanceAspect times each SDK call. */
@RunWith(RobolectricTestRunner.class)
public class FuncPerformanceTest {

    @After
    public void tearDown() {
        FuncPerformance.mStatus = 0;
    }

    @Test
    public void recordedSdkCallsAreReported() {
        FuncPerformance.mStatus = 1;
        NativeApiServices.TsbServer.aesEncryptData("text", "key");
        String report = FuncPerformance.getInstance().getReport();
        assertTrue(report, report.contains("aesEncryptData(..)\t1\t"));
    }
}
