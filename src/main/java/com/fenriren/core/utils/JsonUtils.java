package com.fenriren.core.utils;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.util.List;

/**
 * JSON转换工具类
 */
public class JsonUtils {
	private static final String FILTER_ID = "propertyFilter";
	/**
	 * Unknown JSON properties are ignored on read, and beans without properties write as {}
	 * instead of failing.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.addMixIn(Object.class, PropertyFilterMixIn.class);

	/**
	 * The mix-in on Object puts this filter on every type, so each writer must supply a provider
	 * for FILTER_ID, as converJsonStr does.
	 */
	@JsonFilter(FILTER_ID)
	private interface PropertyFilterMixIn {
	}

	/**
	 * 对象转为JSON字符串
	 * @param filters 不输出的属性名
	 */
	public static String converJsonStr(Object obj, String[] filters) {
		// A null array writes all properties; excluded names apply to every nested object too.
		SimpleBeanPropertyFilter filter = filters == null ? SimpleBeanPropertyFilter.serializeAll()
				: SimpleBeanPropertyFilter.serializeAllExcept(filters);
		try {
			return MAPPER.writer(new SimpleFilterProvider().addFilter(FILTER_ID, filter)).writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			// Errors are rethrown unchecked as IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * 列表转为JSON字符串
	 * @param filters 不输出的属性名
	 */
	public static String converJsonList(Object obj, String[] filters) {
		// Same as converJsonStr; a list needs no separate handling.
		return converJsonStr(obj, filters);
	}

	public static <T> T converObjectFromJson(String json, Class<T> type) {
		try {
			return MAPPER.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static <T> List<T> converListFromJson(Class<T> type, String json) {
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
