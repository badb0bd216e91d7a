/*
 * Works out the name of the next volume in a multi-volume set from the current volume's name. The
 * boolean flag picks one of two counting schemes. The class is a static helper only: the private
 * constructor blocks instances, and the one public method keeps no state. It returns null when the
 * name holds nothing it can count.
 */
package com.excel.mlearn.mzip.rar.util;

public class VolumeHelper
{
    private VolumeHelper()
    {
        //HIDE CONSTRUCTOR.
    }


    public static String nextVolumeName(String oldVolumeName, boolean oldNumbering)
    {

        if (!oldNumbering)
        {
            //old style files
            int x = oldVolumeName.length();
            // Scans back from the end past the non-digits, so l marks one past the last run of
            // digits. l stays 0 when the name has no digit at all.
            int n = x - 1;
            while (n >= 0 && !isDigit(oldVolumeName.charAt(n))) n--;
            int l = n + 1;
            while (n >= 0 && isDigit(oldVolumeName.charAt(n))) n--;
            if (l == 0) return null;
            // The loop stopped one character before the run, so this puts n on the run's first
            // digit. For "arc.part09.rar", n is 8 and l is 10, giving the digits "09".
            n++;
            StringBuilder buf = new StringBuilder(x);

            buf.append(oldVolumeName, 0, n);
            char[] volnumber = new char[l - n];
            oldVolumeName.getChars(n, l, volnumber, 0);
            n = volnumber.length - 1;
            while (n >= 0)
            {
                // Adds one with a decimal carry from the rightmost digit. A '9' becomes ':', which
                // is reset to '0' and carries left, so "09" becomes "10".
                volnumber[n]++;
                if (volnumber[n] == ':')
                {
                    volnumber[n] = '0';
                } else break;
                n--;
            }
            // Every digit carried, as when "99" becomes "00", so a leading 1 widens the number to
            // "100".
            if (n < 0) buf.append('1');
            buf.append(volnumber).append(oldVolumeName, l, x);
            return buf.toString();

        } else
        {
            int length = oldVolumeName.length();
            // This scheme needs a three-character extension after a dot, as in "arc.rar".
            if (length <= 4 || oldVolumeName.charAt(length - 4) != '.') return null;
            StringBuilder buf = new StringBuilder();
            int n = length - 3;
            buf.append(oldVolumeName, 0, n);
            // Only the last two extension characters must be digits. Otherwise, as for ".rar", the
            // next volume is ".r00".
            if (isDigit(oldVolumeName.charAt(n + 1)) && isDigit(oldVolumeName.charAt(n + 2)))
            {
                char[] volnumber = new char[3];
                oldVolumeName.getChars(n, length, volnumber, 0);
                n = volnumber.length - 1;
                while (true)
                {
                    // Increments all three extension characters with a carry. The first character
                    // takes the carry as a plain char increment, so ".r09" gives ".r10" and ".r99"
                    // gives ".s00".
                    volnumber[n]++;
                    if (volnumber[n] == ':')
                    {
                        volnumber[n] = '0';
                    } else break;
                    n--;
                }
                buf.append(volnumber);

            } else
            {
                buf.append("r00");
            }
            return buf.toString();
        }
    }

    /**
     * Accepts only the ASCII characters '0' to '9', unlike Character.isDigit, which also accepts
     * other Unicode digits.
     */
    private static boolean isDigit(char c)
    {
        return c >= '0' && c <= '9';
    }

}
