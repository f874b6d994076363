/*
 * Provides a JSP iteration tag that repeats its body over a dictionary's items, with the
 * dictionary found by code. doStartTag fetches DataDicService from the web application's Spring
 * context, loads the items under dicItemPid and exposes the first one. doAfterBody exposes each
 * following item and repeats the body until the iterator is exhausted. Each pass sets the item and
 * its zero-based position as request attributes named by var and indexVar.
 */
package com.fenriren.platform.dataDic;

import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DataDicTag extends TagSupport{

	private String var;
	private String indexVar;
	private String dicCode;
	private String dicItemPid;
	private int index;
	/**
	 * Holds the position in the item list between doStartTag and each doAfterBody call.
	 */
	private Iterator<DataDicItemEntity> dataDicItems = null;
	
	@Override
	public int doEndTag() throws JspException {
		return super.doEndTag();
	}

	@Override
	public int doStartTag() throws JspException {
		if(StringUtils.isBlank(dicCode)){
			return SKIP_BODY;
		}
		ApplicationContext appContext = WebApplicationContextUtils.getWebApplicationContext(pageContext.getServletContext());
		// Without a Spring web context or a bean named dataDicService, the body is skipped instead
		// of failing.
		if(appContext == null || !appContext.containsBean("dataDicService")){
			return SKIP_BODY;
		}
		DataDicService dataDicService = (DataDicService) appContext.getBean("dataDicService");
		// Attribute names default to "var" and "indexVar" when left blank.
		var = StringUtils.defaultIfBlank(var, "var");
		indexVar = StringUtils.defaultIfBlank(indexVar, "indexVar");
		// Passing no id makes the service look the dictionary up by dicCode, and a blank
		// dicItemPid selects top-level items.
		List<DataDicItemEntity> items = dataDicService.queryDataDicItemTreeNodes(null,dicCode,dicItemPid);
		if(items == null){
			return SKIP_BODY;
		}
		dataDicItems = items.iterator();
		index = 0;
		// The first item is exposed before the body runs; an empty list skips the body.
		if(dataDicItems.hasNext()){
			doBody();
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

	/**
	 * Each call advances the iterator, so the index set here is 0 for the first item and rises by
	 * one per pass.
	 */
	public void doBody(){
		DataDicItemEntity item = dataDicItems.next();
		pageContext.getRequest().setAttribute(var, item);
		pageContext.getRequest().setAttribute(indexVar, index);
		index++;
	}
	
	@Override
	public int doAfterBody() throws JspException {
		if(dataDicItems.hasNext()){
			doBody();
			return EVAL_BODY_AGAIN;
		}else{
			return SKIP_BODY;
		}
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getDicCode() {
		return dicCode;
	}

	public void setDicCode(String dicCode) {
		this.dicCode = dicCode;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIndexVar() {
		return indexVar;
	}

	public void setIndexVar(String indexVar) {
		this.indexVar = indexVar;
	}

	public String getDicItemPid() {
		return dicItemPid;
	}

	public void setDicItemPid(String dicItemPid) {
		this.dicItemPid = dicItemPid;
	}
	
}
