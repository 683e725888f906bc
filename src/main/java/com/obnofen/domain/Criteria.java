/*
 * Paging and location query parameters sent as SoapData; the defaults are 20 rows per page, page
 * C.PageIndex and distance -1.
 */
package com.obnofen.domain;

public class Criteria extends SoapData {
    private static final long serialVersionUID = 1L;
    public double Latitude;
    public double Longitude;
    public int PageSize = 20;
    public int PageIndex = C.PageIndex;
    public String OrderKey = "";
    public int Distance = -1;
}
