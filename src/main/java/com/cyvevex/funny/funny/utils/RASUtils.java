package com.cyvevex.funny.funny.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密密码：用服务器的公钥加密后再提交
 */
public class RASUtils {

    /**
     * 公钥设置：系统属性 funny.rsa.publicKey（Base64 的 X.509 公钥），没有设置时用 PUBLIC_KEY。
     * PUBLIC_KEY 是服务器替身（stubs/.../server）那一对密钥的公钥，真服务器的公钥不在源码里。
     */
    public static final String PROPERTY = "funny.rsa.publicKey";

    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmCfsxnbWZH+VyAEvuI0T3CTMaMOPR7/d"
            + "yIKcobd1oeTwFIb75QYDSfGPBEas6cLF2SYdBsDCDzTKdoZtzDwD6exdCBCoG8U0iwzl9WIisOvW"
            + "DEgfpQCp90R8duWX26cnkLjoUYwLMPgtU9iu0GyWiXEYG1n8RALyj/x0UDfU5KEKpVoqR60BpWNe"
            + "dsvEFJB8uEp+A3GGTIElYNtRfsxriWy3UN7sW3RMceKc5sGvqMVImSJA6/0H7lazg4e3G/ep7uwr"
            + "bipgkkbt/AqX516go1Pkw75n6zxN+ucYK7LdxyMR5o85kPm2h9u1RmzuzWqkBUPIIG5zL9VDwGwj"
            + "vddaTwIDAQAB";

    /**
     * 加密密码，返回 Base64 文本
     */
    public static String getPw(String pw) {
        try {
            String key = System.getProperty(PROPERTY);
            if (key == null || key.length() == 0) {
                key = PUBLIC_KEY;
            }
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = cipher.doFinal(pw.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
