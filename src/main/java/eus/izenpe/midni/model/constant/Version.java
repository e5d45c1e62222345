/*
 * Maps the version code text to a constant: only "0x03" is recognised, as V04, null gives NULL,
 * anything else UNKNOWN.
 */
package eus.izenpe.midni.model.constant;

public enum Version {

    V04("0x03"),
    NULL("NULL"),
    UNKNOWN("UNKNOWN");

    public static Version getByCode(String code) {
        if (code == null) {
            return NULL;
        }
        for (Version item : values()) {
            // Exact string match, so "0X03" would give UNKNOWN.
            if (item.code.equals(code)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    private final String code;

    Version(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

}
