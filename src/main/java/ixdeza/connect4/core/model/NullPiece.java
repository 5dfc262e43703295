/*
 * Supplies one shared piece with NULL alignment, built once in the static initializer and returned
 * by getNullPiece, since the constructor is private.
 */
package ixdeza.connect4.core.model;

public final class NullPiece implements Piece
{

    private static NullPiece nullPiece;

    static
    {
        nullPiece = new NullPiece();
    }

    private NullPiece()
    {

    }

    public static NullPiece getNullPiece()
    {
        return nullPiece;
    }

    @Override
    public String toString()
    {
        return getAlignment().toString();
    }

    @Override
    public Alignment getAlignment()
    {
        return Alignment.NULL;
    }

    @Override
    public boolean equals(Object object)
    {
        // Any NullPiece equals any other, which matches hashCode using only the NULL alignment's
        // hash.
        return object instanceof NullPiece;
    }

    @Override
    public int hashCode()
    {
        return Alignment.NULL.hashCode();
    }
}
