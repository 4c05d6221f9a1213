package solmenia.app.photovault.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signed JSON against the store's RSA public key.
 */
public class Security {
    /** The store's public key is not part of this source, so no purchase verifies. */
    public static final String BASE_64_ENCODED_PUBLIC_KEY = "";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws GeneralSecurityException {
        // Any empty input gives false without decoding anything.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        // A key that is not a valid X.509 RSA key throws rather than returning false. Input that
        // is not valid Base64 can throw IllegalArgumentException.
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey);
        // The JSON is verified as its UTF-8 bytes, exactly as received.
        verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
