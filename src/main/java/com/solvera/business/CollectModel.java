/*
 * A plain holder for one row of either favourites table, with a getter and setter per column;
 * fields that a row type lacks stay null. Ids are kept as the strings read from the cursor.
 */
package com.solvera.business;

/**
 * 收藏: a group row (id, typeId, typeName) or a content row (id, typeId, objectId, objectName).
 */
public class CollectModel {
	private String id;
	private String typeId;
	private String typeName;
	private String objectId;
	private String objectName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
}
