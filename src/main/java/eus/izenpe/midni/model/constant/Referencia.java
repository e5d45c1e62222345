/*
 * Maps numeric reference codes to constants; null gives NULL, unmatched codes UNKNOWN.
 */
package eus.izenpe.midni.model.constant;

public enum Referencia {

    SIMPLE(7L),
    COMPLETA(8L),
    MAYORIA_EDAD(9L),
    NULL(-1L),
    UNKNOWN(-2L);

    public static Referencia getByCode(Long code) {
        if (code == null) {
            return NULL;
        }
        for (Referencia item : values()) {
            // Compares by value: 8L yields COMPLETA, 10L falls through to UNKNOWN.
            if (item.code.equals(code)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    private final Long code;

    Referencia(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }

}
