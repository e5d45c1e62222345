/*
 * Possible outcomes of checking the signature, from failure kinds to verified.
 */
package eus.izenpe.midni.model.constant;

public enum EstadoFirma {
    ALGORITMO_FIRMA_NO_VALIDO,
    CERTIFICADO_NULO,
    CLAVE_FIRMA_INCORRECTA,
    ERROR_DE_LECTURA,
    ERROR_EN_FIRMA,
    FIRMA_NO_VERIFICADA,
    FIRMA_VERIFICADA
}
