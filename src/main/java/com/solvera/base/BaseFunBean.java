/*
 * Holds a list of items, each a fixed pair of a typeId and a name. The list starts empty and is
 * never replaced; callers add items through the returned list itself.
 */
package com.solvera.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块: one group of res/xml/config.xml and its items.
 */
public class BaseFunBean {
	private final List<BaseFunItem> baseFunItem = new ArrayList<BaseFunItem>();

	public List<BaseFunItem> getBaseFunItem() {
		return baseFunItem;
	}

	/** 模块项: a product type and its title. */
	public static class BaseFunItem {
		private final String typeId;
		private final String name;

		public BaseFunItem(String typeId, String name) {
			this.typeId = typeId;
			this.name = name;
		}

		public String getTypeId() {
			return typeId;
		}

		public String getName() {
			return name;
		}
	}
}
