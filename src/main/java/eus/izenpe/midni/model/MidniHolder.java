/*
 * Collects two growing byte buffers, content and signature, appended chunk by chunk and read back
 * whole. Each getter returns a new copy of the bytes.
 */
package eus.izenpe.midni.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MidniHolder {

    private final ByteArrayOutputStream contenidoStream;
    private final ByteArrayOutputStream firmaStream;

    public MidniHolder() {
        contenidoStream = new ByteArrayOutputStream();
        firmaStream = new ByteArrayOutputStream();
    }

    public void addContenido(byte[] buff) {
        try {
            // The inherited write(byte[]) declares IOException, which a ByteArrayOutputStream
            // never throws, so it is rewrapped as unchecked; a null chunk still throws
            // NullPointerException.
            this.contenidoStream.write(buff);
        } catch (IOException e) {
            throw new RuntimeException("Error escribiendo en el stream de contenido", e);
        }
    }

    public void addFirma(byte[] buff) {
        try {
            this.firmaStream.write(buff);
        } catch (IOException e) {
            throw new RuntimeException("Error escribiendo en el stream de firma", e);
        }
    }

    public byte[] getContenido() {
        return contenidoStream.toByteArray();
    }

    public byte[] getFirma() {
        return firmaStream.toByteArray();
    }

    /**
     * Drops the collected bytes but keeps the allocated capacity, so the same holder can gather a
     * new sequence.
     */
    public void resetContenido() {
        contenidoStream.reset();
    }

    public void resetFirma() {
        firmaStream.reset();
    }

}
