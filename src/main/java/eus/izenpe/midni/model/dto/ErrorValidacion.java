/*
 * Validation error: a Tipo and an optional detalle, built through the from factories. Lombok's
 * @Data gives equality over both fields, which lets tests compare whole error lists.
 */
package eus.izenpe.midni.model.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * @description Error de validación: su tipo y, si lo hay, un texto con el detalle.
 */
@Data
public class ErrorValidacion implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * CAB types come from header reading, MSG types from message reading, and FIR types from the
   * signature checks.
   */
  public enum Tipo {
    B64_NO_VALIDO,
    IO_EXCEPTION,
    CAB_MAGICNUMBER_NOVALIDO,
    CAB_VERSION_NOVALIDA,
    CAB_STREAM_INTERRUMPIDO,
    MSG_VALOR_NOVALIDO,
    MSG_STREAM_INTERRUMPIDO,
    FIR_ESTADO_NOVALIDO,
    FIR_DATOS_NOVALIDOS,
    FIR_NUMSERIE_NOVALIDO
  }

  private Tipo tipo;
  private String detalle;

  public static ErrorValidacion from(Tipo tipo) {
    // detalle stays null.
    return from(tipo, null);
  }

  public static ErrorValidacion from(Tipo tipo, String detalle) {
    ErrorValidacion error = new ErrorValidacion();
    error.setTipo(tipo);
    error.setDetalle(detalle);
    return error;
  }

}
