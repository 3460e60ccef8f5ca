/*
 * Immutable value holding a token string with its expiration and creation timestamps, giving value
 * equality over all three fields and a hash that agrees with it.
 */
package unnamed;

public final class InstallationToken {
    public final String token;
    public final long tokenExpirationTimestamp;
    public final long tokenCreationTimestamp;

    /**
     * Argument order is expiration, token, creation, which differs from the field order, so
     * swapping the two long arguments still compiles.
     */
    public InstallationToken(long tokenExpirationTimestamp, String token, long tokenCreationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.tokenCreationTimestamp = tokenCreationTimestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof InstallationToken) {
            InstallationToken installationToken = (InstallationToken) o;
            // The token must be non-null, since equals and hashCode both call methods on it.
            if (this.token.equals(installationToken.token)) {
                long otherExpiration = installationToken.tokenExpirationTimestamp;
                long expiration = this.tokenExpirationTimestamp;
                if (expiration == otherExpiration) {
                    long otherCreation = installationToken.tokenCreationTimestamp;
                    long creation = this.tokenCreationTimestamp;
                    if (creation == otherCreation) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing follows a multiply-by-1000003 and XOR scheme: the hash is XORed with each field
        // in turn and multiplied by 1000003, except after the last field, which is only XORed.
        int tokenHash = (this.token.hashCode() ^ 1000003) * 1000003;
        long expiration = this.tokenExpirationTimestamp;
        // Each long is folded to an int by XORing its high and low 32 bits; for example,
        // 0x100000002 folds to 1 XOR 2, which is 3.
        int combined = (tokenHash ^ ((int) (expiration ^ (expiration >>> 32)))) * 1000003;
        long creation = this.tokenCreationTimestamp;
        return ((int) (creation ^ (creation >>> 32))) ^ combined;
    }

    @Override
    public final String toString() {
        return "InstallationTokenResult{token=" + this.token + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp + ", tokenCreationTimestamp=" + this.tokenCreationTimestamp + "}";
    }
}
