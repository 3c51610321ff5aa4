/*
 * Holds one partition state as an int and maps the values 0-3 to names.
 */
package com.lorrinor.bluguardcloud.core;

public class PartitionStatus
{
    public final String[] STATUSES = { "Disarmed", "Armed", "Emergency", "Alarms" };
    public int status;

    public PartitionStatus()
    {
        status = 0;
    }

    public PartitionStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        // Out-of-range values print as the number, e.g. 7 gives "7", since parsing can produce
        // them.
        return status >= 0 && status < STATUSES.length ? STATUSES[status] : String.valueOf(status);
    }
}
