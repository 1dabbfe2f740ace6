/*
 * Groups the callback interfaces used by the qfhttp code; each is a single-method listener that
 * callers implement to receive a result.
 */
package com.calravan.ytb.QFView.qfhttp;

import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.UserInfo;

public class QFHttpInterface
{
    // 下载完成回调
    public interface DownloadCallback
    {
        /**
         * As used by QFDownloadZip, exactly one of data and error is non-null.
         */
        void completeBack(byte[] data, Error error);
    }

    // 下载进度的回调
    public interface ProgressCallBack
    {
        /**
         * As sent by QFDownloadZip, len is the latest chunk size, downloadCount the running byte
         * total, and totalCount the announced length or -1.
         */
        void progressBack(long totalCount, long downloadCount, long len);
    }

    // 请求返回数据
    public interface RequestDataCallBack
    {
        void completeback(Base data, Exception error);
    }

    // 保存文件完成回调
    public interface SaveCompleteCallback
    {
        void saveCompleteBack(String path);
    }

    // 完成回调
    public interface SubCallback
    {
        void completeBack(String fileName, Error error);
    }

    // 上传用户信息
    public interface UploadUserInfoCallBack
    {
        void completeback(UserInfo data);
    }

    // 返回权限授权结果
    public interface OnRequestPermissionsListener
    {
        void onRequestPermissions(int requestCode, String permission,
            int result);
    }
}
