/*
 * Runs the whole validator on the sample payload and on text that is not Base64. The sample must
 * give no errors, every header field decoded, the eight message items in payload order and a
 * verified signature. The bad text must stop at the Base64 step with a single error.
 */
package eus.izenpe.midni;

import static eus.izenpe.midni.Muestras.items;
import static eus.izenpe.midni.Muestras.tipos;
import static org.junit.jupiter.api.Assertions.assertEquals;

import eus.izenpe.midni.model.constant.CategoriaTipoDocumento;
import eus.izenpe.midni.model.constant.EstadoFirma;
import eus.izenpe.midni.model.constant.Referencia;
import eus.izenpe.midni.model.constant.Version;
import eus.izenpe.midni.model.dto.DatosCabeceraValidacionDto;
import eus.izenpe.midni.model.dto.DatosValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;

import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

class ValidadorTest {

    @Test
    void payloadDeMuestraEnBase64YEnBytes() throws Exception {
        String b64 = Muestras.payloadDeMuestra();
        Validador validador = Muestras.validador("certificado.pem");

        // The same sample goes in once as Base64 text and once as its decoded bytes, and both
        // entry points must give identical results.
        for (RespuestaValidacionDto respuesta : List.of(validador.validar(b64),
                validador.validar(Base64.getDecoder().decode(b64)))) {

            assertEquals(List.of(), respuesta.getErrores());
            DatosValidacionDto datos = respuesta.getDatos();

            DatosCabeceraValidacionDto cabecera = datos.getCabecera();
            assertEquals("0xDC", cabecera.getMagicNumber());
            assertEquals(Version.V04, cabecera.getVersion());
            assertEquals("ESP", cabecera.getPais());
            assertEquals("ESPN", cabecera.getIdentificadorFirmante());
            assertEquals("1A2B3C", cabecera.getReferenciaCertificado());
            // GregorianCalendar months start at zero, so 2 is March and 11 is December; the
            // header's fecha builds its dates with the month digits minus one.
            assertEquals(new GregorianCalendar(2026, 2, 15).getTime(), cabecera.getFechaEmision());
            assertEquals(new GregorianCalendar(2026, 11, 17).getTime(), cabecera.getFechaFirma());
            assertEquals(Referencia.COMPLETA, cabecera.getReferencia());
            assertEquals(CategoriaTipoDocumento.DNI_ES_MOVIL, cabecera.getCategoriaDocumento());

            // The single byte 1 of MAYOR_EDAD reads as true, and the IMAGEN bytes come back as
            // Base64 text.
            assertEquals(List.of("NUMERO_DOCUMENTO:12345678Z", "NOMBRE:JUAN", "APELLIDOS:GARCIA LOPEZ",
                    "FECHA_NACIMIENTO:15-03-1990", "SEXO:M", "MAYOR_EDAD:true", "IMAGEN:iVBORw0KGgo=",
                    "FECHA_CADUCIDAD_DATOS:31-12-2099 23:59:59"), items(datos));

            assertEquals(EstadoFirma.FIRMA_VERIFICADA, datos.getFirma().getEstado());
            assertEquals("CN=Sello de pruebas, O=Pruebas, C=ES", datos.getFirma().getCertificado().getDn());
            // The certificate serial is expected to equal the header's certificate reference.
            assertEquals("1A2B3C", datos.getFirma().getCertificado().getSerial());
        }
    }

    @Test
    void textoQueNoEsBase64() {
        RespuestaValidacionDto respuesta = Muestras.validador("certificado.pem").validar("esto no es base64");

        // Only the Base64 error appears, so no later step adds errors.
        assertEquals(List.of(ErrorValidacion.Tipo.B64_NO_VALIDO), tipos(respuesta));
    }
}
