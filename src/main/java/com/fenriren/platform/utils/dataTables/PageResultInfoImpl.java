/*
 * Wraps a query result list in data, recordsFiltered and recordsTotal entries; a null list yields
 * empty data and zero counts.
 */
package com.fenriren.platform.utils.dataTables;

import com.github.pagehelper.Page;
import com.fenriren.core.dao.PageResultInfo;

import java.util.ArrayList;
import java.util.List;

public final class PageResultInfoImpl<T> extends PageResultInfo<T> {
    public PageResultInfoImpl(List<T> items) {
        super(items);
        if (items != null) {
            // A PageHelper Page holds only one page of rows, so getTotal gives the full match
            // count; e.g. 30 rows of 95 reports 95.
            if (items instanceof Page) {
                Page page = (Page) items;
                this.put("data", items);
                this.put("recordsFiltered", page.getTotal());
                this.put("recordsTotal", page.getTotal());
            } else {
                this.put("data", items);
                this.put("recordsFiltered", items.size());
                this.put("recordsTotal", items.size());
            }
        } else {
            this.put("data", new ArrayList<>());
            this.put("recordsFiltered", 0);
            this.put("recordsTotal", 0);
        }
    }
}
