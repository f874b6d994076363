/*
 * Caches data dictionaries and per-parent item lists in the j2cache region "platform", reaching
 * the CacheChannel singleton on every call. A dictionary is stored under two keys, one by id and
 * one by code, so both lookups return the same object and both keys must be evicted together. Item
 * lists are keyed by parent id and dictionary id, and single items are not cached here. Lookups
 * return null on a miss, leaving loading and refilling to DataDicService.
 */
package com.fenriren.platform.dataDic;

import java.text.MessageFormat;
import java.util.List;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component("dataDicCache")
public class DataDicCache {
	
	private static final String dataDic_id_cache_key = "DATADIC:ID:{0}";
	private static final String dataDic_code_cache_key = "DATADIC:CODE:{0}";
	private static final String dataDicItem_id_cace_key = "DATADICITEM:ID:{0}";
	/**
	 * MessageFormat fills {0} and {1} in argument order, and every call below passes pid first and
	 * dataDicId second. A change to this pattern or to any of those calls must keep all three in
	 * step.
	 */
	private static final String dataDicItemList_dicId_pId_cache_key = "DATADICITEM:DICID:{0}:PID:{1}";
	
	private static final String REGION = "platform";
	
	/**
	 * 按id和code两个键缓存数据字典
	 */
	public void updateDataDic(DataDicEntity dataDic){
		CacheChannel cache = CacheChannel.getInstance();
		// Only the current id and code keys are written, so an entry under a former code stays
		// until it is evicted; DataDicService evicts the stored copy before saving for this
		// reason.
		cache.set(REGION, MessageFormat.format(dataDic_id_cache_key, dataDic.getId()), dataDic);
		cache.set(REGION, MessageFormat.format(dataDic_code_cache_key, dataDic.getCode()), dataDic);
	}
	
	public DataDicEntity findDataDicById(String id){
		CacheChannel cache = CacheChannel.getInstance();
		CacheObject cacheObj = cache.get(REGION, MessageFormat.format(dataDic_id_cache_key, id));
		// A miss yields a null value and so a null result, which callers take as the cue to read
		// from the database.
		return (cacheObj.getValue() == null ? null : (DataDicEntity) cacheObj.getValue());
	}
	
	public DataDicEntity findDataDicByCode(String code){
		CacheChannel cache = CacheChannel.getInstance();
		CacheObject cacheObj = cache.get(REGION, MessageFormat.format(dataDic_code_cache_key, code));
		return (cacheObj.getValue() == null ? null : (DataDicEntity) cacheObj.getValue());
	}
	
	public List<DataDicItemEntity> findItemListByPid(String pid,String dataDicId){
		CacheChannel cache = CacheChannel.getInstance();
		CacheObject obj = cache.get(REGION, MessageFormat.format(dataDicItemList_dicId_pId_cache_key, pid, dataDicId));
		return (obj.getValue() == null ? null : (List<DataDicItemEntity>) obj.getValue());
	}
	
	public void updateItemListByPid(String pid,String dataDicId,List<DataDicItemEntity> list){
		CacheChannel cache = CacheChannel.getInstance();
		cache.set(REGION, MessageFormat.format(dataDicItemList_dicId_pId_cache_key, pid, dataDicId),list);
	}
	
	public void removeDataDic(DataDicEntity dataDic){
		// A dictionary that was not found has nothing cached to evict.
		if(dataDic == null){
			return;
		}
		CacheChannel cache = CacheChannel.getInstance();
		cache.evict(REGION, MessageFormat.format(dataDic_id_cache_key, dataDic.getId()));
		cache.evict(REGION, MessageFormat.format(dataDic_code_cache_key, dataDic.getCode()));
	}
	
	public void removeDataDicItem(DataDicItemEntity dataItem){
		if(dataItem == null){
			return;
		}
		CacheChannel cache = CacheChannel.getInstance();
		// Drops the cached sibling list of the item's parent, so the next tree query reloads it
		// from the database; a top-level item's pid is "", as the tree query keys it.
		cache.evict(REGION, MessageFormat.format(dataDicItemList_dicId_pId_cache_key, StringUtils.defaultIfEmpty(dataItem.getPid(), ""),dataItem.getDataDicId()));
	}
	
	
}
