/*
 * Holds the download module's defaults: two folders on external storage, one visible and one
 * dot-prefixed, the behaviour flags, the thread count, the network timeouts and the retry count.
 */
package com.taotao.utils.download;

import android.os.Environment;

import java.io.File;

public class DownloadEnv {

    /** 默认的下载路径 **/
    public static final String DEFAULT_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + File.separator + "LanternBrowser";

    /** 私密文件的默认下载路径 **/
    public static final String DEFAULT_PRIVACY_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + File.separator + ".LanternBrowser";

    /** 是否需要日志，默认需要 **/
    public static final boolean NEED_LOG = true;

    /** 默认下载完成之后是否需要自动删除文件，默认为不删除 **/
    public static final boolean DEFAULT_AUTO_DELETE_FILE_WHEN_INSTALL_COMPLETED = false;

    /** 默认下载完成之后是否需要自动安装，默认为需要安装 **/
    public static final boolean DEFAULT_AUTO_INSTALL_WHEN_DOWNLOAD_COMPLETED = true;

    /** 下载服务是否需要wifi，默认需要wifi **/
    public static final boolean DEFAULT_WIFI_REQUIRED = true;

    /** 在应用启动时是否默认支援下载，默认是不下载的 **/
    public static final boolean DEFAULT_AUTO_DOWNLOAD_WHEN_APPLICATION_START = false;

    /** 默认是5个线程进行下载 **/
    public static int DEFAULT_MAX_DOWNLOAD_THREAD_COUNT = 5;

    /** 每个下载请求阻塞连接到资源的阻塞时间 **/
    public static final int CONNECT_TIMEOUT = 15 * 1000;

    /** 下载请中阻塞读取数据的时间 **/
    public static final int READ_TIMEOUT = 15 * 1000;

    /** 自动重试下载的次数 **/
    public static final int AUTO_RETRY_COUNT = 3;
}
