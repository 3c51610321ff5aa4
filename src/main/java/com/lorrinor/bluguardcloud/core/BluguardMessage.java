/*
 * Wraps one raw message byte array, reading a two-character id from bytes 1-2 and a two-character
 * command from bytes 3-4 while keeping the whole array as parameter.
 */
package com.lorrinor.bluguardcloud.core;

public class BluguardMessage
{
    public String id;
    public String command;
    public byte[] parameter;

    public BluguardMessage()
    {
    }

    /**
     * Unboxes each Byte into a new array, so a null element throws; fewer than five bytes throws
     * on the header reads.
     */
    public BluguardMessage(Byte [] msg) {
        byte [] b = new byte[msg.length];
        for (int i = 0; i < msg.length; i++)
            b[i] = msg[i];
        id = "" + (char) b[1] + (char) b[2];
        command = "" + (char) b[3] + (char) b[4];
        parameter = b;
    }
    public BluguardMessage(byte[] msg)
    {
        //Bytes 1 and 2 are the message ID
        id = "" + (char) msg[1] + (char) msg[2];
        command = "" + (char) msg[3] + (char) msg[4];

        // The array is stored as given, not copied.
        parameter = msg;
    }

    @Override
    public String toString()
    {
        // Prints the bytes as signed decimals separated by spaces, e.g. {62, 65} gives "62 65".
        String str = "";
        for (int i = 0; i < parameter.length; i++)
            str += parameter[i] + " ";

        return str.trim();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof BluguardMessage))
            return false;

        BluguardMessage tmp = (BluguardMessage) obj;

        // Equality depends only on the parameter bytes, and hashCode uses the same bytes, so the
        // two stay consistent.
        if (tmp.parameter.length != this.parameter.length)
            return false;

        for (int i = 0; i < this.parameter.length; i++)
            if (tmp.parameter[i] != this.parameter[i])
                return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return java.util.Arrays.hashCode(parameter);
    }
}
