/*
 * Signs payloads built by Muestras with the test key and checks message reading: long lengths, an
 * unknown tag, a rejected value, expired data, a changed byte and a cut stream. Item positions
 * count the seven base traits first, then any extras, then FECHA_CADUCIDAD_DATOS.
 */
package eus.izenpe.midni;

import static eus.izenpe.midni.Muestras.items;
import static eus.izenpe.midni.Muestras.tipos;
import static org.junit.jupiter.api.Assertions.assertEquals;

import eus.izenpe.midni.model.constant.EstadoFirma;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.ItemMensajeValidacionDto;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExtraccionMensajeUtilsTest {

    private static final String VIGENTE = "31-12-2099 23:59:59";

    private static RespuestaValidacionDto validar(byte[] payload) {
        return Muestras.validador("certificado.pem").validar(payload);
    }

    @Test
    void rasgosLargosYEtiquetaDesconocida() throws Exception {
        // A length of 150 uses the 0x81 form with one length byte and 300 uses 0x82 with two;
        // procesarMensaje takes the low seven bits as the count of length bytes.
        String direccion = "D".repeat(150);
        String lugar = "L".repeat(300);
        RespuestaValidacionDto respuesta = validar(Muestras.firmar(Muestras.contenido(VIGENTE,
                Muestras.rasgo(0x60, direccion.getBytes()), Muestras.rasgo(0x62, lugar.getBytes()),
                Muestras.rasgo(0x99, "?".getBytes()))));

        // Tag 0x99 maps to UNKNOWN and its value passes, so no error is raised.
        assertEquals(List.of(), respuesta.getErrores());
        assertEquals(EstadoFirma.FIRMA_VERIFICADA, respuesta.getDatos().getFirma().getEstado());
        List<ItemMensajeValidacionDto> leidos = respuesta.getDatos().getMensaje().getItems();
        assertEquals(List.of("DIRECCION_COMPLETA:" + direccion, "LUGAR_NACIMIENTO_LINEA_1:" + lugar, "UNKNOWN:?",
                "FECHA_CADUCIDAD_DATOS:" + VIGENTE), items(respuesta.getDatos()).subList(7, 11));
        // Tamagno is the decoded value length, without the tag or length bytes.
        assertEquals(150, leidos.get(7).getTamagno());
        assertEquals(300, leidos.get(8).getTamagno());
    }

    @Test
    void valorRechazadoConservaElItem() throws Exception {
        RespuestaValidacionDto respuesta = validar(Muestras.firmar(Muestras.contenido(VIGENTE,
                Muestras.rasgo(0x48, "X".getBytes()))));

        // The rejected SEXO value gives MSG_VALOR_NOVALIDO with the tag name as detalle, yet the
        // item is still added at position 7.
        assertEquals(List.of(ErrorValidacion.from(ErrorValidacion.Tipo.MSG_VALOR_NOVALIDO, "SEXO")),
                respuesta.getErrores());
        assertEquals("SEXO:X", items(respuesta.getDatos()).get(7));
    }

    @Test
    void datosCaducados() throws Exception {
        RespuestaValidacionDto respuesta = validar(Muestras.firmar(Muestras.contenido("01-01-2020 00:00:00")));

        // The expiry check is separate from the signature check: the signature verifies, but the
        // past date gives FIR_DATOS_NOVALIDOS with that date as detalle.
        assertEquals(EstadoFirma.FIRMA_VERIFICADA, respuesta.getDatos().getFirma().getEstado());
        assertEquals(List.of(ErrorValidacion.from(ErrorValidacion.Tipo.FIR_DATOS_NOVALIDOS, "01-01-2020 00:00:00")),
                respuesta.getErrores());
    }

    @Test
    void byteCambiadoNoVerificaLaFirma() throws Exception {
        // Index 30 comes from 20 header bytes, then the tag at 20, the length at 21 and nine value
        // bytes from 22 to 30. The change is made after signing, so the signed content no longer
        // matches.
        byte[] payload = Muestras.firmar(Muestras.contenido(VIGENTE));
        // La Z del número de documento pasa a ser una Y
        payload[30] = 'Y';
        RespuestaValidacionDto respuesta = validar(payload);

        assertEquals("NUMERO_DOCUMENTO:12345678Y", items(respuesta.getDatos()).get(0));
        assertEquals(EstadoFirma.FIRMA_NO_VERIFICADA, respuesta.getDatos().getFirma().getEstado());
        assertEquals(List.of(ErrorValidacion.Tipo.FIR_ESTADO_NOVALIDO), tipos(respuesta));
    }

    @Test
    void rasgoCortadoConservaLosAnteriores() throws Exception {
        // There is no signature trait, and dropping 10 bytes leaves 9 of the 19 expiry value
        // bytes, so the seven earlier items are kept.
        byte[] contenido = Muestras.contenido(VIGENTE);
        // Hasta la mitad del valor de FECHA_CADUCIDAD_DATOS, el último rasgo
        RespuestaValidacionDto respuesta = validar(Arrays.copyOf(contenido, contenido.length - 10));

        assertEquals(List.of(ErrorValidacion.Tipo.MSG_STREAM_INTERRUMPIDO, ErrorValidacion.Tipo.FIR_ESTADO_NOVALIDO,
                ErrorValidacion.Tipo.FIR_DATOS_NOVALIDOS), tipos(respuesta));
        assertEquals(7, respuesta.getDatos().getMensaje().getItems().size());
    }
}
