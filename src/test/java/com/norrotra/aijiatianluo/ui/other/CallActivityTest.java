/*
 * Checks the common-phones screen: it requests the zone's numbers, lists them, stores the raw
 * response under call, and when a later response cannot be parsed it shows the cached list
 * instead.
 */
package com.norrotra.aijiatianluo.ui.other;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;

/** 常用电话：取本小区的号码并缓存；服务器出错时用缓存 */
public class CallActivityTest extends AppTest {

    private static final String PHONES = "[{\"title\":\"物业前台\",\"mobile\":\"0571-88880001\",\"content\":\"前台\"},{\"title\":\"保安室\",\"mobile\":\"0571-88880002\",\"content\":\"保安\"}]";

    /**
     * Starts a new activity on every call and waits for two rows, so the second call passes only
     * if the cached list fills it.
     */
    private static ListView open() throws InterruptedException {
        ListView list = start(CallActivity.class, new Intent()).findViewById(R.id.pts_list);
        await(() -> list.getCount() == 2);
        return list;
    }

    @Test
    public void listsThePhonesAndUsesTheCacheOnAnError() throws Exception {
        signIn();
        backend.put("GET /api/zone_help", PHONES);
        ListView list = open();
        assertEquals("9", backend.find("/api/zone_help").param("zone_id"));
        assertEquals("0571-88880002", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_call)).getText().toString());
        // The stored value is the exact response text, not a re-serialised form.
        assertEquals(PHONES, AppConfig.getInstance().getKeyValue("call"));
        // Replaces the route with text that is not JSON, so the second screen can only get its
        // rows from the cache.
        backend.put("GET /api/zone_help", "not json");
        assertEquals("保安室", ((TextView) open().getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
    }
}
