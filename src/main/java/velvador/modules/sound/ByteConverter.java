/*
 * Static helpers that turn int, short and long values into byte arrays and back, in big-endian
 * (BE_) or little-endian (LE_) byte order. They also convert between dotted four-part address text
 * and four-byte arrays, and zero, pad, join or bitwise-AND byte arrays. Apart from the IPADDR_LEN
 * constant, the class holds no state, and each method works only on its arguments. Offsets are not
 * checked, so reading past an array end throws ArrayIndexOutOfBoundsException.
 */
package velvador.modules.sound;

import java.util.StringTokenizer;

public class ByteConverter {
    /**
     * Byte count of an address array in the address helpers.
     */
    public static final int IPADDR_LEN = 4;
 
    //clears a byte array to all ZEROs
    public static byte[] zeroed(byte[] b) {
        int    i;
        
        // The array is changed in place and the same reference is returned, so the call can be
        // used inline as rightpad does. A null array throws.
        for (i=0; i<b.length; i++) {
            b[i] = (byte) 0;
        }
            
        return b;
    }
    
    /**
     * Copies b into a new zero-filled array of nbytes: {1,2} with 4 gives {1,2,0,0}. If b is
     * longer than nbytes, the copy throws.
     */
    public static byte[] rightpad(byte[] b, int nbytes) {
        int i;
        
        byte[] padded = zeroed(new byte[nbytes]);
        for (i=0; i<b.length; i++) {
            padded[i] = b[i];

        }
        
        return padded;
    }

    /**
     * Splits the text on dots and stores the parts in written order. With fewer than four parts
     * the tail stays zero, a fifth part throws, and a non-numeric part throws
     * NumberFormatException.
     */
    public static byte[] BE_makeByteAddr(String ipaddr) {
        StringTokenizer tstr;
        byte[] addr;
        int    i;
        
        addr = new byte[IPADDR_LEN];
        tstr = new StringTokenizer(ipaddr, ".", false);
        
        zeroed(addr);
        
        //add the tokens in order
        for (i=0; tstr.hasMoreTokens(); ) {
            int  val = Integer.parseInt(tstr.nextToken());
            // Shifting left then unsigned right by 24 keeps only the low 8 bits: 300 becomes 44,
            // and 200 is stored as the byte -56.
            addr[i++] = (byte) ((val << 24) >>> 24);
        }
        
        return addr;
    }

    /**
     * Reads four bytes starting at pos and joins them as unsigned decimals with dots, in array
     * order; pos+3 must be inside the array.
     */
    public static String BE_makeIPAddr(byte[] addr, int pos) {
        int  i;
        String[] comps;
        
        comps = new String[IPADDR_LEN];

        for (i=0; i<IPADDR_LEN; i++) {
            // Masking and casting back to byte makes the value signed again, so intValue can be
            // negative; the check below undoes that.
            Byte  b = new Byte((byte) (addr[pos + i] & 0x0ff));
            int   ival = b.intValue();

            if (ival < 0) {
                // 128+127+1 is 256, so the byte -56 becomes 200.
                ival = 128 + 127 + 1 + ival;
            }

            comps[i] = Integer.toString(ival);
        }


        String ret = ((((comps[0] + "." + comps[1]) + "." + comps[2]) + "." + comps[3]));
        return ret;
    }

    /**
     * Most significant byte first: 0x01020304 gives {1,2,3,4}.
     */
    public static byte[] BE_convert2Bytes(int val) {

        return new byte[]{(byte) ((val >> 24) & 0x0ff),
                (byte) ((val >> 16) & 0x0ff),
                (byte) ((val >> 8) & 0x0ff),

                (byte) (val & 0x0ff)};
    }

    public static byte[] BE_convert2Bytes(short val) {

        // val is promoted to int with sign extension; after >>> 8 the byte cast keeps just the
        // high byte. For example, -2 (0xFFFE) gives {-1,-2}.
        return new byte[]{(byte) (val >>> 8),
                (byte) (val & 0x0ff)};
    }

