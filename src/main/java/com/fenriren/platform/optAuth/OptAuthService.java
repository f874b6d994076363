/*
 * Manages operation-authorization records (OptAuthEntity) and their role links
 * (RoleOptAuthEntity), persisting everything through the generic EntityDao by named statement.
 * Codes are upper-cased before lookup, save and query, so "add" and "ADD" match the same record.
 * Methods that take several ids split a comma-separated string and act on each item in turn. Link
 * creation checks "selectTheSameCount" first, so existing pairs are not inserted twice. Deleting
 * an authorization removes its role links first. OptBtnService relies on getByCode, save and
 * delById to keep button codes in step.
 */
package com.fenriren.platform.optAuth;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.platform.role.RoleEntity;
import com.fenriren.platform.role.ext.RoleOptAuthEntity;
import com.fenriren.platform.utils.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("optAuthService")
public class OptAuthService {
	
	@Autowired
	private EntityDao entityDao;
	
	public OptAuthEntity getById(String id){
		return this.entityDao.selectById(OptAuthEntity.class, id);
	}
	
	public OptAuthEntity getByCode(String code){
		// A null code throws NullPointerException here, before the DAO is reached.
		code = code.toUpperCase();
		return this.entityDao.selectOne(OptAuthEntity.class, code, "selectByCode");
	}
	
	public List<OptAuthEntity> loadByFuncPointId(String funcPointId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("funcPointId", funcPointId);
		return this.entityDao.select(OptAuthEntity.class, map, "selectByFuncPointId");
	}
	
	public ResultData save(OptAuthEntity optAuthEntity){
		optAuthEntity.setCode(optAuthEntity.getCode().toUpperCase());
		// Counts rows the "selectTheSameCount" statement treats as matching this entity; any count
		// above zero returns REPEAT and saves nothing.
		int count = this.entityDao.selectForInt(OptAuthEntity.class, optAuthEntity, "selectTheSameCount");
		if(count<=0){
			this.entityDao.save(optAuthEntity);
			return ResultData.SUCCESS;
		} else {
			return new ResultData(ResultData.REPEAT, "该数据已存在");
		}
	}
	
	public ResultData setInRole(String ids, String roleId){
		// Java's split keeps empty middle items and drops trailing ones: "a,,b" gives
		// ["a","","b"], "a,b," gives ["a","b"], and "" gives one empty id.
		String[] idList = ids.split(",");
		for(String id : idList){
			RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
			roleOptAuthEntity.setRoleId(roleId);
			roleOptAuthEntity.setOptAuthId(id);
			// A count above zero means the role already holds this authorization, so the insert is
			// skipped and the result is still SUCCESS.
			int count = this.entityDao.selectForInt(RoleOptAuthEntity.class, roleOptAuthEntity, "selectTheSameCount");
			if(count<=0){
				this.entityDao.save(roleOptAuthEntity);
			}
		}
		return ResultData.SUCCESS;
	}
	
	public ResultData setInRoles(String id, String roleIds){
		String[] roleIdList = roleIds.split(",");
		for(String roleId : roleIdList){
			RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
			roleOptAuthEntity.setRoleId(roleId);
			roleOptAuthEntity.setOptAuthId(id);
			// Same duplicate check as setInRole, with the role id varying instead of the
			// authorization id.
			int count = this.entityDao.selectForInt(RoleOptAuthEntity.class, roleOptAuthEntity, "selectTheSameCount");
			if(count<=0){
				this.entityDao.save(roleOptAuthEntity);
			}
		}
		return ResultData.SUCCESS;
	}
	
	public ResultData removeFromRole(String ids, String roleId){
		String[] idList = ids.split(",");
		for(String id : idList){
			RoleOptAuthEntity roleOptAuthEntity = new RoleOptAuthEntity();
			roleOptAuthEntity.setRoleId(roleId);
			roleOptAuthEntity.setOptAuthId(id);
			// Each pair is deleted by role id and authorization id through "deleteFromRole"; the
			// result is SUCCESS whatever rows that affects.
			this.entityDao.delete(RoleOptAuthEntity.class, roleOptAuthEntity, "deleteFromRole");
		}
		return ResultData.SUCCESS;
	}

	public ResultData removeFromRoleByFuncPointId(String roleId, String funcPointId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("roleId", roleId);
		params.put("funcPointId", funcPointId);
		// Drops, in one statement, the role's links to authorizations under the given function
		// point.
		this.entityDao.delete(RoleOptAuthEntity.class, params, "deleteFromRoleByFuncPointId");
		return ResultData.SUCCESS;
	}
	
	public ResultData delete(String ids){
		String[] idList = ids.split(",");
		for(String id : idList){
			// Each id goes through delById, so its role links are removed along with the record.
			this.delById(id);
		}
		return ResultData.SUCCESS;
	}
	
	public void delById(String id){
		// Links are deleted before the authorization row, so no role link is left pointing at a
		// removed record.
		this.entityDao.delete(RoleOptAuthEntity.class, id, "deleteByOptAuthId");
		this.entityDao.deleteById(OptAuthEntity.class, id);
	}
	
	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}
	
	List<OptAuthEntity> queryInFuncPoint(PageRequestInfo pageRequestInfo, String name, String code, String funcPointId){
		// A blank function point returns null instead of an empty list, so callers get no rows
		// without a query.
		if(StringUtils.isBlank(funcPointId)){
			return null;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		// Only a non-blank code is upper-cased; a null or blank code is put into the map
		// unchanged, as name always is.
		if(StringUtils.isNoneBlank(code)){
			code = code.toUpperCase();
		}
		map.put("code", code);
		map.put("funcPointId", funcPointId);
		// Reuses the "selectByFuncPointId" statement of loadByFuncPointId, adding name, code and
		// paging.
		return this.entityDao.selectByPage(OptAuthEntity.class, map, "selectByFuncPointId", pageRequestInfo);
 	}
	
	public List<OptAuthEntity> loadAuthsByFuntcPointInRole(String funcPointId, String roleId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("funcPointId", funcPointId);
		map.put("roleId", roleId);
		// Filters by both function point and role, through the "selectAuthsByFuntPointInRole"
		// statement.
		return this.entityDao.select(OptAuthEntity.class, map, "selectAuthsByFuntPointInRole");
	}
	
	public List<RoleEntity> loadRoles(String id){
		// Returns the roles linked to the given authorization id through "selectByOptAuth".
		return this.entityDao.select(RoleEntity.class, id, "selectByOptAuth");
	}
}
