/*
 * Keeps three lists, of objects, classes and images, each final and created empty, so getters
 * never return null and always hand back the live list. Each setter clears its list and then
 * copies the argument in. It returns early when given that same list, since clearing would empty
 * the source. A null argument throws after the clear.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表控件所需要的数据
 */
public class ListModel implements Serializable {

    private final List<Object> strList = new ArrayList<>();
    private final List<Class<?>> clsList = new ArrayList<>();
    private final List<Object> imageList = new ArrayList<>();

    public List<Object> getObList() {
        return strList;
    }

    public void setObList(List<Object> obList) {
        if (obList == strList) {
            return;
        }
        strList.clear();
        strList.addAll(obList);
    }

    public List<Class<?>> getClsList() {
        return clsList;
    }

    public void setClsList(List<Class<?>> clsList) {
        if (clsList == this.clsList) {
            return;
        }
        this.clsList.clear();
        this.clsList.addAll(clsList);
    }

    public List<Object> getImageList() {
        return imageList;
    }

    public void setImageList(List<Object> imageList) {
        if (imageList == this.imageList) {
            return;
        }
        this.imageList.clear();
        this.imageList.addAll(imageList);
    }
}
