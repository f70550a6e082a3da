package com.taotao.utils.security;

/**
 * The security package's name for the MD5 helper.
 */
public class Md5Util extends com.taotao.utils.champion.Md5Util {
}
