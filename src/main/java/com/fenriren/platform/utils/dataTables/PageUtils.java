/*
 * Static factories for paging objects; getPageRequestInfo reads the current servlet request.
 */
package com.fenriren.platform.utils.dataTables;

import com.fenriren.core.dao.PageRequestInfo;

import java.util.List;

public class PageUtils {
    public static PageRequestInfo getPageRequestInfo() {
        return new PageRequestInfoImpl();
    }

    public static PageResultInfoImpl getPageResultInfo(List items) {
        return new PageResultInfoImpl(items);
    }
}
