/*
 * Parses a sample current-account record reply into AssetsInfo rows and checks each field,
 * including the case of a row without a balance.
 */
package com.jalrera.p2b.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsInfoTest {

    /** The 活期 record list reads data.list; a row without balance must stay NaN (row hides it). */
    @Test
    public void currentRecordReplyBuildsRows() throws Exception {
        // The second row has no balance key, unlike the first.
        String reply = "{\"code\":1,\"msg\":\"成功\",\"data\":{\"pages\":1,\"list\":["
                + "{\"type\":\"转入\",\"time\":1500000000000,\"amount\":100.5,\"balance\":300,\"url\":\"http://a/1\"},"
                + "{\"type\":\"转出\",\"time\":1500000001000,\"amount\":20}]}}";
        List<AssetsInfo> list = AssetsInfo.JSONArrayToAssetsInfoList(
                new JSONObject(reply).optJSONObject("data").getJSONArray("list"));
        assertEquals(2, list.size());
        assertEquals("转入", list.get(0).getType());
        assertEquals(1500000000000L, list.get(0).getTime());
        assertEquals(100.5, list.get(0).getAmount(), 0);
        assertEquals(300, list.get(0).getBalance(), 0);
        assertEquals("http://a/1", list.get(0).getUrl());
        // A missing balance reads as NaN rather than 0, so it cannot be mistaken for a real zero
        // balance.
        assertTrue(Double.isNaN(list.get(1).getBalance()));
    }
}
