/*
 * Provides RSA encryption and decryption with PKCS#1 padding through the Bouncy Castle provider.
 * It also loads public keys from X.509 certificates and private keys from PKCS#12 key stores.
 * Input longer than one RSA block is split into chunks, each chunk goes through its own doFinal
 * call, and the outputs are joined. Base64 wrappers sit on top for text, and checked exceptions
 * from the cipher methods pass through rethrow without being declared.
 */
package com.miui.share.security;

import android.util.Log;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.crypto.Cipher;

public class RsaUtil {
    public static final String TRANSFORMATION = "RSA/NONE/PKCS1Padding";
    /**
     * 117 is 128 minus 11. A 1024-bit key gives 128-byte blocks, and PKCS#1 v1.5 padding takes at
     * least 11 bytes, so this is the most plaintext one block can hold.
     */
    private static final int ENCRYPT_BLOCK_SIZE = 117;
    /**
     * Each encrypted chunk is one 128-byte block, so decrypt splits ciphertext at this size. Both
     * block sizes assume a 1024-bit key.
     */
    private static final int DECRYPT_BLOCK_SIZE = 128;
    private static final int KEY_SIZE = 1024;

    public static final String TAG = "MarketRSAUtil";

    static
    {
        // Registers Bouncy Castle once, when the class loads, so that the "BC" provider lookups in
        // encrypt and decrypt can find it.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Ciphertext of up to 128 bytes goes through one doFinal. Longer input is read in 128-byte
     * steps and each block is decrypted separately. For example, 384 bytes become three blocks,
     * each giving up to 117 bytes of plaintext.
     */
    public static byte[] decrypt(byte[] content, Key key) {
        try {
            byte[] result;
            if (content.length > DECRYPT_BLOCK_SIZE) {
                ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();
                byte[] subContent = new byte[DECRYPT_BLOCK_SIZE];
                Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
                cipher.init(Cipher.DECRYPT_MODE, key);
                // One cipher instance serves every chunk, because after doFinal a JCE cipher
                // returns to its initialised state and needs no new init.
                for (int i = 0; i < content.length; i += DECRYPT_BLOCK_SIZE) {
                    int rest = content.length - i;
                    int currentSize = rest > DECRYPT_BLOCK_SIZE ? DECRYPT_BLOCK_SIZE : rest;
                    // The same subContent buffer is reused for every chunk. Only its first
                    // currentSize bytes reach doFinal, so bytes left over from an earlier, longer
                    // chunk are ignored.
                    System.arraycopy(content, i, subContent, 0, currentSize);
                    resultBuffer.write(cipher.doFinal(subContent, 0, currentSize));
                }
                result = resultBuffer.toByteArray();
            } else {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
                cipher.init(Cipher.DECRYPT_MODE, key);
                result = cipher.doFinal(content);
            }
            return result;
        } catch (Throwable tw) {
            throw rethrow(tw);
        }
    }

    /**
     * This is the inverse of encryptToBase64. It returns raw plaintext bytes, and turning them
     * into text is up to the caller.
     */
    public static byte[] decryptFromBase64(String content, Key key) {
        return decrypt(Base64.decode(content), key);
    }

    /**
     * For example, 300 bytes split into chunks of 117, 117 and 66, each encrypting to one 128-byte
     * block, for 384 bytes in all. Input of 117 bytes or fewer, including empty input, takes the
     * single-doFinal branch.
     */
    public static byte[] encrypt(byte[] content, Key key) {
        try {
            byte[] result;
            if (content.length > ENCRYPT_BLOCK_SIZE) {
                ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();
                byte[] subContent = new byte[ENCRYPT_BLOCK_SIZE];
                Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                for (int i = 0; i < content.length; i += ENCRYPT_BLOCK_SIZE) {
                    int rest = content.length - i;
                    int currentSize = rest > ENCRYPT_BLOCK_SIZE ? ENCRYPT_BLOCK_SIZE : rest;
                    System.arraycopy(content, i, subContent, 0, currentSize);
                    resultBuffer.write(cipher.doFinal(subContent, 0, currentSize));
                }
                result = resultBuffer.toByteArray();
            } else {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                result = cipher.doFinal(content);
            }
            return result;
        } catch (Throwable tw) {
            throw rethrow(tw);
        }
    }

    /**
     * The string is turned into bytes with the platform default charset. The Base64 result is
     * returned as bytes, which ServerShare wraps in a String.
     */
    public static byte[] encryptToBase64(String content, Key key) {
        return Base64.encode(encrypt(content.getBytes(), key));
    }

    /**
     * The file stream opened here is closed by readPublicKey, even when parsing fails.
     */
    public static PublicKey loadPublicKeyFromFile(String fileName)
            throws FileNotFoundException, CertificateException
    {
        InputStream certStream = new FileInputStream(fileName);
        return readPublicKey(certStream);
    }

    /**
     * Parses one certificate from the stream and returns its public key. The stream is closed in
     * the finally block, a close failure is only logged, and a parse failure propagates as
     * CertificateException.
     */
    public static PublicKey readPublicKey(InputStream certStream)
            throws CertificateException
    {
        PublicKey pubk = null;
        try
        {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(certStream);
            pubk = cert.getPublicKey();
        } finally {
            if (null != certStream)
            {
                try {
                    certStream.close();
                } catch (IOException e) {
                    Log.e(TAG,"get public key failed : "+e.toString());
                }
            }
        }
        return pubk;
    }

    public static PrivateKey loadPrivateKeyFromFile(String fileName, String keyPassword)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException
    {
        InputStream keystoreStream = new FileInputStream(fileName);
        return readPrivateKey(keystoreStream, keyPassword);
    }

    /**
     * Takes the first alias in the PKCS#12 store. A null or blank password is passed as null to
     * both load and getKey, and the stream is closed in the finally block.
     */
    public static PrivateKey readPrivateKey(InputStream keystoreStream, String keyPassword)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException
    {
        PrivateKey PriK = null;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] nPassword = null;     // No password argument
            if ((keyPassword == null) || keyPassword.trim().equals("")) {
                nPassword = null;
            } else {
                nPassword = keyPassword.toCharArray();
            }
            keyStore.load(keystoreStream, nPassword);
            Enumeration<String> aliasesEnum = keyStore.aliases();
            String keyAlias = null;
            if (aliasesEnum.hasMoreElements()) {
                keyAlias = aliasesEnum.nextElement();
            }
            PriK = (PrivateKey) keyStore.getKey(keyAlias, nPassword);
        } finally {
            if (null != keystoreStream)
            {
                try {
                    keystoreStream.close();
                } catch (IOException e) {
                    Log.e(TAG,"get private key failed : "+e.toString());
                }
            }
        }
        return PriK;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged.
        // Callers write "throw rethrow(tw)" only so the compiler sees the path end; the method
        // never returns.
        throw (T) thrown;
    }
}
