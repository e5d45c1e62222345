package eus.izenpe.midni.util;

import eus.izenpe.midni.exception.InterrupcionStreamException;
import eus.izenpe.midni.model.MidniHolder;
import eus.izenpe.midni.model.constant.CategoriaTipoDocumento;
import eus.izenpe.midni.model.constant.Referencia;
import eus.izenpe.midni.model.constant.Version;
import eus.izenpe.midni.model.dto.DatosCabeceraValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public final class ExtraccionCabeceraUtils {

    private static final String MAGIC_NUMBER = "0xDC";

    private static final ExtraccionCabeceraUtils INSTANCE = new ExtraccionCabeceraUtils();

    public static ExtraccionCabeceraUtils getInstance() {
        return INSTANCE;
    }

    private ExtraccionCabeceraUtils() {
        // No hay que inicializar nada
    }

    /**
     * Lee la cabecera en orden; cada byte leído va al contenido firmado del holder. Un magic
     * number o una versión no válidos, o el fin del stream, terminan la lectura con una
     * interrupción, y lo leído antes se queda en la cabecera.
     */
    public void procesarCabecera(InputStream stream, MidniHolder holder, DatosCabeceraValidacionDto cabecera,
            List<ErrorValidacion> errores) throws IOException {

        String magicNumber = String.format("0x%02X", leer(stream, holder, 1)[0]);
        cabecera.setMagicNumber(magicNumber);
        if (!MAGIC_NUMBER.equals(magicNumber)) {
            throw new InterrupcionStreamException(
                    ErrorValidacion.from(ErrorValidacion.Tipo.CAB_MAGICNUMBER_NOVALIDO, magicNumber));
        }

        String codigoVersion = String.format("0x%02X", leer(stream, holder, 1)[0]);
        Version version = Version.getByCode(codigoVersion);
        cabecera.setVersion(version);
        if (version != Version.V04) {
            throw new InterrupcionStreamException(
                    ErrorValidacion.from(ErrorValidacion.Tipo.CAB_VERSION_NOVALIDA, codigoVersion));
        }

        cabecera.setPais(c40(leer(stream, holder, 2)));

        // El identificador del firmante (4) y la longitud de la referencia del certificado (2, en hexadecimal)
        String firmante = c40(leer(stream, holder, 4));
        cabecera.setIdentificadorFirmante(firmante.substring(0, 4));
        int longitudReferencia = Integer.parseInt(firmante.substring(4), 16);
        cabecera.setReferenciaCertificado(c40(leer(stream, holder, (longitudReferencia + 2) / 3 * 2)));

        cabecera.setFechaEmision(fecha(leer(stream, holder, 3)));
        cabecera.setFechaFirma(fecha(leer(stream, holder, 3)));
        cabecera.setReferencia(Referencia.getByCode((long) (leer(stream, holder, 1)[0] & 0xFF)));
        cabecera.setCategoriaDocumento(CategoriaTipoDocumento.getByCode((long) (leer(stream, holder, 1)[0] & 0xFF)));
    }

    private static byte[] leer(InputStream stream, MidniHolder holder, int n) throws IOException {
        return ExtraccionUtils.leer(stream, n, holder::addContenido, ErrorValidacion.Tipo.CAB_STREAM_INTERRUMPIDO);
    }

    /**
     * C40: cada par de bytes es U, y U - 1 = 1600*c1 + 40*c2 + c3; un par que empieza por 0xFE es un
     * solo carácter ASCII (segundo byte - 1). Los valores sin carácter, como el relleno 0, no dan nada.
     */
    private static String c40(byte[] bytes) {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            int primero = bytes[i] & 0xFF;
            int segundo = bytes[i + 1] & 0xFF;
            if (primero == 0xFE) {
                texto.append((char) (segundo - 1));
                continue;
            }
            int valor = (primero << 8 | segundo) - 1;
            for (int c : new int[] { valor / 1600, valor / 40 % 40, valor % 40 }) {
                if (c == 3) {
                    texto.append(' ');
                } else if (c >= 4 && c <= 13) {
                    texto.append((char) ('0' + c - 4));
                } else if (c >= 14 && c <= 39) {
                    texto.append((char) ('A' + c - 14));
                }
            }
        }
        return texto.toString();
    }

    /**
     * Tres bytes, un número sin signo cuyas cifras decimales, completadas a 8, se leen MMDDYYYY.
     */
    private static Date fecha(byte[] bytes) {
        int valor = (bytes[0] & 0xFF) << 16 | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF);
        return new GregorianCalendar(valor % 10000, valor / 1000000 - 1, valor / 10000 % 100).getTime();
    }
}
