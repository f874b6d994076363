/*
 * Builds a PageRequestInfo from the paging, sorting and filter parameters of the current servlet
 * request. The constructor does all the parsing and fills in defaults for blank parameters. The
 * getters only return what it stored.
 */
package com.fenriren.platform.utils.dataTables;

import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.core.utils.JsonUtils;
import com.fenriren.platform.utils.RequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class PageRequestInfoImpl implements PageRequestInfo {
    private int start;
    private int count;
    private String sort;
    /**
     * Null unless a sort was accepted; it then holds a single column-to-direction entry.
     */
    private Map<String, String> sortMap;
    private Map<String, GridFilterBean> filterRuleMap;

    public PageRequestInfoImpl() {
        HttpServletRequest request = RequestUtils.getServletRequest();
        String startStr = StringUtils.defaultIfBlank(request.getParameter("start"), "0");
        String pagesizeStr = StringUtils.defaultIfBlank(request.getParameter("length"), "30");
        String sortnameStr = StringUtils.defaultIfBlank(request.getParameter("sortname"), null);
        String sortorderStr = StringUtils.defaultIfBlank(request.getParameter("sortorder"), "asc");
        String filterRulesStr = StringUtils.defaultIfBlank(request.getParameter("filterRules"), null);


        // The sort is kept only if the same-named class in the parent utils package accepts it;
        // otherwise sort and sortMap stay null. For example, sortname=name with sortorder=desc
        // gives sort "name desc".
        if (StringUtils.isNoneBlank(sortnameStr) && com.fenriren.platform.utils.PageRequestInfoImpl.isValidSort(sortnameStr, sortorderStr)) {
            this.sort = sortnameStr;

            if (StringUtils.isNoneBlank(sortorderStr)) {
                this.sort = this.sort + " " + sortorderStr;
            }
            this.sortMap = new HashMap<>();
            this.sortMap.put(sortnameStr, sortorderStr);
        }

        // start is the row offset itself, e.g. start 30 with length 30 is the second page.
        int offset = Integer.valueOf(startStr);
        this.count = Integer.valueOf(pagesizeStr);
        if (offset <= 0) {
            this.start = 0;
        } else {
            this.start = offset;
        }

        this.filterRuleMap = new HashMap<>();
        if (StringUtils.isNoneBlank(filterRulesStr)) {
            List<GridFilterBean> filterRules = JsonUtils.converListFromJson(GridFilterBean.class, filterRulesStr);
            // Rules are keyed by field, so a later rule on the same field replaces an earlier one;
            // without filterRules the map stays empty, not null.
            filterRules.stream().forEach(filter -> filterRuleMap.put(filter.getField(), filter));
        }
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public String getSort() {
        return this.sort;
    }

    public Map<String, String> getSortMap() {
        return sortMap;
    }

    @Override
    public Map<String, GridFilterBean> getFilterRuleMap() {
        return filterRuleMap;
    }

    public void setFilterRuleMap(Map<String, GridFilterBean> filterRuleMap) {
        this.filterRuleMap = filterRuleMap;
    }
}
