/*
 * Saves, deletes and lists buttons, keeping each button's operation code in step with an
 * OptAuthEntity through OptAuthService. save resolves the link before writing the button: with no
 * authorization id it reuses the record found by code or creates one, and with an id it re-saves
 * that record with the button's title and code. A failed authorization save aborts before the
 * button row is written. delByIds can also remove the linked authorization before deleting each
 * button.
 */
package com.fenriren.platform.optBtn;

import com.ibm.icu.util.Calendar;
import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.platform.optAuth.OptAuthEntity;
import com.fenriren.platform.optAuth.OptAuthService;
import com.fenriren.platform.utils.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("optBtnService")
public class OptBtnService {
	
	@Autowired
	private EntityDao entityDao;
	@Autowired
	private OptAuthService optAuthService;
	
	public OptBtnEntity findById(String id) {
		return this.entityDao.selectById(OptBtnEntity.class, id);
	}
	
	public void save(OptBtnEntity entity) throws Exception{
		// Stays null when an existing authorization is reused or no code is given, so only real
		// saves are checked below.
		ResultData saveOptAuthResult = null;
		OptAuthEntity optAuthEntity = null;
		if(StringUtils.isNotBlank(entity.getOptAuthCode())){
			entity.setOptAuthCode(entity.getOptAuthCode().toUpperCase());
			if(StringUtils.isBlank(entity.getOptAuthId())){
				//查询编码是否已存在
				optAuthEntity = this.optAuthService.getByCode(entity.getOptAuthCode());
				if(optAuthEntity==null){
					//如果编码不存在，那么新增操作编码
					optAuthEntity = new OptAuthEntity();
					optAuthEntity.setName(entity.getTitle());
					optAuthEntity.setFuncPointId(entity.getFuncPointId());
					optAuthEntity.setCode(entity.getOptAuthCode());
					// The new authorization takes the button's title as its name and belongs to
					// the same function point.
					saveOptAuthResult = this.optAuthService.save(optAuthEntity);
				} else {
					//操作编码已存在，那么直接赋给按钮权限ID
					entity.setOptAuthId(optAuthEntity.getId());
				}
			} else if (StringUtils.isNotBlank(entity.getOptAuthId())){
				//修改操作编码
				optAuthEntity = new OptAuthEntity();
				optAuthEntity.setId(entity.getOptAuthId());
				optAuthEntity.setName(entity.getTitle());
				optAuthEntity.setFuncPointId(entity.getFuncPointId());
				optAuthEntity.setCode(entity.getOptAuthCode());
				// Re-saves the linked authorization under its existing id, with the button's
				// current title and code.
				saveOptAuthResult = this.optAuthService.save(optAuthEntity);
			}
			//保存了操作编码时：成功则关联到按钮，失败则抛出异常
			if(saveOptAuthResult!=null){
				// A REPEAT result, for instance a code already used, throws with the result's
				// message, so the button is not saved.
				if(saveOptAuthResult.getState() == ResultData.SUCCESS_STATE){
					// For a newly created authorization, this reads whatever id the DAO save left
					// on the entity.
					entity.setOptAuthId(optAuthEntity.getId());
				} else {
					throw new Exception(saveOptAuthResult.getDesc());
				}
			}
		}
		// Time in milliseconds as the index, e.g. 1000 ms later gives a larger value, so a new
		// button sorts after older ones.
		if(StringUtils.isBlank(entity.getId())){
			entity.setIndexValue(Calendar.getInstance().getTimeInMillis());
		}
		// Written only after the authorization link is resolved, so the stored optAuthId matches
		// the code.
		this.entityDao.save(entity);
	}
	
	public void delByIds(String[] ids, boolean delOptAuth){
		OptBtnEntity entity = null;
		for(String id : ids){
			if(delOptAuth){
				// The button must be read before its row is deleted, to learn which authorization
				// it links to.
				entity = this.findById(id);
				if(entity!=null){
					if(StringUtils.isNotBlank(entity.getOptAuthId())){
						// Because save can point several buttons at one authorization found by
						// code, this removes it for those other buttons too.
						this.optAuthService.delById(entity.getOptAuthId());
					}
				}
			}
			this.entityDao.deleteById(OptBtnEntity.class, id);
		}
	}
	
	public List<OptBtnEntity> queryInFuncPoint(PageRequestInfo pageRequestInfo, String funcPointId){
		// A blank function point returns null without a query.
		if(StringUtils.isBlank(funcPointId)){
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("funcPointId", funcPointId);
		return this.entityDao.selectByPage(OptBtnEntity.class, map, "selectByFuncPointId", pageRequestInfo);
	}
	
	public List<OptBtnEntity> loadOptBtns(String funcPointId){
		if(StringUtils.isBlank(funcPointId)){
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("funcPointId", funcPointId);
		// Unpaged version of queryInFuncPoint, using the same "selectByFuncPointId" statement.
		return this.entityDao.select(OptBtnEntity.class, map, "selectByFuncPointId");
	}
	
	public void updateIndex(OptBtnEntity optBtn){
		// Which columns change is defined by the "updateIndex" statement, applied to the fields
		// bound on optBtn.
		this.entityDao.updateByStatment(OptBtnEntity.class, optBtn, "updateIndex");
	}
}
