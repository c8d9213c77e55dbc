/*
 * Minimal cache record whose Entry carries only a raw byte payload, which Response.success can
 * attach to a result.
 */
package com.sigmob.volley;

public interface Cache {

    class Entry {
        public byte[] data;
    }
}
