// Stand-in for the runtime's secret service. It holds no secret: a value written ENC(...) counts
// as encrypted, and what stands inside must be Base64, whose text is the decrypted value.
package com.tibco.ep.security.crypto;

import com.tibco.ep.security.SecurityRuntimeException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MasterSecretManager {
    private static final MasterSecretManager instance = new MasterSecretManager();

    public static MasterSecretManager getInstance() {
        return instance;
    }

    /**
     * The decrypted text of an ENC(...) value; any other value as it is.
     */
    public String decryptIfNeeded(String value) {
        if (!value.startsWith("ENC(") || !value.endsWith(")")) {
            return value;
        }
        try {
            return new String(Base64.getDecoder().decode(value.substring(4, value.length() - 1)),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            throw new SecurityRuntimeException("value is not properly encrypted", ex);
        }
    }
}
