package com.fenriren.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenriren.platform.WebTestBase;
import com.fenriren.platform.user.UserEntity;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class EntityDaoTest extends WebTestBase {
	@Autowired
	private EntityDao entityDao;

	@Test
	public void insertSetsTheNewKeyAndUpdateWritesOnlyNonNullProperties() {
		UserEntity user = new UserEntity();
		user.setLoginName("dao" + unique);
		// With no id set, save inserts and writes the new key back into the same object.
		entityDao.save(user);
		assertNotNull(user.getId());
		UserEntity stored = entityDao.selectById(UserEntity.class, user.getId());
		assertEquals(Integer.valueOf(1), stored.getEnabled()); // column default applies

		UserEntity edit = new UserEntity();
		edit.setId(user.getId());
		edit.setUserName("Renamed");
		// With an id set, save updates. The login name is null here, so the stored one must
		// survive.
		entityDao.save(edit);
		stored = entityDao.selectById(UserEntity.class, user.getId());
		assertEquals("Renamed", stored.getUserName());
		assertEquals("dao" + unique, stored.getLoginName());

		entityDao.deleteById(UserEntity.class, user.getId());
		assertNull(entityDao.selectById(UserEntity.class, user.getId()));
	}
}
