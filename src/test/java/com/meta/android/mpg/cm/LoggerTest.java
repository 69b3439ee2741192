/*
 * Checks that setLogLevel(3) keeps the library's lines out of Log while 4 lets them through, and
 * that a line over 1000 characters is logged in 1000-character pieces.
 */
package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** setLogLevel decides whether the library's lines reach Log.d, and long lines come in pieces. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void linesShowAboveLevel3AndLongOnesAreCut() {
        MetaAdApi.get().setLogLevel(3);
        MetaAdApi.get().init(null, "k", null);
        assertTrue(ShadowLog.getLogsForTag("MetaAdApiImpl").isEmpty());

        MetaAdApi.get().setLogLevel(4);
        String line = "init-->appKey:" + "k".repeat(1500);
        // The line is 14 + 1500 = 1514 characters, so it comes as a 1000-character piece and a
        // 514-character piece, followed by the params-invalid line.
        MetaAdApi.get().init(null, "k".repeat(1500), null);
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("MetaAdApiImpl");
        assertEquals(3, lines.size());
        assertEquals(line.substring(0, 1000), lines.get(0).msg);
        assertEquals(line.substring(1000), lines.get(1).msg);
        assertEquals("init-->params invalid", lines.get(2).msg);
    }
}
