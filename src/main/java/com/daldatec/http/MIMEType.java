package com.daldatec.http;

/**
 * MIME类型
 * @description 定义了网络获取的内容类型：文本、图片。
 *
 */
public class MIMEType {
	/* 文本类型*/
	public final static String TEXT = "text"; //文本
	
	/* 图形类型*/
	public final static String IMAGE = "image"; //图片
}
