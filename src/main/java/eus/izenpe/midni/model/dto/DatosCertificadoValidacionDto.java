/*
 * Serializable holder of two certificate strings, dn and serial, with accessors and equality
 * generated by Lombok's @Data.
 */
package eus.izenpe.midni.model.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class DatosCertificadoValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private String dn;
  private String serial;

}
