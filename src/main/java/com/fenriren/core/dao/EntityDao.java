package com.fenriren.core.dao;

import com.github.pagehelper.Page;

import java.util.List;

/**
 * 实体操作接口。命名语句的id为“实体类全名.语句名”，参数可为字符串、实体或Map
 */
public interface EntityDao {

	/** 主键为空时生成主键并新增，否则按主键修改；只写入非空属性 */
	void save(BaseEntity entity);

	<T> T selectById(Class<T> clazz, String id);

	/**
	 * Returns the number of rows deleted, 0 when no row has this id.
	 */
	int deleteById(Class<?> clazz, String id);

	<T> T selectOne(Class<T> clazz, Object param, String statement);

	<T> List<T> select(Class<T> clazz, Object param, String statement);

	/**
	 * The statement must yield a number; no row gives 0.
	 */
	int selectForInt(Class<?> clazz, Object param, String statement);

	<T> Page<T> selectByPage(Class<T> clazz, Object param, String statement, PageRequestInfo pageRequestInfo);

	int updateByStatment(Class<?> clazz, Object param, String statement);

	int delete(Class<?> clazz, Object param, String statement);
}
