/*
 * Selects where a downloaded image is cached: memory and disk, memory only, disk only, or nowhere.
 */
package com.calravan.ytb.QFView.QFImageView;

public enum QFHttpDownloadCacheType {
    QFHttpDownloadCacheTypeAll,                //内存+磁盘缓存
    QFHttpDownloadCacheTypeMemory,             //仅内存
    QFHttpDownloadCacheTypeDisk,               //磁盘缓存
    QFHttpDownloadCacheTypeNot,                //不缓存
}