    /**
     * When shorten is false, all 8 bytes are written, most significant first. When it is true,
     * only the low 4 are written: 0x100000002L gives {0,0,0,2}, and the upper 32 bits are lost.
     */
    public static byte[] BE_convert2Bytes(long lval, boolean shorten) {

        if (shorten == false) {
            return new byte[]{(byte) ((lval >> 56) & 0x0ff),
                    (byte) ((lval >> 48) & 0x0ff),
                    (byte) ((lval >> 40) & 0x0ff),
                    (byte) ((lval >> 32) & 0x0ff),
                    (byte) ((lval >> 24) & 0x0ff),
                    (byte) ((lval >> 16) & 0x0ff),
                    (byte) ((lval >> 8) & 0x0ff),
                    (byte) (lval & 0x0ff)};
        } else {
            return new byte[]{(byte) ((lval >> 24) & 0x0ff),
                    (byte) ((lval >> 16) & 0x0ff),
                    (byte) ((lval >> 8) & 0x0ff),
                    (byte) (lval & 0x0ff)};
        }
    }

    /**
     * Same layout as the long overload, read through the Long; a null Long throws
     * NullPointerException.
     */
    public static byte[] BE_convert2Bytes(Long lobj, boolean shorten) {

        if (shorten == false) {
            return new byte[]{(byte) ((lobj.longValue() >> 56) & 0x0ff),
                    (byte) ((lobj.longValue() >> 48) & 0x0ff),
                    (byte) ((lobj.longValue() >> 40) & 0x0ff),
                    (byte) ((lobj.longValue() >> 32) & 0x0ff),
                    (byte) ((lobj.longValue() >> 24) & 0x0ff),
                    (byte) ((lobj.longValue() >> 16) & 0x0ff),
                    (byte) ((lobj.longValue() >> 8) & 0x0ff),
                    (byte) (lobj.longValue() & 0x0ff)};
        } else {
            return new byte[]{(byte) ((lobj.longValue() >> 24) & 0x0ff),
                    (byte) ((lobj.longValue() >> 16) & 0x0ff),
                    (byte) ((lobj.longValue() >> 8) & 0x0ff),
                    (byte) (lobj.longValue() & 0x0ff)};
        }
    }

    /**
     * The first byte keeps its sign as the high half, and the second is masked to unsigned:
     * 0xFF,0x38 gives -200.
     */
    public static short BE_convertBytes2Short(byte[] inbuf, int offset) {
        return (short) (((int) inbuf[offset] << 8) | (inbuf[offset + 1] & 0xff));

    }

    /**
     * Each byte is shifted into place and masked to drop sign extension: {0,0,1,0} gives 256, and
     * {0xFF,0xFF,0xFF,0xFF} gives -1.
     */
    public static int BE_convertBytes2Int(byte[] inbuf, int offset) {
        int            val;
        int            byte1;
        int            byte2;
        int            byte3;
        int            byte4;

        byte1 = inbuf[offset] << 24 & 0xff000000;
        byte2 = inbuf[offset + 1] << 16 & 0x00ff0000;
        byte3 = inbuf[offset + 2] << 8 & 0x0000ff00;
        byte4 = inbuf[offset + 3] & 0x000000ff;
        val = byte1 | byte2 | byte3 | byte4;

        return val;
    }

