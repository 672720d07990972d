/*
 * Wraps the input for Base64Encoder. It supplies unsigned bytes with zero fill past length, and
 * for each output position it chooses between a table symbol and '=' padding.
 */
package com.lanretro.starmobile.engine.log;

final class Base64Source
{
    private byte[] data;
    private int offset;
    private int length;
    private int encodedLength;	//		     4/3 of the original length
    
    public Base64Source(byte[] data, int length)
    {
    	this.data = data;
        this.offset = 0;
        this.length  = length;
        // This is the ceiling of length*4/3 with no padding counted: 1 byte gives 2, 2 bytes give
        // 3, 3 bytes give 4.
        this.encodedLength  = ((length * 4 + 2) / 3);
    }
    
    public final char encodeSymbol(int i, int j){
    	return ((j < this.encodedLength) ? Base64Encoder.alphabet[i] : '=');
    }
    
    public final int byteAt(int i){
    	if ( i < this.length ){
    		int val = (int) this.data[(this.offset + i)];
    		val = val & 255;
    		return val;
    	}else{
    		return 0;
    	}
    }
}
