/*
 * Validation response that pairs a list of errors with the validated data.
 */
package eus.izenpe.midni.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class RespuestaValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<ErrorValidacion> errores;

  private DatosValidacionDto datos;

  /**
   * Starts with an empty ArrayList, so errors can be added directly.
   */
  public RespuestaValidacionDto(){
    errores = new ArrayList<>();
    datos = new DatosValidacionDto();
  }

}