    /**
     * Big-endian read of 8 bytes, or 4 when shorten is true. The 4-byte result is never negative:
     * {0xFF,0xFF,0xFF,0xFF} gives 4294967295, whereas BE_convertBytes2Int gives -1.
     */
    public static long BE_convertBytes2Long(byte[] buf, int offset, boolean shorten) {
        long    val;
        long    byte1;
        long    byte2;
        long    byte3;
        long    byte4;
        long    byte5;
        long    byte6;
        long    byte7;
        long    byte8;

        if (shorten == false) {
            // Adding 256 turns each signed byte into its unsigned value 0..255 before shifting.
            byte1 = (long)buf[offset]; if (byte1 < 0) { byte1 = 128 + 127 + 1 + byte1; }
            byte2 = (long)buf[offset+1]; if (byte2 < 0) { byte2 = 128 + 127 + 1 + byte2; }
            byte3 = (long)buf[offset+2]; if (byte3 < 0) { byte3 = 128 + 127 + 1 + byte3; }
            byte4 = (long)buf[offset+3]; if (byte4 < 0) { byte4 = 128 + 127 + 1 + byte4; }
            byte5 = (long)buf[offset+4]; if (byte5 < 0) { byte5 = 128 + 127 + 1 + byte5; }
            byte6 = (long)buf[offset+5]; if (byte6 < 0) { byte6 = 128 + 127 + 1 + byte6; }
            byte7 = (long)buf[offset+6]; if (byte7 < 0) { byte7 = 128 + 127 + 1 + byte7; }
            byte8 = (long)buf[offset+7]; if (byte8 < 0) { byte8 = 128 + 127 + 1 + byte8; }

            // A top byte of 0x80 or more sets the sign bit, so the 8-byte result is a signed long.
            val = (byte1 << 56 & 0xff00000000000000L) |
                (byte2 << 48 & 0x00ff000000000000L) |
                (byte3 << 40 & 0x0000ff0000000000L) |
                (byte4 << 32 & 0x000000ff00000000L) |
                (byte5 << 24 & 0x00000000ff000000L) |
                (byte6 << 16 & 0x0000000000ff0000L) |
                (byte7 << 8 & 0x000000000000ff00L) |
                (byte8 & 0x00000000000000ffL);

        } else {

            byte1 = (long)buf[offset]; if (byte1 < 0) { byte1 = 128 + 127 + 1 + byte1; } byte1 = byte1 << 24 & 0x00000000ff000000L;
            byte2 = (long)buf[offset+1]; if (byte2 < 0) { byte2 = 128 + 127 + 1 + byte2; } byte2 = byte2 << 16 & 0x0000000000ff0000L;
            byte3 = (long)buf[offset+2]; if (byte3 < 0) { byte3 = 128 + 127 + 1 + byte3; } byte3 = byte3 << 8 & 0x000000000000ff00L;
            byte4 = (long)buf[offset+3]; if (byte4 < 0) { byte4 = 128 + 127 + 1 + byte4; } byte4 = byte4 & 0x00000000000000ffL;

            val = byte1 | byte2 | byte3 | byte4;
        }
	
        return val;    }

    /**
     * Stores the parts in reverse: parts a.b.c.d give {d,c,b,a}. With fewer parts the leading
     * bytes stay zero, and a fifth part gives a negative index and throws.
     */
    public static byte[] LE_makeByteAddr(String ipaddr) {
        StringTokenizer tstr;
        byte[] addr;
        int    i;
        
        addr = new byte[IPADDR_LEN];
        tstr = new StringTokenizer(ipaddr, ".", false);
        
        zeroed(addr);
        
        //add the tokens in reverse order
        for (i=0; tstr.hasMoreTokens(); ) {
            int  val = Integer.parseInt(tstr.nextToken());
            addr[IPADDR_LEN - (i+1)] = (byte) (val & 0x00000000ff);
            i++;
        }
        
        return addr;
    }

    /**
     * Reads four bytes from pos and prints them from the highest index down, which undoes
     * LE_makeByteAddr.
     */
    public static String LE_makeIPAddr(byte[] addr, int pos) {
        int  i;
        String[] comps;
        
        comps = new String[IPADDR_LEN];
        
        for (i=IPADDR_LEN-1; i>=0; i--) {
            Byte  b = new Byte((byte) (addr[pos + i] & 0x0ff));
            int   ival = b.intValue();

            if (ival < 0) {
                ival = 128 + 127 + 1 + ival;
            }
            
            comps[i] = Integer.toString(ival);
        }
            
        String ret = ((((comps[3] + "." + comps[2]) + "." + comps[1]) + "." + comps[0]));
        return ret;
    }

