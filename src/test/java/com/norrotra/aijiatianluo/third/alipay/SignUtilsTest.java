/*
 * Generates a fresh 1024-bit RSA key pair, signs an order string with SignUtils.sign using the
 * Base64 text of the private key, and checks the result with the standard SHA1withRSA verifier
 * over the order's UTF-8 bytes. A changed order must fail to verify, and a key text that is not a
 * PKCS#8 key must give an empty string instead of an exception.
 */
package com.norrotra.aijiatianluo.third.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** 订单签名：SHA1withRSA，PKCS8 私钥，Base64 输出，用公钥能验证；私钥无效时为空串 */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void signatureVerifiesWithThePublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded of an RSA private key from this generator is PKCS#8 DER; Base64.DEFAULT wraps
        // lines, so sign has to accept wrapped Base64.
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
        String order = "partner=\"p\"&subject=\"物业费\"&total_fee=\"0.01\"";

        String sign = SignUtils.sign(order, privateKey);

        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        verifier.update(order.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
        // initVerify again resets the verifier so the second message is checked on its own.
        verifier.initVerify(pair.getPublic());
        verifier.update((order + "x").getBytes("UTF-8"));
        assertFalse(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));

        assertEquals("", SignUtils.sign(order, "YOUR_RSA_PRIVATE_KEY"));
    }
}
