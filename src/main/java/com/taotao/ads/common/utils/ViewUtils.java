package com.taotao.ads.common.utils;

/**
 * The ad library's name for the core ViewUtil.
 */
public class ViewUtils extends com.taotao.core.utils.ViewUtil {
}
