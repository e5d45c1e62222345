package eus.izenpe.midni.util;

import eus.izenpe.midni.model.MidniHolder;
import eus.izenpe.midni.model.constant.TagEtiquetaMensaje;
import eus.izenpe.midni.model.dto.DatosMensajeValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.ItemMensajeValidacionDto;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.List;
import java.util.function.Consumer;

public final class ExtraccionMensajeUtils {

    private static final ExtraccionMensajeUtils INSTANCE = new ExtraccionMensajeUtils();

    public static ExtraccionMensajeUtils getInstance() {
        return INSTANCE;
    }

    private ExtraccionMensajeUtils() {
        // No hay que inicializar nada
    }

    /**
     * Lee los rasgos (etiqueta, longitud, valor) hasta la firma o el fin del stream. Los bytes de
     * cada rasgo van al contenido firmado; el valor de la firma, a la firma, y ahí acaba la lectura.
     */
    public void procesarMensaje(InputStream stream, MidniHolder holder, DatosMensajeValidacionDto mensaje,
            List<ErrorValidacion> errores) throws IOException {

        int codigo;
        while ((codigo = stream.read()) != -1) {

            TagEtiquetaMensaje tag = TagEtiquetaMensaje.getByCode(String.format("0x%02X", codigo));
            boolean esFirma = tag == TagEtiquetaMensaje.FIRMA;
            // La etiqueta y la longitud de la firma no forman parte del contenido firmado
            Consumer<byte[]> destino = esFirma ? bytes -> { } : holder::addContenido;
            destino.accept(new byte[] { (byte) codigo });

            // Longitud: un byte hasta 0x7F; 0x81 y 0x82 van seguidos de uno y dos bytes de longitud
            int longitud = leer(stream, 1, destino)[0] & 0xFF;
            if (longitud > 0x7F) {
                longitud = new BigInteger(1, leer(stream, longitud & 0x7F, destino)).intValue();
            }

            byte[] valor = leer(stream, longitud, esFirma ? holder::addFirma : holder::addContenido);
            if (esFirma) {
                return;
            }

            ItemMensajeValidacionDto item = new ItemMensajeValidacionDto();
            item.getEtiqueta().setTag(tag);
            item.setTamagno(longitud);
            item.setContenido(tag.getParser().apply(valor));
            if (!tag.getValidator().test(item.getContenido())) {
                errores.add(ErrorValidacion.from(ErrorValidacion.Tipo.MSG_VALOR_NOVALIDO, tag.name()));
            }
            mensaje.getItems().add(item);
        }
    }

    private static byte[] leer(InputStream stream, int n, Consumer<byte[]> destino) throws IOException {
        return ExtraccionUtils.leer(stream, n, destino, ErrorValidacion.Tipo.MSG_STREAM_INTERRUMPIDO);
    }
}
