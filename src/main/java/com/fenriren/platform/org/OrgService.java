/*
 * Reads and writes organizations (OrgEntity) and their extended attributes (OrgExtAttrEntity)
 * through EntityDao, using named statements for queries, ordering and deletes. saveOrg does the
 * main work. A new organization gets a time-based seqNum and is saved, then gets a bureau
 * attribute (EXT_ATTR_BUREAU) naming either itself or its parent's bureau organization. The
 * parent's bureau is found through findOrgById(pid, true), which calls findOrgExtAttrsMap, and
 * then getBureauOrg. delOrg clears user links and extended attributes before removing each
 * organization row, and seqNodes rewrites sibling order as positions 1..n.
 */
package com.fenriren.platform.org;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.utils.PropertyUtil;
import com.fenriren.platform.user.UserService;
import com.fenriren.platform.utils.ResultData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织机构树操作服务
 *
 */
@Service("orgService")
public class OrgService
{
    /**
     * 实体操作接口
     */
    @Autowired
    private EntityDao entityDao;
    
    /**
     * 用户服务
     */
    @Autowired
    private UserService userService;
    
    /**
     * 获取指定父机构下的子机构列表
     * 
     * @param pid 父机构编号
     * @return List
     *         <li>机构列表</li>
     */
    List<OrgEntity> queryOrgTreeNodes(String pid)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        
        // The "selectOrgTreeNodes" statement receives the parent id under the key "pid".
        return entityDao.select(OrgEntity.class, params, "selectOrgTreeNodes");
    }

    /**
     * 查询指定机构编号的机构基本信息
     * 
     * @param id 机构id
     * @return OrgEntity
     *         <li>指定机构的基本信息，如果未查询到指定的机构数据，则返回空对象</li>
     */
    public OrgEntity findOrgById(String id)
    {
        // Delegates with needLoadExtAttr false, so only the base row is read.
        return findOrgById(id,false);
    }
    
    /**
     * 查询指定机构编号的机构基本信息
     * 
     * @param id 机构id
     * @param needLoadExtAttr 是否同时加载机构扩展数据
     * @return OrgEntity
     *         <li>指定机构的基本信息，如果未查询到指定的机构数据，则返回空对象</li>
     */
    public OrgEntity findOrgById(String id,boolean needLoadExtAttr)
    {
        OrgEntity org = entityDao.selectById(OrgEntity.class, id);
        
        // getBureauOrg reads the map attached here, so an entity passed to it must have been
        // loaded with needLoadExtAttr true.
        if (needLoadExtAttr)
        {
            //加载机构扩展数据
            Map<String, List<OrgExtAttrEntity>> orgExtAttrs = findOrgExtAttrsMap(id);
            org.setOrgExtAttrMap(orgExtAttrs);
        }
        return org;
    }
    
    /**
     * 加载指定机构id下的扩展数据集合
     * 
     * @param id 机构id
     * @return Map
     *         <li>扩展数据集合</li>
     */
    public Map<String, List<OrgExtAttrEntity>> findOrgExtAttrsMap(String id)
    {
        // Groups the attributes by extCode, keeping load order. For example, rows (SSZZJG,a),
        // (X,b), (SSZZJG,c) give {SSZZJG:[a,c], X:[b]}. When there are no rows the result is an
        // empty map, not null.
        Map<String, List<OrgExtAttrEntity>> map = new HashMap<String, List<OrgExtAttrEntity>>();
        List<OrgExtAttrEntity> orgExtAttrs = loadOrgExtAttrs(id);
        
        if (null != orgExtAttrs && orgExtAttrs.size() > 0)
        {
            for (OrgExtAttrEntity extAttr : orgExtAttrs)
            {
                List attrs = map.get(extAttr.getExtCode());
                // The first attribute seen for a code creates that code's list; later ones are
                // added to the same list.
                if (null == attrs)
                {
                    attrs = new ArrayList<OrgExtAttrEntity>();
                    map.put(extAttr.getExtCode(), attrs);
                }
                
                attrs.add(extAttr);
            }
            return map;
        }
        else
        {
            return map;
        }
    }
    
    
    /**
     * Description: <br>
     *
     * @return the entityDao
     */
    public EntityDao getEntityDao()
    {
        return entityDao;
    }

    
    /**
     * Description: <br>
     *
     * @param entityDao the entityDao to set
     */
    public void setEntityDao(EntityDao entityDao)
    {
        this.entityDao = entityDao;
    }


    /**
     * 保存机构基本数据
     * 
     * @param orgEntity 机构基本数据实体
     * @return ResultData
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    ResultData saveOrg(OrgEntity orgEntity)
    {
        // The bureau attribute is created only when the organization is new (blank id). Updating
        // an existing organization never touches its bureau attribute.
        boolean needSetBureau = false;
        
        if (StringUtils.isBlank(orgEntity.getId()))
        {
            Calendar calendar = Calendar.getInstance();
            // The current time in milliseconds is far larger than the positions 1..n that seqNodes
            // writes, so a new node's seqNum is above every renumbered sibling.
            orgEntity.setSeqNum(calendar.getTimeInMillis());
            needSetBureau = true;
        }
        // The bureau attribute below copies orgEntity.getId() into attrVal and orgId, so it is
        // built only after this save.
        entityDao.save(orgEntity);
        
        if (needSetBureau)
        {
            // The dictionary is read from properties on every new save, so a property change
            // applies to the next new organization.
            String bureauDic = getBureauDic();
            OrgExtAttrEntity orgExtAttr = new OrgExtAttrEntity();
            // A pid of "-1", or none, marks a root node. The orgType must be one of the
            // comma-separated dictionary entries, so "CITY" matches "UNITS,CITY,ORG" and "CIT"
            // does not.
            if (StringUtils.defaultIfBlank(orgEntity.getPid(), "-1").equals("-1")
                    || (StringUtils.isNoneBlank(bureauDic) && Arrays.asList(bureauDic.split(","))
                            .contains(orgEntity.getOrgType())))
            {
                //机构为根节点或者机构类型在自身体系的维度字典中，则直接归属单位机构为自身
                orgExtAttr.setAttrType(OrgExtAttrEntity.ATTR_TYPE_ORG);
                // Self-bureau case: attrVal and orgId are both the new organization's own id,
                // which getBureauOrg later recognizes by comparing the two.
                orgExtAttr.setAttrVal(orgEntity.getId());
                orgExtAttr.setAttrViewName(orgEntity.getName());
                orgExtAttr.setExtCode(OrgExtAttrEntity.EXT_ATTR_BUREAU);
                orgExtAttr.setOrgId(orgEntity.getId());
            }
            else
            {
                //获取上级机构所属单位
                OrgEntity pOrg = getBureauOrg(findOrgById(orgEntity.getPid(), true));
                orgExtAttr.setAttrType(OrgExtAttrEntity.ATTR_TYPE_ORG);
                orgExtAttr.setAttrVal(pOrg.getId());
                orgExtAttr.setAttrViewName(pOrg.getName());
                orgExtAttr.setExtCode(OrgExtAttrEntity.EXT_ATTR_BUREAU);
                orgExtAttr.setOrgId(orgEntity.getId());
            }
            // The attribute is stored as its own row keyed by orgId. delOrg removes it through
            // "delByOrgId".
            entityDao.save(orgExtAttr);

        }
    
        // Every path that returns normally yields SUCCESS; failures surface only as exceptions.
        return ResultData.SUCCESS;
    }
    
    /**
     * 获取单位机构维度字典
     * @return 维度字典，多个使用","分隔
     */
    public static String getBureauDic() {
        // Falls back to "UNITS,CITY,ORG" when the property "platform.bureau.dataDic" is not set.
        return PropertyUtil.getPropertyValue("platform.bureau.dataDic", "UNITS,CITY,ORG");
    }
    

    /**
     * 删除一组机构的基本数据
     * 
     * @param ids 待删除的一组机构数据id，多个使用","分隔
     * @return ResultData
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    ResultData delOrg(String ids)
    {
        if (StringUtils.isBlank(ids))
        {
            // Blank or null ids return a FAILURE result with a message instead of throwing.
            return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
        }
        
        String[] idList = ids.split(",");
        // For each id, user links and extended attributes are removed before the organization row
        // itself.
        for (String id : idList)
        {
            //删除用户机构关联
            userService.removeUserOrg(id, null);
            // 删除机构扩展数据
            entityDao.delete(OrgExtAttrEntity.class, id, "delByOrgId");
            //删除指定机构基础数据
            entityDao.deleteById(OrgEntity.class, id);
        }
        
        return ResultData.SUCCESS;
    }


    
    /**
     * @return the userService
     */
    public UserService getUserService()
    {
        return userService;
    }


    
    /**
     * @param userService the userService to set
     */
    public void setUserService(UserService userService)
    {
        this.userService = userService;
    }


    /**
     * 对同级机构重新排序
     * 
     * @param ids 机构id列表,多个使用","分隔，排列顺序即为新的顺序
     * @param pid 父级机构id
     * @return ResultData
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    public ResultData seqNodes(String pid,String ids)
    {
        // One parameter map is reused: pid stays fixed while id and seqNum are overwritten on each
        // pass.
        Map<String, Object> param = new HashMap<String, Object>();
        
        String[] idList = ids.split(",");
        param.put("pid", pid);
        
        // Positions follow the order of the ids string, starting at 1. For example, "c,a,b" gives
        // c=1, a=2, b=3.
        int seqNum = 1;
        for(String id : idList)
        {
            param.put("id", id);
            param.put("seqNum", seqNum++);
            
            entityDao.updateByStatment(OrgEntity.class, param, "updateSeq");
        }
        
        return ResultData.SUCCESS;
    }

    /**
     * 加载用户关联机构列表
     * 
     * @param userId 用户id
     * @return List
     *         <li>机构列表</li>
     */
    public List<OrgEntity> loadUserOrgs(String userId)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // Organizations are matched to the user through the "selectOrgsByUserId" statement with
        // the key "userId".
        return entityDao.select(OrgEntity.class, params, "selectOrgsByUserId");
    }
    
    /**
     * 获取机构单位信息
     * 
     * @param org 机构实体
     * @return OrgEntity
     *         <li>单位机构数据</li>
     *         <li>如果机构未关联单位机构，则返回自身对象数据</li>
     */
    public OrgEntity getBureauOrg(OrgEntity org)
    {
        //先获取机构所属单位
        List<OrgExtAttrEntity> attrs = org.getOrgExtAttrMap().get(
                OrgExtAttrEntity.EXT_ATTR_BUREAU);
        // Only the first bureau attribute is used, even if several are stored for the
        // organization.
        if (null != attrs && attrs.size() > 0)
        {
            OrgExtAttrEntity orgExt = attrs.get(0);
            // An attribute whose value equals the organization's own id marks the organization as
            // its own bureau.
            if (StringUtils.equals(org.getId(), orgExt.getAttrVal()))
            {
                //单位编号和自身编号一致时，说明机构自身即为单位机构
                return org;
            }
            else
            {
                //非单位机构，则获取上级单位机构
                return findOrgById(orgExt.getAttrVal());
            }
        }
        else
        {
            //暂不处理没有单位机构的情况
        }
        // With no bureau attribute, the organization itself is returned, so callers always get a
        // non-null result for a non-null input.
        return org;
    }

    /**
     * 保存机构扩展数据实体
     * 
     * @param orgExtAttr 扩展数据实体
     */
    public void saveOrgExtAttr(OrgExtAttrEntity orgExtAttr)
    {
        entityDao.save(orgExtAttr);
    }


    /**
     * 加载机构扩展数据列表
     * 
     * @param orgId  机构id
     * @return List<OrgExtAttrEntity>
     *         <li>机构扩展数据列表，如果指定机构未查询到扩展数据，则返回空列表</li>
     */
    public List<OrgExtAttrEntity> loadOrgExtAttrs(String orgId)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orgId", orgId);
        // This list is also the input that findOrgExtAttrsMap groups by extCode.
        return entityDao.select(OrgExtAttrEntity.class, params, "selectByOrgId");
    }


    /**
     * 删除一组机构扩展数据
     * 
     * @param ids 扩展数据id列表
     */
    public void delOrgExtAttrs(String[] ids)
    {
        // Deletes one row per id; an empty array deletes nothing.
        for (String id: ids)
        {
            entityDao.deleteById(OrgExtAttrEntity.class, id);
        }
    }

}
