/*
 * Declares a decoder from a byte array to an object, along with the class of the objects it
 * produces.
 */
package app.transactions;

public interface BytesDecoder {
    Object decode(byte[] bytes);

    Class getDataClass();
}
