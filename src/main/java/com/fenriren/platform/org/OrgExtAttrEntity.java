package com.fenriren.platform.org;

import com.fenriren.core.dao.BaseEntity;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 机构扩展属性实体<br/>
 * 属性类型:<br/>
 * 1-关联组织机构，2-关联用户，3-关联角色，4-键值对，5-混合
 *
 */
@Table(name = "ZINO_PF_ORG_EXTATTR")
public class OrgExtAttrEntity implements BaseEntity
{
    /**
     * 扩展属性类型-关联组织机构
     */
    public static final int ATTR_TYPE_ORG = 1;
    
    /**
     * 扩展属性类型-关联用户
     */
    public static final int ATTR_TYPE_USER = 2;
    
    /**
     * 扩展属性类型-关联角色
     */
    public static final int ATTR_TYPE_ROLE = 3;
    
    /**
     * 扩展属性类型-键值对
     */
    public static final int ATTR_TYPE_KV = 4;
    
    /**
     * 扩展属性类型-混合
     */
    public static final int ATTR_TYPE_MIXED = 5;
    
    /**
     * 扩展code-所属单位机构
     */
    public static final String EXT_ATTR_BUREAU = "SSZZJG";
    
    /**
     * 扩展属性数据主键
     */
    private String id;
    
    /**
     * 机构id
     */
    private String orgId;
    
    /**
     * 扩展代码
     */
    private String extCode;
    
    /**
     * 扩展属性值
     */
    private String attrVal;
    
    /**
     * 扩展属性显示值
     */
    private String attrViewName;
    
    /**
     * 扩展属性类型
     */
    private int attrType;
    
    /**
     * @return the id
     */
    @Id
    public String getId()
    {
        // The @Id annotation sits on this getter, so the table mapping reads the primary key
        // through this property.
        return id;
    }

    
    /**
     * @param id the id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    
    /**
     * @return the extCode
     */
    public String getExtCode()
    {
        return extCode;
    }

    
    /**
     * @param extCode the extCode to set
     */
    public void setExtCode(String extCode)
    {
        // Records are grouped by this code in OrgService.findOrgExtAttrsMap, and EXT_ATTR_BUREAU
        // marks the owning-unit entry.
        this.extCode = extCode;
    }

    
    /**
     * @return the attrVal
     */
    public String getAttrVal()
    {
        // For the unit entry this holds the id of the unit organization, which is either the
        // organization itself or its parent's unit.
        return attrVal;
    }

    
    /**
     * @param attrVal the attrVal to set
     */
    public void setAttrVal(String attrVal)
    {
        this.attrVal = attrVal;
    }

    
    /**
     * @return the attrViewName
     */
    public String getAttrViewName()
    {
        return attrViewName;
    }

    
    /**
     * @param attrViewName the attrViewName to set
     */
    public void setAttrViewName(String attrViewName)
    {
        this.attrViewName = attrViewName;
    }

    
    /**
     * @return the attrType
     */
    public int getAttrType()
    {
        return attrType;
    }

    
    /**
     * @param attrType the attrType to set
     */
    public void setAttrType(int attrType)
    {
        // Expected to be one of the ATTR_TYPE_* values 1 to 5. No range check is made here.
        this.attrType = attrType;
    }


    
    /**
     * @return the orgId
     */
    public String getOrgId()
    {
        return orgId;
    }


    
    /**
     * @param orgId the orgId to set
     */
    public void setOrgId(String orgId)
    {
        // delOrg removes all attributes of an organization through this column, using the
        // "delByOrgId" statement.
        this.orgId = orgId;
    }

}
