package eus.izenpe.midni.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DatosMensajeValidacionDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<ItemMensajeValidacionDto> items;

  /**
   * Empty mutable item list, never null, even when reading stops before the message.
   */
  public DatosMensajeValidacionDto() {
    items = new ArrayList<>();
  }

}
