package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * 接口返回的公共结构：code success=成功，expires=登录过期；result 为解析后的数据
 */
public class Base implements Serializable {

    private String code;
    private String message;
    private int count;
    private int resultType;
    private int pageNumber;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    private Object result;
    // 请求对应的接口名
    private String whichAPI;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getWhichAPI() {
        return whichAPI;
    }

    public void setWhichAPI(String whichAPI) {
        this.whichAPI = whichAPI;
    }

    @Override
    public String toString() {
        return "Base{code=" + code + ", message=" + message + ", count=" + count
                + ", whichAPI=" + whichAPI + ", result=" + result + "}";
    }
}
