/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response body as a
 * String, or null when the status is not 200 or an I/O error is caught. The GET overload with
 * parameters builds a query string and then hands off to the plain GET, which adds the bearer
 * token from LoginUserManage only for one fixed domain. Both POST variants always send that token.
 * The multipart POST also reports upload progress and the outcome through HttpCallBack, as well as
 * returning the body. Every method is static and shares no state, and each call opens its own
 * connection.
 */
package com.calravan.ytb.QFView.qfhttp;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class QFHttpManager {

    /**
     * Returns null when the status is not 200 or an IOException is caught, so callers cannot tell
     * a failure from an empty reply. Connect and read timeouts are 5 seconds each.
     */
    public static String httpGet(String requestUrl){
        URL httpurl = null;
        HttpURLConnection httpConn = null;

        String response = null;

        try {
            httpurl = new URL(requestUrl.trim());
            httpConn = (HttpURLConnection)httpurl.openConnection();
            // The token and JSON content type go only to the fixed domain and its subdomains, so
            // other GET targets never receive the user's token.
            if (isChongyikeHost(httpurl)){
                httpConn.setRequestProperty("Authorization", "Bearer " + LoginUserManage.getUserToken());
                httpConn.setRequestProperty("Content-Type", "application/json");
            }
            httpConn.setRequestMethod("GET");
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(5000);
            httpConn.connect();

            if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()){
                InputStream inStream = httpConn.getInputStream();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // The body is gathered as raw bytes and decoded once at the end, so a multi-byte
                // UTF-8 character split across two 1024-byte reads still decodes correctly.
                while (-1 != (len=inStream.read(buffer))){
                    outStream.write(buffer,0,len);
                    outStream.flush();
                }
                return outStream.toString("utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Matches the bare domain or any host ending in a dot plus that domain. For example,
     * api.chongyike.com matches, but xchongyike.com does not, because the suffix check needs the
     * dot.
     */
    private static boolean isChongyikeHost(URL url){
        String host = url.getHost();
        if (host == null){
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device locale, so case rules such
        // as the Turkish dotless i cannot change the comparison.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("chongyike.com") || host.endsWith(".chongyike.com");
    }

    /**
     * Builds key=value pairs in the order UrlParameters holds them, with values URL-encoded and
     * each pair after the first prefixed by "&". For example, keys a and b with values "x y" and
     * "1" give "?a=x+y&b=1". With no parameters the URL simply ends in "?".
     */
    public static String httpGet(String requestUrl,UrlParameters parameters){
        String urlParamStr = "";
        try {
            for (int i = 0; i < parameters.size(); i++){
                String key = parameters.getKey(i);
                if (i == 0){
                    urlParamStr = key + "=" + URLEncoder.encode(parameters.getValue(key), "UTF-8");
                } else {
                    urlParamStr += "&" + key + "=" + URLEncoder.encode(parameters.getValue(key), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The query string is appended with "?" no matter what, so requestUrl must not already
        // contain a query part.
        requestUrl = requestUrl + "?" + urlParamStr;
        return httpGet(requestUrl.trim());
    }

    /**
     * Form-encoded POST that always sends the bearer token. It uses longer timeouts than GET: 10
     * seconds to connect and 20 seconds to read.
     */
    public static String httpPost(String requestUrl,UrlParameters parameters){
        URL httpurl = null;
        HttpURLConnection httpConn = null;
        DataOutputStream outStream = null;
        String response = null;
        try {
            httpurl = new URL(requestUrl);
            httpConn = (HttpURLConnection) httpurl.openConnection();

            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(10000);
            httpConn.setReadTimeout(20000);
            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);  //可读
            httpConn.setDoOutput(true); // 可写
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Authorization", "Bearer " + LoginUserManage.getUserToken());
            httpConn.connect();

            outStream = new DataOutputStream(httpConn.getOutputStream());
            String postContent = "";
            // The body uses the same encoding as the GET query string: URL-encoded values joined
            // by "&", with no leading separator.
            for (int i = 0; i < parameters.size(); i++){
                String key = parameters.getKey(i);
                if (i == 0){
                    postContent = key + "=" + URLEncoder.encode(parameters.getValue(key), "UTF-8");
                } else {
                    postContent += "&" + key + "=" + URLEncoder.encode(parameters.getValue(key), "UTF-8");
                }
            }
            // Logs the URL together with the full encoded body, including every parameter value.
            MyLog.i("httpManager", httpurl + "?" + postContent);

            // getBytes() uses the platform default charset, but URLEncoder output is ASCII, so the
            // bytes are the same under any ASCII-compatible default.
            byte[] postData = postContent.getBytes();
            outStream = new DataOutputStream (httpConn.getOutputStream());
            outStream.write(postData);
            outStream.flush();

            outStream.close();

            if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()){
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), StandardCharsets.UTF_8));
                String line;
                // The reply is read line by line and each line gets a "\n", so CRLF endings become
                // LF and the result always ends with a newline when the body is not empty.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                response = stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnect and the stream close run even after an exception, and each is wrapped on
            // its own so a failure in one does not skip the other.
            if (httpConn != null){
                try {
                    httpConn.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            try {
                if (outStream != null) {
                    outStream.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Multipart POST. Each parameter is sent as a form field, then each non-blank file path as a
     * part named "file". The callback receives progress while the files are written and one
     * completion result at the end. The same body, or null, is also returned.
     */
    public static String httpPost(String requestUrl,UrlParameters parameters, ArrayList<String> filePaths, HttpCallBack callBack){
        HttpURLConnection httpConn = null;
        String response = null;

        try {
            httpConn = (HttpURLConnection) new URL(requestUrl).openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(10000);
            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);  //可读
            httpConn.setDoOutput(true); // 可写
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            // The boundary declared here must match the token written before every part and in the
            // closing delimiter below.
            httpConn.setRequestProperty("Content-Type","multipart/form-data;boundary=exampleBoundary_http");
            httpConn.setRequestProperty("Authorization", "Bearer " + LoginUserManage.getUserToken());
            httpConn.connect();

            DataOutputStream outStream = new DataOutputStream(httpConn.getOutputStream());
            String BOUNDARY = "--";
            String NEWLINE="\r\n";
            for (int i = 0; i < parameters.size(); i++){
                String key = parameters.getKey(i);
                StringBuilder builder = new StringBuilder(10);
                builder.setLength(0);
                // Each field part is: the "--" boundary line, a disposition header with the field
                // name, a blank line, then the value followed by CRLF.
                builder.append(BOUNDARY + "exampleBoundary_http"+NEWLINE);
                builder.append("content-disposition: form-data; name=\""+key+"\"\r\n\r\n");
                builder.append(parameters.getValue(key)+NEWLINE);
                outStream.write(builder.toString().getBytes());
            }

            // The first pass adds up file sizes to get the progress total. A file whose size
            // lookup throws is logged and left out of the total, but it is still uploaded in the
            // second pass.
            if (filePaths != null){
                long dataCount = 0;
                for (String filePath : filePaths){
                    if (!StringUtil.checkNull(filePath)){
                        File file = new File(filePath);
                        try {
                            dataCount += FileUtils.getFileSize(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                MyLog.i("QFHttp", "dataCount:" + dataCount);
                long superCount = dataCount;
                if (callBack != null){
                    // The first progress call reports the total with zero bytes sent, before any
                    // file data is written.
                    callBack.progressBack(superCount, 0, 0);
                }
                int downloadCount = 0;
                for (String filePath : filePaths){
                    if (!StringUtil.checkNull(filePath)){
                        // Only the part after the last "/" is sent as the filename. A path with no
                        // "/" is sent whole, because lastIndexOf returns -1 and substring starts
                        // at 0.
                        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
                        MyLog.i("QFHttp", "filename:" + filename);
                        outStream.writeBytes(BOUNDARY+"exampleBoundary_http"+NEWLINE);//分割符号
                        outStream.writeBytes("Content-Disposition: form-data; name=\"file\";"
                                + "filename=\""+ filename +"\"\r\n");
                        outStream.writeBytes(NEWLINE);
                        FileInputStream in = new FileInputStream(filePath);
                        byte[] bufferOut= new byte[1024];
                        int length;
                        // After each 1024-byte chunk, progress gets the fixed total, the running
                        // byte count across all files, and the size of that chunk.
                        while ((length = in.read(bufferOut)) !=-1) {
                            outStream.write(bufferOut,0, length);
                            downloadCount += length;
                            if (callBack != null){
                                callBack.progressBack(superCount, downloadCount, length);
                            }
                            MyLog.i("QFHttp", "length:" + length);
                            MyLog.i("QFHttp", "downloadCount:" + downloadCount);
                        }
                        outStream.writeBytes(NEWLINE);
                        in.close();
                    }
                }
                MyLog.i("QFHttp", "dataCount:" + superCount);
                MyLog.i("QFHttp", "downloadCount:" + downloadCount);
            }
            // 定义最后数据分隔线
            outStream.writeBytes(BOUNDARY+"exampleBoundary_http"+BOUNDARY+NEWLINE);

            outStream.flush();
            outStream.close();

            // The status is read only after the output stream is closed, because the request is
            // not complete until the whole body has been written.
            int responseCode = httpConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode){
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                response = stringBuilder.toString();
                if (callBack != null){
                    callBack.completeback(response, null);
                }
            }else{
                // A non-200 status reaches the callback as an exception whose message contains the
                // status code. The method still returns null in this case.
                if (callBack != null){
                    callBack.completeback(null, new Exception("请求失败：" + responseCode));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null){
                callBack.completeback(null, e);
            }
        } finally {
            if (httpConn != null){
                try {
                    httpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * progressBack receives the total bytes expected, the bytes sent so far and the last chunk's
     * size. completeback receives either a response or an exception, with the other set to null.
     */
    public interface HttpCallBack{
        void progressBack(long dataCount, long downloadCount, long length);
        void completeback(String response, Exception e);
    }

}
