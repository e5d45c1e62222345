/*
 * Serializable signature part of a validation result, holding content, signature state and
 * certificate data.
 */
package eus.izenpe.midni.model.dto;

import eus.izenpe.midni.model.constant.EstadoFirma;

import java.io.Serializable;

import lombok.Data;

@Data
public class DatosFirmaValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private String contenido;
  private EstadoFirma estado;

  /** Información del certificado */
  private DatosCertificadoValidacionDto certificado;

  /**
   * Builds the certificate holder up front, so a new instance never returns null from
   * getCertificado().
   */
  public DatosFirmaValidacionDto() {
    certificado = new DatosCertificadoValidacionDto();
  }

}
