/*
 * Immutable value holding twelve Android device and build descriptors, from SDK level and hardware
 * strings to locale, country, mobile network code and application build. Every field is public and
 * final and is set once by the constructor. equals and hashCode cover the same twelve fields in
 * the same order, so equal instances hash alike and can serve as map keys, and toString renders
 * every field in declaration order.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfoBase {
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * Stores each argument as given, with no checks; because equals and hashCode dereference every
     * field, all twelve must be non-null for those calls to succeed.
     */
    public AndroidClientInfo(
            Integer sdkVersion,
            String model,
            String hardware,
            String device,
            String product,
            String osBuild,
            String manufacturer,
            String fingerprint,
            String locale,
            String country,
            String mccMnc,
            String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    public final boolean equals(Object o) {
        // Identity skips the twelve field comparisons.
        if (o == this) {
            return true;
        } else if (o instanceof ClientInfoBase) {
            AndroidClientInfo other = (AndroidClientInfo) o;
            // Fields are compared one by one with equals, and the first mismatch falls through to
            // false, so two instances are equal only when all twelve match.
            if (this.sdkVersion.equals(other.sdkVersion)) {
                if (this.model.equals(other.model)) {
                    if (this.hardware.equals(other.hardware)) {
                        if (this.device.equals(other.device)) {
                            if (this.product.equals(other.product)) {
                                if (this.osBuild.equals(other.osBuild)) {
                                    if (this.manufacturer.equals(other.manufacturer)) {
                                        if (this.fingerprint.equals(other.fingerprint)) {
                                            if (this.locale.equals(other.locale)) {
                                                if (this.country.equals(other.country)) {
                                                    if (this.mccMnc.equals(other.mccMnc)) {
                                                        if (this.applicationBuild.equals(other.applicationBuild)) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Starts from 1000003 and, for each field in declaration order, XORs in its hash and
        // multiplies by the same constant, with int overflow wrapping; the multiply spreads each
        // field's bits before the next is mixed in, so swapping the values of two fields generally
        // changes the result.
        int h = 1000003;
        h = (h ^ this.sdkVersion.hashCode()) * 1000003;
        h = (h ^ this.model.hashCode()) * 1000003;
        h = (h ^ this.hardware.hashCode()) * 1000003;
        h = (h ^ this.device.hashCode()) * 1000003;
        h = (h ^ this.product.hashCode()) * 1000003;
        h = (h ^ this.osBuild.hashCode()) * 1000003;
        h = (h ^ this.manufacturer.hashCode()) * 1000003;
        h = (h ^ this.fingerprint.hashCode()) * 1000003;
        h = (h ^ this.locale.hashCode()) * 1000003;
        h = (h ^ this.country.hashCode()) * 1000003;
        h = (h ^ this.mccMnc.hashCode()) * 1000003;
        // The last field is XORed in without a trailing multiply.
        return h ^ this.applicationBuild.hashCode();
    }

    @Override
    public final String toString() {
        // The builder, filled up to the applicationBuild label, is passed to
        // FormatUtils.appendAndBuild together with the last field value and the closing brace,
        // which finish the text.
        return FormatUtils.appendAndBuild(new StringBuilder("AndroidClientInfo{sdkVersion=").append(this.sdkVersion)
                .append(", model=").append(this.model).append(", hardware=").append(this.hardware)
                .append(", device=").append(this.device).append(", product=").append(this.product)
                .append(", osBuild=").append(this.osBuild).append(", manufacturer=").append(this.manufacturer)
                .append(", fingerprint=").append(this.fingerprint).append(", locale=").append(this.locale)
                .append(", country=").append(this.country).append(", mccMnc=").append(this.mccMnc)
                .append(", applicationBuild="), this.applicationBuild, "}");
    }
}
