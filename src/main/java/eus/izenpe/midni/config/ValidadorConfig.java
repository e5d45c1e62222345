/*
 * Serializable settings holding where the validator's public certificate comes from; Lombok
 * generates the accessors.
 */
package eus.izenpe.midni.config;

import java.io.Serializable;

import lombok.Data;

@Data
public class ValidadorConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private ValidadorConfigCertPublicoData certPublico;

}
