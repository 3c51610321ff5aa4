package com.lorrinor.bluguardcloud.models;

/**
 * One light's (home-automation output's) user name, kept per account id (selectedId).
 */
public class LightSpec
{
    public int selectedId;
    public int lightId;
    public String lightName;
    public String lightStatus;

    public int getSelectedId()
    {
        return selectedId;
    }

    public int getLightId()
    {
        return lightId;
    }

    public String getLightName()
    {
        return lightName;
    }

    public String getLightStatus()
    {
        return lightStatus;
    }
}
