/*
 * Exposes the data dictionary operations as Spring MVC endpoints under /dataDicAction, each
 * binding request parameters and delegating to DataDicService. The save, delete and reorder
 * endpoints catch any exception and render it through AjaxUtils as a JSON reply, while the query
 * endpoints let exceptions propagate. Dictionary lists come back paged through PageUtils. Tree
 * nodes and single items are returned as entities for @ResponseBody to serialize.
 */
package com.fenriren.platform.dataDic;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.RequestUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dataDicAction")
public class DataDicAction {
	
	@Autowired
	private DataDicService dataDicService;

	@RequestMapping("/saveDataDic")
	@ResponseBody
	public Object saveDataDic(DataDicEntity dataDicEntity){		
		try {
			ResultData result = dataDicService.saveDataDic(dataDicEntity);
			// The service result and the bound entity are wrapped together in a new ResultData
			// before rendering, so the reply carries the submitted dictionary alongside the
			// outcome.
			result = new ResultData(result, dataDicEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/saveDataDicItem")
	@ResponseBody
	public Object saveDataDicItem(DataDicItemEntity dataDicItemEntity){		
		try {
			// An item may name its dictionary by code instead of by id; a non-blank code replaces
			// any bound dataDicId with the id of the dictionary found by that code.
			String dataDicCode = RequestUtils.getStringParam("dataDicCode", null);
			if(StringUtils.isNoneBlank(dataDicCode)){
				DataDicEntity dataDic = dataDicService.findDataDicByCode(dataDicCode);
				if(dataDic != null){
					dataDicItemEntity.setDataDicId(dataDic.getId());
				}else{
					// An unknown code is reported by writing the JSON failure straight to the
					// response, and returning null leaves that written reply as the only body.
					AjaxUtils.writeJsonInfo(false, "该字典不存在", null, null);
					return null;
				}
			}
			// Without a dataDicCode, saving uses whatever dataDicId was bound from the request.
			ResultData result = dataDicService.saveDataDicItem(dataDicItemEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	@RequestMapping("/queryDataDics")
	@ResponseBody	
	public Object queryDataDics(String searchName,String searchCode){
		// Paging and filter rules both come from the current request through PageUtils, and the
		// service reads its filters from that page info.
		List<DataDicEntity> list = dataDicService.queryDataDics(PageUtils.getPageRequestInfo(),searchName,searchCode);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/queryDataDicItemTreeNodes")
	@ResponseBody
	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId,String dataDicCode,String pid){
		// A blank pid asks for top-level nodes, and either dataDicId or dataDicCode picks the
		// dictionary. The list is null when a code matches no dictionary.
		List<DataDicItemEntity> list = dataDicService.queryDataDicItemTreeNodes(dataDicId,dataDicCode,pid);
		return list;
	}

	/**
	 * 删除数据字典
	 */
	@RequestMapping("/delDataDics")
	@ResponseBody
	public Object delDataDics(String ids){
		try {
			// ids is a comma-separated list such as "a,b"; each dictionary named is deleted
			// together with all its items.
			dataDicService.delDataDics(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 删除数据字典项
	 */
	@RequestMapping("/delDataDicItems")
	@ResponseBody
	public Object delDataDicItems(String ids){
		try {
			dataDicService.delDataDicItems(ids);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	/**
	 * 查询数据字典项
	 */
	@RequestMapping("/findDataDicItemById")
	@ResponseBody
	public DataDicItemEntity findDataDicItemById(HttpServletResponse response,HttpServletRequest request, String id){
		DataDicItemEntity dataDicItem = dataDicService.findDataDicItemById(id);
		return dataDicItem;
	}
	
	/**
	 * 节点排序
	 */
	@RequestMapping(value={"/seqNodes"})
	@ResponseBody
	public Object seqNodes(String ids, String pid){
		try {
			// ids lists one parent's children in their new order; pid is passed first to match the
			// service's parameter order.
			ResultData result = dataDicService.seqNodes(pid, ids);
			return AjaxUtils.renderJsonInfo(result);	
		} catch (Exception ex){
			return AjaxUtils.renderJsonInfo(ex);	
		}
	}

	public DataDicService getDataDicService() {
		return dataDicService;
	}

	public void setDataDicService(DataDicService dataDicService) {
		this.dataDicService = dataDicService;
	}

}
