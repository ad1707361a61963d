/*
 * Describes one menu item by an icon resource id, a name and an action code. Its setters return
 * the bean so calls can be chained, and toString shows all three fields.
 */
package com.cydaza.easy.model.bean;

public class MenuBean extends Bean {
	private int iconId;
	private String name;
	private int action;

	public int getIconId() {
		return iconId;
	}

	public MenuBean setIconId(int iconId) {
		this.iconId = iconId;
		return this;
	}

	public String getName() {
		return name;
	}

	public MenuBean setName(String name) {
		this.name = name;
		return this;
	}

	public int getAction() {
		return action;
	}

	public MenuBean setAction(int action) {
		this.action = action;
		return this;
	}

	@Override
	public String toString() {
		return "MenuBean{" +
			"iconId=" + iconId +
			", name='" + name + '\'' +
			", action=" + action +
			'}';
	}
}
