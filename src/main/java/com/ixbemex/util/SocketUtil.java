/*
 * Frames outgoing text as 0xFF, a message id, a length field read back from bytes 2 to 5, the
 * UTF-8 body and two zero bytes, and splits received bytes back into SocketResponse objects.
 * parsePackageData handles a stream. It keeps an incomplete trailing packet in the static
 * lastDataBuffer and joins it to the next chunk that does not start with 0xFF, so chunks must be
 * passed in stream order.
 */
package com.ixbemex.util;

import org.apache.commons.lang3.ArrayUtils;

import com.ixbemex.pojo.SocketResponse;

import java.util.ArrayList;

/**
 * Socket操作相关工具类
 */
public class SocketUtil {

	private static final String TAG = "AdjSocket";

	/**
	 * 缓存上一个数据包中的未读取完的字节
	 */
	public static byte[] lastDataBuffer;

	/**
	 * 构造带长度前缀的Socket数据包
	 * @param msg 需要发送的文本内容
	 * @param messageId 消息ID
	 */
	public static byte[] buildPackageData(String msg, byte messageId) {
		// Example: "ab" with id 3 gives FF 03, the length bytes from ByteUtil.int2ByteArray, 'a'
		// 'b', then 00 00. On any exception the result is an empty array.
		byte[] c = new byte[] {(byte) 0xFF, messageId};
		try {
			byte[] result = msg.getBytes("UTF-8");
			int length = result.length;
			byte[] b = new byte[2];
			c = ArrayUtils.addAll(c, ByteUtil.int2ByteArray(length));
			c = ArrayUtils.addAll(c, result);
			c = ArrayUtils.addAll(c, b);
			// Used only for logging: the body is sliced back out at offset 6 and decoded with the
			// platform default charset.
			byte[] m = ArrayUtils.subarray(c, 6, 6 + length);
			String destination = new String(m);
			Logging.info(TAG, "adj--socket send message : " + destination.trim());
		} catch (Exception e) {
			e.printStackTrace();
			c = new byte[] {};
		}
		return c;
	}

	public static SocketResponse parsePackage(byte[] result) {
		SocketResponse response = null;
		// Input under six bytes returns null. The declared length is clipped to the bytes present,
		// so a packet that declares 100 bytes but has only 20 after the header yields a 20-byte
		// body, and trim strips any trailer zeros that the clipping takes in. Byte 1, not the 0xFF
		// flag, becomes the response type.
		if (result.length >= 6) {
			// 取出头字节
			byte flag = result[0];
			byte header = result[1];
			byte[] bodyLengthByte = ArrayUtils.subarray(result, 2, 6);
			// 取出内容长度
			int bodyLength = ByteUtil.byteArray2Int(bodyLengthByte);
			if (bodyLength < 0) {
				return null;
			}
			bodyLength = Math.min(bodyLength, result.length - 6);
			byte[] bodyByte = ArrayUtils.subarray(result, 6, 6 + bodyLength);
			String msg = new String(bodyByte).trim();
			Logging.info(TAG, "adj--socket receive message : " + msg);
			response = new SocketResponse(header, msg);
		}
		return response;
	}
	
	/**
	 * 解析byte数组，一个byte数组中可能包含多个socket数据包。
	 * 包头6个字节，包尾2个字节。
	 * 
	 * @param _dataBuffer
	 * @return ArrayList<SocketResponse>返回解析得到的SocketResponse集合
	 */
	public static ArrayList<SocketResponse> parsePackageData(byte[] _dataBuffer) {
		int dataLength = _dataBuffer.length;
		System.out.println("wxn------length="+dataLength);
		byte cs[] = _dataBuffer;
		// 结果集
		ArrayList<SocketResponse> responses = new ArrayList<SocketResponse>();
		while (dataLength > 0) {
			// A chunk that starts with 0xFF begins a new packet and drops any stored fragment. Any
			// other chunk is appended after the stored fragment, and if there is no fragment the
			// remaining bytes are discarded.
			if (cs[0] == (byte) 0xff) {
				lastDataBuffer = null;// 以包头标识开始，清空缓存
			}else {
				if (lastDataBuffer == null || lastDataBuffer.length < 0) {
					break;
				}
				dataLength += lastDataBuffer.length;
				cs = ArrayUtils.addAll(lastDataBuffer, cs);
				lastDataBuffer = null;
			}
			// Fewer than six bytes cannot hold the length field, so they are stored for the next
			// call.
			if (dataLength < 6) {//包头不完整
				lastDataBuffer = ArrayUtils.subarray(cs,0,dataLength);
				break;
			}
			// 头字节
			byte flag = cs[1];
			int bodyLength = ByteUtil.byteArray2Int(ArrayUtils.subarray(cs, 2, 6));
			if (bodyLength < 0) {
				lastDataBuffer = null;
				break;
			}
			// A whole packet needs 6 header bytes, the body and 2 trailer bytes, for example 11
			// bytes for a 3-byte body. The long arithmetic stops a huge declared length from
			// overflowing into a false fit. Short data is stored whole for the next call.
			if (6L + bodyLength + 2 > dataLength) {//数据包不完整
				lastDataBuffer = ArrayUtils.subarray(cs,0,dataLength);//缓存上一个数据包不完整情况下不完整字节
				break;
			}
			byte bs[] = ArrayUtils.subarray(cs,6, 6 + bodyLength);
			String msg = new String(bs).trim();
			Logging.info("AdjSocket", "adj--socket receive message : " + msg);
			responses.add(new SocketResponse(flag, msg));
			// Moves past this packet. If the packet ended exactly at the end of the data, cs is
			// left as it is and dataLength drops to zero, which ends the loop.
			int pos = 6 + bodyLength + 2;
			if (pos < dataLength) {
				cs = ArrayUtils.subarray(cs,pos, dataLength);
			}
			dataLength = dataLength - 6 - bodyLength - 2;
		}
		return responses;
	}

	/**
	 * Runs the same steps as parsePackage and returns at most one response.
	 */
	public static SocketResponse parsePackageData_bak(byte[] result){
		SocketResponse response = null;
		if (result.length >= 6) {
			// 取出头字节
			byte flag = result[0];
			byte header = result[1];
			byte[] bodyLengthByte = ArrayUtils.subarray(result, 2, 6);
			// 取出内容长度
			int bodyLength = ByteUtil.byteArray2Int(bodyLengthByte);
			if (bodyLength < 0) {
				return null;
			}
			bodyLength = Math.min(bodyLength, result.length - 6);
			byte[] bodyByte = ArrayUtils.subarray(result, 6, 6 + bodyLength);
			String msg = new String(bodyByte).trim();
			Logging.info(TAG, "adj--socket receive message : " + msg);
			response = new SocketResponse(header, msg);
		}
		return response;
	}

}
