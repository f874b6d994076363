/*
 * Stores data dictionaries and dictionary items through EntityDao and keeps DataDicCache in step
 * with each write. Dictionaries are read cache-first by id or by code and written back to the
 * cache on a database hit. Item tree queries cache each parent's child list and reload it on a
 * miss. Item writes and deletes first load the stored record, then change the database, then evict
 * cache entries, so eviction still knows the record's old parent.
 */
package com.fenriren.platform.dataDic;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.platform.utils.ResultData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("dataDicService")
public class DataDicService {
	
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private DataDicCache dataDicCache;
	
	/**
	 * The duplicate check runs only for new records, meaning those with a blank id. Updates skip
	 * it, and evict the stored dictionary's entries, as the code may change.
	 */
	public ResultData saveDataDic(DataDicEntity dataDic){
		if(StringUtils.isBlank(dataDic.getId())){
			int theSame = entityDao.selectForInt(DataDicEntity.class, dataDic, "selectTheSameCount");
			if(theSame > 0){
				return new ResultData(ResultData.FAILURE,"不可重复");
			}
		}else{
			// findDataDicById may reload the stored copy into the cache, but the eviction that
			// follows removes its old id and code entries either way.
			dataDicCache.removeDataDic(this.findDataDicById(dataDic.getId()));
		}
		entityDao.save(dataDic);
		// Re-caches the dictionary under its saved id and code.
		dataDicCache.updateDataDic(dataDic);
		return ResultData.SUCCESS;
	}
	
	public ResultData saveDataDicItem(DataDicItemEntity dataDicItem){
		if(StringUtils.isBlank(dataDicItem.getId())){
			int theSame = entityDao.selectForInt(DataDicItemEntity.class, dataDicItem, "selectTheSameCount");
			if(theSame > 0){
				return new ResultData(ResultData.FAILURE,"不可重复");
			}
			// New items get the current time in milliseconds as seqNum, far above the positions
			// 1..n that seqNodes assigns, so after a reorder a new item has the largest number
			// among its siblings.
			dataDicItem.setSeqNum(Calendar.getInstance().getTimeInMillis());
		}else{
			// The stored item's sibling list is evicted too, as the item may move to another parent.
			dataDicCache.removeDataDicItem(this.findDataDicItemById(dataDicItem.getId()));
		}
		entityDao.save(dataDicItem);
		// Evicting after the save drops the sibling list of the item's current parent.
		dataDicCache.removeDataDicItem(dataDicItem);
		return ResultData.SUCCESS;
	}
	
	public List<DataDicEntity> queryDataDics(PageRequestInfo pageRequestInfo,String searchName,String searchCode){
		Map<String,GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
		return entityDao.selectByPage(DataDicEntity.class,map, "selectDataDics", pageRequestInfo);
		
	}

	public List<DataDicItemEntity> queryDataDicItemTreeNodes(String dataDicId,String dataDicCode,String pid){
		// A null pid and an empty pid both become "", the value used for top-level items in the
		// cache key.
		pid = StringUtils.defaultIfEmpty(pid, "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", pid);
		params.put("dataDicId", dataDicId);
		// A code is used only when no id is given, and an unknown code returns null without
		// querying the items.
		if(StringUtils.isNoneBlank(dataDicCode) && StringUtils.isBlank(dataDicId)){
			DataDicEntity dataDicEntity = this.findDataDicByCode(dataDicCode);
			if(dataDicEntity == null){
				return null;
			}
			dataDicId = dataDicEntity.getId();
			params.put("dataDicId", dataDicId);
		}
		
		
		boolean needGetValFromDB = false;
		// The cached list is used only when the dictionary itself resolves. Otherwise the database
		// is queried, and its result is cached even when it is empty.
		DataDicEntity dataDicEntity = this.findDataDicById(dataDicId);
		if(dataDicEntity != null){
			List<DataDicItemEntity> items = dataDicCache.findItemListByPid(pid,dataDicId);
			if(items != null){
				return items;
			}else{
				needGetValFromDB = true;
			}
		}else{
			needGetValFromDB = true;
		}
		
		if(needGetValFromDB){
			List<DataDicItemEntity> list = entityDao.select(DataDicItemEntity.class, params, "selectDataDicItemTreeNodes");
			dataDicCache.updateItemListByPid(pid, dataDicId, list);
			return list;
		}
		return null;
	}
	
	/**
	 * 删除数据字典
	 */
	public void delDataDics(String ids){
		String[] idList = ids.split(",");
		DataDicEntity dataDic = null;
		for(String id : idList){			
			// The dictionary is loaded before its row is deleted, so its id and code are still
			// known for cache eviction.
			dataDic = this.findDataDicById(id);			
			// Its items are deleted first, matched by the dictionary id, and then the dictionary
			// row.
			this.delDataDicItemByDataDicId(id);
			entityDao.deleteById(DataDicEntity.class, id);		
			dataDicCache.removeDataDic(dataDic);
		}
	}
	
	public void delDataDicItemByDataDicId(String dataDicId){
		entityDao.delete(DataDicItemEntity.class, dataDicId, "delDataDicItemByDataDicId");
	}
	
	/**
	 * 删除数据字典项
	 */
	public void delDataDicItems(String ids){
		String[] idList = ids.split(",");
		DataDicItemEntity dicItem = null;
		for(String id : idList){			
			// Loaded before deletion, since eviction needs the item's pid and dataDicId.
			dicItem = this.findDataDicItemById(id);			
			entityDao.deleteById(DataDicItemEntity.class, id);		
			dataDicCache.removeDataDicItem(dicItem);
		}
	}
	
	public DataDicItemEntity findDataDicItemById(String id){
		// Items are read straight from the database, as the cache holds only lists of them.
		return entityDao.selectById(DataDicItemEntity.class, id);
	}
	
	public DataDicEntity findDataDicById(String id){
		// Cache-aside read: on a miss the database is queried, and only a row that exists is
		// cached under both keys.
		DataDicEntity dataDic = dataDicCache.findDataDicById(id);
		if(dataDic != null){
			return dataDic;
		}
		dataDic = entityDao.selectById(DataDicEntity.class, id);
		if(dataDic != null){
			dataDicCache.updateDataDic(dataDic);
		}
		return dataDic;
	}

	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	public DataDicEntity findDataDicByCode(String dataDicCode) {
		DataDicEntity dataDic = dataDicCache.findDataDicByCode(dataDicCode);
		if(dataDic != null){
			return dataDic;
		}
		dataDic = entityDao.selectOne(DataDicEntity.class, dataDicCode, "selectByCode");
		if(dataDic != null){
			dataDicCache.updateDataDic(dataDic);
		}
		return dataDic;
	}
	
	/**
	 * 节点排序
	 */
	ResultData seqNodes(String pid, String ids){
		Map<String, Object> param = new HashMap<String, Object>();
		
		// One parameter map is reused, each pass overwriting id and seqNum. For ids "c,a,b" the
		// updates give c 1, a 2 and b 3, all under the given pid.
		String[] idList = ids.split(",");	
		param.put("pid", pid);
		
		int i = 1;
		for(String id : idList){
			param.put("id", id);
			param.put("seqNum", i++);
			// The item's sibling lists before and after the move are evicted, as on save and delete.
			dataDicCache.removeDataDicItem(findDataDicItemById(id));
			entityDao.updateByStatment(DataDicItemEntity.class, param, "updateSeq");
			dataDicCache.removeDataDicItem(findDataDicItemById(id));
		}
		return ResultData.SUCCESS;
	}
}
