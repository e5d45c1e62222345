/*
 * Serializable header of a validation result: version, country, signer and certificate
 * identifiers, dates, reference and document category. Lombok's @Data generates accessors, equals,
 * hashCode and toString.
 */
package eus.izenpe.midni.model.dto;

import eus.izenpe.midni.model.constant.CategoriaTipoDocumento;
import eus.izenpe.midni.model.constant.Referencia;
import eus.izenpe.midni.model.constant.Version;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class DatosCabeceraValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private String magicNumber;
  private Version version;
  private String pais;
  /** Identificador del firmante */
  private String identificadorFirmante;

  /** Referencia del certificado */
  private String referenciaCertificado;

  /**
   * Both dates are java.util.Date and start as null; nothing in this class sets them.
   */
  private Date fechaEmision;
  private Date fechaFirma;

  private Referencia referencia;

  private CategoriaTipoDocumento categoriaDocumento;

}
