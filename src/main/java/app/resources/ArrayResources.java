/*
 * Holds integer identifiers of array resources as static final fields.
 */
package app.resources;

/**
 * Array resource identifiers of this module.
 */
public final class ArrayResources {
    /**
     * Set in the static block rather than inline, so this field and the next are not compile-time
     * constants and are read at run time instead of being inlined.
     */
    public static final int country_codes;
    public static final int country_names;
    public static final int crypto_fingerprint_fallback_prefixes = 2130903042;
    public static final int crypto_fingerprint_fallback_vendors = 2130903043;
    public static final int hide_fingerprint_instantly_prefixes = 2130903044;
    public static final int regions_it = 2130903045;
    public static final int regions_us = 2130903046;

    static {
        country_codes = 2130903040;
        country_names = 2130903041;
    }
}
