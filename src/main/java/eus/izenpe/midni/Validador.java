/*
 * Validates a mobile document payload by turning Base64 text into bytes, then passing those bytes,
 * a new holder and the configured public certificate to the extraction utility, which builds the
 * response. A bad Base64 input is reported as an error response, not thrown. The certificate
 * lookup runs again on every byte-level call.
 */
package eus.izenpe.midni;

import eus.izenpe.midni.config.ValidadorConfig;
import eus.izenpe.midni.config.ValidadorConfigCertPublicoData;
import eus.izenpe.midni.model.MidniHolder;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;
import eus.izenpe.midni.util.CertificadoReaderUtils;
import eus.izenpe.midni.util.ExtraccionUtils;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

public class Validador {

    private final ValidadorConfig config;

    /**
     * Response whose only content is the given errors; Arrays.asList yields a fixed-size list
     * backed by the array.
     */
    private static RespuestaValidacionDto prepararRespuestaError(ErrorValidacion... errores) {
        RespuestaValidacionDto dto = new RespuestaValidacionDto();
        dto.setErrores(Arrays.asList(errores));
        return dto;
    }

    public Validador(ValidadorConfig config) {
        this.config = config;
    }

    public RespuestaValidacionDto validar(String b64) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(b64);
        } catch (Exception e) {
            return prepararRespuestaError(ErrorValidacion.from(ErrorValidacion.Tipo.B64_NO_VALIDO));
        }
        return validar(bytes);
    }

    public RespuestaValidacionDto validar(byte[] bytes) {
        // A fresh holder per call keeps content and signature bytes from one validation out of the
        // next.
        MidniHolder holder = new MidniHolder();

        ValidadorConfigCertPublicoData certPublico = config.getCertPublico();
        Optional<X509Certificate> optCertificate = CertificadoReaderUtils.getInstance().obtenerCertificado(certPublico);
        return ExtraccionUtils.getInstance().extraerDatos(bytes, holder, optCertificate);
    }

}
