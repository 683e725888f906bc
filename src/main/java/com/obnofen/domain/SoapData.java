package com.obnofen.domain;

import java.io.Serializable;

/**
 * Base of the request objects that are sent as a whole.
 */
public class SoapData implements Serializable {
    /**
     * Pinned so that this class's serialized form doesn't change with a recompile.
     */
    private static final long serialVersionUID = 1L;
}
