package com.calravan.ytb.model;

import java.io.Serializable;

/**
 * A breed of an animal type (table t_animal_varieties; animaltype is the type's ID).
 */
public class PetVarieties implements Serializable {
	private String ID;
	private String animaltype;
	private String name;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAnimaltype() {
		return animaltype;
	}

	public void setAnimaltype(String animaltype) {
		this.animaltype = animaltype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
