/*
 * Maps a server status code string to a Chinese message for the user; each known code from 100 to
 * 414 has its own text, and any other code gets a generic load-failure message.
 */
package com.brabetor.news.util;

/**
 * *************************************************
 * description:根据返回的状态码获取对应的提示信息
 * *************************************************
 */

public class NetworkStatusUtil {
    /**
     * This success text is separate from the switch, and getStatusMessage("100") returns a
     * different string.
     */
    public static final String SUCCESS = "请求成功";

    /**
     * errorCode must not be null, because a switch on a null String throws NullPointerException
     * before any case is tried. Matching is exact string equality, so "0100" or " 100" get the
     * fallback.
     */
    public static String getStatusMessage(String errorCode) {

        switch (errorCode) {
            case "100":
                return "加载成功";
            case "101":
                return "请求失败";
            case "102":
                return "请填写完整数据";
            case "103":
                return "token不正确";
            case "104":
                return "sign不正确";
            case "105":
                return "参数超时";
            case "201":
                return "无访问权限";
            case "202":
                return "已经被回复";
            case "301":
                return "手机号格式错误";
            case "302":
                return "短信发送失败，请稍后在试";
            case "303":
                return "密码必须6到12位";
            case "304":
                return "密码不一致";
            case "305":
                return "该手机号已被注册";
            case "306":
                return "注册失败";
            case "307":
                return "该手机号未注册";
            case "308":
                return "该手机号未审核";
            case "309":
                return "验证码错误";
            case "310":
                return "登陆失败，请稍后再试";
            case "311":
                return "密码错误，请检查";
            case "312":
                return "发送过于频繁，请稍后再发";
            case "410":
                return "请选择将上传的文件";
            case "411":
                return "文件读取失败";
            case "412":
                return "文件上传失败";
            case "413":
                return "不支持的格式";
            case "414":
                return "文件大小超出限制";


        }

        // Reached for every code not listed above, for example "500".
        return "加载失败";
    }
}
