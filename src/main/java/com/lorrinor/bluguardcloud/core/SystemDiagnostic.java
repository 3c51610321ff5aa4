/*
 * Groups seven pass/fail diagnostic flags, each a SystemStatus created by the no-arg constructor
 * so that none is null.
 */
package com.lorrinor.bluguardcloud.core;

public class SystemDiagnostic
{
    public SystemStatus acStatus;
    public SystemStatus timer;
    public SystemStatus siren;
    public SystemStatus battery;
    public SystemStatus cmsReporting;
    public SystemStatus userReporting;
    public SystemStatus telLineConnection;

    public  SystemDiagnostic()
    {
        acStatus = new SystemStatus();
        timer = new SystemStatus();
        siren = new SystemStatus();
        battery = new SystemStatus();
        cmsReporting = new SystemStatus();
        userReporting = new SystemStatus();
        telLineConnection = new SystemStatus();
    }
    public SystemDiagnostic(SystemStatus[] systemStatus)
    {
        this();
        // The array holds the field objects themselves, so writing sys[i].status updates the
        // fields; its order is alphabetical, not the bit order AlarmStatus uses for parsing.
        SystemStatus[] sys = new SystemStatus[7];
        sys[0] = acStatus;
        sys[1] = battery;
        sys[2] = cmsReporting;
        sys[3] = siren;
        sys[4] = telLineConnection;
        sys[5] = timer;
        sys[6] = userReporting;

        // A null entry leaves that flag at 0, and an input longer than seven elements throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < systemStatus.length; i++)
            if (systemStatus[i] != null)
                sys[i].status = systemStatus[i].status;
    }

    @Override
    public String toString()
    {
        String str = "";
        SystemStatus[] sys = new SystemStatus[7];
        sys[0] = acStatus;
        sys[1] = battery;
        sys[2] = cmsReporting;
        sys[3] = siren;
        sys[4] = telLineConnection;
        sys[5] = timer;
        sys[6] = userReporting;

        // Uses the same order as the array constructor, e.g. "OK Fail Fail Fail Fail Fail Fail"
        // when only acStatus is 1.
        for (int i = 0; i < sys.length; i++)
            str += sys[i].toString() + " ";
        return str.trim();
    }
}
