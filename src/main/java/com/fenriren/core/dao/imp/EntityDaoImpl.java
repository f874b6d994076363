package com.fenriren.core.dao.imp;

import com.fenriren.core.dao.BaseEntity;
import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.KeyGenerator;
import com.fenriren.core.dao.PageRequestInfo;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.ReflectionUtils;

/**
 * EntityDao的实现：增删改查按实体的@Table、@Id及属性生成带参数的SQL，命名语句交给MyBatis执行
 */
public class EntityDaoImpl implements EntityDao {
	/**
	 * Fixed generator; every generated id is a 32-character UUID string.
	 */
	private final KeyGenerator keyGenerator = new GUIDKeyGenerator();
	private SqlSessionTemplate sqlSessionTemplate;
	private JdbcTemplate jdbcTemplate;

	/**
	 * Only non-null, non-id properties are written, so save never sets a column to null. Column
	 * names are the property names.
	 */
	@Override
	public void save(BaseEntity entity) {
		Class<?> clazz = entity.getClass();
		PropertyDescriptor idProp = getIdProperty(clazz);
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (PropertyDescriptor pd : getColumns(clazz)) {
			Object value = ReflectionUtils.invokeMethod(pd.getReadMethod(), entity);
			// The id is left out here so it can be appended last, matching either the INSERT
			// column order or the WHERE parameter.
			if (value != null && !pd.getName().equals(idProp.getName())) {
				columns.add(pd.getName());
				values.add(value);
			}
		}
		String table = getTableName(clazz);
		if (StringUtils.isBlank(entity.getId())) {
			// The key is set on the entity before binding, so the caller sees the new id after
			// save.
			ReflectionUtils.invokeMethod(idProp.getWriteMethod(), entity, keyGenerator.getNextKeyId());
			columns.add(idProp.getName());
			values.add(entity.getId());
			// Example: columns [name, code, id] give INSERT INTO t (name,code,id) VALUES (?,?,?).
			jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(",", columns) + ") VALUES ("
					+ StringUtils.repeat("?", ",", columns.size()) + ")", values.toArray());
		} else if (!columns.isEmpty()) {
			values.add(entity.getId());
			// Example: columns [name, code] give UPDATE t SET name=?,code=? WHERE id=?, with the
			// id bound last. With no non-null columns nothing is run.
			jdbcTemplate.update("UPDATE " + table + " SET " + String.join("=?,", columns) + "=? WHERE "
					+ idProp.getName() + "=?", values.toArray());
		}
	}

	@Override
	public <T> T selectById(Class<T> clazz, String id) {
		BeanPropertyRowMapper<T> rowMapper = new BeanPropertyRowMapper<T>(clazz);
		// A NULL column mapped to a primitive property yields its default value instead of an
		// error.
		rowMapper.setPrimitivesDefaultedForNullValue(true);
		List<T> list = jdbcTemplate.query("SELECT * FROM " + getTableName(clazz) + " WHERE "
				+ getIdProperty(clazz).getName() + "=?", rowMapper, id);
		// No row gives null; of several rows only the first is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public int deleteById(Class<?> clazz, String id) {
		return jdbcTemplate.update("DELETE FROM " + getTableName(clazz) + " WHERE " + getIdProperty(clazz).getName()
				+ "=?", id);
	}

	@Override
	public <T> T selectOne(Class<T> clazz, Object param, String statement) {
		return sqlSessionTemplate.selectOne(statementId(clazz, statement), param);
	}

	@Override
	public <T> List<T> select(Class<T> clazz, Object param, String statement) {
		return sqlSessionTemplate.selectList(statementId(clazz, statement), param);
	}

	@Override
	public int selectForInt(Class<?> clazz, Object param, String statement) {
		Number count = sqlSessionTemplate.selectOne(statementId(clazz, statement), param);
		// A statement returning no row gives 0.
		return count == null ? 0 : count.intValue();
	}

	@Override
	public <T> Page<T> selectByPage(Class<T> clazz, Object param, String statement, PageRequestInfo pageRequestInfo) {
		// PageHelper holds this page per thread and applies it to the next query; the rows and
		// total land in page, so the select's return value is not needed.
		Page<T> page = PageHelper.offsetPage(pageRequestInfo.getStart(), pageRequestInfo.getCount());
		if (StringUtils.isNotBlank(pageRequestInfo.getSort())) {
			// The sort text becomes the ORDER BY clause as given.
			page.setOrderBy(pageRequestInfo.getSort());
		}
		try {
			sqlSessionTemplate.selectList(statementId(clazz, statement), param);
		} finally {
			// Cleared in finally so the paging never carries over to a later query on this thread,
			// even when the select fails.
			PageHelper.clearPage();
		}
		return page;
	}

	@Override
	public int updateByStatment(Class<?> clazz, Object param, String statement) {
		return sqlSessionTemplate.update(statementId(clazz, statement), param);
	}

	@Override
	public int delete(Class<?> clazz, Object param, String statement) {
		return sqlSessionTemplate.delete(statementId(clazz, statement), param);
	}

	private String statementId(Class<?> clazz, String statement) {
		// Example: RoleEntity with "list" gives com.fenriren.platform.role.RoleEntity.list.
		return clazz.getName() + "." + statement;
	}

	private String getTableName(Class<?> clazz) {
		// Precondition: the class carries @Table; its name is used as given.
		return clazz.getAnnotation(Table.class).name();
	}

	private PropertyDescriptor getIdProperty(Class<?> clazz) {
		for (PropertyDescriptor pd : getColumns(clazz)) {
			if (isAnnotated(clazz, pd, Id.class)) {
				return pd;
			}
		}
		throw new IllegalArgumentException("No @Id property in " + clazz.getName());
	}

	/**
	 * 列为可读写的简单类型属性（含byte[]），@Transient标注的除外
	 */
	private List<PropertyDescriptor> getColumns(Class<?> clazz) {
		// The read-only class property and List or Map properties drop out; byte[] is let in so
		// binary content such as AttachmentByteEntity.data is a column.
		List<PropertyDescriptor> columns = new ArrayList<PropertyDescriptor>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clazz)) {
			Class<?> type = pd.getPropertyType();
			if (pd.getReadMethod() != null && pd.getWriteMethod() != null && !isAnnotated(clazz, pd, Transient.class)
					&& (BeanUtils.isSimpleValueType(type) || type == byte[].class)) {
				columns.add(pd);
			}
		}
		return columns;
	}

	private boolean isAnnotated(Class<?> clazz, PropertyDescriptor pd, Class<? extends Annotation> annotation) {
		// The annotation may sit on the getter or on a field of the same name anywhere up the
		// class hierarchy.
		Method getter = pd.getReadMethod();
		Field field = ReflectionUtils.findField(clazz, pd.getName());
		return getter.isAnnotationPresent(annotation) || (field != null && field.isAnnotationPresent(annotation));
	}

	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

	public void setDataSource(DataSource dataSource) {
		// Each call builds a new JdbcTemplate over the given data source.
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}
}
