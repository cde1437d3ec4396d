/*
 * Builds and reads 133-byte XModem-CRC packets. getModemData pads a block through check, frames it
 * with SOH, the packet number and its complement, and appends the CRC from CRC_XModem split by
 * intToBytes. getPayload and getPacketNo read fields back by position without testing SOH, the
 * complement or the CRC. checkEnd and getValidData find and cut the 0x1A padding.
 */
package com.renridor.primarelinkhd.data;

import android.util.Log;

import java.util.Arrays;

public class XModemUtils {

	//128个字节，文件不够的部分补0x1A，表示终止读取。
	private static final int VARLEN = 128;
	//第1个字节是0x01，第2个字节是包序号，第3个字节是包序号取反，第4到131这128个字节是数据，第132和133个字节是CRC校验。
	private static final int DATALEN = 133;

	private static final String TAG = "XModemUtils";

	//控制字符SOH
	private static final byte SOH = 0x01;
	//ACK/NAK
	private static final byte ACK = 0x06;
	private static final byte NAK = 0x15;
	//控制字符EOT
	private static final byte EOT = 0x04;
	//取消文件传输
	private static final byte CAN = 0x18;
	//文件传输结束字符
	private static final byte EOF = 0x1A;


    /**
     * 根据128个字节的数据得到逻辑包数据
     */
	public static byte[] getModemData(byte[] src,byte packetNo){
		// src must hold at most 128 bytes: a shorter block is padded, while a longer one makes
		// check write past its 128-byte copy and throw ArrayIndexOutOfBoundsException.
		byte[] dest = check(src);
		byte[] xModem = new byte[DATALEN];  
		xModem[0] = SOH;
        xModem[1]= packetNo;
        // For packetNo 1 this stores 0xFE, so the two bytes always sum to 0xFF.
        xModem[2] = (byte) ~packetNo;
        for (int i = 0; i < VARLEN; i++) {  
           xModem[i+3] = dest[i];
        }  
        // The CRC covers only the 128 padded data bytes, not the header. intToBytes returns the
        // low byte first, so for 0x31C3 crc16 is {0xC3, 0x31}.
        byte[] crc16 = intToBytes(CRC_XModem(dest));  
        //最后两个字节是CRC，高字节在前
        xModem[DATALEN-2] = crc16[1];  
        xModem[DATALEN-1] = crc16[0];  
        
		return xModem;
	}
	
	/**
	 * 根据逻辑包数据得到128字节的数据
	 */
	public static byte[] getPayload(byte[] xModem){
		// xModem needs at least 131 bytes; bytes 3 to 130 are copied, and the CRC bytes after them
		// are ignored.
		byte[] payload = new byte[VARLEN];
		for (int i = 0; i < VARLEN; i++) {  
			payload[i] = xModem[i+3];
        } 
		return payload;
	}

	public static byte getPacketNo(byte[] xModem){
        return xModem[1];
	}

	/**
	 * CRC-16/XMODEM
	 * Poly : 0x1021
	 * Initial value : 0x0000
	 */
	public static int CRC_XModem(byte[] bytes){
		int crc = 0x00;           // initial value
		for(int j=0;j<bytes.length;j++) { 
			byte b = bytes[j];
			for (int i = 0; i < 8; i++) {
		       // Bits are fed most significant first. crc is not masked inside the loop, so bits
		       // above 15 pile up without ever reaching the low 16 bits, and the final mask drops
		       // them. For the ASCII bytes "123456789" the result is 0x31C3.
		       boolean bit = ((b>>(7-i) & 1) == 1);
		       boolean c15 = ((crc >> 15 & 1) == 1);
		       crc <<= 1;
		       if (c15 ^ bit) crc ^= 0x1021;
		     }
		}
		return crc&0xffff;
	}
	
	/**
	 * 对文件内容进行补0x1A的操作
	 */
	private static byte[] check(byte[] varlen){ 
		Log.d(TAG, "dataLen:"+varlen.length);
		if (varlen.length == VARLEN) {
			return varlen;
		}
		byte[] dest = new byte[VARLEN];
		for (int i = 0; i < varlen.length; i++) {
			dest[i] = varlen[i];
		}
		for (int i = varlen.length; i < VARLEN; i++) {
			dest[i]=EOF;
		}
		return dest;
	}
	
	/**
     * 检查数据中是否含有0x1A
     */
    public static boolean checkEnd(byte[] dest) {  
        for (int i = 0; i < (dest.length); i++) {  
            if (dest[i] == EOF) {  
                return true;  
            }  
        }  
        return false;  
    }
    
    

    /**
     * 截取第一个0x1A之前的数据
     */
    public static byte[] getValidData(byte[] dest) {
        // Counts bytes up to the first 0x1A, so {0x41, 0x42, 0x1A, 0x1A} gives length 2, and a
        // block with no 0x1A is copied whole.
        int changdu = 0;
        for (int i = 0; i < dest.length; i++) {
            if (dest[i]!= EOF) {
                changdu++;
            } else break;
        }
        byte[] buf = Arrays.copyOf(dest, changdu);
        return buf;
    }

	public static byte[] intToBytes(int value) {
		byte bytes[] = new byte[2];
		bytes[1] = (byte) ((value >> 8) & 0xFF);
		bytes[0] = (byte) ((value >> 0) & 0xFF);  
		return bytes;
	} 
}
