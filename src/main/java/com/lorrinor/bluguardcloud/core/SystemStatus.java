/*
 * Holds one diagnostic flag, 0 or 1, and names it Fail or OK.
 */
package com.lorrinor.bluguardcloud.core;

public class SystemStatus
{
    public final String[] STATUSES = {"Fail", "OK"};
    public int status;

    public SystemStatus()
    {
        status = 0;
    }

    public SystemStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // Values other than 0 or 1 throw here.
        return STATUSES[status];
    }
}
