package com.lorrinor.bluguardcloud.models;

/**
 * One zone's user name, kept per account id (selectedId).
 */
public class ZoneSpec
{
    public int selectedId;
    public int zoneId;
    public String zoneName;

    public int getSelectedId()
    {
        return selectedId;
    }

    public int getZoneId()
    {
        return zoneId;
    }

    public String getZoneName()
    {
        return zoneName;
    }
}
