/*
 * Holds one on/off output state, 0 or 1, named through STATUSES.
 */
package com.lorrinor.bluguardcloud.core;

public class HAStatus
{
    public final String[] STATUSES = {"Off", "On"};
    public int status;

    public HAStatus()
    {
        status = 0;
    }

    public HAStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // Any status outside 0-1 throws here.
        return STATUSES[status];
    }
}
