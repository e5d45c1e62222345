/*
 * Checks a parsed message in three independent steps. It verifies the holder's signature over its
 * content with the certificate's EC public key. It checks the expiry date found among the message
 * items. It matches the header's certificate reference against the certificate serial. Each failed
 * check appends to errores and processing continues, so one call can report several problems. The
 * signature state is computed first but written into datos only at the end, together with the
 * Base64 signature.
 */
package eus.izenpe.midni.util;

import eus.izenpe.midni.model.MidniHolder;
import eus.izenpe.midni.model.constant.EstadoFirma;
import eus.izenpe.midni.model.constant.TagEtiquetaMensaje;
import eus.izenpe.midni.model.dto.DatosCabeceraValidacionDto;
import eus.izenpe.midni.model.dto.DatosCertificadoValidacionDto;
import eus.izenpe.midni.model.dto.DatosFirmaValidacionDto;
import eus.izenpe.midni.model.dto.DatosValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.ItemMensajeValidacionDto;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

public final class FirmaUtils {

    /**
     * Only EC keys get this far; any other key type yields CLAVE_FIRMA_INCORRECTA before a
     * Signature is created.
     */
    private static final String ALGORITMO_FIRMA = "SHA256withECDSA";

    private static final FirmaUtils INSTANCE = new FirmaUtils();

    public static FirmaUtils getInstance() {
        return INSTANCE;
    }

    private FirmaUtils() {
        // No hay que inicializar nada
    }

    public void procesarFirma(DatosValidacionDto datos, MidniHolder holder,
            Optional<X509Certificate> optCertificate, List<ErrorValidacion> errores) {

        // Obtención de datos de la firma
        byte[] firmaBytes = holder.getFirma();
        // What is stored is the raw received signature (R followed by S), not the DER form built
        // for verification.
        String firmaB64 = Base64.getEncoder().encodeToString(firmaBytes);
        byte[] content = holder.getContenido();
        EstadoFirma estado = obtenerEstadoFirma(optCertificate, content, firmaBytes);

        // Any non-verified state adds an error whose detail is the enum name, including
        // CERTIFICADO_NULO when no certificate was supplied.
        if (!EstadoFirma.FIRMA_VERIFICADA.equals(estado)) {
            errores.add(ErrorValidacion.from(ErrorValidacion.Tipo.FIR_ESTADO_NOVALIDO, estado.name()));
        }

        // Comprobación de la fecha de caducidad de los datos
        Optional<String> optFechaValidezDatos = obtenerFechaValidezDatos(datos);
        // An absent date and an unparseable date are both invalid; only the absent case reports
        // "<null>" as detail.
        boolean esDatosValidos = esDatosValidos(optFechaValidezDatos);

        if (!esDatosValidos) {
            errores.add(ErrorValidacion.from(ErrorValidacion.Tipo.FIR_DATOS_NOVALIDOS,
                    optFechaValidezDatos.orElse("<null>")));
        }

        // Procesado del certificado
        procesarCertificado(datos, holder, optCertificate, errores);

        DatosFirmaValidacionDto firma = datos.getFirma();
        firma.setContenido(firmaB64);
        firma.setEstado(estado);
    }

    private void procesarCertificado(DatosValidacionDto datos, MidniHolder holder,
            Optional<X509Certificate> optCertificate, List<ErrorValidacion> errores) {

        // Without a certificate, dn and serial stay unset and no reference check runs.
        if (!optCertificate.isPresent()) {
            return;
        }

        // Cabecera
        DatosCabeceraValidacionDto cabecera = datos.getCabecera();
        String referenciaCertificado = cabecera.getReferenciaCertificado();
        
        // Datos certificado
        DatosFirmaValidacionDto firma = datos.getFirma();
        DatosCertificadoValidacionDto certificado = firma.getCertificado();

        X509Certificate x509Certificate = optCertificate.get();

        // El DN
        Principal subjectDN = x509Certificate.getSubjectDN();
        String dn = subjectDN.toString();
        certificado.setDn(dn);

        // El número de serie en hexadecimal
        BigInteger serialBi = x509Certificate.getSerialNumber();
        // Produces uppercase hex without leading zeros, e.g. serial 255 becomes "FF".
        String serialHex = serialBi.toString(16).toUpperCase();
        certificado.setSerial(serialHex);

        // El número de referencia del certificado debe coincidir con el número de serie del certificado
        try {
            // The comparison is numeric, so case and leading zeros in the reference do not matter:
            // "00ff" matches serial 255. A null or non-hex reference throws, and the catch turns
            // that into the same error type with the exception text as detail.
            BigInteger referenciaCertificadoBi = new BigInteger(referenciaCertificado, 16);
            if (!referenciaCertificadoBi.equals(serialBi)) {
                errores.add(ErrorValidacion.from(ErrorValidacion.Tipo.FIR_NUMSERIE_NOVALIDO));
            }
        } catch (Exception e) {
            errores.add(ErrorValidacion.from(ErrorValidacion.Tipo.FIR_NUMSERIE_NOVALIDO, e.toString()));
        }
    }

