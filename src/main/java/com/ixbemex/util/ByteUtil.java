/*
 * Big-endian conversion between a 4-byte array and an int. int2ByteArray keeps only the low 32
 * bits of its long, and main shows -107 surviving the round trip as FF FF FF 95.
 */
package com.ixbemex.util;

public class ByteUtil{

	public static int byteArray2Int(byte[] byteArr){

		return (byteArr[0] & 0xFF) << 24
				| (byteArr[1] & 0xFF) << 16
	            | (byteArr[2] & 0xFF) << 8
	            | (byteArr[3] & 0xFF);
	    

	}
 
	public static byte[] int2ByteArray(long i){
		
	    byte[] targets = new byte[] {
	    		(byte)((i>>24) & 0xFF),
	    		(byte)((i>>16) & 0xFF),
				(byte)((i>>8) & 0xFF),
	    		(byte)(i & 0xFF),
		};
		
		return targets;
		
	 
	}
	
	    
	    public static void main(String[] args) {
		    byte[] b = int2ByteArray(-107);  
		    System.out.println(b.length);
		    int i = byteArray2Int(b);
		    System.out.println(i);

	    }
}
