/*
 * Maps a numeric status code to a short string tag with a switch; codes 3, 16, 17, 19, 20 and 21
 * each have their own tag, and any other value, negatives included, gets the default tag.
 */
package com.gartevel.play.energysaver.util;

/**
 * 这是处理app状态码的工具类
 */
public class StatusCodes {

    public static String getStatusCode(int statusCode) {
        String tag;
        switch (statusCode) {
            case 3:
                tag = "o_no";
                break;
            case 16:
                tag = "o_wn";
                break;
            case 17:
                tag = "o_cgn";
                break;
            case 19:
                tag = "i_ccg";
                break;
            case 20:
                tag = "i_ss";
                break;
            case 21:
                tag = "i_ctot";
                break;
            default:
                tag = "u_o";
        }

        return tag;
    }

}
