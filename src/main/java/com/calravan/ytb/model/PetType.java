package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * An animal type (table t_animal_type).
 */
public class PetType implements Serializable {
	private String ID;
	private String name;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
