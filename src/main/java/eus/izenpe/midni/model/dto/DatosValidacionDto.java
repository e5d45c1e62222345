/*
 * Root of the validation data, grouping the header, message and signature parts.
 */
package eus.izenpe.midni.model.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class DatosValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private DatosCabeceraValidacionDto cabecera;
  private DatosMensajeValidacionDto mensaje;
  private DatosFirmaValidacionDto firma;

  /**
   * Each part is built eagerly, so nested fields can be filled without null checks; a setter can
   * still replace a part with null.
   */
  public DatosValidacionDto() {
    cabecera = new DatosCabeceraValidacionDto();
    mensaje = new DatosMensajeValidacionDto();
    firma = new DatosFirmaValidacionDto();
  }

}
