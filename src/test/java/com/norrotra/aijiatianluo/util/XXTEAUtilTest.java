/*
 * Pins XXTEAUtil.encode's output for two inputs to precomputed strings, so any change in the
 * encoding shows up as a mismatch.
 */
package com.norrotra.aijiatianluo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 支付回调里的 key：XXTEA 加密（带长度）后 Base64，对照独立实现算出的向量 */
@RunWith(RobolectricTestRunner.class)
public class XXTEAUtilTest {

    @Test
    public void encodesLikeTheReferenceImplementation() {
        // Uses a key of exactly 16 ASCII characters, the full 128-bit XXTEA key size, with a JSON
        // payload.
        assertEquals("WjmoRJaxHbuuWtsmL8y/DP6Sz9VyVSiUP3iNBGMBoVrYaGHcyKBdd2uR0LFc9ysnmqkaU4tj4sb3CSR0",
                XXTEAUtil.encode("{\"insert_id\":12,\"id\":\"34\",\"total\":\"0.01\",\"z\":5,\"lid\":0}", "1234567890abcdef"));
        // short key padded with zeros, multi-byte text
        assertEquals("S4KN/Qz4/Ec40O5HcEsJpw==", XXTEAUtil.encode("中文 test", "key"));
    }
}
