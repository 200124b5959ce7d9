/*
 * One city picker row: the group letter goes in Key and the city name in Name, both set directly
 * through public fields.
 */
package cc.lanromex.bean;

import java.io.Serializable;

/**
 * 城市选择列表的一项：分组字母 + 城市名
 */
public class CityCurBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Key;// 首字母分组
	public String Name;// 城市名

	public CityCurBean() {
	}
}
