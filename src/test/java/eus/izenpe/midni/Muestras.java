package eus.izenpe.midni;

import eus.izenpe.midni.config.ValidadorConfig;
import eus.izenpe.midni.config.ValidadorConfigCertPublicoData;
import eus.izenpe.midni.model.dto.DatosValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

/**
 * Datos de prueba: la cabecera del ejemplo de format.md (referencia 1A2B3C, el serial de
 * certificado.pem), los rasgos del payload de muestra y la firma con clave.pem.
 */
final class Muestras {

    static final String RECURSOS = "src/test/resources/";
    static final String CABECERA = "DC03759E759EA96B21775EE930189AB9BAFA0809";

    private Muestras() {
    }

    static Validador validador(String certificado) {
        ValidadorConfigCertPublicoData certPublico = new ValidadorConfigCertPublicoData();
        certPublico.setModo(ValidadorConfigCertPublicoData.Modo.PATH);
        certPublico.setValor(RECURSOS + certificado);
        ValidadorConfig config = new ValidadorConfig();
        config.setCertPublico(certPublico);
        return new Validador(config);
    }

    /** El Base64 de payload.b64, el payload de muestra que usa también el ejemplo del README */
    static String payloadDeMuestra() throws Exception {
        return Files.readString(Path.of(RECURSOS + "payload.b64"));
    }

    /** Cada item como "TAG:contenido" */
    static List<String> items(DatosValidacionDto datos) {
        return datos.getMensaje().getItems().stream()
                .map(item -> item.getEtiqueta().getTag() + ":" + item.getContenido()).toList();
    }

    static List<ErrorValidacion.Tipo> tipos(RespuestaValidacionDto respuesta) {
        return respuesta.getErrores().stream().map(ErrorValidacion::getTipo).toList();
    }

    static byte[] hex(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    /** Etiqueta, longitud (un byte, 0x81 o 0x82) y valor */
    static byte[] rasgo(int tag, byte[] valor) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (valor.length > 0xFF) {
            out.write(0x82);
            out.write(valor.length >> 8);
        } else if (valor.length > 0x7F) {
            out.write(0x81);
        }
        out.write(valor.length);
        out.writeBytes(valor);
        return out.toByteArray();
    }

    /** La cabecera, los rasgos del payload de muestra con la caducidad dada, y los rasgos extra */
    static byte[] contenido(String caducidad, byte[]... extra) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(hex(CABECERA));
        out.writeBytes(rasgo(0x40, "12345678Z".getBytes()));
        out.writeBytes(rasgo(0x44, "JUAN".getBytes()));
        out.writeBytes(rasgo(0x46, "GARCIA LOPEZ".getBytes()));
        out.writeBytes(rasgo(0x42, "15-03-1990".getBytes()));
        out.writeBytes(rasgo(0x48, "M".getBytes()));
        out.writeBytes(rasgo(0x70, new byte[] { 1 }));
        out.writeBytes(rasgo(0x50, hex("89504E470D0A1A0A")));
        for (byte[] rasgo : extra) {
            out.writeBytes(rasgo);
        }
        out.writeBytes(rasgo(0x80, caducidad.getBytes()));
        return out.toByteArray();
    }

    /** El contenido seguido del rasgo de firma: R y S de ECDSA con SHA-256 */
    static byte[] firmar(byte[] contenido) throws Exception {
        String pem = Files.readString(Path.of(RECURSOS + "clave.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        Signature firma = Signature.getInstance("SHA256withECDSAinP1363Format");
        firma.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem))));
        firma.update(contenido);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(contenido);
        out.writeBytes(rasgo(0xFF, firma.sign()));
        return out.toByteArray();
    }
}
