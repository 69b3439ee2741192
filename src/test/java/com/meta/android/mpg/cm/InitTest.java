package com.meta.android.mpg.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meta.android.mpg.cm.api.InitCallback;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The verify-and-init job, in the order a game meets it; MetaAdApi.get() keeps state between steps. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InitTest {

    @Test
    public void a_emptyKeyIsRefusedAtOnce() {
        final String[] answer = new String[1];
        MetaAdApi.get().init(RuntimeEnvironment.getApplication(), "", new InitCallback() {
            @Override
            public void onInitSuccess() {
                answer[0] = "success";
            }

            @Override
            public void onInitFailed(int errCode, String errMsg) {
                answer[0] = errCode + " " + errMsg;
            }
        });
        assertEquals("10004 params invalid", answer[0]);
        assertFalse(MetaAdApi.get().isInitialized());
    }
}
