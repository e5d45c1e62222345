/*
 * Links each message tag code, written as hex text such as "0x40", to a parser that turns the
 * tag's raw bytes into text and a predicate that checks that text. A caller finds the tag with
 * getByCode, applies the parser, then passes its string to the validator, since validators only
 * see parsed text. Dates, sex and the adult flag get real checks; the other fields accept
 * anything. NULL and UNKNOWN are the fallbacks for a null or unmatched code.
 */
package eus.izenpe.midni.model.constant;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Function;
import java.util.function.Predicate;

public enum TagEtiquetaMensaje {

    /**
     * Codes match as exact strings, so "0x4c" in lower case would not find
     * FECHA_CADUCIDAD_DOCUMENTO and gives UNKNOWN.
     */
    NUMERO_DOCUMENTO("0x40", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    FECHA_NACIMIENTO("0x42", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::isShortDate),
    NOMBRE("0x44", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    APELLIDOS("0x46", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    SEXO("0x48", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::isGender),
    FECHA_CADUCIDAD_DOCUMENTO("0x4C", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::isShortDate),
    /**
     * Binary values such as the image are kept as Base64 text, not decoded as characters.
     */
    IMAGEN("0x50", TagEtiquetaMensaje::bytes2b64, TagEtiquetaMensaje::alwaysValid),
    DIRECCION_COMPLETA("0x60", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    DOMICILIO_LINEA_1("0x72", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    DOMICILIO_LINEA_2("0x74", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    DOMICILIO_LINEA_3("0x76", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    LUGAR_NACIMIENTO_LINEA_1("0x62", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    LUGAR_NACIMIENTO_LINEA_2("0x78", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    LUGAR_NACIMIENTO_LINEA_3("0x7A", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    NACIONALIDAD("0x64", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    PADRES("0x66", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    NUMERO_SOPORTE("0x68", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    MAYOR_EDAD("0x70", TagEtiquetaMensaje::bytes2boolean, TagEtiquetaMensaje::isBoolean),
    FECHA_CADUCIDAD_DATOS("0x80", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::isLongDate),
    FIRMA("0xFF", TagEtiquetaMensaje::bytes2b64, TagEtiquetaMensaje::alwaysValid),
    /**
     * Its code is the literal "NULL", so getByCode("NULL") also returns this constant.
     */
    NULL("NULL", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid),
    UNKNOWN("UNKNOWN", TagEtiquetaMensaje::bytes2string, TagEtiquetaMensaje::alwaysValid);

    private static String bytes2b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String bytes2boolean(byte[] bytes) {
        // Only the first byte counts: 1 gives "true", any other value "false", and an empty array
        // throws ArrayIndexOutOfBoundsException, so isBoolean always passes on this parser's
        // output.
        return Boolean.toString(1 == bytes[0]);
    }

    private static String bytes2string(byte[] bytes) {
        // Malformed UTF-8 sequences are replaced rather than raising an error.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static boolean alwaysValid(String texto) {
        return true;
    }

    private static boolean isBoolean(String texto) {
        return Arrays.asList(Boolean.TRUE.toString(), Boolean.FALSE.toString()).contains(texto);
    }

    private static boolean isGender(String texto) {
        // Exact, case-sensitive match: "f" fails.
        return Arrays.asList("F", "M").contains(texto);
    }

    private static boolean isLongDate(String texto) {
        try {
            // A new format each call avoids sharing SimpleDateFormat across threads. Parsing is
            // lenient and reads only a prefix, so "31-02-2020 10:00:00" is accepted as a March
            // date and trailing text after the seconds is ignored.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            dateFormat.parse(texto);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isShortDate(String texto) {
        try {
            // Same lenient prefix parse: "01-01-2030" passes, "32-01-2030" rolls into February,
            // and "2030-01-01" also passes because the day field takes 2030.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            dateFormat.parse(texto);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Linear scan over every constant, NULL and UNKNOWN included.
     */
    public static TagEtiquetaMensaje getByCode(String code) {
        if (code == null) {
            return NULL;
        }
        for (TagEtiquetaMensaje item : values()) {
            if (item.code.equals(code)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    private final String code;
    private final Function<byte[], String> parser;
    private final Predicate<String> validator;

    TagEtiquetaMensaje(String code, Function<byte[], String> parser, Predicate<String> validator) {
        this.code = code;
        this.parser = parser;
        this.validator = validator;
    }

    public String getCode() {
        return code;
    }

    public Function<byte[], String> getParser() {
        return parser;
    }

    public Predicate<String> getValidator() {
        return validator;
    }

}
