/*
 * Holds one shared EmptyChunk instance, created once with the object.
 */
package app.bytes

public object ChunkHolder {
    public val empty: EmptyChunk = EmptyChunk()
}
