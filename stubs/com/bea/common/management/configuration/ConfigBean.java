// Stand-in for the security framework these sources are written against: the base of its config beans, which keep
// their attributes in one map and their child beans in the order they were added.
package com.bea.common.management.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class ConfigBean {

	private final Map<String, String> attributes = new TreeMap<>();
	private final List<ConfigBean> children = new ArrayList<>();

	public Map<String, String> attributes() {
		return attributes;
	}

	public String get(String name) {
		return attributes.get(name);
	}

	public void set(String name, Object value) {
		attributes.put(name, String.valueOf(value));
	}

	public <T extends ConfigBean> T add(T child) {
		children.add(child);
		return child;
	}

	public <T> List<T> children(Class<T> type) {
		return children.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}
}
