package com.syvero.tdns.constants;

/**
 * Description: param is constants
 */
public interface DNSConstants {
    /**
     * Base path string for this package; begins with a slash.
     */
    String LEGO_BASE_PATH = "/com_syvero_tdns";
}
