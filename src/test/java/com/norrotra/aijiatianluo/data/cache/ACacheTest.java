/*
 * Checks that ACache stores a string under a key in a named cache and that a second put replaces
 * the first. A fresh get with the same name reads the value back, while a cache with another name
 * does not see it.
 */
package com.norrotra.aijiatianluo.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 首页数据缓存：写入后另一个实例读回同样的文字，没有的 key 为 null */
@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void roundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context, "main_data_cache_files");
        // A fresh cache has nothing under this key.
        assertNull(cache.getAsString("main_data_cache"));

        cache.put("main_data_cache", "{\"homeFunc\":{\"urgentMessage\":\"停水通知\"}}");
        cache.put("main_data_cache", "{\"homeFunc\":{\"urgentMessage\":\"停电通知\"}}");

        assertEquals("{\"homeFunc\":{\"urgentMessage\":\"停电通知\"}}",
                ACache.get(context, "main_data_cache_files").getAsString("main_data_cache"));
        // The cache named "other" is kept apart from main_data_cache_files.
        assertNull(ACache.get(context, "other").getAsString("main_data_cache"));
    }
}
