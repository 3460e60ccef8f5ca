/*
 * Collects installation fields and builds an InstallationEntry once the required ones are set.
 */
package unnamed;

public final class InstallationEntryBuilder {
    public long expiresInSecs;
    public byte initBits;
    public long tokenCreationEpochInSecs;
    public String fid;
    public int registrationStatus;
    public String authToken;
    public String refreshToken;
    public String fisError;

    public final InstallationEntry build() {
        // Bit 1 of initBits marks expiresInSecs as set and bit 2 marks tokenCreationEpochInSecs; a
        // registrationStatus of 0 counts as unset, while fid and the tokens may stay null.
        if (this.initBits == 3 && this.registrationStatus != 0) {
            return new InstallationEntry(this.fid, this.registrationStatus, this.authToken, this.refreshToken, this.expiresInSecs, this.tokenCreationEpochInSecs, this.fisError);
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (this.registrationStatus == 0) {
            stringBuilder.append(" registrationStatus");
        }
        if ((this.initBits & 1) == 0) {
            stringBuilder.append(" expiresInSecs");
        }
        if ((this.initBits & 2) == 0) {
            stringBuilder.append(" tokenCreationEpochInSecs");
        }
        // For initBits 1 and status 0, the names listed are registrationStatus and
        // tokenCreationEpochInSecs.
        Errors.throwIllegalStateWithObject(stringBuilder, "Missing required properties:");
        return null;
    }
}
