package binary.security.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the passwords sent to the member directory server.
 */
public class SecurityUtilities
{
  /**
   * Encrypts the text with AES/CBC under the key; the result is the random IV followed by the
   * cipher text.
   */
  public static byte[] encryptString(String text, byte[] key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      // Without an IV the cipher makes a random one, so equal texts encrypt differently. A key not
      // 16, 24 or 32 bytes long throws, ending as IllegalStateException.
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
      byte[] iv = cipher.getIV();
      byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      // "secret" (6 bytes) gives a 16-byte IV plus 16 padded bytes, 32 in all.
      byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
      System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
      return result;
    }
    catch (GeneralSecurityException gse)
    {
      throw new IllegalStateException("Cannot encrypt", gse);
    }
  }
}
