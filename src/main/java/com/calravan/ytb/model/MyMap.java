/*
 * Holds a raw Map by reference, not by copy, in a Serializable wrapper; serializing throws if the
 * map or its entries aren't serializable.
 */
package com.calravan.ytb.model;

import java.io.Serializable;
import java.util.Map;

public class MyMap implements Serializable {

    private static final long serialVersionUID = 1L;
    private Map object;

    public MyMap(Map object) {
        this.object = object;
    }

    public Map getObject() {
        return object;
    }

    public void setObject(Map object) {
        this.object = object;
    }


}
