package com.cyvevex.funny.funny.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The private half of the key pair made for the server's stand-in (the app's server, and its
 * key, can't be had). The app encrypts passwords with the public half (utils/RASUtils, unless
 * the system property funny.rsa.publicKey names another key); this reads them back.
 */
public class ServerRsa {

    /** PKCS#8, Base64 */
    private static final String PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCYJ+zGdtZkf5XIAS+4jRPcJMxo"
            + "w49Hv93Igpyht3Wh5PAUhvvlBgNJ8Y8ERqzpwsXZJh0GwMIPNMp2hm3MPAPp7F0IEKgbxTSLDOX1"
            + "YiKw69YMSB+lAKn3RHx25ZfbpyeQuOhRjAsw+C1T2K7QbJaJcRgbWfxEAvKP/HRQN9TkoQqlWipH"
            + "rQGlY152y8QUkHy4Sn4DcYZMgSVg21F+zGuJbLdQ3uxbdExx4pzmwa+oxUiZIkDr/QfuVrODh7cb"
            + "96nu7CtuKmCSRu38CpfnXqCjU+TDvmfrPE365xgrst3HIxHmjzmQ+baH27VGbO7NaqQFQ8ggbnMv"
            + "1UPAbCO911pPAgMBAAECggEAO2ZywDQKlKdeYPtdlu20kB/pkQivefJEcg/TeCq4CKDovQrJcep8"
            + "BDUCgUfaH1RDivefI1DDMc6JL+ZhHPddC8iTtR9TkavWTGaXq8lJA8q+AINznyX4NKkO8hfFxiGm"
            + "h5A4WgWTJOXuRCp2bLXHuxZks+DYY/DGo0GKYvq46Rv/HUhCNANtgIAyT5tjbeRqcJvfbl59gTGM"
            + "+cJBX8ZNP805WwHCwOFsY+dfuWh3uClu/JrinVNZ2EDcp4cDEhVhSNkw/9xOz/8sz/Swr/8xGTVE"
            + "yMcHS4dj/rbiqJFX4Q6L0TJNr6EYuEHs4zFgdiGmDxQJm/0HKC0hyhZJADxrgQKBgQDUGWdnBh4l"
            + "XBf4qLIGaOJJelv05quh6l/AwK4Kt8sY4/BCcoAmbBwrHox4gwDYyU8A0bUJISPX2OY1vVJLj74R"
            + "moESpmM55cBEAihXep/RuetzVVJGwbI0OQojqRcJCFxuXNsvrb2q+1BRrkZ966RZ51DpvDMBsJKB"
            + "vOzXRtO2jwKBgQC3pketeHlSncl7wolqfTRs7OvS19p5tseMedeTLoyQbn08Q15D6Y8hM8KmQggW"
            + "/oI51Jh7KOTSrEfeUSInIG/0BW1jwPiLFGgyseWG8wFWFkK2B/RHUa0V++iHNiyFdvrH13zWY1ye"
            + "5txnshANIN7U/bgHAUxAckKgzVCUl4oAQQKBgEC1B2Dc8vF+6SlJfhaKhQ7Zr5hFj3M0Z8YMgoxu"
            + "ih2r3K7I8+PE88sL5NsXTHjW4a1kTRDd9WtylrkqayL2VYxVUK9556fQOhoFdn1JwdxgFj73dsRz"
            + "b4STKk661XZCAMECvzQKk2TIizaALq1X6Kos8fh9HCqVzfyawL7kss5tAoGAScNU2N0hxcgwjC/3"
            + "57jAXNvQYJBoZSi//7FUn/47YSuvy4u3igl+frR+gy7Udv/kqHu2fwlO1ztxZl8qG5MQxG+Fn2J7"
            + "sckRjQMdENX7/GrWgqyxNhAdOE5E+EIPIdBHLAtmTen84qoRbuj7P3qrZds+ljm0OdJq5pFwwy4W"
            + "tMECgYEAy06rr0Eo4BTza4Z4/N4qOQ8+1wRwjkS4oIbAVXRY3J1t69Yrt/m2BSv4WSmihxGkZaOI"
            + "RLArAaZ/AOv3A0477jKZj+GCoaalcG5vf+CKXzkO2KFhQwMUiZuGw+PjKxZe2LoJRqz/gFjXnQvh"
            + "cMyiAPjPTs4k4AkxHMAefgiF/Ow=";

    /** a RASUtils.getPw value back to the password */
    public static String decrypt(String base64) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
