/*
 * Static guards that return a non-null argument unchanged or throw. A null gives
 * NullPointerException, carrying String.valueOf of the extra message when one is given, and a
 * false expression gives IllegalArgumentException.
 */
package com.duapps.util;

public final class Preconditions {
	
	/**验证obj非空***/
	public static <T> T checkNotNull(T obj){
		if(obj == null) {
			throw new NullPointerException();
		} else {
			return obj;
		}
	}
	
	/**验证obj非空，为空时以extraMsg作为异常消息**/
	public static <T> T checkNotNullWithMessage(T obj, Object extraMsg){
		if(obj == null) {
			throw new NullPointerException(String.valueOf(extraMsg));
		} else {
			return obj;
		}
	}
	
	/**验证expression为真***/
	public static void checkArgument(boolean expression){
		if(!expression) {
			throw new IllegalArgumentException();
		}
	}
	
}