    /**
     * Least significant byte first: 0x01020304 gives {4,3,2,1}.
     */
    public static byte[]
    LE_convert2Bytes(int val) {
        byte[]    ret = new byte[4];

        ret[3] = (byte) (val >>> 24);
        ret[2] = (byte) ((val >> 16) & 0x0ff);
        ret[1] = (byte) ((val >> 8) & 0x0ff);
        ret[0] = (byte) (val & 0x0ff);

        return ret;
    }
    
    /**
     * Unlike its neighbours, this overload is an instance method, so calling it needs a
     * ByteConverter object. -2 gives {-2,-1}.
     */
    public byte[]    
    LE_convert2Bytes(short val) {
        byte[]    ret = new byte[2];

        ret[1] = (byte) (val >>> 8);
        ret[0] = (byte) (val & 0x0ff);

        return ret;
    }    
        
    /**
     * Little-endian read with each byte masked after shifting: {0,1,0,0} gives 256.
     */
    public static int 
    LE_convertBytes2Int(byte[] inbuf, int offset) {
        int            val;
        int            byte1;
        int            byte2;
        int            byte3;
        int            byte4;
        
        byte1 = inbuf[offset] & 0x000000ff;
        byte2 = (inbuf[offset + 1] << 8) & 0x0000ff00;
        byte3 = (inbuf[offset + 2] << 16) & 0x00ff0000;
        byte4 = (inbuf[offset + 3] << 24) & 0xff000000;
        val = byte1 | byte2 | byte3 | byte4;
        
        return val;
    }

    /**
     * The low byte comes first; the short cast of the combined value restores the sign: 0x38,0xFF
     * gives -200.
     */
    public static short
    LE_convertBytes2Short(byte[] inbuf, int offset) {
        short          val;
        short          byte1;
        short          byte2;
        
        byte1 = (short) (inbuf[offset] & 0x0ff);
        byte2 = (short) ((inbuf[offset+1] << 8) & 0x0ff00);
        
        val = (short) (byte1 | byte2);
        
        return val;
    }

    /**
     * Copies from[0..length) into to[start..start+length) and returns to; no bounds are checked
     * beyond Java's own array checks.
     */
    public static byte[] slap(byte[] from, byte[] to, int length, int start) {
        int i, j, lim;
        for (j=0, i=start, lim = start + length; i < lim; i++, j++) {
            to[i] = from[j];
        }

        return to;
    }

    /**
     * The result holds arg1 first, then arg0: concat({1},{2}) gives {2,1}. A null arg1 returns
     * arg0 itself, and a null arg0 with a non-null arg1 throws.
     */
    public static byte[] concat(byte[] arg0, byte[] arg1) {

        if (arg1 == null) { return arg0; }

        byte[] newbuf = new byte[arg1.length + arg0.length];

        newbuf = slap(arg1, newbuf, arg1.length, 0);
        newbuf = slap(arg0, newbuf, arg0.length, arg1.length);

        return newbuf;
    }

    /**
     * ANDs only the first four bytes of each array; extra bytes are ignored and shorter arrays
     * throw. Widening to short and narrowing back keeps the same low 8 bits.
     */
    public static byte[] bitwiseAnd(byte[] a1, byte[] a2) {
       byte[] b3 = new byte[4];

       b3[0] = (byte) ((short) a1[0] & (short) a2[0]);
       b3[1] = (byte) ((short) a1[1] & (short) a2[1]);
       b3[2] = (byte) ((short) a1[2] & (short) a2[2]);
       b3[3] = (byte) ((short) a1[3] & (short) a2[3]);

       return b3;
    }

}
