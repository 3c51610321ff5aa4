/*
 * Holds one zone state as an int and maps the values 0-3 to names.
 */
package com.lorrinor.bluguardcloud.core;

public class ZoneStatus
{
    public final String[] STATUSES = {"Close", "Open", "Alarm", "Bypassed"};
    public int status;

    public ZoneStatus()
    {
        status = 0;
    }

    public ZoneStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // Parsing keeps four bits, so values 4-15 can occur; they print as the number.
        return status >= 0 && status < STATUSES.length ? STATUSES[status] : String.valueOf(status);
    }
}
