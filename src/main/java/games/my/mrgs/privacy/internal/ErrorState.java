/*
 * ConsentActionBase variant carrying the MRGSError given at construction, stored unchanged.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.MRGSError;

public final class ErrorState extends ConsentActionBase
{
    public final MRGSError error;

    public ErrorState(MRGSError error)
    {
        this.error = error;
    }
}
