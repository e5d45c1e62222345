package eus.izenpe.midni;

import eus.izenpe.midni.config.ValidadorConfig;
import eus.izenpe.midni.config.ValidadorConfigCertPublicoData;

/**
 * Ejemplo de uso: valida el payload en Base64 del segundo argumento con el certificado público
 * cuya ruta es el primero, e imprime la respuesta.
 */
public class Ejemplo {

    public static void main(String[] args) {
        ValidadorConfigCertPublicoData certPublico = new ValidadorConfigCertPublicoData();
        certPublico.setModo(ValidadorConfigCertPublicoData.Modo.PATH);
        certPublico.setValor(args[0]);

        ValidadorConfig config = new ValidadorConfig();
        config.setCertPublico(certPublico);

        System.out.println(new Validador(config).validar(args[1]));
    }
}
