/*
 * Signs text with an RSA private key given as Base64-encoded PKCS8 bytes, using SHA1 with RSA over
 * the UTF-8 bytes of the content, and returns the signature as Base64.
 */
package com.norrotra.aijiatianluo.third.alipay;

import android.util.Base64;

import com.norrotra.aijiatianluo.util.L;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA），私钥为 Base64 的 PKCS8
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * @return Base64 签名；私钥无效时返回空串
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes(DEFAULT_CHARSET));
            // NO_WRAP keeps the signature on one line, with no line breaks inserted.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            L.e("sign", e.toString());
            return "";
        }
    }
}
