/*
 * Static settings read when OrderManager builds its service: the base URL and body logging.
 */
package com.common.vip.order.env;

public class OrderEnv {
    public static String HOST;

    public static boolean DEBUG = false;

    public static void initHost(String host){
        OrderEnv.HOST = host;
    }
}
