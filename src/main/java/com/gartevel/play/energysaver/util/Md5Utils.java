package com.gartevel.play.energysaver.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5码加密方法
 */
public class Md5Utils {

	/**
	 * md5加密
	 * 
	 * @param data 待加密的数据
	 * @return 加密的MD5码
	 */
	public static String md5(byte[] data) {
		// Character.MAX_RADIX is 36, giving a short string of digits and lowercase letters.
		return md5WithRadix(data, Character.MAX_RADIX);
	}

	/**
	 * 获取加密后的MD5码
	 * 
	 * @param data 待加密的数据
	 * @param radix 底数
	 * @return MD5的码子
	 */
	public static String md5WithRadix(byte[] data, int radix) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			// The digest is signed; abs() below folds negative values, so two digests differing
			// only in sign give the same string.
			BigInteger bigInt = new BigInteger(md5.digest());
			//底数radix---她一般由我们传入,这个变量,我们一般都叫它"底数",
			//假设我们传入的是x进制,那么范围就是0~x变换的,比如传入的是2进制,那么返回的字符串就一定是转换成2进制后的字符串,并且由0和1构成,
			//比如说传入的是16进制,那么他的取值就就只能是0~9或者a~f,
			result = bigInt.abs().toString(radix);
		} catch (Exception e) {

		}
		// Null when the digest cannot be computed, since any exception is swallowed.
		return result;
	}
}
