/*
 * Response envelope whose data is a plain list of ReportType entries, not a paged object, so there
 * is no nextPage.
 */
package com.cyvevex.funny.funny.model;

import java.util.List;

/**
 * 举报原因列表的返回。
 */
public class RequestGetReportTypeData {
    private int status;
    private String info;
    private List<ReportType> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<ReportType> getData() {
        return data;
    }
}
