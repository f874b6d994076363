package com.fenriren.core.dao.imp;

import com.fenriren.core.dao.KeyGenerator;

import java.util.UUID;

/**
 * GUID主键生成器：32位无连字符的UUID
 */
public class GUIDKeyGenerator implements KeyGenerator {

	@Override
	public String getNextKeyId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
