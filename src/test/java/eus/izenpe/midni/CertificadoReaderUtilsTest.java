/*
 * Points the validator at a certificate it cannot use and checks the signature state on the sample
 * payload. A missing file makes obtenerCertificado return empty, giving CERTIFICADO_NULO, and an
 * RSA certificate gives CLAVE_FIRMA_INCORRECTA. In both cases the only error is
 * FIR_ESTADO_NOVALIDO, because the header and message stay valid.
 */
package eus.izenpe.midni;

import static eus.izenpe.midni.Muestras.tipos;
import static org.junit.jupiter.api.Assertions.assertEquals;

import eus.izenpe.midni.model.constant.EstadoFirma;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;

import java.util.List;

import org.junit.jupiter.api.Test;

/** El certificado válido se prueba con el payload de muestra en ValidadorTest. */
class CertificadoReaderUtilsTest {

    private static RespuestaValidacionDto validar(String certificado) throws Exception {
        // Certificate names resolve under src/test/resources.
        return Muestras.validador(certificado).validar(Muestras.payloadDeMuestra());
    }

    @Test
    void ficheroInexistenteDaCertificadoNulo() throws Exception {
        RespuestaValidacionDto respuesta = validar("no-existe.pem");

        assertEquals(EstadoFirma.CERTIFICADO_NULO, respuesta.getDatos().getFirma().getEstado());
        assertEquals(List.of(ErrorValidacion.Tipo.FIR_ESTADO_NOVALIDO), tipos(respuesta));
    }

    @Test
    void claveRsaDaClaveIncorrecta() throws Exception {
        RespuestaValidacionDto respuesta = validar("certificado-rsa.pem");

        assertEquals(EstadoFirma.CLAVE_FIRMA_INCORRECTA, respuesta.getDatos().getFirma().getEstado());
        assertEquals(List.of(ErrorValidacion.Tipo.FIR_ESTADO_NOVALIDO), tipos(respuesta));
    }
}
