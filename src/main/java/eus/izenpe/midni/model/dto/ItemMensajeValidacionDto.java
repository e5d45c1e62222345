package eus.izenpe.midni.model.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * @description Item Data Transfer Object.
 *    Contiene la etiqueta, el tamaño y el contenido de un item del mensaje
 */

@Data
public class ItemMensajeValidacionDto  implements Serializable  {

  private static final long serialVersionUID = 1L;

  private EtiquetaItemMensajeValidacionDto etiqueta;
  /**
   * Set separately from contenido; nothing here checks that the two agree.
   */
  private int tamagno;
  private String contenido;

  /**
   * Only etiqueta is pre-built; contenido starts null.
   */
  public ItemMensajeValidacionDto() {
    etiqueta = new EtiquetaItemMensajeValidacionDto();

  }

}
