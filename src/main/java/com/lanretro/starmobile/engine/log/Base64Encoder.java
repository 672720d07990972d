/*
 * Encodes bytes as standard Base64 text with '=' padding. encode walks the input three bytes at a
 * time and reads them through a Base64Source, which zero-fills past the end and turns output
 * positions beyond the real encoded length into '='. The static initializer builds the 64-symbol
 * table that Base64Source indexes.
 */
package com.lanretro.starmobile.engine.log;

public final class Base64Encoder
{
    final static char[] alphabet = new char[64];    
    
    private final static char[] alphabetLiteral;    
    
    private static int[] reverseIndex;    
    
    private Base64Encoder()
    {
    }
    
    public static String encode(byte[] data)
    {
        return encode(data, data.length);
    }   
    
    /**
     * Only the first length bytes are encoded, and a length of 0 returns an empty string. Each
     * pass appends four characters, so the output length is always a multiple of four.
     */
    public static String encode(byte[] data, int length)
    {
    	int i = 0;
        StringBuilder builder = new StringBuilder();
        Base64Source source = new Base64Source(data, length);
        i = 0;
        for (;;)
        {
            if (i >= length)
            {
                return builder.toString();
            }
            int j = source.byteAt(i);
            int k = source.byteAt(i + 1);
            int m = source.byteAt(i + 2);
            // Each 24-bit group splits into four 6-bit indices. For a lone trailing byte 0xFF the
            // indices are 63, 48, 0, 0, and output positions 2 and 3 become '=' because
            // encodedLength is 2.
            char c1 = source.encodeSymbol(j >>> 2, builder.length());
            builder.append(c1);
            j &= 3;
            char c2 = source.encodeSymbol(j << 4 | k >>> 4, builder.length());
            builder.append(c2);
            int n = k & 0xF;
            char c3 = source.encodeSymbol(n << 2 | m >>> 6, builder.length());
            builder.append(c3);
            int i1 = m & 0x3F;
            char c4 = source.encodeSymbol(i1, builder.length());
            builder.append(c4);
            i += 3;
        }    
    }  
    /**
     * Fills alphabet with A–Z, a–z, 0–9, '+', '/' in Base64 index order, and reverseIndex maps
     * each symbol's char code back to its index.
     */
    static
    {
    	int i = 0;
    	int j = 0;
        for (i = 65;i <= 90;i++){
        	alphabet[j] = (char)i;
        	j++;
        }
       
        for (i = 97; i <= 122;i++){
        	alphabet[j] = (char)i;
        	j++;
        }
        for (i = 48; i <= 57;i++){
        	alphabet[j] = (char)i;
        	j++;
        }        
        alphabet[j] = '+';
        alphabet[j + 1] = '/';
        alphabetLiteral = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        reverseIndex = new int[128];
        for (i = 0; i < Base64Encoder.alphabetLiteral.length; i++)
        	Base64Encoder.reverseIndex[(int)Base64Encoder.alphabetLiteral[i]] = i;
    }
        
}
