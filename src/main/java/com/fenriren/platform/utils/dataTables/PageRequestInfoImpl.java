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
    private Map<String, String> sortMap;
    private Map<String, GridFilterBean> filterRuleMap;

    public PageRequestInfoImpl() {
        HttpServletRequest request = RequestUtils.getServletRequest();
        String pageStr = StringUtils.defaultIfBlank(request.getParameter("start"), "1");
        String pagesizeStr = StringUtils.defaultIfBlank(request.getParameter("length"), "30");
        String sortnameStr = StringUtils.defaultIfBlank(request.getParameter("sortname"), null);
        String sortorderStr = StringUtils.defaultIfBlank(request.getParameter("sortorder"), "asc");
        String filterRulesStr = StringUtils.defaultIfBlank(request.getParameter("filterRules"), null);


        if (StringUtils.isNoneBlank(sortnameStr)) {
            this.sort = sortnameStr;

            if (StringUtils.isNoneBlank(sortorderStr)) {
                this.sort = this.sort + " " + sortorderStr;
            }
            this.sortMap = new HashMap<>();
            this.sortMap.put(sortnameStr, sortorderStr);
        }

        int page = Integer.valueOf(pageStr);
        this.count = Integer.valueOf(pagesizeStr);
        if (page <= 1) {
            this.start = 1;
        } else {
            this.start = (page - 1) * this.count;
        }

        this.filterRuleMap = new HashMap<>();
        if (StringUtils.isNoneBlank(filterRulesStr)) {
            List<GridFilterBean> filterRules = JsonUtils.converListFromJson(GridFilterBean.class, filterRulesStr);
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
