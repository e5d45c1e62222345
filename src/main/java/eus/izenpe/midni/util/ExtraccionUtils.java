/*
 * Turns a byte buffer into a validation response, with errors collected in the response instead of
 * thrown. Header parsing and then message parsing read in turn from one shared stream, so the
 * message step starts where the header step stopped. A stream interruption ends parsing early with
 * one error. Signature processing always runs afterwards, even on partly filled data.
 */
package eus.izenpe.midni.util;

import eus.izenpe.midni.exception.InterrupcionStreamException;
import eus.izenpe.midni.model.MidniHolder;
import eus.izenpe.midni.model.dto.DatosCabeceraValidacionDto;
import eus.izenpe.midni.model.dto.DatosMensajeValidacionDto;
import eus.izenpe.midni.model.dto.DatosValidacionDto;
import eus.izenpe.midni.model.dto.ErrorValidacion;
import eus.izenpe.midni.model.dto.RespuestaValidacionDto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public final class ExtraccionUtils {

	private static final ExtraccionUtils INSTANCE = new ExtraccionUtils();

	public static ExtraccionUtils getInstance() {
		return INSTANCE;
	}

	public RespuestaValidacionDto extraerDatos(byte[] bytes, MidniHolder holder, Optional<X509Certificate> optCertificate) {

		RespuestaValidacionDto respuesta = new RespuestaValidacionDto();
		List<ErrorValidacion> errores = respuesta.getErrores();
		DatosValidacionDto datos = respuesta.getDatos();
		DatosCabeceraValidacionDto cabecera = datos.getCabecera();
		DatosMensajeValidacionDto mensaje = datos.getMensaje();

		// Both processors share this one stream, so swapping their order would parse the message
		// bytes as a header.
		try (var stream = new ByteArrayInputStream(bytes)) {

			// Procesado
			ExtraccionCabeceraUtils.getInstance().procesarCabecera(stream, holder, cabecera, errores);
			ExtraccionMensajeUtils.getInstance().procesarMensaje(stream, holder, mensaje, errores);

		} catch (InterrupcionStreamException e) {

			// A truncated read in the header step skips the message step entirely. The response
			// keeps whatever fields were filled before the break.
			errores.add(e.getError());

		} catch (IOException e) {

			errores.add(ErrorValidacion.from(ErrorValidacion.Tipo.IO_EXCEPTION, e.toString()));
		}

		// Procesado de firma
		FirmaUtils.getInstance().procesarFirma(datos, holder, optCertificate, errores);

		// The response comes back even when errores is non-empty, so callers have to check that
		// list.
		return respuesta;
	}

	/**
	 * Lee n bytes del stream y los entrega a destino, incluso si son menos; si el stream acaba
	 * antes, lanza la interrupción con el tipo de error dado.
	 */
	static byte[] leer(InputStream stream, int n, Consumer<byte[]> destino, ErrorValidacion.Tipo tipo) throws IOException {
		byte[] bytes = stream.readNBytes(n);
		// Partial data reaches destino before the length check. For example, with n=4 and 3 bytes
		// left, destino gets those 3 bytes and then the interruption is thrown.
		destino.accept(bytes);
		if (bytes.length < n) {
			throw new InterrupcionStreamException(ErrorValidacion.from(tipo));
		}
		return bytes;
	}
}
