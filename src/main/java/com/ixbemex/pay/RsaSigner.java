package com.ixbemex.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Produces a Base64 SHA1-with-RSA signature over a UTF-8 string, using a Base64 PKCS#8 private
 * key.
 */
public class RsaSigner {

    /**
     * 签名
     *
     * @param content 待签名内容
     * @param privateKey    商户私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey)
    {
        String charset = "UTF-8";
        try
        {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.DEFAULT));
            // Requests the key factory by algorithm only, so any registered provider may supply
            // it.
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64.encodeToString(signed, Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Every failure, including a bad key or a missing provider, ends here with null; callers
        // must check for it.
        return null;
    }
}
