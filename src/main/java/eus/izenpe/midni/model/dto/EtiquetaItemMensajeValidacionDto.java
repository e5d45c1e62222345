/*
 * Holds the tag of a message item, which the message reader sets through the item's etiqueta.
 */
package eus.izenpe.midni.model.dto;

import eus.izenpe.midni.model.constant.TagEtiquetaMensaje;

import java.io.Serializable;

import lombok.Data;

@Data
public class EtiquetaItemMensajeValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private TagEtiquetaMensaje tag;

}
