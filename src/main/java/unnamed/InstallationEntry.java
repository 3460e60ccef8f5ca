/*
 * An immutable record of one stored installation: its id, a numeric registration status, the auth
 * and refresh tokens, the token lifetime in seconds, the token's creation time in epoch seconds,
 * and an error text.
 */
package unnamed;

/** A Firebase installation as it is stored: its id, registration status and tokens. */
public final class InstallationEntry {
    public final String fid;
    public final int registrationStatus;
    public final String authToken;
    public final String refreshToken;
    public final long expiresInSecs;
    public final long tokenCreationEpochInSecs;
    public final String fisError;

    public InstallationEntry(String fid, int registrationStatus, String authToken, String refreshToken,
            long expiresInSecs, long tokenCreationEpochInSecs, String fisError) {
        this.fid = fid;
        this.registrationStatus = registrationStatus;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.fisError = fisError;
    }
}
