package com.calravan.ytb.model;

/**
 * A share-panel or tool-grid cell: the number it stands for, with the icon and label of
 * {@link gvItemModel} (the pet-handbook grid reads the same cells as gvItemModel).
 */
public class ItemModel extends gvItemModel {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
