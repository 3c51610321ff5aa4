/*
 * Holds a snapshot of alarm state decoded from two status reply byte arrays: four partitions of
 * eight zones each, four partition states, seven diagnostic flags and 32 on/off outputs. The
 * parsing constructor fills partitions 1 and 2 and lights 0-15 from the first reply, and
 * partitions 3 and 4 and lights 16-31 from the second. Each reply is used only when its command
 * string matches and the array is long enough. The copy constructor and the static comparison
 * methods let a caller keep an earlier snapshot and test which groups of values changed.
 */
package com.lorrinor.bluguardcloud.core;

//Used to store the parsed result of the status report
public class AlarmStatus
{
    public PartitionStatus partition1Status = new PartitionStatus();
    public PartitionStatus partition2Status = new PartitionStatus();
    public PartitionStatus partition3Status = new PartitionStatus();
    public PartitionStatus partition4Status = new PartitionStatus();

    /**
     * Fixed at eight zones per partition; the parsing loops and isStatusEqual rely on this length.
     */
    public ZoneStatus[] partition1ZoneStatus = new ZoneStatus[8];
    public ZoneStatus[] partition2ZoneStatus = new ZoneStatus[8];
    public ZoneStatus[] partition3ZoneStatus = new ZoneStatus[8];
    public ZoneStatus[] partition4ZoneStatus = new ZoneStatus[8];

    public boolean isPartitioned;
    public SystemDiagnostic systemDiagnostic;
    /**
     * Sized to 32 by the no-arg constructor: indices 0-15 come from the first reply and 16-31 from
     * the second.
     */
    public HAStatus[] lightsStatus;

    public AlarmStatus()
    {
        for (int i = 0; i < partition1ZoneStatus.length; i++)
        {
            partition1ZoneStatus[i] = new ZoneStatus();
            partition2ZoneStatus[i] = new ZoneStatus();
            partition3ZoneStatus[i] = new ZoneStatus();
            partition4ZoneStatus[i] = new ZoneStatus();
        }

        isPartitioned = false;
        systemDiagnostic = new SystemDiagnostic();
        lightsStatus = new HAStatus[32];
        for (int i = 0; i < lightsStatus.length; i++)
            lightsStatus[i] = new HAStatus();
    }

    //This is a deep copy constructor
    public AlarmStatus(AlarmStatus cloneStatus)
    {
        // Building fresh objects first means the copy shares no status objects with cloneStatus,
        // so later changes to either one do not reach the other.
        this();

        partition1Status.status = cloneStatus.partition1Status.status;
        partition2Status.status = cloneStatus.partition2Status.status;
        partition3Status.status = cloneStatus.partition3Status.status;
        partition4Status.status = cloneStatus.partition4Status.status;

        for (int i = 0; i < partition1ZoneStatus.length; i++)
        {
            partition1ZoneStatus[i].status = cloneStatus.partition1ZoneStatus[i].status;
            partition2ZoneStatus[i].status = cloneStatus.partition2ZoneStatus[i].status;
            partition3ZoneStatus[i].status = cloneStatus.partition3ZoneStatus[i].status;
            partition4ZoneStatus[i].status = cloneStatus.partition4ZoneStatus[i].status;
        }
        isPartitioned = cloneStatus.isPartitioned;

        systemDiagnostic.acStatus.status = cloneStatus.systemDiagnostic.acStatus.status;
        systemDiagnostic.battery.status = cloneStatus.systemDiagnostic.battery.status;
        systemDiagnostic.cmsReporting.status = cloneStatus.systemDiagnostic.cmsReporting.status;
        systemDiagnostic.siren.status = cloneStatus.systemDiagnostic.siren.status;
        systemDiagnostic.telLineConnection.status = cloneStatus.systemDiagnostic.telLineConnection.status;
        systemDiagnostic.timer.status = cloneStatus.systemDiagnostic.timer.status;
        systemDiagnostic.userReporting.status = cloneStatus.systemDiagnostic.userReporting.status;

        for (int i = 0; i < lightsStatus.length; i++)
            lightsStatus[i].status = cloneStatus.lightsStatus[i].status;
    }

