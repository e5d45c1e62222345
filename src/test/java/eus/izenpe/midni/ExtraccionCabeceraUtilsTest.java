/*
 * Feeds hand-built headers to the validator to check the variable-length certificate reference and
 * the point where header reading stops. When reading stops, the fields already read keep their
 * values and the later ones stay null.
 */
package eus.izenpe.midni;

import static eus.izenpe.midni.Muestras.tipos;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import eus.izenpe.midni.model.constant.CategoriaTipoDocumento;
import eus.izenpe.midni.model.constant.Version;
import eus.izenpe.midni.model.dto.DatosCabeceraValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;

import java.util.List;

import org.junit.jupiter.api.Test;

/** La cabecera completa se comprueba con el payload de muestra en ValidadorTest. */
class ExtraccionCabeceraUtilsTest {

    private static RespuestaValidacionDto validar(String hex) {
        return Muestras.validador("certificado.pem").validar(Muestras.hex(hex));
    }

    @Test
    void referenciasDeUnoCincoYSieteDigitos() {
        // Firmante ESPN y la longitud N; la referencia en C40: un carácter suelto (0xFE) o un trío con relleno
        for (String[] caso : new String[][] {
                { "759EA966" + "FE42", "A" },
                { "759EA96A" + "21775ED9", "1A2B3" },
                { "759EA96C" + "21775EE9FE35", "1A2B3C4" } }) {

            // The last two C40 characters of the firmante give the reference length N in hex, and
            // procesarCabecera reads (N + 2) / 3 * 2 bytes. N = 1 reads 2 bytes, N = 5 reads 4 and
            // N = 7 reads 6, which matches the byte count of each case.
            DatosCabeceraValidacionDto cabecera = validar("DC03759E" + caso[0] + "30189AB9BAFA0809")
                    .getDatos().getCabecera();

            assertEquals("ESPN", cabecera.getIdentificadorFirmante());
            assertEquals(caso[1], cabecera.getReferenciaCertificado());
            // A correct category after the reference shows that exactly the reference bytes were
            // consumed, because the last eight bytes are the same in every case.
            assertEquals(CategoriaTipoDocumento.DNI_ES_MOVIL, cabecera.getCategoriaDocumento());
        }
    }

    @Test
    void versionNoValida() {
        // The version byte is not accepted as V04, so reading stops once the magic number and
        // version are set, and the country is never read.
        RespuestaValidacionDto respuesta = validar("DC02759E759EA96B21775EE930189AB9BAFA0809");

        assertEquals(ErrorValidacion.Tipo.CAB_VERSION_NOVALIDA, tipos(respuesta).get(0));
        assertEquals("0xDC", respuesta.getDatos().getCabecera().getMagicNumber());
        assertEquals(Version.UNKNOWN, respuesta.getDatos().getCabecera().getVersion());
        assertNull(respuesta.getDatos().getCabecera().getPais());
    }

    @Test
    void cabeceraCortada() {
        // Ten bytes: magic number, version, two country bytes, four firmante bytes, then only two
        // of the reference bytes.
        RespuestaValidacionDto respuesta = validar("DC03759E759EA96B2177");

        // After the cut, the signature checks still run and add their three errors after the
        // header's error.
        assertEquals(List.of(ErrorValidacion.Tipo.CAB_STREAM_INTERRUMPIDO, ErrorValidacion.Tipo.FIR_ESTADO_NOVALIDO,
                ErrorValidacion.Tipo.FIR_DATOS_NOVALIDOS, ErrorValidacion.Tipo.FIR_NUMSERIE_NOVALIDO), tipos(respuesta));
        assertEquals("ESP", respuesta.getDatos().getCabecera().getPais());
        assertEquals("ESPN", respuesta.getDatos().getCabecera().getIdentificadorFirmante());
        assertNull(respuesta.getDatos().getCabecera().getReferenciaCertificado());
    }
}
