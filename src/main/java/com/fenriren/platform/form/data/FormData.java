/*
 * Holds one form submission as two lists of FormTable: main tables and sub tables whose rows link
 * to a main row. The service fills it from JSON.
 */
package com.fenriren.platform.form.data;

import java.util.ArrayList;
import java.util.List;

public class FormData {
	
	private List<FormTable> main = new ArrayList<>();
	private List<FormTable> sub = new ArrayList<>();

	public void addToMain(FormTable table) {
		this.main.add(table);
	}

	public void addToSub(FormTable table) {
		this.sub.add(table);
	}

	public List<FormTable> getMain() {
		return main;
	}

	public void setMain(List<FormTable> main) {
		this.main = main;
	}

	public List<FormTable> getSub() {
		return sub;
	}

	public void setSub(List<FormTable> sub) {
		this.sub = sub;
	}

}