    private EstadoFirma obtenerEstadoFirma(Optional<X509Certificate> optCertificate,
            byte[] contentBytes, byte[] signatureBytes) {

        if (!optCertificate.isPresent()) {
            return EstadoFirma.CERTIFICADO_NULO;
        }

        X509Certificate certificate = optCertificate.get();

        PublicKey publicKey = certificate.getPublicKey();

        if (!(publicKey instanceof ECPublicKey)) {
            return EstadoFirma.CLAVE_FIRMA_INCORRECTA;
        }

        Signature signature;

        try {
            signature = Signature.getInstance(ALGORITMO_FIRMA);
            signature.initVerify(publicKey);
            signature.update(contentBytes);

        } catch (NoSuchAlgorithmException e) {
            return EstadoFirma.ALGORITMO_FIRMA_NO_VALIDO;

        } catch (InvalidKeyException e) {
            return EstadoFirma.CLAVE_FIRMA_INCORRECTA;

        } catch (SignatureException e) {
            return EstadoFirma.ERROR_EN_FIRMA;
        }

        // La firma llega como la concatenación de R y S, de la misma longitud; se codifica como secuencia ASN.1 DER
        int signatureLength = signatureBytes.length;
        ASN1EncodableVector asn1Vector = new ASN1EncodableVector();
        // Splits the signature at half its length and reads each half as unsigned. A 64-byte
        // signature gives r from bytes 0–31 and s from bytes 32–63; an odd length of 65 gives r 32
        // bytes and s 33.
        BigInteger r = new BigInteger(1, Arrays.copyOfRange(signatureBytes, 0, (signatureLength / 2)));
        BigInteger s = new BigInteger(1, Arrays.copyOfRange(signatureBytes, (signatureLength / 2), signatureLength));
        asn1Vector.add(new ASN1Integer(r));
        asn1Vector.add(new ASN1Integer(s));
        // Produces a DER SEQUENCE of two INTEGERs, the encoding the standard Java ECDSA verifier
        // accepts.
        DERSequence derSequence = new DERSequence(asn1Vector);

        boolean verified;

        try {
            // verify() espera la firma codificada en ASN.1 DER
            verified = signature.verify(derSequence.getEncoded());
        } catch (SignatureException e) {
            return EstadoFirma.ERROR_EN_FIRMA;
        } catch (IOException e) {
            // This branch covers failures in DER encoding (getEncoded), not in verification.
            return EstadoFirma.ERROR_DE_LECTURA;
        }

        // A well-formed signature that does not match the content is FIRMA_NO_VERIFICADA, not an
        // error state.
        return verified
                ? EstadoFirma.FIRMA_VERIFICADA
                : EstadoFirma.FIRMA_NO_VERIFICADA;
    }

    private Optional<String> obtenerFechaValidezDatos(DatosValidacionDto datos) {

        // Only the first item tagged FECHA_CADUCIDAD_DATOS counts; later items with the same tag
        // are ignored.
        return datos
                .getMensaje()
                .getItems()
                .stream()
                .filter(i -> i.getEtiqueta().getTag() == TagEtiquetaMensaje.FECHA_CADUCIDAD_DATOS)
                .findFirst()
                .map(ItemMensajeValidacionDto::getContenido);
    }

    private boolean esDatosValidos(Optional<String> optFechaFinValidezStr) {

        if (!optFechaFinValidezStr.isPresent()) {
            return false;
        }

        String fechaFinValidezStr = optFechaFinValidezStr.get();
        Date fechaFinValidez;

        try {
            // The expected text looks like "31-12-2030 23:59:59" and is read in the default time
            // zone. SimpleDateFormat is lenient by default, so out-of-range fields roll over
            // instead of failing.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            fechaFinValidez = dateFormat.parse(fechaFinValidezStr);

        } catch (Exception e) {
            return false;
        }

        Date now = Calendar.getInstance().getTime();
        // The data must expire strictly after the current instant; a date equal to now counts as
        // invalid.
        return now.before(fechaFinValidez);
    }
}
