/*
 * Serializable share payload: title, description, link, image and extra share data assembled by
 * callers before a share is sent. Three setters normalise their input: title and description fall
 * back to a fixed app text when StringUtil.checkNull flags them, the description is shortened, and
 * a relative image path is made absolute with MCBaseAPI.IMG_URL. Because these defaults live only
 * in the setters, a field whose setter was never called stays null.
 */
package com.calravan.ytb.model;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 分享实体类
 */
public class ShareObject implements Serializable{

    private String title;
    private String describe;
    private String url;
    private String imageUrl;
    private String shareType;
    private String shareContentNo;
    private String shareItems;
    private HashMap shareInfo;
    private Bitmap bitMap;
    private String imagePath;
    /**
     * Free-form extra object attached by callers; nothing in this class reads it.
     */
    private Object annex;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (StringUtil.checkNull(title)) {
            this.title = "宠医客－宠物医生自己的APP";
        } else {
            this.title = title;
        }
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        if (StringUtil.checkNull(describe)) {
            this.describe = "宠医客－宠物医生自己的APP";
        } else {
            // A description of 51 characters is kept whole, while one of 52 or more is cut to its
            // first 50, e.g. 60 characters become 50.
            if(describe.length()>51){
                this.describe = describe.substring(0,50);
            }else {
                this.describe = describe;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        // Anything not starting with "http", a test that also lets "https" through, gets the image
        // host prefix: "a/b.jpg" becomes IMG_URL + "a/b.jpg"; null or values flagged by checkNull
        // are stored as given.
        if (!StringUtil.checkNull(imageUrl) && !imageUrl.startsWith("http")) {
            imageUrl = MCBaseAPI.IMG_URL + imageUrl;
        }
        this.imageUrl = imageUrl;
    }


    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareContentNo() {
        return shareContentNo;
    }

    public void setShareContentNo(String shareContentNo) {
        this.shareContentNo = shareContentNo;
    }

    public HashMap getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(HashMap shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Copies each top-level key and value of the JSON object into a new HashMap that replaces
     * shareInfo; the values themselves are the same objects, not copies. A null argument leaves
     * the earlier shareInfo in place.
     */
    public void setShareInfo(JSONObject sharejo) {
        if (sharejo != null) {
            HashMap postCard = new HashMap();
            Iterator<String> its = sharejo.keySet().iterator();
            while (its.hasNext()) {//复制分享数据
                String tKey = its.next();
                Object tValue = sharejo.get(tKey);
                postCard.put(tKey, tValue);
            }
            shareInfo = postCard;
        }
    }

    public String getShareItems() {
        return shareItems;
    }

    public void setShareItems(String shareItems) {
        this.shareItems = shareItems;
    }

    public Object getAnnex() {
        return annex;
    }

    public void setAnnex(Object annex) {
        this.annex = annex;
    }

    /**
     * Labels are appended with no separators between fields; bitMap and annex are left out.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        try {
            str.append("title:").append(title);
            str.append("describe:").append(describe);
            str.append("url:").append(url);
            str.append("imageUrl:").append(imageUrl);
            str.append("shareType:").append(shareType);
            str.append("shareContentNo:").append(shareContentNo);
            str.append("shareItems:").append(shareItems);
            str.append("shareInfo:").append(shareInfo);
            str.append("imageUrl:").append(imageUrl);
            str.append("imagePath:").append(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str.toString();
    }
}
