package eus.izenpe.midni.util;

import eus.izenpe.midni.config.ValidadorConfigCertPublicoData;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Optional;

public final class CertificadoReaderUtils {

    private static final CertificadoReaderUtils INSTANCE = new CertificadoReaderUtils();

    public static CertificadoReaderUtils getInstance() {
        return INSTANCE;
    }

    private CertificadoReaderUtils() {
        // No hay que inicializar nada
    }

    /**
     * En modo PATH, valor es la ruta de un certificado X.509 (PEM o DER), leído en cada llamada.
     * Sin datos, sin modo o con un fichero que no se puede leer, devuelve vacío.
     */
    public Optional<X509Certificate> obtenerCertificado(ValidadorConfigCertPublicoData certPublico) {

        if (certPublico == null || certPublico.getModo() != ValidadorConfigCertPublicoData.Modo.PATH) {
            return Optional.empty();
        }

        try (InputStream stream = Files.newInputStream(Path.of(certPublico.getValor()))) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return Optional.of((X509Certificate) factory.generateCertificate(stream));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
