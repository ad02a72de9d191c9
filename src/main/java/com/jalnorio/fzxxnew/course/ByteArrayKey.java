package com.jalnorio.fzxxnew.course;

import java.util.Arrays;

/**
 * Wraps a copy of a byte array so it can be compared and hashed by content.
 */
class ByteArrayKey {

    private final byte[] bytes;

    public ByteArrayKey(byte[] bytes) {
        // The copy keeps later changes to the caller's array from altering the hash of a key
        // already stored in a map. Null input throws here.
        this.bytes = Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ByteArrayKey) && Arrays.equals(bytes, ((ByteArrayKey) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
