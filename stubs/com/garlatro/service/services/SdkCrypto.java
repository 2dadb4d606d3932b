/*
 * Wraps Bouncy Castle and JCA primitives behind calls that take and return strings, with all text
 * turned into bytes as UTF-8. One provider instance is shared by all calls, together with one
 * SecureRandom and the sm2p256v1 domain; the provider is passed explicitly to the lookups that use
 * it rather than registered, while AES and PBKDF2 use the platform default. SM2 ciphertexts use
 * the C1C3C2 layout, and the SM2 key pair string joins the public and private hex with an
 * underscore. The two verify methods return false on bad input instead of throwing, though
 * sm2Verify catches only runtime exceptions. aesDecrypt reads the first 16 decoded bytes as the
 * IV, which is where aesEncrypt puts it.
 */
package com.garlatro.service.services;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the NativeApiServices stand-in: the crypto of the native TSB library, done with Bouncy
 * Castle. SM2 keys are hex (public: uncompressed point, private: scalar); ECC keys are Base64 of
 * X.509 / PKCS#8 on P-256; ciphertexts and signatures are Base64; SM3 digests are hex.
 */
final class SdkCrypto {

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(
            SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());

    private SdkCrypto() {
    }

    static String b64(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    static byte[] unb64(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }

    // ---- SM2 / SM3 / SM4 ----

    /** A new SM2 key pair as "publicHex_privateHex". */
    static String sm2GenerateKey() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        String pub = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
        String pri = ((ECPrivateKeyParameters) pair.getPrivate()).getD().toString(16);
        return pub + "_" + pri;
    }

    static String sm2Sign(String privateHex, String data) throws Exception {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(sm2Private(privateHex), RANDOM));
        byte[] msg = data.getBytes(StandardCharsets.UTF_8);
        signer.update(msg, 0, msg.length);
        return b64(signer.generateSignature());
    }

    static boolean sm2Verify(String sign, String publicHex, String data) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, sm2Public(publicHex));
            byte[] msg = data.getBytes(StandardCharsets.UTF_8);
            signer.update(msg, 0, msg.length);
            return signer.verifySignature(unb64(sign));
        } catch (RuntimeException e) {
            return false;
        }
    }

    static String sm2Encrypt(String plain, String publicHex) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(sm2Public(publicHex), RANDOM));
        byte[] in = plain.getBytes(StandardCharsets.UTF_8);
        return b64(engine.processBlock(in, 0, in.length));
    }

    static String sm2Decrypt(String cipher, String privateHex) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, sm2Private(privateHex));
        byte[] in = unb64(cipher);
        return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
    }

    private static CipherParameters sm2Public(String hex) {
        return new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(Hex.decode(hex)), SM2_DOMAIN);
    }

    private static ECPrivateKeyParameters sm2Private(String hex) {
        return new ECPrivateKeyParameters(new BigInteger(hex, 16), SM2_DOMAIN);
    }

    static String sm3(String data) {
        SM3Digest digest = new SM3Digest();
        byte[] in = data.getBytes(StandardCharsets.UTF_8);
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    /**
     * SM4 with a hex key (16 bytes); with an iv (hex, 16 bytes) CBC, else ECB; paddingType 0 means
     * no padding, any other PKCS#7.
     */
    static byte[] sm4(boolean encrypt, String keyHex, String ivHex, int paddingType, byte[] input) throws Exception {
        String mode = ivHex == null || ivHex.isEmpty() ? "ECB" : "CBC";
        Cipher cipher = Cipher.getInstance("SM4/" + mode + "/" + (paddingType == 0 ? "NoPadding" : "PKCS7Padding"), BC);
        SecretKeySpec key = new SecretKeySpec(Hex.decode(keyHex), "SM4");
        int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if ("CBC".equals(mode)) {
            cipher.init(op, key, new IvParameterSpec(Hex.decode(ivHex)));
        } else {
            cipher.init(op, key);
        }
        return cipher.doFinal(input);
    }

    // ---- ECC (P-256) ----

    /** A new P-256 key pair as {publicBase64, privateBase64}. */
    static String[] eccGenerateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
        KeyPair pair = generator.generateKeyPair();
        return new String[]{b64(pair.getPublic().getEncoded()), b64(pair.getPrivate().getEncoded())};
    }

    static String eccSign(String privateB64, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA", BC);
        signature.initSign(eccPrivate(privateB64));
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return b64(signature.sign());
    }

    static boolean eccVerify(String sign, String publicB64, String data) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA", BC);
            signature.initVerify(eccPublic(publicB64));
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(unb64(sign));
        } catch (Exception e) {
            return false;
        }
    }

    static String eccEncrypt(String plain, String publicB64) throws Exception {
        Cipher cipher = Cipher.getInstance("ECIES", BC);
        cipher.init(Cipher.ENCRYPT_MODE, eccPublic(publicB64), RANDOM);
        return b64(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String eccDecrypt(String cipherB64, String privateB64) throws Exception {
        Cipher cipher = Cipher.getInstance("ECIES", BC);
        cipher.init(Cipher.DECRYPT_MODE, eccPrivate(privateB64));
        return new String(cipher.doFinal(unb64(cipherB64)), StandardCharsets.UTF_8);
    }

    private static PublicKey eccPublic(String b64) throws Exception {
        return KeyFactory.getInstance("EC", BC).generatePublic(new X509EncodedKeySpec(unb64(b64)));
    }

    private static PrivateKey eccPrivate(String b64) throws Exception {
        return KeyFactory.getInstance("EC", BC).generatePrivate(new PKCS8EncodedKeySpec(unb64(b64)));
    }

    // ---- AES and key derivation ----

    /** AES-256-CBC under SHA-256(key); the random IV goes before the ciphertext. */
    static String aesEncrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return b64(out);
    }

    static String aesDecrypt(String cipherB64, String key) throws Exception {
        byte[] in = unb64(cipherB64);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(Arrays.copyOf(in, 16)));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /** PBKDF2-HMAC-SHA256 of password and salt, 256 bits, hex. */
    static String deriveKey(String password, String salt) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
        return Hex.toHexString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
    }
}
