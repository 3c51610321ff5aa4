package com.lorrinor.bluguardcloud.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {

    @After
    public void tearDown() {
        BluguardProtocol.getInstance().disconnect();
    }

    /** A 32-byte status report: zone states, partitioned byte, the pair's partition states, outputs. */
    private static byte[] report(char cmd, String zones, int partitioned, String partitions, int out1, int out2) {
        byte[] r = new byte[32];
        byte[] head = {0x0A, '0', '6', '>', (byte) cmd, '3', '2', '0'};
        System.arraycopy(head, 0, r, 0, head.length);
        for (int i = 0; i < 8; i++) {
            r[8 + i] = (byte) zones.charAt(i);
            r[17 + i] = (byte) zones.charAt(8 + i);
        }
        r[16] = (byte) partitioned;
        r[25] = (byte) partitions.charAt(0);
        r[26] = (byte) partitions.charAt(1);
        r[27] = 0x7F;
        r[29] = (byte) out1;
        r[30] = (byte) out2;
        r[31] = 0x0D;
        return r;
    }

    @Test
    public void messagesAreFramedAcrossSplitReads() {
        BluguardProtocol protocol = BluguardProtocol.getInstance();
        byte[] status = report('A', "0000000000000000", 102, "00", 0, 0x0D);
        byte[] reply = {0x0A, '0', '6', '*', 'Q', '0', '9', '1', 0x0D};
        byte[] stream = new byte[3 + status.length + reply.length];
        stream[0] = 0x0D;
        stream[1] = 'x';
        stream[2] = 0x0D;
        System.arraycopy(status, 0, stream, 3, status.length);
        System.arraycopy(reply, 0, stream, 3 + status.length, reply.length);

        // The status report's byte 30 is 0x0D, before its length is reached: it ends nothing.
        assertTrue(protocol.parseBytesToMessage(Arrays.copyOfRange(stream, 0, 33)).isEmpty());
        List<BluguardMessage> messages = protocol.parseBytesToMessage(Arrays.copyOfRange(stream, 33, stream.length));
        assertEquals(2, messages.size());
        assertEquals(">A", messages.get(0).command);
        assertArrayEquals(status, messages.get(0).parameter);
        assertEquals("*Q", messages.get(1).command);
        assertEquals('1', protocol.findMessageInList(messages, "*Q", 9).parameter[7]);
        assertEquals(null, protocol.findMessageInList(messages, "*Q", 10));
    }

    @Test
    public void bothStatusReportsAreParsed() {
        AlarmStatus status = new AlarmStatus(report('A', "0123000000000002", 102, "12", 0x81, 0x02), ">A",
                report('L', "3000000000000001", 102, "30", 0x00, 0x80), ">L");
        assertTrue(status.isPartitioned);
        assertEquals("Open", status.partition1ZoneStatus[1].toString());
        assertEquals("Bypassed", status.partition1ZoneStatus[3].toString());
        assertEquals("Alarm", status.partition2ZoneStatus[7].toString());
        assertEquals("Bypassed", status.partition3ZoneStatus[0].toString());
        assertEquals("Open", status.partition4ZoneStatus[7].toString());
        assertEquals("Armed", status.partition1Status.toString());
        assertEquals("Emergency", status.partition2Status.toString());
        assertEquals("Alarms", status.partition3Status.toString());
        assertEquals("Disarmed", status.partition4Status.toString());
        assertEquals("OK OK OK OK OK OK OK", status.systemDiagnostic.toString());
        String on = "10000001010000000000000000000001";
        for (int i = 0; i < 32; i++)
            assertEquals("output " + (i + 1), on.charAt(i) - '0', status.lightsStatus[i].status);

        assertFalse(new AlarmStatus(report('A', "0000000000000000", 85, "00", 0, 0), "!A", null, "").isPartitioned);
        // Other values fall back to bit 0.
        assertTrue(new AlarmStatus(report('A', "0000000000000000", 1, "00", 0, 0), ">A", null, "").isPartitioned);
        // A report under another command is not read.
        assertEquals(0, new AlarmStatus(report('A', "0000000000000000", 102, "11", 0, 0), "*Q", null, "").partition1Status.status);
    }
}
