/*
 * Says how to locate the public certificate: a mode plus its text value.
 */
package eus.izenpe.midni.config;

import java.io.Serializable;

import lombok.Data;

@Data
public class ValidadorConfigCertPublicoData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * PATH is the only mode defined.
     */
    public enum Modo { PATH }

    private Modo modo;
    private String valor;

}
