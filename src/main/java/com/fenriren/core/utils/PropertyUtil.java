package com.fenriren.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取配置文件platform.properties
 */
public class PropertyUtil {
	private static final Properties PROPERTIES = new Properties();

	static {
		// Loaded once at class init and read as UTF-8. A missing file leaves the set empty, so
		// every lookup returns its default.
		try (InputStream in = PropertyUtil.class.getResourceAsStream("/platform.properties")) {
			if (in != null) {
				PROPERTIES.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getPropertyValue(String key, String defaultValue) {
		return PROPERTIES.getProperty(key, defaultValue);
	}
}
