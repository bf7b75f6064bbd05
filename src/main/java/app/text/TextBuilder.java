/*
 * Appends text into a growable char array, with size counting the characters in use apart from the
 * array's capacity. Every append first calls ensureCapacity, then copies into the buffer from size
 * and advances it. toString, equals and hashCode read only the first size characters, so spare
 * capacity never changes them.
 */
package app.text;

public class TextBuilder implements Cloneable {
    public char[] buffer;
    /**
     * Number of chars in use; buffer from index size onward is spare capacity.
     */
    public int size;
    
    // Constructors
    public TextBuilder() {
        this(32);
    }
    
    public TextBuilder(int capacity) {
        // Zero or negative capacity falls back to 32.
        buffer = new char[capacity > 0 ? capacity : 32];
    }
    
    // Core methods
    public TextBuilder appendChar(char ch) {
        ensureCapacity(size + 1);
        buffer[size++] = ch;
        return this;
    }
    
    public TextBuilder appendInt(int value) {
        return appendString(String.valueOf(value));
    }
    
    public TextBuilder appendObject(Object obj) {
        // Null appends nothing, not the text "null"; appendString and appendChars do the same.
        if (obj == null) return this;
        return appendString(obj.toString());
    }
    
    public TextBuilder appendString(String str) {
        if (str == null) return this;
        
        int len = str.length();
        if (len > 0) {
            ensureCapacity(size + len);
            str.getChars(0, len, buffer, size);
            size += len;
        }
        return this;
    }
    
    public TextBuilder appendChars(char[] chars, int offset, int count) {
        if (chars == null) return this;
        // offset may equal chars.length only together with count 0.
        if (offset < 0 || offset > chars.length) {
            throw new StringIndexOutOfBoundsException("Invalid startIndex: " + offset);
        }
        if (count < 0 || offset + count > chars.length) {
            throw new StringIndexOutOfBoundsException("Invalid length: " + count);
        }
        
        if (count > 0) {
            ensureCapacity(size + count);
            System.arraycopy(chars, offset, buffer, size, count);
            size += count;
        }
        return this;
    }
    
    // Utility methods
    public TextBuilder ensureCapacity(int minCapacity) {
        if (minCapacity > buffer.length) {
            // Grows to twice the requested minimum: a 32-char buffer asked for 40 becomes 80; only
            // the first size chars are copied.
            char[] newBuffer = new char[minCapacity * 2];
            System.arraycopy(buffer, 0, newBuffer, 0, size);
            buffer = newBuffer;
        }
        return this;
    }
    
    @Override
    public String toString() {
        return new String(buffer, 0, size);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        TextBuilder copy = (TextBuilder) super.clone();
        // The clone gets its own array, so appends to one builder never show in the other.
        copy.buffer = new char[buffer.length];
        System.arraycopy(buffer, 0, copy.buffer, 0, buffer.length);
        return copy;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextBuilder)) return false;
        TextBuilder other = (TextBuilder) obj;
        if (this == other) return true;
        if (size != other.size) return false;
        
        char[] a1 = buffer;
        char[] a2 = other.buffer;
        // Compares only the used region, scanning from the last char back to the first.
        for (int i = size - 1; i >= 0; i--) {
            if (a1[i] != a2[i]) return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        char[] chars = buffer;
        int hash = 0;
        for (int i = size - 1; i >= 0; i--) {
            // Walks from the last char to the first, so "ab" hashes to 31*98+97 = 3135, unlike
            // String's hash of the same text.
            hash = 31 * hash + chars[i];
        }
        return hash;
    }
}
