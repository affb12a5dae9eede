// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.secrets;

import com.inductiveautomation.ignition.gateway.model.GatewayContext;

/** A secret read through its config. */
public final class Secret {
    private final GatewayContext context;
    private final SecretConfig config;

    private Secret(GatewayContext context, SecretConfig config) {
        this.context = context;
        this.config = config;
    }

    public static Secret create(GatewayContext context, SecretConfig config) {
        return new Secret(context, config);
    }

    /** Decrypts the embedded secret; the caller closes the result. */
    public Plaintext getPlaintext() {
        return context.getSystemEncryptionService().decryptFromJson(config.getData());
    }
}
