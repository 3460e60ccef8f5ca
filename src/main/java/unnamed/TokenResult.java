/*
 * Immutable result of a token request: a token that may be null, an expiration timestamp and an
 * int response code. It provides value equality, matching hashing and a readable toString.
 */
package unnamed;

public final class TokenResult {
    public final String token;
    public final int responseCode;
    public final long tokenExpirationTimestamp;

    public TokenResult(int responseCode, String token, long tokenExpirationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    @Override
    public final String toString() {
        int i = this.responseCode;
        // Codes 1, 2 and 3 print as OK, BAD_CONFIG and AUTH_ERROR. Any other code, including 0,
        // prints the text "null".
        String str = i != 1 ? i != 2 ? i != 3 ? "null" : "AUTH_ERROR" : "BAD_CONFIG" : "OK";
        StringBuilder sb = new StringBuilder("TokenResult{token=");
        sb.append(this.token);
        sb.append(", tokenExpirationTimestamp=");
        sb.append(this.tokenExpirationTimestamp);
        sb.append(", responseCode=");
        sb.append(str);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TokenResult) {
            TokenResult tokenResult = (TokenResult) obj;
            String str = this.token;
            if (str == null ? tokenResult.token != null : !str.equals(tokenResult.token)) {
                return false;
            }
            if (this.tokenExpirationTimestamp == tokenResult.tokenExpirationTimestamp) {
                int i = this.responseCode;
                int i2 = tokenResult.responseCode;
                // Response code 0 equals only another 0. Any other code is compared through
                // HashUtils.equalsCode.
                if (i == 0) {
                    if (i2 == 0) {
                        return true;
                    }
                } else if (HashUtils.equalsCode(i, i2)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.token;
        int hashCode = str == null ? 0 : str.hashCode();
        long j = this.tokenExpirationTimestamp;
        // Mixes the token hash and the timestamp with the multiplier 1000003, starting from 0 for
        // a null token. The timestamp's high and low 32 bits are XORed so both halves affect the
        // result.
        int i = (((hashCode ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003;
        int i2 = this.responseCode;
        // Code 0 contributes 0, which matches its special case in equals. Other codes go through
        // HashUtils.codeHash.
        return i ^ (i2 != 0 ? HashUtils.codeHash(i2) : 0);
    }
}
