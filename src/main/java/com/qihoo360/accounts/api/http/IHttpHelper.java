/*
 * Supplies the request URI and builds a Cookie header string from name/value pairs.
 */
package com.qihoo360.accounts.api.http;

import java.net.URI;
import java.util.Map;

/**
 * <p>
 * 在创建HTTP对象时,通过该Helper帮组构建对象, 包括URI和COOKIE及平台相关的参数
 * </p>
 */
public interface IHttpHelper {

    URI getUri();

    String getCookie(Map<String, String> pairs);
}