    //This is the parsing constructor
    public AlarmStatus(byte[] alarmInput1, String alarmCommand1, byte[] alarmInput2, String alarmCommand2)
    {
        this();
        // A reply is parsed only if it reaches index 30; otherwise its fields keep the 0 defaults
        // set by this().
        if((">A".equals(alarmCommand1) || "!A".equals(alarmCommand1)) && hasStatusBytes(alarmInput1))
        {
            // i runs from 1 to 8, so partition 1 zones read bytes 8-15 and partition 2 zones read
            // bytes 17-24, skipping byte 16; keeping the low four bits gives values 0-15.
            for (int i = 1; i < 9; i++)
            {
                partition1ZoneStatus[i - 1].status = alarmInput1[i + 7] & 0xF;
                partition2ZoneStatus[i - 1].status = alarmInput1[i + 7 + 9] & 0xF;
            }

            // A byte 16 of 85 means not partitioned and 102 means partitioned, which reverses the
            // low-bit rule used for other values (85 has bit 0 set, 102 does not).
            if (alarmInput1[16] == 85 || alarmInput1[16] == 102)
                isPartitioned = alarmInput1[16] == 85 ? false : true;
            else
                isPartitioned = (alarmInput1[16] & 0x01) == 1;

            // Subtracting 0x30 turns an ASCII digit into its value, e.g. '1' (0x31) gives 1; a
            // non-digit byte gives a value outside 0-3, which PartitionStatus.toString prints as a
            // number.
            partition1Status.status = alarmInput1[25] - 0x30;
            partition2Status.status = alarmInput1[26] - 0x30;

            // Bits 0-6 each give one diagnostic flag of 0 or 1, and bit 7 is ignored; e.g. 0x09
            // sets acStatus and battery to 1 and the rest to 0.
            byte systemDiagByte = alarmInput1[27];
            systemDiagnostic.acStatus.status = (systemDiagByte >> 0) & 1;
            systemDiagnostic.timer.status = (systemDiagByte >> 1) & 1;
            systemDiagnostic.siren.status = (systemDiagByte >> 2) & 1;
            systemDiagnostic.battery.status = (systemDiagByte >> 3) & 1;
            systemDiagnostic.cmsReporting.status = (systemDiagByte >> 4) & 1;
            systemDiagnostic.userReporting.status = (systemDiagByte >> 5) & 1;
            systemDiagnostic.telLineConnection.status = (systemDiagByte >> 6) & 1;

            // Bit i of byte 29 sets light i and bit i of byte 30 sets light i+8; the & 1 after the
            // shift keeps each result at 0 or 1 even for negative bytes.
            byte haByte1 = alarmInput1[29];
            byte haByte2 = alarmInput1[30];
            for (int i = 0; i < 8; i++)
            {
                lightsStatus[i].status = (haByte1 >> i) & 1;
                lightsStatus[i + 8].status = (haByte2 >> i) & 1;
            }
        }

        // Same layout as the first reply, but written to partitions 3 and 4 and lights 16-31; when
        // both replies parse, this block overwrites isPartitioned and every diagnostic flag set
        // from the first.
        if((">L".equals(alarmCommand2) || "!L".equals(alarmCommand2)) && hasStatusBytes(alarmInput2))
        {
            for (int i = 1; i < 9; i++)
            {
                partition3ZoneStatus[i - 1].status = alarmInput2[i + 7] & 0xF;
                partition4ZoneStatus[i - 1].status = alarmInput2[i + 7 + 9] & 0xF;
            }

            if (alarmInput2[16] == 85 || alarmInput2[16] == 102)
                isPartitioned = alarmInput2[16] == 85 ? false : true;
            else
                isPartitioned = (alarmInput2[16] & 0x01) == 1;

            partition3Status.status = alarmInput2[25] - 0x30;
            partition4Status.status = alarmInput2[26] - 0x30;

            byte systemDiagByte = alarmInput2[27];
            systemDiagnostic.acStatus.status = (systemDiagByte >> 0) & 1;
            systemDiagnostic.timer.status = (systemDiagByte >> 1) & 1;
            systemDiagnostic.siren.status = (systemDiagByte >> 2) & 1;
            systemDiagnostic.battery.status = (systemDiagByte >> 3) & 1;
            systemDiagnostic.cmsReporting.status = (systemDiagByte >> 4) & 1;
            systemDiagnostic.userReporting.status = (systemDiagByte >> 5) & 1;
            systemDiagnostic.telLineConnection.status = (systemDiagByte >> 6) & 1;

            byte haByte1 = alarmInput2[29];
            byte haByte2 = alarmInput2[30];
            for (int i = 0; i < 8; i++)
            {
                lightsStatus[i + 16].status = (haByte1 >> i) & 1;
                lightsStatus[i + 24].status = (haByte2 >> i) & 1;
            }
        }
    }

    /**
     * Passes each message's whole byte array, so both messages must be non-null; the command
     * strings come from the separate arguments, not from the messages.
     */
    public AlarmStatus(BluguardMessage alarmStatus1, String alarmCommand1, BluguardMessage alarmStatus2, String alarmCommand2)
    {
        this(alarmStatus1.parameter, alarmCommand1, alarmStatus2.parameter, alarmCommand2);
    }

    /**
     * At least 31 bytes are needed because the highest index read is 30.
     */
    private static boolean hasStatusBytes(byte[] alarmInput)
    {
        return alarmInput != null && alarmInput.length > 30;
    }

    /**
     * Compares all 32 light states; both arguments must be non-null.
     */
    public static boolean isHAEqual(AlarmStatus status1, AlarmStatus status2)
    {
        for (int i = 0; i < 32; i++)
            if (status1.lightsStatus[i].status != status2.lightsStatus[i].status)
                return false;
        return true;
    }

    /**
     * Compares only zone states, walking 32 indices and mapping each block of eight to one
     * partition; partition states, diagnostics, lights and isPartitioned are not compared.
     */
    public static boolean isStatusEqual(AlarmStatus status1, AlarmStatus status2)
    {
        for (int i = 0; i < 32; i++)
        {
            if (i < 8)
            {
                if (status1.partition1ZoneStatus[i].status != status2.partition1ZoneStatus[i].status)
                    return false;
            }
            else if (i >= 8 && i < 16)
            {
                if (status1.partition2ZoneStatus[i - 8].status != status2.partition2ZoneStatus[i - 8].status)
                    return false;
            }
            else if (i >= 16 && i < 24)
            {
                if (status1.partition3ZoneStatus[i - 16].status != status2.partition3ZoneStatus[i - 16].status)
                    return false;
            }
            else if (i >= 24 && i < 32)
            {
                if (status1.partition4ZoneStatus[i - 24].status != status2.partition4ZoneStatus[i - 24].status)
                    return false;
            }
        }

        return true;
    }

    /**
     * Compares the four partition states only.
     */
    public static boolean isPartitionStatusEqual(AlarmStatus status1, AlarmStatus status2)
    {
        return status1.partition1Status.status == status2.partition1Status.status
                && status1.partition2Status.status == status2.partition2Status.status
                && status1.partition3Status.status == status2.partition3Status.status
                && status1.partition4Status.status == status2.partition4Status.status;
    }
}
