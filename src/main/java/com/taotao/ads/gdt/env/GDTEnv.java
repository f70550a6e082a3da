/*
 * Holds one process-wide splash display flag, which stays null until some code assigns it.
 */
package com.taotao.ads.gdt.env;

public class GDTEnv {

    /**
     * 是否全屏开屏
     * true：全屏展示 false：16：9居中展示
     */
    public static Boolean isFullscreenSplash;

}
