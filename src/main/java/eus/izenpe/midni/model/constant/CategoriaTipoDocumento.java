/*
 * Maps numeric document category codes to constants; null gives NULL and any unmatched code gives
 * UNKNOWN.
 */
package eus.izenpe.midni.model.constant;

public enum CategoriaTipoDocumento {

    DNI_ES_MOVIL(9L),
    NULL(-1L),
    UNKNOWN(-2L);

    public static CategoriaTipoDocumento getByCode(Long code) {
        if (code == null) {
            return NULL;
        }
        for (CategoriaTipoDocumento item : values()) {
            // Long.equals compares values, so 9L yields DNI_ES_MOVIL, while -1L also yields NULL.
            if (item.code.equals(code)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    private final Long code;

    CategoriaTipoDocumento(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }

}
